/*
 * Forwards Firebase data messages to PushMessageHandler together with this service, by way of a
 * Handler message with what 0. The handler holds the service weakly and drops a message if the
 * service is gone, and onDestroy clears any pending ones. Notification payloads and the delete,
 * sent and error callbacks get nothing beyond the superclass behaviour.
 */
package com.torlato.emoji.keyboard.sticker.store.common.firebase.messaging;

import android.os.Handler;
import android.os.Message;

import com.torlato.emoji.keyboard.sticker.store.module.push.PushMessageHandler;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.ref.WeakReference;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Built with no Looper argument, so it uses the Looper of the thread that constructs the
     * service, and handleMessage runs there.
     */
    private MessageHandler handler = new MessageHandler(this);

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only forwarded when remoteMessage.getData() has at least one entry; what 0 is the only code
        // the handler acts on.
        if (remoteMessage.getData().size() > 0) {
            Message message = new Message();
            message.what = 0;
            message.obj = remoteMessage;
            handler.sendMessage(message);
        }
        if (remoteMessage.getNotification() != null) {
        }
    }

    @Override
    public void onMessageSent(String messageId) {
        super.onMessageSent(messageId);
    }

    @Override
    public void onSendError(String messageId, Exception e) {
        super.onSendError(messageId, e);
    }

    @Override
    public void onDestroy() {
        // Removes messages still queued, so a message received just before destruction never
        // reaches PushMessageHandler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private static class MessageHandler extends Handler {
        /**
         * Because the reference is weak, a queued message does not keep the service alive; once
         * get() returns null, the message is ignored.
         */
        private final WeakReference<MyFirebaseMessagingService> serviceRef;

        public MessageHandler(MyFirebaseMessagingService service) {
            this.serviceRef = new WeakReference<MyFirebaseMessagingService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MyFirebaseMessagingService service = serviceRef.get();

            if (service != null) {
                if (msg.what == 0) {
                    RemoteMessage remoteMessage = (RemoteMessage) msg.obj;
                    PushMessageHandler.getInstance().handleMessage(service, remoteMessage, true);
                }
            }
        }
    }

}

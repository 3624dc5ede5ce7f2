package com.torlato.emoji.keyboard.sticker.store.common.firebase.messaging;

import android.os.Handler;
import android.os.Message;

import com.torlato.emoji.keyboard.sticker.store.module.push.PushMessageHandler;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.b_2;

import java.lang.ref.WeakReference;

/**
 * Incoming messages are handed to PushMessageHandler through a Handler instead of being processed
 * inside the receive callback.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private MessageHandler handler = new MessageHandler(this);

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(b_2 remoteMessage) {

        // Only forwarded when remoteMessage.a() has at least one entry; what 0 is the only code
        // the handler acts on.
        if (remoteMessage.a().size() > 0) {
            Message message = new Message();
            message.what = 0;
            message.obj = remoteMessage;
            handler.sendMessage(message);
        }
        if (remoteMessage.b() != null) {
        }
    }

    @Override
    public void a(String messageId) {
        super.a(messageId);
    }

    @Override
    public void onSendError(String messageId, Exception e) {
        super.onSendError(messageId, e);
    }

    @Override
    public void onDestroy() {
        // Drops queued messages so none is handled after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed service alive;
     * once the service is collected, messages are ignored.
     */
    private static class MessageHandler extends Handler {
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
                    b_2 remoteMessage = (b_2) msg.obj;
                    PushMessageHandler.getInstance().handleMessage(service, remoteMessage, true);
                }
            }
        }
    }

}

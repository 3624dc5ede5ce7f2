/*
 * Gets the current Firebase instance ID token on each refresh and passes it to
 * sendRegistrationToServer, whose body does nothing with it.
 */
package com.torlato.emoji.keyboard.sticker.store.common.firebase.messaging;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String firebaseToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(firebaseToken);
    }

    private void sendRegistrationToServer(String token) {
        // nothing is done with the token
    }
}

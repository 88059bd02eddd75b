package com.zenredex;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.zenredex.utility.Config;

/**
 * Receives the push token; MainActivity sends the stored one to the server when it starts.
 */
public class AppsMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Config.setFcmToken(this, token);
    }
}

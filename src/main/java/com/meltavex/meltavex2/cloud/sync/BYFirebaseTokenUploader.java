package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.firebase.FirebaseMessagingToken;

/** Uploads the device's push token, so that the server can send it sync and learn coach messages. */
public class BYFirebaseTokenUploader extends BYAbstractUploader<String> {

    @Override
    public String beginUpload(BYRESTConnector restConnector) throws Exception {
        String token = FirebaseMessagingToken.getToken();
        restConnector.uploadFirebaseToken(token);
        return token;
    }
}

/*
 * Sends the device's Firebase registration token to the server each time Firebase issues a new
 * one. The static sendRegistrationToServer posts the token together with the device's Android ID
 * to the "register-device" endpoint through ApiClient, and drops any error.
 */
package sk.talberel.arkanoid.gcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONObject;

import sk.talberel.arkanoid.communication.ApiClient;
import sk.talberel.arkanoid.communication.ApiResponseHandler;
import sk.talberel.arkanoid.helpers.Helper;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(token);
    }

    public static void sendRegistrationToServer(String token) {
        try {
            JSONObject options = new JSONObject();
            options.put("token", token);
            // An empty string when the Android ID cannot be read.
            options.put("identifier", Helper.getPhoneID());
            options.put("dev_type", 0);
            options.put("ver", 2);

            ApiClient.post("register-device", options, new ApiResponseHandler());
        } catch (Throwable t) {}
    }
}

/*
 * Sends each request on a new thread. The params object is written as a UTF-8 JSON body, and the
 * whole reply is read and parsed as a JSON object. The result goes back through a Handler on the
 * main looper, so the handler's callbacks can touch views.
 */
package sk.talberel.arkanoid.communication;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;

import sk.talberel.arkanoid.R;
import sk.talberel.arkanoid.helpers.Helper;

/**
 * Posts JSON to the server's base URL (the api_url setting) plus the action, off the main thread.
 * A JSON object answer, or else the failure, reaches the handler on the main thread.
 */
public class ApiClient {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(final String action, final JSONObject params, final ApiResponseHandler handler) {
        // The action is appended as is, and the URL is built on the caller's thread.
        final String url = Helper.getString(R.string.api_url) + action;

        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                }

                // Any status other than 200 counts as a failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException(url + " answered " + connection.getResponseCode());
                }

                String response;
                try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                    // The \A delimiter makes next() return the whole body as one token; an empty
                    // body throws, which ends in requestFailure.
                    response = in.useDelimiter("\\A").next();
                }
                JSONObject responseObject = new JSONObject(response);
                mainHandler.post(() -> handler.requestSuccess(url, response, responseObject));
            } catch (Throwable t) {
                mainHandler.post(() -> handler.requestFailure(url, t));
            }
        }).start();
    }
}

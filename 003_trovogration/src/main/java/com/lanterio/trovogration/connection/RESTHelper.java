/*
 * Sends one blocking HTTP request with the given method and headers and returns the response body
 * decoded as UTF-8. Only a POST writes the body, sent as JSON; other methods ignore it. An answer
 * with status 400 or above is read from the error stream, and an error answer with no body gives
 * an empty string. An IOException while connecting, writing or reading is logged and also gives an
 * empty string, so callers cannot tell a failed request from an empty answer.
 */
package com.lanterio.trovogration.connection;

import com.lanterio.trovogration.TrovoGration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class RESTHelper {
    public static String performSyncJSONRequest(String url, String method, HashMap<String, String> headers, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            headers.forEach(connection::setRequestProperty);
            if (method.equals("POST")) {
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                try (OutputStream os = connection.getOutputStream()) {
                    // For a POST the body must not be null: a null body throws a
                    // NullPointerException, which the catch below does not handle.
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // an error answer's body is returned too, for the caller to read
            InputStream is = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            try (is) {
                return is == null ? "" : new String(is.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            TrovoGration.LOGGER.error("Request to " + url + " failed: " + e.getMessage());
            return "";
        }
    }
}

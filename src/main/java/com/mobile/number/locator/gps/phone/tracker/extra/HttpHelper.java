/*
 * Opens an HttpURLConnection with 15-second connect and read timeouts and, for post, writes a
 * UTF-8 JSON body. It then reads the reply as UTF-8 lines and always disconnects afterwards. An
 * error status makes getInputStream throw IOException, which reaches the caller as it is.
 */
package com.mobile.number.locator.gps.phone.tracker.extra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls that return the reply body as text.
 */
public class HttpHelper {

    public static String getResponse(URL url) throws IOException {
        return readBody(open(url));
    }

    /**
     * Posts a JSON body.
     */
    public static String post(URL url, String json) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        // Writing the body sends the request, so the method and headers must be set before this
        // line.
        out.write(json.getBytes("UTF-8"));
        out.close();
        return readBody(connection);
    }

    private static HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection;
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        StringBuilder body = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
        } finally {
            connection.disconnect();
        }
        // Lines are joined with newlines and the result is trimmed, so the final newline and any
        // outer blank space are dropped.
        return body.toString().trim();
    }
}

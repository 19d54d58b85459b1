/*
 * Builds a form-encoded body from the params, writes it to the connection with the given method,
 * then reads the whole reply as UTF-8 text and parses it as one JSON object. Any exception along
 * the way is logged and turned into a null result, so every caller has to check for null.
 */
package com.oblelin.mas.threepeaks;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the params form-encoded to a score server script and parses its JSON answer.
 */
public class JSONParcer {

    /**
     * Returns the server's answer as a JSONObject, or null when the request or the parse fails.
     */
    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        try {
            // Pairs are joined with '&' only between entries, so {a=1, b=x y} gives "a=1&b=x+y" in
            // HashMap iteration order, which is unspecified.
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                // String.valueOf turns a null value into the text "null" rather than throwing.
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // getOutputStream throws unless output was enabled first.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            StringBuilder answer = new StringBuilder();
            // For an error status such as 404, getInputStream throws, so the catch returns null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                answer.append(line).append('\n');
            }
            reader.close();
            conn.disconnect();
            // The joined lines must form one JSON object; an array or plain text throws
            // JSONException, which also ends in null.
            return new JSONObject(answer.toString());
        } catch (Exception e) {
            Log.e("JSONParcer", "Request to " + url + " failed: " + e);
            return null;
        }
    }
}

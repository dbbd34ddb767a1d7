/*
 * Both public methods go through send, which does the whole exchange synchronously. It then posts
 * one callback to the main looper, with the status and body held in final copies. A null json
 * means GET; any other json makes the request a POST with a JSON content type. Callers must run it
 * off the main thread, where Android rejects network access.
 */
package o;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP through HttpURLConnection. The request runs on the calling thread; the result goes to
 * the main thread as (HTTP status, body), or (0, null) on any failure, a non-2xx status included.
 */
public class NetworkClient {

    public interface Callback {
        void onResult(int code, String body);
    }

    private static final NetworkClient INSTANCE = new NetworkClient();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    /** GET url. */
    public void request(String url, Callback callback) {
        send(url, null, callback);
    }

    /** POST json to url. */
    public void post(String url, String json, Callback callback) {
        send(url, json, callback);
    }

    private void send(String url, String json, final Callback callback) {
        int code = 0;
        String body = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds for connecting and ten for each read; a timeout throws, so the result is
            // (0, null).
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (json != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws for an error status, so a non-2xx answer reaches the catch
            // block with code still 0.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            body = bytes.toString("UTF-8");
            // Read after the body, so code is set only when the whole body came through.
            code = connection.getResponseCode();
        } catch (Exception e) {
            Logger.log("NetworkClient " + url + " failed: " + e);
            // Clears a body left by a failure after the read, keeping every failure at (0, null).
            body = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        final int resultCode = code;
        final String resultBody = body;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(resultCode, resultBody);
            }
        });
    }
}

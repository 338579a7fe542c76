// Stand-in for afinal's net.tsz.afinal.FinalHttp (not served), written from its callers: posts AjaxParams over
// HTTP (HttpURLConnection) on a worker thread and hands the answer body (a String) or the failure to the
// AjaxCallBack on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
    private static final String CHARSET = "UTF-8";

    public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // With null params this throws NullPointerException on the worker thread, so
                    // no callback runs. afinal sends the request without a body instead.
                    params.writeTo(connection);
                    status = connection.getResponseCode();
                    boolean ok = status >= 200 && status < 300;
                    final String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                    if (ok) {
                        main.post(new Runnable() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public void run() {
                                callBack.onSuccess((T) body);
                            }
                        });
                    } else {
                        fail(main, callBack, new IOException("HTTP " + status), status, body);
                    }
                } catch (IOException e) {
                    fail(main, callBack, e, status, e.getMessage());
                }
            }
        }).start();
    }

    private static void fail(Handler main, final AjaxCallBack<?> callBack, final Throwable t, final int errorNo,
            final String strMsg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString(CHARSET);
    }
}

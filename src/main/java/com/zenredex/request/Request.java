/*
 * Describes one HTTP call (URL, parameters, GET or POST) and runs it off the UI thread through
 * RequestAsyncTask. executeAsync stores the callback and starts the task. The task's background
 * step calls openUrl, which builds the address, sends the form-encoded parameters for POST, reads
 * the reply body and parses it into a Response. The finished Response comes back to handleCallback
 * on the main thread, which lets the callback claim it or else shows a localized error toast. post
 * and query are one-call shortcuts for the two methods.
 */
package com.zenredex.request;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zenredex.utility.Config;
import com.loltw.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class Request {
    private static final String TAG = "Request";

    /**
     * Used for both the connect and read timeouts, in milliseconds (30 seconds).
     */
    private static final int TIMEOUT = 30000;

    private final Context mContext;
    private final String mUrl;
    private final HttpMethod mHttpMethod;
    private Callback mCallback;
    private HttpParams mParams;


    public Request(
            Context context,
            String url,
            HttpParams parameters,
            HttpMethod httpMethod) {
        mContext = context;
        mUrl = url;
        mHttpMethod = httpMethod;
        mParams = parameters;
    }

    /**
     * The callback must be stored before the task starts, because the task reads it through
     * getCallback once it finishes. Each call starts a new task.
     */
    public RequestAsyncTask executeAsync(Callback callback) {
        mCallback = callback;
        RequestAsyncTask task = new RequestAsyncTask(this);
        task.execute();
        return task;
    }

    public static RequestAsyncTask post(Context context, String url, HttpParams parameters, Callback callback) {
        return new Request(context, url, parameters, HttpMethod.POST).executeAsync(callback);
    }

    public static RequestAsyncTask query(Context context, String url, HttpParams parameters, Callback callback) {
        return new Request(context, url, parameters, HttpMethod.GET).executeAsync(callback);
    }

    public String getUrl() {
        return mUrl;
    }

    public HttpMethod getHttpMethod() {
        return mHttpMethod;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public HttpParams getParams() {
        return mParams;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The toast appears only when the callback returns false and the response has an error. The
     * language "zh" picks the Chinese message and anything else picks the English one.
     */
    public void handleCallback(Response response) {
        if (mCallback != null) {
            if (!mCallback.onCompleted(response)) {
                if (response.hasError()) {
                    String message;
                    if (Config.getLanguage(getContext()).equals("zh")) {
                        message = response.getErrorMessageZH();
                    } else {
                        message = response.getErrorMessageEN();
                    }
                    // A null message falls back to the connection_error string.
                    if (message == null) {
                        message = getContext().getString(R.string.connection_error);
                    }
                    Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Blocks the calling thread, so it runs inside RequestAsyncTask's background step. It returns
     * null, not a Response, when the address cannot be parsed as a URL.
     */
    public Response openUrl() {
        Response response = new Response();
        URL url = null;
        try {
            String address = mUrl;

            if (mHttpMethod == HttpMethod.GET) {
                address += "?" + getParams();
            }
            url = new URL(address);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        Log.v(TAG, "load url : " + url.toString());

        BufferedReader reader = null;

        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            if (getHttpMethod() == HttpMethod.POST) {
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Connection", "Keep-Alive"); // 維持長連接

                // The connection is opened before the body is written through its output stream.
                connection.connect();


                String params = getParams().toString();
                Log.v(TAG, "params : " + params);
                BufferedOutputStream bos = new BufferedOutputStream(
                        connection.getOutputStream());
                // The body is already URL-encoded ASCII, so the default charset used by getBytes
                // does not alter it.
                bos.write(params.getBytes());
                bos.flush();
                bos.close();
            }

            // Non-200 replies are still read, from the error stream, so an error body also reaches
            // setData and is parsed there. A reply with no body has no error stream and reads as
            // empty, which setData reports as ERROR_CODE_JSON.
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()), 1024);
            } else {
                InputStream error = connection.getErrorStream();
                reader = new BufferedReader(new InputStreamReader(error != null ? error : new ByteArrayInputStream(new byte[0])), 1024);
            }
            char[] buffer = new char[1024];
            int count = 0;
            StringBuilder builder = new StringBuilder();
            // Reads the whole body in chunks of up to 1024 characters until end of stream.
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }

            response.setData(builder.toString());

            connection.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure, including a timeout, becomes ERROR_CODE_CONNECT, with the
            // connection_error text set as both language messages.
            response.setError(Response.ERROR_CODE_CONNECT, getContext().getString(R.string.connection_error));
        } finally {
            // The reader is closed on both success and failure, and an exception from close is
            // ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {

                }
            }
        }

        return response;
    }

    /**
     * Request 執行後的callback
     */
    public interface Callback {

        /**
         * 執行完畢後,若沒有特別處理,會顯示Toast
         *
         * @param response
         * @return 回傳true, 會避免跳錯誤Toast;回傳false, 若有錯誤會自動跳Toast
         */
        boolean onCompleted(Response response);
    }

    /**
     * 要連線的http method
     */
    public enum HttpMethod {
        GET,
        POST
    }
}

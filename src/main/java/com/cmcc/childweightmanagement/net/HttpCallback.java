/*
 * Turns a map of fields into a form or multipart POST body and points the URL at an override
 * origin when one is configured. It then enqueues the call on the shared client. onStart reaches
 * the main thread before the result does. The body string, or a failure message, is then posted
 * back through the same main-looper Handler. A non-2xx status, a failed call and a failed body
 * read all end in onFailure; nothing in this class calls onNetworkError.
 */
package com.cmcc.childweightmanagement.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the ApiRequest calls with one shared OkHttpClient. Requests may be started from any thread;
 * every callback runs on the main thread. When the system property "server.url" is set (for example
 * http://127.0.0.1:8089), the request goes to that origin with the original URL's path and query.
 */
public class HttpCallback {

    /**
     * Created only through getInstance; the Context passed there is not kept.
     */
    private static HttpCallback instance;

    /**
     * Every request goes through this single client, so they share its connection pool and
     * dispatcher threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread whichever thread
     * started the request or finished it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Handlers of one request. onSuccess gets the raw response body.
     */
    public static abstract class ResultCallback<T> {
        public ResultCallback() {
        }

        public void onStart() {
        }

        /**
         * Receives the body only for a 2xx response; every other outcome goes to onFailure.
         */
        public abstract void onSuccess(T response);

        public void onFailure(String msg) {
        }

        public void onNetworkError() {
        }
    }

    private HttpCallback() {
    }

    public static synchronized HttpCallback getInstance(Context context) {
        if (instance == null) {
            instance = new HttpCallback();
        }
        return instance;
    }

    /**
     * Form post of the fields. The int argument is not used.
     */
    public void post(String url, int type, HashMap<String, String> params, ResultCallback<String> callback) {
        // Fields are added in HashMap iteration order, which is unspecified, so the server must
        // not depend on field order.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        send(url, builder.build(), callback);
    }

    /**
     * Multipart post. A value is a String, a File, a File[] (one part per file, all with the same
     * name) or null (left out).
     */
    public void post(String url, HashMap<String, Object> params, ResultCallback<String> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // The File and File[] checks come before the generic branch; an array reaching it
            // would be sent as its toString. Any other non-null value is sent as its toString, so
            // Integer 3 becomes "3".
            if (value instanceof File) {
                addFile(builder, entry.getKey(), (File) value);
            } else if (value instanceof File[]) {
                for (File file : (File[]) value) {
                    addFile(builder, entry.getKey(), file);
                }
            } else if (value != null) {
                builder.addFormDataPart(entry.getKey(), value.toString());
            }
        }
        send(url, builder.build(), callback);
    }

    private void addFile(MultipartBody.Builder builder, String name, File file) {
        // The content type is guessed from the file name's extension, so "photo.jpg" gives
        // image/jpeg. A name with an unknown extension falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
        builder.addFormDataPart(name, file.getName(), RequestBody.create(mediaType, file));
    }

    private static String targetUrl(String url) {
        String server = System.getProperty("server.url");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException for a malformed url, but this line only runs
        // when the override is set.
        HttpUrl original = HttpUrl.get(url);
        String query = original.encodedQuery();
        return server.replaceAll("/+$", "") + original.encodedPath() + (query != null ? "?" + query : "");
    }

    private void send(String url, RequestBody body, final ResultCallback<String> callback) {
        Request request = new Request.Builder().url(targetUrl(url)).post(body).build();
        // On the main thread onStart runs at once. Otherwise it is posted, and the handler's FIFO
        // queue keeps it ahead of the success or failure post made later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onStart();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }
        // enqueue runs the call on an OkHttp dispatcher thread, so both callbacks below hand their
        // results over through mainHandler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // The body of a non-2xx response is not read; the message is just the
                        // status, e.g. "HTTP 404".
                        deliverFailure(callback, "HTTP " + response.code());
                        return;
                    }
                    // string() does blocking I/O, so the body is read here on the background
                    // thread and captured as final for the Runnable.
                    final String result = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (IOException e) {
                    deliverFailure(callback, e.toString());
                } finally {
                    // The finally block closes the response on every path, including the early
                    // non-2xx return, which releases the connection.
                    response.close();
                }
            }
        });
    }

    /**
     * msg is either "HTTP <code>" or the toString of the IOException.
     */
    private void deliverFailure(final ResultCallback<String> callback, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(msg);
            }
        });
    }
}

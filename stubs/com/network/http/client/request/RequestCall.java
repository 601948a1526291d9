// Stand-in for the com.network.http.client HTTP library (not served by any registry): one prepared request, run via OkHttp.
package com.network.http.client.request;

import com.network.http.client.callback.ResponseCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;
    private long readTimeout;
    private long connectTimeout;
    private long writeTimeout;

    public RequestCall(String url, String content, MediaType mediaType) {
        this.request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(content, mediaType))
                .build();
    }

    public RequestCall readTimeout(long millis) {
        this.readTimeout = millis;
        return this;
    }

    public RequestCall connectTimeout(long millis) {
        this.connectTimeout = millis;
        return this;
    }

    public RequestCall writeTimeout(long millis) {
        this.writeTimeout = millis;
        return this;
    }

    // Runs asynchronously; callbacks arrive on an OkHttp thread.
    public void execute(final ResponseCallback callback) {
        final int id = 0;
        clientForCall().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, null, e, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    if (!response.isSuccessful()) {
                        callback.onFailure(call, response,
                                new IOException("request failed, response code: " + response.code()), id);
                        return;
                    }
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    callback.onFailure(call, response, e, id);
                    return;
                } finally {
                    response.close();
                }
                callback.onResponse(body, id);
            }
        });
    }

    private OkHttpClient clientForCall() {
        if (readTimeout <= 0 && connectTimeout <= 0 && writeTimeout <= 0) {
            return CLIENT;
        }
        OkHttpClient.Builder builder = CLIENT.newBuilder();
        if (readTimeout > 0) {
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        }
        if (connectTimeout > 0) {
            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }
        if (writeTimeout > 0) {
            builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }
}

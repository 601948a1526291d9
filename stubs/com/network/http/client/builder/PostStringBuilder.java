// Stand-in for the com.network.http.client HTTP library (not served by any registry): builder for a POST with a string body.
package com.network.http.client.builder;

import com.network.http.client.request.RequestCall;

import okhttp3.MediaType;

public class PostStringBuilder {
    private String url;
    private String content;
    private MediaType mediaType;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        if (url == null) {
            throw new IllegalArgumentException("url == null");
        }
        return new RequestCall(url, content == null ? "" : content, mediaType);
    }
}

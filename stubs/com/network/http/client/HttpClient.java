// Stand-in for the com.network.http.client HTTP library (not served by any registry): entry point for requests.
package com.network.http.client;

import com.network.http.client.builder.PostStringBuilder;

public final class HttpClient {

    private HttpClient() {
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}

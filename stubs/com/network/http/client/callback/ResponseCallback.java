// Stand-in for the com.network.http.client HTTP library (not served by any registry): result callback of a request.
package com.network.http.client.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ResponseCallback {

    // response is null when the request failed before an answer arrived.
    public abstract void onFailure(Call call, Response response, Exception e, int id);

    public abstract void onResponse(String response, int id);
}

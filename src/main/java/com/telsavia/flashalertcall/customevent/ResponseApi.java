/*
 * A result callback for HTTP calls: a body string, an error message, or no network.
 */
package com.telsavia.flashalertcall.customevent;

public interface ResponseApi {

    void onResponse(String response);

    void onFailed(String error);

    void onNetworkNotAvailable();
}

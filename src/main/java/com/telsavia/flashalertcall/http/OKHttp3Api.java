package com.telsavia.flashalertcall.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Window;

import com.telsavia.flashalertcall.GlobalApp;
import com.telsavia.flashalertcall.customevent.ResponseApi;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends OkHttp GET and POST requests for an Activity and reports each result to a ResponseApi
 * callback on the UI thread. Each request first checks connectivity; with no Wi-Fi or mobile
 * network it calls onNetworkNotAvailable and sends nothing. Otherwise it may show a progress
 * dialog and enqueues the request on the client shared by GlobalApp. This object acts as the
 * OkHttp Callback: onFailure and onResponse dismiss the dialog, drop the stored call and post
 * onFailed or onResponse through runOnUiThread. Only the most recent call is kept, which is the
 * one cancelCall can cancel.
 */
public class OKHttp3Api implements Callback {
    Activity mContext;
    private ResponseApi onResponseListener;
    private Call call;
    private ProgressDialog progressDialog;
    /**
     * False by default; it must be set before a request for the dialog to appear, and it is read
     * again when the request finishes to decide whether to dismiss the dialog.
     */
    private boolean isProgressShow;
    GlobalApp globalApp;

    OkHttpClient okHttpClient;

    public boolean isProgressShow() {
        return isProgressShow;
    }

    public void setProgressShow(boolean progressShow) {
        isProgressShow = progressShow;
    }

    public OKHttp3Api(Activity context, ResponseApi callback) {
        mContext = context;
        onResponseListener = callback;
        // The cast requires the app's Application class to be GlobalApp, or it throws
        // ClassCastException.
        globalApp = (GlobalApp) context.getApplicationContext();
    }

    public void callGetRequest(String url, String message) {
        if (isNetworkConnected()) {
            if (isProgressShow) {
                showProgressDialogWithTitle(message, mContext);
            }
            // The client comes from the application object, so every request shares one
            // OkHttpClient.
            okHttpClient = globalApp.getOkHttpClient();
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.build();
            call = okHttpClient.newCall(request);
            // enqueue runs asynchronously, and OkHttp calls onFailure or onResponse on a
            // background thread, which is why results are posted to the UI thread.
            call.enqueue(this);
        } else
            if (onResponseListener!=null){
                onResponseListener.onNetworkNotAvailable();
            }
    }

    public void callPostRequest(String url, String message, String jsonData) {
        // The body is sent with the content type text/x-markdown; charset=utf-8, and the jsonData
        // string goes out as-is.
        final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
        if (isNetworkConnected()) {
            if (isProgressShow) {
                showProgressDialogWithTitle(message, mContext);
            }
            okHttpClient = globalApp.getOkHttpClient();
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(RequestBody.create(MEDIA_TYPE_MARKDOWN, jsonData));
            Request request = builder.build();
            call = okHttpClient.newCall(request);
            // This overwrites the stored call, so an earlier request still in flight can no longer
            // be reached by cancelCall.
            call.enqueue(this);
        } else
            if (onResponseListener!=null){
                onResponseListener.onNetworkNotAvailable();
            }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (isProgressShow()) {
            cancelProgressDialog();
        }
        clearCall();
        Log.e("Exception type", e.toString());
        // A timeout gets its own message; any other IOException is reported as "Internet is not
        // available".
        if (e instanceof SocketTimeoutException) {
            sendFailure("Socket Timeout Exception");
        } else {
            sendFailure("Internet is not available");
        }
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        try {
            if (isProgressShow()) {
                cancelProgressDialog();
            }
            clearCall();
            // Both checks must pass, so a 204 or any other non-200 success code is reported as
            // "Server is not Responding".
            if (response.code() == 200 && response.isSuccessful()) {
                // string() reads the whole body into memory before the body is closed.
                final String json = response.body().string();
                response.body().close();
                sendSuccess(json);
            } else {
                response.body().close();
                sendFailure("Server is not Responding");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown above, such as one while reading the body, ends in the same
            // failure message.
            sendFailure("Server is not Responding");
        }
    }

    private void sendSuccess(final String json) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                onResponseListener.onResponse(json);
            }
        };
        // runOnUiThread runs the task at once if already on the UI thread and otherwise posts it,
        // so callbacks always reach the listener on the main thread.
        mContext.runOnUiThread(runnable);
    }

    private void sendFailure(final String msg) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (onResponseListener != null) {
                    onResponseListener.onFailed(msg);
                }
            }
        };
        mContext.runOnUiThread(runnable);
    }

    private void clearCall() {
        // Only forgets the reference; the request is not cancelled.
        if (call != null) {
            call = null;
        }
    }

    public void cancelCall() {
        if (call != null) {
            if (!call.isCanceled()) {
                call.cancel();
            }
            call = null;
        }
        // Dismisses the dialog even when progress display was turned off, since
        // cancelProgressDialog does nothing without a dialog.
        cancelProgressDialog();
    }

    public void showProgressDialogWithTitle(String message, Context context) {
        // At most one dialog exists at a time; while one is showing, a new request's message is
        // ignored.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The user cannot cancel the dialog, so it closes only through a response, a failure
            // or cancelCall.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    public void cancelProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Clearing the field lets the next request create a fresh dialog.
            progressDialog = null;
        }
    }

    public boolean isNetworkConnected() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network. Only Wi-Fi and
        // mobile count as connected, so other network types make this method return false.
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                haveConnectedWifi = true;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                haveConnectedMobile = true;
            }
        }
        return haveConnectedWifi || haveConnectedMobile;
    }


}

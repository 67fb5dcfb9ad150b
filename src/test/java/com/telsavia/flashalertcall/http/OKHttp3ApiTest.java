/*
 * Runs OKHttp3Api against a local MockWebServer, recording each ResponseApi callback as a string
 * in results. Responses come back on another thread and the callbacks reach results through the
 * main looper, which await idles until one arrives. One test swaps the application's shared
 * OkHttpClient for one with a short timeout; another removes the network so no request is made.
 */
package com.telsavia.flashalertcall.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.telsavia.flashalertcall.GlobalApp;
import com.telsavia.flashalertcall.customevent.ResponseApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OKHttp3ApiTest {
    /**
     * Serves the queued responses in order, one per request.
     */
    private final MockWebServer server = new MockWebServer();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<>();
    private final OKHttp3Api api = new OKHttp3Api(activity, new ResponseApi() {
        public void onResponse(String r) { results.add("ok " + r); }
        public void onFailed(String e) { results.add("failed " + e); }
        public void onNetworkNotAvailable() { results.add("no network"); }
    });

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Idles the main looper every 10 ms for up to 10 seconds so posted callbacks run; returns and
     * removes the oldest result, or null on timeout.
     */
    private String await() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return results.isEmpty() ? null : results.remove(0);
    }

    @Test
    public void getAndPostDeliverBodyOn200() throws Exception {
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("posted"));
        api.callGetRequest(server.url("/g").toString(), "");
        assertEquals("ok got", await());
        api.callPostRequest(server.url("/p").toString(), "", "{\"a\":1}");
        assertEquals("ok posted", await());
        // takeRequest returns requests in arrival order, so the first is the GET and the second
        // carries the posted JSON unchanged.
        assertEquals("GET", server.takeRequest().getMethod());
        assertEquals("{\"a\":1}", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void errorStatusAndTimeoutGiveOnFailed() throws Exception {
        // The api uses the client held in GlobalApp, so this one with a 500 ms read timeout makes
        // the unanswered request fail quickly.
        Field client = GlobalApp.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        client.set(activity.getApplication(),
                new OkHttpClient.Builder().readTimeout(500, TimeUnit.MILLISECONDS).build());
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        api.callGetRequest(server.url("/").toString(), "");
        // A 500 status is reported through onFailed with its own message, distinct from the
        // timeout's.
        assertEquals("failed Server is not Responding", await());
        api.callGetRequest(server.url("/").toString(), "");
        assertEquals("failed Socket Timeout Exception", await());
    }

    @Test
    public void noNetworkSendsNothing() {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        api.callGetRequest(server.url("/").toString(), "");
        api.callPostRequest(server.url("/").toString(), "", "x");
        // Both calls report no network before returning, so no await is needed, and the server
        // sees no request.
        assertEquals("[no network, no network]", results.toString());
        assertEquals(0, server.getRequestCount());
    }
}

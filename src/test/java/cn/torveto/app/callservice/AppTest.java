package cn.torveto.app.callservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.torveto.app.callservice.base.BaseApplication;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.utils.PrefUtils;
import cn.torveto.backend.BackendServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: the backend replacement on 127.0.0.1 behind the JVM proxy, and waits for its replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;
    private static int phones;
    private final AtomicInteger inFlight = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start();
        }
        // A test in another graphics mode runs in its own sandbox, with its own server: the proxy follows this one.
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
    }

    /**
     * Runs what the last click posted (ButterKnife re-enables clicks through a posted message), then stops this
     * test's request queue, so that no late reply reaches the next test's screens through the shared main looper.
     */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        BaseApplication.getQueue().cancelAll(new RequestQueue.RequestFilter() {
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        BaseApplication.getQueue().stop();
    }

    /** Points the proxy at a closed port: the app's requests get no response (the next test's start restores it). */
    protected static void cutConnection() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** A mobile number no other test uses. */
    protected static String newPhone() {
        return String.format("139%08d", ++phones + (int) (System.nanoTime() % 1000) * 10000);
    }

    /** Runs the main looper until the condition holds (the app's replies arrive on it). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }

    protected static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void runFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Waits for the next activity the app starts from this one. */
    protected static Intent waitForStarted(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A user logged in on the server whose token the app keeps, as after the login screen. */
    protected static String loggedIn(String phone) throws Exception {
        server.createUser(phone, "abc123");
        String reply = post(Urls.LOGIN, "account=" + phone + "&password=abc123&deviceID=t&client=android");
        String token = JSON.parseObject(reply).getJSONObject("data").getString("token");
        PrefUtils.setString(RuntimeEnvironment.getApplication(), "token", token);
        PrefUtils.setString(RuntimeEnvironment.getApplication(), "phone", phone);
        return token;
    }

    /** The user's rescue request, as the map screen sends it; returns its id. */
    protected static String newRequest(String token, String phone) throws Exception {
        return JSON.parseObject(post(Urls.RESCUE_REQUEST, "_t=" + token + "&type=tow&name=" + enc("张三") + "&mobile=" + phone
                + "&lng=116.404&lat=39.905&address=" + enc("天安门"))).getString("data");
    }

    /** The server's accept push for the request, taken by whichever rescuer no other test's open order holds. */
    protected static JSONObject acceptByFreeRescuer(String id) {
        for (String name : new String[]{"王师傅", "李师傅", "张师傅", "赵师傅"}) {
            try {
                return JSON.parseObject(server.accept(id, name));
            } catch (IllegalStateException busy) {
                // taken by another test's open order
            }
        }
        throw new AssertionError("no free rescuer");
    }

    /** Counts the app's requests from now on, for waitForReplies. */
    protected void countRequests() {
        BaseApplication.getQueue().addRequestEventListener((request, event) -> inFlight.addAndGet(
                event == RequestQueue.RequestEvent.REQUEST_QUEUED ? 1 : event == RequestQueue.RequestEvent.REQUEST_FINISHED ? -1 : 0));
    }

    /** Runs the main looper until every counted request has been answered and handled. */
    protected void waitForReplies() throws Exception {
        waitUntil(() -> inFlight.get() == 0);
    }

    /** The phone's last known GPS fix, which the map centres on. */
    protected static void locateAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Whether the map shows a marker at this position. */
    protected static boolean markerAt(MapView map, double lng, double lat) {
        for (Marker m : map.getMap().getMapScreenMarkers()) {
            if (m.getPosition().longitude == lng && m.getPosition().latitude == lat) {
                return true;
            }
        }
        return false;
    }

    protected static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    protected static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}

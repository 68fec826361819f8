/*
 * Gives the Robolectric page tests a shared base: a StubBackend started on first use and kept in a
 * static field for the whole run, a second static server that answers with no data, and helpers to
 * log in, go offline, post a file, wait for replies and follow started activities. Each test's
 * @Before points api.base back at the shared backend and clears the two preference singletons, so
 * tests that switch servers or store a token start clean. JUnit runs subclass @Before methods
 * after this one, so a subclass can still override api.base.
 */
package com.renberia.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import backend.StubBackend;

import com.renberia.client.common.AppPreferences;
import com.renberia.client.common.CacheStore;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the page tests: one stand-in backend on 127.0.0.1 for the whole run (api.base points
 * ApiRequest at it), the app's singletons reset for each test's new application, and a wait that
 * runs the main looper until the replies have landed.
 */
public abstract class AppTestSupport {
    /**
     * Static so it outlives each test instance; started once by the first setUpApp and not stopped
     * here.
     */
    protected static StubBackend backend;
    /**
     * Created lazily by noDataBackend and reused for the rest of the run, like backend.
     */
    private static HttpServer noData;

    @Before
    public void setUpApp() throws Exception {
        if (backend == null) {
            backend = StubBackend.start(0, "1.0", new File("stubs/backend/data"));
        }
        // Set on every test because tests point api.base at other servers, and the property would
        // otherwise carry over into the next test.
        System.setProperty("api.base", backend.baseUrl());
        // each test gets a new application: drop the singletons that hold the old one's preferences
        resetStatic(AppPreferences.class, "instance");
        resetStatic(CacheStore.class, "instance");
    }

    /**
     * Writes null into the named static field through reflection; setAccessible lets it write the
     * field whatever its declared access, and a wrong name fails setup with NoSuchFieldException.
     */
    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A server on 127.0.0.1 that answers every request with success and no data; returns its base URL. */
    protected static String noDataBackend() throws Exception {
        if (noData == null) {
            // Port 0 lets the OS pick a free port; the real one is read back from getAddress on
            // every call.
            noData = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            noData.createContext("/", exchange -> {
                // The body has code and msg but no data field, which is how the login test gets a
                // success reply without a token.
                byte[] reply = "{\"code\":200,\"msg\":\"ok\"}".getBytes("UTF-8");
                // The length given is the byte count of the UTF-8 reply, so the client reads
                // exactly this body.
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            });
            noData.start();
        }
        return "http://127.0.0.1:" + noData.getAddress().getPort();
    }

    /** Takes the device off the network, as CommonUtils.isNetworkConnected reads it. */
    protected static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Logs the phone in at the backend and stores the token as the login page does. */
    protected static void loginAs(String phone) {
        AppPreferences.getInstance().setToken(backend.tokenFor(phone));
    }

    /** Multipart POST to the backend (fields in the query, one file part); returns the reply's data. */
    protected static String post(String path, String fields) throws Exception {
        // The fields travel in the query string; only the file goes in the multipart body, between
        // the fixed boundary b.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path + "?" + fields).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (OutputStream out = c.getOutputStream()) {
            out.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\n\r\nphoto\r\n--b--\r\n"
                    .getBytes("UTF-8"));
        }
        // The \A delimiter makes next() return the whole reply as one token.
        String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // Keeps the last quoted run of digits before the closing braces at the very end, e.g.
        // {"code":200,"data":"42"} gives 42; a reply that doesn't end that way comes back
        // unchanged from replaceAll.
        return reply.replaceAll(".*\"(\\d+)\"}+$", "$1");
    }

    /** Runs the main looper (and so loopj's callbacks) until the condition holds, for 10 s at most. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any idling, so one that already holds returns at once;
        // otherwise each round fails once 10000 ms have passed, runs the main looper's queued
        // work, then sleeps 20 ms so the HTTP threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Starts the activity the given one started last, as Android would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so each started activity is followed once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertTrue(next.getComponent().getClassName(), expected.getName().equals(next.getComponent().getClassName()));
        // The same intent, extras included, builds the expected activity and runs it through its
        // full setup.
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}

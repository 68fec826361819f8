/*
 * Checks the framework library against the app's login layout. Page records every callback it gets
 * as a string, and each test drives requests, dispatches or cache writes and then compares those
 * records. Requests go to a local HttpServer whose /echo path returns the method and parameters
 * and whose /slow path answers only after the timeout. Building a page records initViews first, so
 * a count of one means nothing else arrived.
 */
package cn.dorronex.gs.frameworklib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;
import cn.dorronex.gs.frameworklib.controller.RequestDispatcherImpl;
import cn.dorronex.gs.frameworklib.controller.cache.task.CacheTask;
import cn.dorronex.gs.frameworklib.controller.response.ResponseHandler;
import cn.dorronex.gs.frameworklib.model.request.ContentType;
import cn.dorronex.gs.frameworklib.model.request.HttpMethod;
import cn.dorronex.gs.frameworklib.model.request.HttpRequest;
import cn.dorronex.gs.frameworklib.model.response.ApiResponse;
import cn.dorronex.gs.frameworklib.model.result.Cursor;
import cn.dorronex.gs.frameworklib.model.result.HttpResult;
import cn.dorronex.gs.frameworklib.view.base.BaseActivity;
import cn.dorronex.gs.frameworklib.view.base.BaseApplication;

import com.renberia.client.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /** A page with an app layout that records what the framework hands it. */
    @ContentView(layoutId = R.layout.act_login)
    public static class Page extends BaseActivity {
        @ViewInject(viewId = R.id.btn_login)
        Button loginButton;
        @ViewInject(viewId = R.id.edt_phone_value)
        EditText phoneEdit;
        /**
         * Read by getListenerCodes; it stays null until page() assigns it after setup.
         */
        int[] codes;
        final List<String> calls = new ArrayList<>();

        @Override
        public void initViews(View contentView, Bundle savedInstanceState) {
            // Records whether injection had already filled loginButton by the time initViews ran.
            calls.add("initViews " + (loginButton != null));
        }

        @Override
        public void onRequestSuccess(Object data, int requestCode) {
            calls.add("success " + requestCode + " " + data);
        }

        @Override
        public void onEvent(int code, Object data) {
            calls.add("event " + code);
        }

        @Override
        public void onRequestFailed(int requestCode, int code, String errorMessage, String message,
                                    String content) {
            calls.add("failed " + requestCode + " " + code + " " + message);
        }

        @Override
        public void onRequestFailedWithContent(int requestCode, int code, String errorMessage,
                                               String message, String content, Object tag) {
            calls.add("failedWithContent " + requestCode + " " + tag);
        }

        @Override
        public int[] getListenerCodes() {
            return codes;
        }
    }

    /** Hands the whole response text on as the data. */
    static class EchoHandler extends ResponseHandler {
        /**
         * Returning true as the first element and the text as the second makes every reply a
         * success whose data is the raw text, as the tests' "success" entries show.
         */
        @Override
        public Object[] execute(String html, int totalCount, Cursor cursor, HttpResult result) {
            return new Object[]{true, html};
        }
    }

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool rather than the default single thread, so a sleeping /slow call can't hold up the
        // /echo replies.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/echo", exchange -> {
            String body = new String(readAll(exchange), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            // GET params arrive in the query and POST params in the body, so both forms print the
            // same way: k=v sent by POST replies "POST k=v".
            reply(exchange, exchange.getRequestMethod() + " " + (query != null ? query : body));
        });
        server.createContext("/slow", exchange -> {
            try {
                // 13 s is past the 10001 ms request timeout, so the client gives up before this
                // reply is sent.
                Thread.sleep(13000);
            } catch (InterruptedException ignored) {
            }
            reply(exchange, "late");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // read returns -1 at the end of the body, which ends the loop.
        for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The fixed length tells the client where the body ends, and closing the stream completes
        // the exchange.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void waitFor(Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Idling the main looper runs the callbacks the framework posted there, and the sleep
        // gives the network threads time to finish.
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the deadline, so one met just in time still
        // passes.
        assertTrue("timed out", done.call());
    }

    private static Page page(int... codes) {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        // With no arguments, codes is an empty array, not null.
        page.codes = codes;
        return page;
    }

    private HttpRequest request(Page page, String path, int code, HttpMethod method) {
        HttpRequest request = new HttpRequest(page.tag, base + path, code, method) {
            @Override
            public int getTimeOut() {
                // the least timeout the executors apply
                return 10001;
            }
        };
        request.addParam("k", "v");
        // The tag comes back in failure callbacks: code 4 gives "t4".
        request.setTag("t" + code);
        return request;
    }

    @Test
    public void requestsReachThePageRegisteredUnderTheirTag() throws Exception {
        final Page page = page();
        Page other = page();
        new EchoHandler().execute(request(page, "/echo", 1, HttpMethod.POST));
        new EchoHandler().execute(request(page, "/echo", 2, HttpMethod.GET));
        new EchoHandler().executeCached(request(page, "/echo", 3, HttpMethod.POST));
        // Four records are expected: initViews plus one success for each request.
        waitFor(() -> page.calls.size() == 4, 10000);

        assertTrue(page.calls.contains("success 1 POST k=v"));
        assertTrue(page.calls.contains("success 2 GET k=v"));
        assertTrue(page.calls.contains("success 3 POST k=v"));
        // The second page got only its initViews record, so replies go only to the page registered
        // under the tag.
        assertEquals(1, other.calls.size());
    }

    @Test
    public void requestWithoutParamsIsSentAndBuildErrorsReachThePage() throws Exception {
        final Page page = page();
        new EchoHandler().execute(new HttpRequest(page.tag, base + "/echo", 5));
        new EchoHandler().execute(new HttpRequest(page.tag, base + "/echo", 6) {
            @Override
            public ContentType getContentType() {
                return ContentType.TYPE_JSON; // and no JSON body
            }
        });
        new EchoHandler().executeCached(new HttpRequest(page.tag, base + "/echo", 7) {
            @Override
            public ContentType getContentType() {
                return null;
            }
        });
        // Six records are expected: initViews, success 5, and a failed plus failedWithContent pair
        // for each of requests 6 and 7.
        waitFor(() -> page.calls.size() == 6, 10000);

        // Nothing follows the space, because with no params the POST body is empty.
        assertTrue(page.calls.contains("success 5 POST "));
        assertTrue(page.calls.contains("failedWithContent 6 null"));
        // These requests set no tag, so their failures report it as null.
        assertTrue(page.calls.contains("failedWithContent 7 null"));
    }

    @Test
    public void timeoutFailsWith408Text() throws Exception {
        final Page page = page();
        new EchoHandler().execute(request(page, "/slow", 4, HttpMethod.POST));
        // Waits 20 s to outlast the timeout; the three records are initViews, failed and
        // failedWithContent, in that order.
        waitFor(() -> page.calls.size() == 3, 20000);

        assertEquals("failed 4 408 网络请求超时，请检查网络后重试！", page.calls.get(1));
        assertEquals("failedWithContent 4 t4", page.calls.get(2));
    }

    @Test
    public void dispatchResultReachesOnlyListeningPages() throws Exception {
        final Page listening = page(1001, 1000);
        Page other = page(1001);
        Page none = page();
        // Null codes check that a page listening for nothing is skipped.
        none.codes = null;
        RequestDispatcherImpl.getInstance().dispatchResult(new ApiResponse(1000));
        waitFor(() -> listening.calls.size() == 2, 2000);

        // Only the page whose codes include 1000 gets the event; sharing code 1001 doesn't count.
        assertEquals("event 1000", listening.calls.get(1));
        assertEquals(1, other.calls.size());
        assertEquals(1, none.calls.size());
    }

    @Test
    public void viewInjectorLoadsLayoutAndInjectsViews() {
        Page page = page();
        assertEquals("initViews true", page.calls.get(0));
        assertSame(page.findViewById(R.id.btn_login), page.loginButton);
        assertSame(page.findViewById(R.id.edt_phone_value), page.phoneEdit);
    }

    @Test
    public void cacheTaskWritesLengthAndBytes() throws Exception {
        // Marks external storage as mounted before the task writes its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CacheTask task = new CacheTask("key1", "数据abc");
        task.execute();
        // Waits for the write to finish before the file is read.
        task.join();

        File file = new File(BaseApplication.getInstance().getStoragePath() + "data/key1.dat");
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] expected = "数据abc".getBytes();
            // The layout is a big-endian int length, then the bytes, then end of file; under UTF-8
            // the length is 9, three bytes for each Chinese character and one for each letter.
            assertEquals(expected.length, in.readInt());
            byte[] bytes = new byte[expected.length];
            in.readFully(bytes);
            assertArrayEquals(expected, bytes);
            assertEquals(-1, in.read());
        }
    }

    @Test
    public void cacheKeyFollowsUrlAndParamsAndIsKept() {
        HttpRequest a = new HttpRequest("x", "http://h/p", 1);
        a.addParam("k", "v");
        HttpRequest b = new HttpRequest("y", "http://h/p", 2);
        b.addParam("k", "v");
        HttpRequest c = new HttpRequest("x", "http://h/p", 1);
        c.addParam("k", "w");

        String key = a.buildCacheKey();
        assertNotNull(key);
        assertEquals(32, key.length());
        // b differs only in tag and code yet gets the same key, and c differs only in params and
        // gets another, so the key follows the url and params, not the tag or code.
        assertEquals(key, b.buildCacheKey());
        assertNotEquals(key, c.buildCacheKey());
        a.addParam("k", "w");
        // Changing a's params after the first build leaves its key unchanged, so the key is
        // computed once and kept.
        assertEquals(key, a.buildCacheKey());
    }
}

package com.so.adtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** StatsReporter -> HttpRequestHelper -> HttpGetTask against a loopback stats server. */
@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {
    private HttpServer server;
    /**
     * Written by the test and read on the server thread, so it is volatile.
     */
    private volatile String body;
    private final List<String> queries = new CopyOnWriteArrayList<String>();
    /**
     * Each handled request releases one permit, so the test can wait for a given number of
     * requests.
     */
    private final Semaphore requests = new Semaphore(0);

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            // The permit is released only after the query is recorded and the reply sent, so a
            // passed wait means both are done.
            requests.release();
        });
        server.start();
        System.setProperty("stats.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/log");
    }

    @After
    public void stopServer() {
        System.clearProperty("stats.url");
        server.stop(0);
    }

    @Test
    public void eventIsSentOnceMoreWhenTheReplyLacksSuccess() throws Exception {
        body = "error";
        StatsReporter.getInstance(RuntimeEnvironment.getApplication()).logEventWithC1C2("load_time", "3", "450");
        // Two requests within 10 s: the first send and its one retry.
        assertTrue(requests.tryAcquire(2, 10, TimeUnit.SECONDS));
        // No third request in 500 ms, so a failing reply is retried once, not repeatedly.
        assertFalse(requests.tryAcquire(1, 500, TimeUnit.MILLISECONDS));
        // The retry repeats the same query string.
        assertEquals(queries.get(0), queries.get(1));
        String query = queries.get(0);
        assertTrue(query, query.contains("f_name=load_time") && query.contains("p_name=so_launcher")
                && query.contains("C1=3") && query.contains("C2=450"));
    }

    @Test
    public void successReplyEndsTheRequest() throws Exception {
        // A reply with status success ends the request with no retry.
        body = "{\"status\":\"success\"}";
        StatsReporter.getInstance(RuntimeEnvironment.getApplication()).logEvent("click_app_picks_kk");
        assertTrue(requests.tryAcquire(1, 10, TimeUnit.SECONDS));
        assertFalse(requests.tryAcquire(1, 500, TimeUnit.MILLISECONDS));
        assertEquals(1, queries.size());
    }
}

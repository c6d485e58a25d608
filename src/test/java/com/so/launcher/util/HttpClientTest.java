package com.so.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/echo", exchange -> {
            // String.valueOf turns a missing query into "null". That is what the empty-Bundle case
            // asserts, so no "?" is sent without params.
            byte[] body = String.valueOf(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/gone", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsEncodedParamsAndReturnsBody() {
        Bundle params = new Bundle();
        params.putString("q", "a b&c");
        // A space becomes %20 (not +) and & becomes %26, so the value cannot split into a second
        // parameter.
        assertEquals("q=a%20b%26c", HttpClient.request(base + "/echo", params));
        // Params are appended to an existing query with & after it, not with a second "?".
        assertEquals("v=1&q=a%20b%26c", HttpClient.request(base + "/echo?v=1", params));
        assertEquals("null", HttpClient.request(base + "/echo", new Bundle()));
    }

    @Test
    public void failedRequestGivesNull() {
        assertNull(HttpClient.request(base + "/gone", new Bundle()));
        // Nothing listens on loopback port 1, so the connection is refused; that also yields null
        // rather than an exception.
        assertNull(HttpClient.request("http://127.0.0.1:1/none", new Bundle()));
    }
}

package com.so.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UrlRedirectResolverTest {
    private HttpServer server;
    private String base;
    /**
     * Handlers run on the server's threads, so the list must be safe to write from one thread and
     * read from another.
     */
    private final List<String> agents = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        redirect("/click", base + "/hop");
        // A relative location resolves against /hop, giving /next.
        redirect("/hop", "next");
        redirect("/next", "https://play.google.com/store/apps/details?id=com.example");
        redirect("/landing", "/page");
        reply("/page", 200);
        reply("/gone", 404);
        // This redirects to itself forever, so the resolver has to stop on its own. The test
        // expects null.
        redirect("/loop", "/loop");
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void redirect(String path, final String location) {
        server.createContext(path, exchange -> {
            agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
    }

    private void reply(String path, final int code) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
    }

    @Test
    public void followsRedirectsToTheStoreLink() throws Exception {
        // absolute, then relative locations; the store link itself is not requested
        assertEquals("https://play.google.com/store/apps/details?id=com.example",
                UrlRedirectResolver.resolveRedirectUrl(base + "/click", "TestAgent/1.0"));
        // Only /click, /hop and /next answer, so exactly three requests mean the store url was
        // returned without being fetched.
        assertEquals(3, agents.size());
        // The agent passed in is sent on the first request.
        assertEquals("TestAgent/1.0", agents.get(0));
    }

    @Test
    public void stopsAtAPageThatDoesNotRedirect() throws Exception {
        // A 200 ends the chain, and the last url asked for is the result.
        assertEquals(base + "/page", UrlRedirectResolver.resolveRedirectUrl(base + "/landing", "ua"));
    }

    @Test
    public void failureGivesNull() throws Exception {
        assertNull(UrlRedirectResolver.resolveRedirectUrl(base + "/gone", "ua"));
        assertNull(UrlRedirectResolver.resolveRedirectUrl(base + "/loop", "ua"));
    }
}

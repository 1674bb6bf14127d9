// Stand-in for the analytics collection server, which can't be had here: a small HTTP server on localhost.
package com.adobe.marketing.mobile;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps each hit it gets (path and query, in order) and answers 200 with a body computed from that hit. */
public class CollectionServer {
    private final HttpServer server;
    private final List<String> hits = new CopyOnWriteArrayList<>();

    /** Starts on the given port, or on a free one when the port is 0. */
    public CollectionServer(final int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            final String hit = exchange.getRequestURI().toString();
            hits.add(hit);
            final byte[] body = ("received " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);

            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<String> getHits() {
        return hits;
    }

    public void stop() {
        server.stop(0);
    }
}

package com.rentedex.cmp.plugins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * A web server on 127.0.0.1 that a page's plugin talks to: it answers every request with the
 * text given (status 200) and keeps the last request's method, path with query, headers and body.
 */
public class PluginsServer {
    private final HttpServer server;
    private final String answer;
    public volatile String method;
    public volatile String pathAndQuery;
    public volatile String contentType;
    public volatile String headerToken;
    public volatile String body;

    public PluginsServer(String answer) throws IOException {
        this.answer = answer;
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        pathAndQuery = exchange.getRequestURI().toString();
        contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        headerToken = exchange.getRequestHeaders().getFirst("token");
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until end of stream, so body holds the whole request decoded as UTF-8.
        while ((n = in.read(buffer)) > 0) {
            read.write(buffer, 0, n);
        }
        body = read.toString("UTF-8");
        byte[] bytes = answer.getBytes("UTF-8");
        // For HttpServer a length of -1 means no body, while 0 would mean a chunked body of
        // unknown length. An empty answer therefore gets a response without a body.
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public void stop() {
        server.stop(0);
    }
}

package com.rentedex.cmp.plugins.uc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An office server on 127.0.0.1 whose chat is RongCloud with red packets: it answers the chat
 * configuration (the token names user u1), the push device registration and a group's file rights
 * (send allowed, receive not), keeps the last body
 * received on each path and answers 404 to anything else.
 */
public class ImServer {
    public static final String UC_CONFIG = "{\"code\":\"200\",\"data\":{\"ucChannel\":\"rong\",\"token\":\"u1\",\"ucRongAppKey\":\"key1\","
            + "\"uc_deployment\":\"public\",\"jrmf_partnerid\":\"p1\",\"jrmf_token\":\"t1\"}}";

    public static final String GROUP_AUTH = "{\"code\":200,\"data\":{\"SENDFILE\":{\"data\":\"true\"},\"RECEIVEFILE\":{\"data\":\"false\"}}}";

    private final HttpServer server;
    public final Map<String, String> bodies = new ConcurrentHashMap<String, String>();

    public ImServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            read.write(buffer, 0, n);
        }
        bodies.put(path, read.toString("UTF-8"));
        String answer = path.endsWith("/rest/m3/config/uc") ? UC_CONFIG
                : path.endsWith("/api/pns/device/register") ? "{\"code\":\"200\",\"data\":true}"
                : path.endsWith("/rest/m3/individual/zx/getGroupAuth") ? GROUP_AUTH : null;
        byte[] bytes = (answer == null ? "{\"code\":\"404\"}" : answer).getBytes("UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public void stop() {
        server.stop(0);
    }
}

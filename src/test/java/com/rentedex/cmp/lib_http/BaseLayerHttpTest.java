package com.rentedex.cmp.lib_http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.cmp.lib_http.entity.CountingFileRequestBody;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The client that OkHttpUtil builds and the upload body that reports progress, against an HTTP
 * server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerHttpTest {

    private HttpServer server;
    private String base;
    private final AtomicInteger uploadedBytes = new AtomicInteger(-1);

    @Before
    public void startServer() throws IOException {
        // Port 0 binds any free port, and backlog 0 takes the system default, so parallel runs do
        // not collide.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login", exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Max-Age=3600; Path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "route=r9; Path=/");
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/echo", exchange -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            // String.valueOf turns a missing header into the text "null", which is how the first
            // /echo call shows that no cookie was sent.
            byte[] body = String.valueOf(cookie).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/upload", exchange -> {
            // The total is kept outside the try, so an aborted upload still records how many bytes
            // arrived before the stream failed; in that case no status is sent.
            int total = 0;
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    total += n;
                }
                uploadedBytes.set(total);
                exchange.sendResponseHeaders(200, -1);
            } catch (IOException e) {
                uploadedBytes.set(total);
            }
            exchange.close();
        });
        server.start();
        // The URL is built from the port that was actually bound, and every request in the tests
        // is made relative to it.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String get(OkHttpClient client, String path) throws IOException {
        // try-with-resources closes the response after string() has read the whole body.
        try (Response response = client.newCall(new Request.Builder().url(base + path).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void cookiesAreSentOnLaterRequestsAndPersistentOnesOutliveTheClient() throws IOException {
        OkHttpClient client = OkHttpUtil.getClient(RuntimeEnvironment.getApplication(), true);
        // Before /login the client holds no cookies, so no Cookie header is sent.
        assertEquals("null", get(client, "/echo"));
        get(client, "/login");
        String sent = get(client, "/echo");
        assertTrue(sent, sent.contains("JSESSIONID=s1") && sent.contains("route=r9"));

        // A new client reads the cookie store again: only the cookie with a lifetime is kept.
        OkHttpClient next = OkHttpUtil.getClient(RuntimeEnvironment.getApplication(), true);
        assertEquals("JSESSIONID=s1", get(next, "/echo"));
    }

    /**
     * Writes a temporary file of size zero bytes, removed when the JVM exits.
     */
    private File file(int size) throws IOException {
        File file = File.createTempFile("upload", ".bin");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void listenerReturningFalseStopsTheUpload() throws IOException {
        File file = file(10_000);
        AtomicInteger calls = new AtomicInteger();
        // The listener returns true on its first call (1 < 2) and false on its second (2 < 2), so
        // the upload must stop at the second progress report.
        CountingFileRequestBody body = new CountingFileRequestBody(file, "application/octet-stream",
                (bytesRead, contentLength, done) -> calls.incrementAndGet() < 2);
        // A null context is passed here, unlike the cookie test.
        OkHttpClient client = OkHttpUtil.getClient(null, true);
        try (Response response = client.newCall(new Request.Builder().url(base + "/upload").post(body).build()).execute()) {
            // Reaching this line means the call completed with a response, which a stopped upload
            // must not do.
            fail("a stopped upload must not complete, got " + response.code());
        } catch (IOException expected) {
            // the body ended short of its declared length
        }
        // Exactly two calls shows that no further progress was reported after the listener
        // returned false.
        assertEquals(2, calls.get());
    }
}

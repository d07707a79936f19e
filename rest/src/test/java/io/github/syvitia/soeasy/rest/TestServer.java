/*
 * Starts one REST server on first use and gives the tests ways to reach it, either through the JDK
 * HttpClient or through a raw socket. Every helper calls port(), so whichever test runs first
 * starts the server and all later tests share it.
 */
package io.github.syvitia.soeasy.rest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * One started REST server for all tests of this module, and the clients that talk to it.
 */
class TestServer {
    private static Server server;

    /**
     * Fixed to HTTP/1.1, the version the server parses.
     */
    static final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    /**
     * Synchronized so tests run at once start only one server; port 0 lets the system pick a free
     * port, which getPort then reports.
     */
    static synchronized int port() {
        if (server == null) {
            server = new Server(0);
            server.start();
        }
        return server.getPort();
    }

    static HttpRequest.Builder request(String path) {
        return HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port() + path));
    }

    static HttpResponse<String> send(HttpRequest.Builder builder) throws Exception {
        return client.send(builder.build(), HttpResponse.BodyHandlers.ofString());
    }

    static HttpResponse<String> get(String path) throws Exception {
        return send(request(path));
    }

    /**
     * Sends the parts as they are, a moment apart, and reads until the server closes.
     */
    static String raw(String... parts) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", port())) {
            // readAllBytes returns only when the server closes, so requests sent here should ask
            // for Connection: close; the timeout stops a test from hanging on an open connection.
            socket.setSoTimeout(5000);
            OutputStream output = socket.getOutputStream();
            for (String part : parts) {
                // ISO-8859-1 writes one byte per character, so the bytes match the text exactly.
                output.write(part.getBytes(StandardCharsets.ISO_8859_1));
                output.flush();
                // The pause lets the server read each part on its own before the next arrives.
                Thread.sleep(200);
            }
            InputStream input = socket.getInputStream();
            return new String(input.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }
}

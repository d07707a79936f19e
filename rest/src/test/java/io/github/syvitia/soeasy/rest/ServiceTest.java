/*
 * Sends real HTTP requests to the shared test server and checks routing, parameter filling,
 * chained results, error answers, injection, charsets and keep-alive. Each test goes through
 * TestServer, so the handlers in Handlers are found and run exactly as a client would reach them.
 */
package io.github.syvitia.soeasy.rest;

import org.junit.jupiter.api.Test;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import static io.github.syvitia.soeasy.rest.TestServer.get;
import static io.github.syvitia.soeasy.rest.TestServer.raw;
import static io.github.syvitia.soeasy.rest.TestServer.request;
import static io.github.syvitia.soeasy.rest.TestServer.send;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ServiceTest {

    @Test
    void routesByUriPriorityAndMethod() throws Exception {
        assertEquals("get", get("/exact").body());
        assertEquals("post", send(request("/exact").POST(HttpRequest.BodyPublishers.noBody())).body());
        // /exact takes only GET and POST, so a DELETE finds no handler and gets 404.
        assertEquals(404, send(request("/exact").DELETE()).statusCode());
        // An exact URI does not match a longer path.
        assertEquals(404, get("/exact/more").statusCode());
        assertEquals("item /items/42", get("/items/42?a=b").body());
        assertEquals(404, get("/items/x").statusCode());
        // AfterNotFound at priority 460 never runs, because a handler at 450 answers first.
        assertEquals(404, get("/priority").statusCode());
    }

    @Test
    void fillsParameters() throws Exception {
        // The cookie header splits on ";" and each pair is trimmed, so id gives 7; %20 decodes to
        // a space, and the unused x is ignored.
        HttpResponse<String> response = send(request("/params?name=A%20da&x=1").header("Cookie", "a=b; id=7"));
        assertEquals("A da|7|/params|GET|127.0.0.1", response.body());
        response = send(request("/params?q=z").POST(HttpRequest.BodyPublishers.ofString("h\u00e9")));
        assertEquals(201, response.statusCode());
        // The client sends é as two UTF-8 bytes, so the body is 1 + 2 = 3 bytes; q comes from the
        // query.
        assertEquals("3|h\u00e9|z", response.body());
    }

    @Test
    void answersByResult() throws Exception {
        assertEquals("abc", get("/bytes").body());
        assertEquals("got x", get("/chain").body());
    }

    @Test
    void answersHandlerErrorWith500() throws Exception {
        HttpResponse<String> response = get("/boom");
        assertEquals(500, response.statusCode());
        assertTrue(response.body().contains("java.lang.IllegalStateException: boom"), response.body());
        // No handler takes PROPFIND errors, so the exception leaves the service and the connection
        // closes with nothing written.
        assertEquals("", raw("PROPFIND /boom HTTP/1.1\r\nConnection: close\r\n\r\n"));
    }

    @Test
    void injectsByTypeAndName() throws Exception {
        // The named object must be in Context before the first request builds the handler.
        Context.getInstance().putObject("greeting", "hi");
        assertEquals("hi 1", get("/inject").body());
        assertEquals("hi 2", get("/inject").body());
    }

    @Test
    void appliesCharsets() throws Exception {
        HttpResponse<byte[]> response = TestServer.client.send(request("/charset")
                .POST(HttpRequest.BodyPublishers.ofByteArray(new byte[] { (byte) 0xe9 })).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        // Byte 0xE9 read as ISO-8859-1 is é, which UTF-16BE writes as 0x00 0xE9.
        assertArrayEquals(new byte[] { 0, (byte) 0xe9 }, response.body());
    }

    @Test
    void keepsConnectionUntilClose() throws Exception {
        // The body arrives in two writes; readNBytes waits for all 5 bytes. The second request
        // runs on the same connection, since the first does not ask to close.
        String answer = raw("POST /params HTTP/1.1\r\nContent-Length: 5\r\n\r\nab", "cde",
                "GET /exact HTTP/1.1\r\nConnection: close\r\n\r\n");
        // "5|abcde|null" is 1 + 1 + 5 + 1 + 4 = 12 bytes; q is absent, so null.
        assertTrue(answer.startsWith("HTTP/1.1 201 Created\r\nContent-Length: 12\r\n\r\n5|abcde|null"), answer);
        assertTrue(answer.endsWith("HTTP/1.1 200 OK\r\nContent-Length: 3\r\n\r\nget"), answer);
    }
}

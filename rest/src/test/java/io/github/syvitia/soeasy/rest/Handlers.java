/*
 * Declares the handler classes the REST tests call over HTTP. They cover exact and regexp URI
 * matches, priorities, filling parameters by annotation and by type, byte and text results, a
 * chain that passes a non-text result on, a handler error, field injection and charsets. Each
 * nested class is a separate handler, so a handler's place in a chain comes from its URI and
 * priority, not from where it sits in this file.
 */
package io.github.syvitia.soeasy.rest;

import io.github.syvitia.soeasy.http.Request;
import io.github.syvitia.soeasy.http.Response;
import io.github.syvitia.soeasy.rest.annotation.GetBytes;
import io.github.syvitia.soeasy.rest.annotation.GetClientIp;
import io.github.syvitia.soeasy.rest.annotation.GetCookieParam;
import io.github.syvitia.soeasy.rest.annotation.GetMethod;
import io.github.syvitia.soeasy.rest.annotation.GetQueryParam;
import io.github.syvitia.soeasy.rest.annotation.GetText;
import io.github.syvitia.soeasy.rest.annotation.GetUri;
import io.github.syvitia.soeasy.rest.annotation.Inject;
import io.github.syvitia.soeasy.rest.annotation.OnMethod;
import io.github.syvitia.soeasy.rest.annotation.OnUri;
import io.github.syvitia.soeasy.rest.annotation.RequestCharset;
import io.github.syvitia.soeasy.rest.annotation.ResponseCharset;

/**
 * Handler classes that the scanner finds on the test classpath.
 */
public class Handlers {

    @OnUri("/exact")
    public static class Exact {
        @OnMethod("GET")
        public String get() {
            return "get";
        }

        @OnMethod("POST")
        public String post() {
            return "post";
        }
    }

    /**
     * Matches /items/ followed by digits only; /items/x finds no handler, and the query is cut off
     * first, so /items/42?a=b gives uri /items/42.
     */
    @OnUri(regexp = "/items/\\d+")
    public static class Items {
        @OnMethod("GET")
        public String get(@GetUri String uri) {
            return "item " + uri;
        }
    }

    // NotFound's 450 comes first, so this is never reached.
    @OnUri(value = "/priority", priority = 460)
    public static class AfterNotFound {
        @OnMethod("GET")
        public String get() {
            return "after";
        }
    }

    @OnUri("/params")
    public static class Params {
        /**
         * String.join writes "null" for any value that is absent, such as a missing query or
         * cookie parameter.
         */
        @OnMethod("GET")
        public String get(@GetQueryParam("name") String name, @GetCookieParam("id") String id,
                          @GetUri String uri, @GetMethod String method, @GetClientIp String ip) {
            return String.join("|", name, id, uri, method, ip);
        }

        /**
         * A void handler returns null from invoke, which ends the chain; the status, reason and
         * text it set on the response are what get sent.
         */
        @OnMethod("POST")
        public void post(@GetBytes byte[] bytes, @GetText String text, Request request, Response response) {
            response.setStatus("201");
            response.setReason("Created");
            response.setText(bytes.length + "|" + text + "|" + request.getParam("q"));
        }
    }

    @OnUri("/bytes")
    public static class Bytes {
        @OnMethod("GET")
        public byte[] get() {
            return new byte[] { 'a', 'b', 'c' };
        }
    }

    /**
     * A result that is neither String nor byte[] does not end the chain; it becomes an argument
     * for any later handler whose parameter type accepts it.
     */
    public static class Payload {
        final String value;

        Payload(String value) {
            this.value = value;
        }
    }

    /**
     * The three /chain handlers run in priority order 100, 101, 102.
     */
    @OnUri(value = "/chain", priority = 100)
    public static class ChainFirst {
        @OnMethod("GET")
        public Payload get() {
            return new Payload("x");
        }
    }

    /**
     * NotHandled is caught without recording an error, and result is not reassigned, so ChainLast
     * still receives the Payload from ChainFirst.
     */
    @OnUri(value = "/chain", priority = 101)
    public static class ChainSkipped {
        @OnMethod("GET")
        public String get(Payload payload) {
            throw new NotHandled();
        }
    }

    @OnUri(value = "/chain", priority = 102)
    public static class ChainLast {
        @OnMethod("GET")
        public String get(Payload payload) {
            return "got " + payload.value;
        }
    }

    // NotFound and ServerError take no PROPFIND, so no handler takes that error.
    @OnUri("/boom")
    public static class Boom {
        @OnMethod({"GET", "PROPFIND"})
        public String get() {
            throw new IllegalStateException("boom");
        }
    }

    public static class Counter {
        int count;
    }

    /**
     * The counter keeps its count across requests, so the same Injected object serves each call:
     * the test sees 1 and then 2.
     */
    @OnUri("/inject")
    public static class Injected {
        @Inject
        Counter counter;

        /**
         * Filled by name from the value the test puts into Context under "greeting".
         */
        @Inject("greeting")
        String greeting;

        @OnMethod("GET")
        public String get() {
            return greeting + " " + ++counter.count;
        }
    }

    /**
     * The request text is decoded as ISO-8859-1, and the method's own ResponseCharset encodes the
     * answer as UTF-16BE.
     */
    @OnUri("/charset")
    @RequestCharset("ISO-8859-1")
    public static class Charsets {
        @OnMethod("POST")
        @ResponseCharset("UTF-16BE")
        public String post(@GetText String text) {
            return text;
        }
    }
}

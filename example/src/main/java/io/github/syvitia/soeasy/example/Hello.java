/*
 * Answers GET /hello with a greeting built from the name query parameter, and starts a Server on
 * the port given as the first argument.
 */
package io.github.syvitia.soeasy.example;

import io.github.syvitia.soeasy.rest.Server;
import io.github.syvitia.soeasy.rest.annotation.GetQueryParam;
import io.github.syvitia.soeasy.rest.annotation.OnMethod;
import io.github.syvitia.soeasy.rest.annotation.OnUri;

@OnUri("/hello")
public class Hello {
    @OnMethod("GET")
    public String hello(@GetQueryParam("name") String name) {
        // With no name parameter, getParam returns null and the text reads "Hello, null!".
        return "Hello, " + name + "!";
    }

    public static void main(String[] args) {
        // A missing or non-numeric args[0] throws before the server starts.
        new Server(Integer.parseInt(args[0])).start();
    }
}

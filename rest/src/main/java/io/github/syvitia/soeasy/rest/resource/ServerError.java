/*
 * Reports a Throwable as status 500 for any /.* path at priority 550, logging its stack trace to
 * standard error.
 */
package io.github.syvitia.soeasy.rest.resource;

import io.github.syvitia.soeasy.http.Response;
import io.github.syvitia.soeasy.rest.annotation.OnMethod;
import io.github.syvitia.soeasy.rest.annotation.OnUri;

import java.io.PrintWriter;
import java.io.StringWriter;

@OnUri(regexp = "/.*", priority = 550)
public class ServerError {
    @OnMethod
    public void doService(Throwable e, Response response) {
        e.printStackTrace();
        response.setStatus("500");
        response.setReason("Internal Server Error.");
        // Capturing the trace in a StringWriter makes that same text the response body.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        response.setText(sw.toString());
    }
}

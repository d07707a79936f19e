/*
 * Answers any path matching /.* with status 404 and reason Not Found, setting no body; it is
 * registered at priority 450.
 */
package io.github.syvitia.soeasy.rest.resource;

import io.github.syvitia.soeasy.http.Response;
import io.github.syvitia.soeasy.rest.annotation.OnMethod;
import io.github.syvitia.soeasy.rest.annotation.OnUri;

@OnUri(regexp = "/.*", priority = 450)
public class NotFound {
    @OnMethod
    public void doService(Response response) {
        response.setStatus("404");
        response.setReason("Not Found");
    }
}

/*
 * Appends index.html to each candidate path for the "/" URI, serving the classpath index.html for
 * a root request.
 */
package io.github.syvitia.soeasy.rest.resource;

import io.github.syvitia.soeasy.rest.annotation.OnUri;

import java.io.IOException;

@OnUri(value = "/", priority = 360)
public class StaticRootClassPathFile extends StaticClassPathFile {
    @Override
    protected byte[] readBytes(String filePath) throws IOException {
        return super.readBytes(filePath + "index.html");
    }
}

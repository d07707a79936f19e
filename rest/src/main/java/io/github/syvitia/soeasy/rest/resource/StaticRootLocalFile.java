/*
 * Appends index.html to each candidate path for the "/" URI, so root "." reads "./index.html" from
 * the local disk.
 */
package io.github.syvitia.soeasy.rest.resource;

import io.github.syvitia.soeasy.rest.annotation.OnUri;

import java.io.IOException;

@OnUri(value = "/", priority = 350)
public class StaticRootLocalFile extends StaticLocalFile {
    @Override
    protected byte[] readBytes(String filePath) throws IOException {
        return super.readBytes(filePath + "index.html");
    }
}

/*
 * Serves static files from the classpath; StaticResource joins each fileRoots entry with the URI
 * and tries readBytes on each path until one returns bytes.
 */
package io.github.syvitia.soeasy.rest.resource;

import io.github.syvitia.soeasy.rest.annotation.OnUri;

import java.io.IOException;
import java.io.InputStream;

@OnUri(regexp = "/.*", priority = 362)
public class StaticClassPathFile extends StaticResource {
    public static String[] fileRoots = { "" };

    @Override
    protected String[] getFileRoots() {
        return fileRoots;
    }

    @Override
    protected byte[] readBytes(String filePath) throws IOException {
        InputStream input = StaticClassPathFile.class.getResourceAsStream(filePath);
        // Null means no such resource, so the caller moves on to the next root.
        if (input != null) {
            try {
                return readBytes(input);
            } finally {
                input.close();
            }
        }
        return null;
    }
}

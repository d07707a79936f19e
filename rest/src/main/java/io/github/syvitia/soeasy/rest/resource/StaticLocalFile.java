/*
 * Serves local files, prefixing each fileRoots entry to the URI; the default "." makes paths
 * relative to the working directory.
 */
package io.github.syvitia.soeasy.rest.resource;

import io.github.syvitia.soeasy.rest.annotation.OnUri;

import java.io.File;
import java.io.IOException;

@OnUri(regexp = "/.*", priority = 352)
public class StaticLocalFile extends StaticResource {
    public static String[] fileRoots = { "." };

    @Override
    protected String[] getFileRoots() {
        return fileRoots;
    }

    @Override
    protected byte[] readBytes(String filePath) throws IOException {
        File file = new File(filePath);
        // Directories and missing paths return null, so the next root is tried.
        if (file.exists() && file.isFile()) {
            return readBytes(file);
        }
        return null;
    }
}

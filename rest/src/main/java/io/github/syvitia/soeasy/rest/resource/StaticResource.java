/*
 * Base for static handlers: doService rejects URIs that climb above the root, builds one candidate
 * path per root from getFileRoots, and returns the first non-null readBytes result. It sets a
 * JavaScript content type for .js and .mjs. Subclasses supply the roots and the lookup, where null
 * means not found; when no root yields bytes, NotHandled is thrown.
 */
package io.github.syvitia.soeasy.rest.resource;

import io.github.syvitia.soeasy.http.Response;
import io.github.syvitia.soeasy.rest.NotHandled;
import io.github.syvitia.soeasy.rest.annotation.GetUri;
import io.github.syvitia.soeasy.rest.annotation.OnMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StaticResource {
    @OnMethod
    public byte[] doService(@GetUri String uri, Response response) throws IOException {
        if (!staysInRoot(uri)) {
            throw new NotHandled();
        }
        String[] filePaths = getFilePaths(uri);
        for (String filePath : filePaths) {
            byte[] bytes = readBytes(filePath);
            if (bytes != null) {
                setContentType(uri, response);
                return bytes;
            }
        }
        throw new NotHandled();
    }

    protected String[] getFilePaths(String uri) {
        String[] fileRoots = getFileRoots();
        String[] filePaths = new String[fileRoots.length];
        // Plain concatenation, so root "." and "/a.txt" give "./a.txt"; roots are tried in array
        // order.
        for (int i = 0; i < fileRoots.length; i++) {
            filePaths[i] = fileRoots[i] + uri;
        }
        return filePaths;
    }

    /**
     * Splits on / and \ and counts depth, skipping empty and "." segments; "/a/../b" passes (1, 0,
     * 1), but "/../x" drops below zero and fails.
     */
    private static boolean staysInRoot(String uri) {
        int depth = 0;
        for (String segment : uri.split("[/\\\\]")) {
            if (segment.equals("..")) {
                if (--depth < 0) {
                    return false;
                }
            } else if (!segment.isEmpty() && !segment.equals(".")) {
                depth++;
            }
        }
        return true;
    }

    protected abstract String[] getFileRoots();

    protected abstract byte[] readBytes(String filePath) throws IOException;

    private void setContentType(String uri, Response response) {
        if (uri.endsWith(".js") || uri.endsWith(".mjs")) {
            response.setContentType("text/javascript;charset=UTF-8");
        }
    }

    public void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int length;
        // Reads until read returns -1, writing only the bytes filled in each pass.
        while (-1 != (length = input.read(buffer))) {
            output.write(buffer, 0, length);
        }
    }

    public byte[] readBytes(final InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

    public byte[] readBytes(File file) throws IOException {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream input = new FileInputStream(file)) {
            return readBytes(input);
        }
    }
}

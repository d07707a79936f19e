/*
 * Serves one entry of a zip archive: the root-plus-URI path is split at the first ".zip/" into
 * archive path and entry name, the archive is opened, and the entry is read whole. A missing
 * archive or entry yields null, so doService moves on to the next root.
 */
package io.github.syvitia.soeasy.rest.resource;

import io.github.syvitia.soeasy.rest.annotation.OnUri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@OnUri(regexp = "/.*\\.zip/.*", priority = 340)
public class StaticZip extends StaticLocalFile {
    @Override
    protected byte[] readBytes(String zipFilePath) throws IOException {
        // Uses the first ".zip/": "./a/b.zip/c/d.txt" gives entry "c/d.txt" and archive
        // "./a/b.zip".
        int pos = zipFilePath.indexOf(".zip/");
        String entryName = zipFilePath.substring(pos + ".zip/".length());
        // Drops the entry name and the "/" before it, leaving the archive path.
        String filePath = zipFilePath.substring(0, zipFilePath.length() - entryName.length() - 1);
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            try (ZipFile zipFile = new ZipFile(file)) {
                ZipEntry zipEntry = zipFile.getEntry(entryName);
                if (zipEntry != null) {
                    InputStream input = zipFile.getInputStream(zipEntry);
                    // The entry stream is closed when the ZipFile closes.
                    return readBytes(input);
                }
            }
        }
        // Null lets doService try the next root.
        return null;
    }
}

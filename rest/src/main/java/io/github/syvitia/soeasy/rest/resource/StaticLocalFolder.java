/*
 * Lists a local folder as a JSON array of entry names for URIs matching /.+/, e.g. "/docs/" under
 * root "." reads "./docs/". It reuses StaticLocalFile's roots and returns null for anything that
 * is not a directory, so doService moves on to the next root.
 */
package io.github.syvitia.soeasy.rest.resource;

import io.github.syvitia.soeasy.rest.annotation.OnUri;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@OnUri(regexp = "/.+/", priority = 351)
public class StaticLocalFolder extends StaticLocalFile {
    @Override
    protected byte[] readBytes(String folderPath) throws IOException {
        File file = new File(folderPath);
        if (file.exists() && file.isDirectory()) {
            File[] subFiles = file.listFiles();
            String[] subNames = new String[subFiles.length];
            for (int i = 0; i < subFiles.length; i++) {
                // Strips the requested folder prefix, e.g. "./docs/a.txt" under "./docs/" gives
                // "a.txt", and escapes \ and " for the JSON string.
                subNames[i] = subFiles[i].getPath().substring(folderPath.length()).replace("\\", "\\\\").replace("\"", "\\\"");
            }
            // The names are escaped but not yet quoted; toJson adds the quotes and commas.
            return toJson(subNames).getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    private static String toJson(CharSequence... elements) {
        // An empty folder gives "[]"; without this check the join would give [""], a list holding
        // one empty name.
        if (elements.length == 0) {
            return "[]";
        }
        return "[\"" + String.join("\",\"", elements) + "\"]";
    }
}

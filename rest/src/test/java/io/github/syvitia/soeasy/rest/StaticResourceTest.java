/*
 * Builds a temporary file tree, points StaticLocalFile at it, and checks static serving over HTTP.
 * It covers plain files, index.html at the root, folder listings as JSON, entries read through a
 * zip file, the JavaScript content type, the classpath fallback and 404 answers. fileRoots is a
 * static shared by the whole server, so each test that changes it restores it, and the roots are
 * reset to "." after all tests.
 */
package io.github.syvitia.soeasy.rest;

import io.github.syvitia.soeasy.rest.resource.StaticLocalFile;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.FileOutputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static io.github.syvitia.soeasy.rest.TestServer.get;
import static io.github.syvitia.soeasy.rest.TestServer.raw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StaticResourceTest {

    /**
     * Static, so one folder serves every test of the class.
     */
    @TempDir
    static Path folder;

    static Path root;

    @BeforeAll
    static void makeFiles() throws Exception {
        root = Files.createDirectories(folder.resolve("root"));
        Files.writeString(root.resolve("a.txt"), "a");
        Files.writeString(root.resolve("index.html"), "local index");
        Files.writeString(root.resolve("a.js"), "let a;");
        Files.createDirectories(root.resolve("docs"));
        Files.writeString(root.resolve("docs/d.txt"), "d");
        Files.createDirectories(root.resolve("empty"));
        // Sits beside root, not inside it, as the target of the climbing paths.
        Files.writeString(folder.resolve("x"), "outside");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(root.resolve("b.zip").toFile()))) {
            zip.putNextEntry(new ZipEntry("c/d.txt"));
            zip.write("zipped".getBytes(StandardCharsets.UTF_8));
        }
        StaticLocalFile.fileRoots = new String[] { root.toString() };
    }

    @AfterAll
    static void resetRoots() {
        StaticLocalFile.fileRoots = new String[] { "." };
    }

    @Test
    void servesLocalFilesFoldersAndZipEntries() throws Exception {
        assertEquals("a", get("/a.txt").body());
        // A request for "/" is answered with root's index.html.
        assertEquals("local index", get("/").body());
        // A folder requested with a trailing slash is listed as a JSON array of names; without the
        // slash the test expects 404.
        assertEquals("[\"d.txt\"]", get("/docs/").body());
        assertEquals("[]", get("/empty/").body());
        assertEquals(404, get("/docs").statusCode());
        // The path runs through b.zip into its c/d.txt entry.
        assertEquals("zipped", get("/b.zip/c/d.txt").body());
        HttpResponse<String> js = get("/a.js");
        assertEquals("text/javascript;charset=UTF-8", js.headers().firstValue("Content-Type").orElse(null));
    }

    @Test
    void servesClassPathFilesWhenNoLocalOne() throws Exception {
        // The roots now hold no files, so index.html must come from the classpath; finally
        // restores root even if an assertion fails.
        StaticLocalFile.fileRoots = new String[] { root.resolve("empty").toString() };
        try {
            assertEquals("<p>classpath</p>\n", get("/index.html").body());
            assertEquals("<p>classpath</p>\n", get("/").body());
        } finally {
            StaticLocalFile.fileRoots = new String[] { root.toString() };
        }
    }

    @Test
    void answers404ForMissingFilesAndClimbingPaths() throws Exception {
        assertEquals(404, get("/missing.txt").statusCode());
        // Makes the first step of /a/../../x an existing folder.
        Files.createDirectories(root.resolve("a"));
        for (String path : new String[] { "/../x", "/a/../../x" }) {
            // Sent raw so the path reaches the server exactly as written, with its ".." steps.
            String answer = raw("GET " + path + " HTTP/1.1\r\nConnection: close\r\n\r\n");
            assertTrue(answer.startsWith("HTTP/1.1 404 Not Found\r\n"), path + ": " + answer);
        }
    }
}

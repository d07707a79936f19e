/*
 * Runs one client connection as a loop of request and response exchanges over the socket. The
 * outer loop numbers requests from 1 and builds a fresh Meta for each. The handler it calls reads
 * one chunk of text, passes it to doService(Meta, String), which subclasses override, and writes
 * the returned string back. The loop stops when a handler returns false or throws, and Process
 * then closes the socket.
 */
package io.github.syvitia.soeasy.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public abstract class Service {

    /**
     * Read timeout in milliseconds from the service.soTimeout system property, default 30000, that
     * is 30 seconds; a value that is not an integer makes parseInt throw NumberFormatException.
     */
    public final int soTimeout = Integer.parseInt(System.getProperties().getProperty("service.soTimeout", "30000"));

    public void doService(long sckSeq, Socket socket) throws Exception {
        // With the timeout set, a read that waits longer than this throws SocketTimeoutException,
        // which ends this loop and is caught in Process.
        socket.setSoTimeout(soTimeout);
        long reqSeq = 0;
        boolean isContinue;
        do {
            ++reqSeq;
            Logger.println("<<<" + socket + " process begin. reqSeq=" + reqSeq);
            isContinue = doService(sckSeq, reqSeq, socket);
            Logger.println(">>>" + socket + " process end.   reqSeq=" + reqSeq);
        } while (isContinue);
    }

    /**
     * Gets the socket's streams again for each request and hands them to the handler together with
     * the per-request Meta.
     */
    private boolean doService(long sckSeq, long reqSeq, Socket socket) throws Exception {
        Meta meta = new Meta(sckSeq, reqSeq, socket);
        InputStream inputStream = socket.getInputStream();
        OutputStream outputStream = socket.getOutputStream();
        return doService(meta, inputStream, outputStream);
    }

    protected boolean doService(Meta meta, InputStream inputStream, OutputStream outputStream) throws Exception {
        String request = read(inputStream);
        // The client closed the connection, so the loop ends.
        if (request == null) {
            return false;
        }
        printRequest(meta, request);
        String response = doService(meta, request);
        printResponse(meta, response);
        write(outputStream, response);
        // True after each request, so with this handler a connection ends when the client closes
        // it or through an exception such as a timeout.
        return true;
    }

    /**
     * The default reply is the empty string, so write sends zero bytes and the client receives
     * nothing.
     */
    protected String doService(Meta meta, String request) {
        return "";
    }

    protected String read(InputStream inputStream) throws IOException {
        // A single read call fills at most this 1 MiB buffer, and only the bytes that call
        // delivered are decoded, so each call returns just what one read produced.
        byte[] buffer = new byte[1024 * 1024];
        int length = inputStream.read(buffer);
        // -1 is the end of the stream: the client closed the connection.
        if (length == -1) {
            return null;
        }
        return new String(buffer, 0, length, StandardCharsets.UTF_8);
    }

    protected void write(OutputStream outputStream, String response) throws IOException {
        outputStream.write(response.getBytes(StandardCharsets.UTF_8));
    }

    protected void printRequest(Meta meta, String request) {
        // Logs the Meta on the first line and the request between two border lines; nothing
        // appears unless Logger is enabled.
        Logger.println(String.format("" +
                        "\u25b6\u25b6\u25b6\u25b6 %s\n" +
                        "\u250c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u2510\n" +
                        "%s\n" +
                        "\u2514\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2518",
                meta, request));
    }

    protected void printResponse(Meta meta, String response) {
        // Same layout as printRequest, but with a different leading marker and the response text.
        Logger.println(String.format("" +
                        "\u25c0\u25c0\u25c0\u25c0 %s\n" +
                        "\u250c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u252c\u2510\n" +
                        "%s\n" +
                        "\u2514\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2534\u2518",
                meta, response));
    }

    /**
     * Builds a fixed HTTP/1.1 200 reply; Content-Length 12 matches the 12 ASCII characters of
     * Hello world!, each one byte in UTF-8.
     */
    protected byte[] doService(byte[] request) {
        return ("HTTP/1.1 200 OK\r\n" +
                "Content-Length: 12\r\n" +
                "\r\n" +
                "Hello world!").getBytes(StandardCharsets.UTF_8);
    }

}

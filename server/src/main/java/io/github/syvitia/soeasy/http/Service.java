package io.github.syvitia.soeasy.http;

import io.github.syvitia.soeasy.server.Meta;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads one HTTP/1.1 request per call, hands it to doService(Request, Response) and writes the
 * response.
 */
public abstract class Service extends io.github.syvitia.soeasy.server.Service {

    protected abstract void doService(Request request, Response response) throws Exception;

    @Override
    protected boolean doService(Meta meta, InputStream inputStream, OutputStream outputStream) throws Exception {
        String head = readHead(inputStream);
        // The client closed the connection before a whole request came.
        if (head == null) {
            return false;
        }
        printRequest(meta, head);
        String[] lines = head.split("\r\n");
        String[] requestLine = lines[0].split(" ");
        // Header names are kept in lower case, since HTTP compares them ignoring case.
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int pos = lines[i].indexOf(':');
            headers.put(lines[i].substring(0, pos).trim().toLowerCase(), lines[i].substring(pos + 1).trim());
        }
        // readNBytes reads on until all Content-Length bytes have come.
        byte[] bytes = inputStream.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        Request request = new Request(meta, requestLine[0], requestLine[1], headers.get("cookie"), bytes);
        Response response = new Response();
        doService(request, response);
        String responseHead = "HTTP/1.1 " + response.status + " " + response.reason + "\r\n" +
                (response.contentType == null ? "" : "Content-Type: " + response.contentType + "\r\n") +
                "Content-Length: " + response.bytes.length + "\r\n" +
                "\r\n";
        printResponse(meta, responseHead);
        outputStream.write(responseHead.getBytes(StandardCharsets.ISO_8859_1));
        outputStream.write(response.bytes);
        outputStream.flush();
        return !"close".equalsIgnoreCase(headers.get("connection"));
    }

    /**
     * Reads byte by byte up to the blank line, so the body and the next request stay in the
     * stream; null when the stream ends first.
     */
    private String readHead(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = inputStream.read()) != -1) {
            sb.append((char) b);
            if (b == '\n' && sb.toString().endsWith("\r\n\r\n")) {
                return sb.toString();
            }
        }
        return null;
    }

}

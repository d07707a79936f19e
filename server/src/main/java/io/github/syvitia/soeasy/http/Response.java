/*
 * Collects status, reason, optional content type and body bytes. The HTTP service reads the
 * package-private fields to write the head and body.
 */
package io.github.syvitia.soeasy.http;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Response {

    String status = "200";
    String reason = "OK";
    String contentType;
    private Charset charset = StandardCharsets.UTF_8;
    /**
     * Empty by default, so a response with no body is sent with Content-Length 0.
     */
    byte[] bytes = new byte[0];

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Applies to text set after this call.
     */
    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public void setText(String text) {
        // The text is encoded when this runs, so a later charset change leaves it as it is.
        this.bytes = text.getBytes(charset);
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

}

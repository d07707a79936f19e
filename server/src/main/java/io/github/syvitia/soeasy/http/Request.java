/*
 * Holds one parsed HTTP request: method, path, raw query, cookie header and body bytes. Query
 * values and body text are decoded with the current charset when they are asked for, so setCharset
 * affects only calls made after it.
 */
package io.github.syvitia.soeasy.http;

import io.github.syvitia.soeasy.server.Meta;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Request {

    private final Meta meta;
    private final String method;
    private final String uri;
    private final String query;
    private final String cookie;
    private final byte[] bytes;
    /**
     * UTF-8 until setCharset is called.
     */
    private Charset charset = StandardCharsets.UTF_8;

    Request(Meta meta, String method, String target, String cookie, byte[] bytes) {
        this.meta = meta;
        this.method = method;
        // The query string is cut off the path and kept for getParam.
        int pos = target.indexOf('?');
        this.uri = pos < 0 ? target : target.substring(0, pos);
        // null when the target has no "?"; "/a?" gives the empty query.
        this.query = pos < 0 ? null : target.substring(pos + 1);
        this.cookie = cookie;
        this.bytes = bytes;
    }

    public Meta getMeta() {
        return meta;
    }

    public String getMethod() {
        return method;
    }

    public String getUri() {
        return uri;
    }

    public String getParam(String name) {
        String value = find(query, "&", name);
        // URLDecoder turns %20 and "+" into spaces; the charset is the one current at this call.
        return value == null ? null : URLDecoder.decode(value, charset);
    }

    public String getCookieParam(String name) {
        // Cookie values are returned as sent, without URL decoding.
        return find(cookie, ";", name);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getText() {
        // Decoded anew on each call.
        return new String(bytes, charset);
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    /**
     * Finds name=value among the pairs of text; a name without "=" has the empty value.
     */
    private static String find(String text, String separator, String name) {
        if (text == null) {
            return null;
        }
        // For a duplicated name the first pair wins. Example: "a=b; id=7" split on ";" gives "
        // id=7", which is trimmed and split into ["id", "7"], so id gives 7.
        for (String pair : text.split(separator)) {
            // The limit of 2 keeps any further "=" in the value, so "k=a=b" gives "a=b".
            String[] item = pair.trim().split("=", 2);
            if (item[0].equals(name)) {
                return item.length > 1 ? item[1] : "";
            }
        }
        return null;
    }

}

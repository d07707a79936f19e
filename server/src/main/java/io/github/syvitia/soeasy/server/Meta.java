/*
 * Holds what identifies one request: the connection number, the request number on that connection,
 * and the client's address and remote port, read from the socket when the object is built.
 */
package io.github.syvitia.soeasy.server;

import java.net.Socket;

public class Meta {

    private final long sckSeq;
    private final long reqSeq;
    private final String clientIp;
    private final int port;

    public Meta(long sckSeq, long reqSeq, Socket socket) {
        this.sckSeq = sckSeq;
        this.reqSeq = reqSeq;
        this.clientIp = parseClientIp(socket);
        this.port = socket.getPort();
    }

    private String parseClientIp(Socket socket) {
        StringBuilder sb = new StringBuilder();
        byte[] b = socket.getInetAddress().getAddress();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) sb.append(".");
            sb.append(b[i] >= 0 ? b[i] : 256 + b[i]);
        }
        return sb.toString();
    }

    public long getSckSeq() {
        return sckSeq;
    }

    public long getReqSeq() {
        return reqSeq;
    }

    public String getClientIp() {
        return clientIp;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return "Meta{" +
                "sckSeq=" + sckSeq +
                ", reqSeq=" + reqSeq +
                ", client=" + clientIp + ":" + port +
                '}';
    }
}

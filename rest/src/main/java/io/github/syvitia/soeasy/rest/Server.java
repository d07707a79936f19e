/*
 * Starts the base server with this package's Service and scans for handler classes before any
 * dispatch.
 */
package io.github.syvitia.soeasy.rest;

public class Server extends io.github.syvitia.soeasy.server.Server {
    public Server() {
        super(new Service());
        Scanner.getInstance().scan();
    }

    public Server(int port) {
        super(port, new Service());
        Scanner.getInstance().scan();
    }
}

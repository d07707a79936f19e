/*
 * Starts a listening server for a Service: it binds a server socket, starts an Acceptor thread
 * that spawns one thread per connection, and then shows the tray Console. stop closes the socket,
 * which ends accepting, and needs start to have run first, since sSocket is null until then.
 */
package io.github.syvitia.soeasy.server;

import java.awt.AWTException;
import java.io.IOException;
import java.net.ServerSocket;

public class Server {

    private final Service service;
    private int port;
    private ServerSocket sSocket;

    public Server(Service service) {
        this(0, service);
    }

    public Server(int port, Service service) {
        this.port = port;
        this.service = service;
    }

    public int getPort() {
        return port;
    }

    public void start() {
        try {
            sSocket = new ServerSocket(port);
            // With port 0 the system picks a free port; storing the bound port lets getPort and
            // the Console report it.
            port = sSocket.getLocalPort();
            new Acceptor(sSocket, service).start();
            System.out.println("Server[" + port + "] is running...");
            newConsole().create();
        } catch (IOException | AWTException e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        try {
            sSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("Server[" + port + "] is closed.");
    }

    protected Console newConsole() {
        return new Console(this);
    }

}

/*
 * Accepts client connections on its own thread and hands each one to a new Process thread, with a
 * connection number that counts from 1. The loop runs until accept fails, which happens when the
 * server socket is closed.
 */
package io.github.syvitia.soeasy.server;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

class Acceptor implements Runnable {

    private final ServerSocket sSocket;
    private final Service service;

    public Acceptor(ServerSocket sSocket, Service service) {
        this.sSocket = sSocket;
        this.service = service;
    }

    public void start() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        // Incremented before use below, so the first socket gets number 1.
        long sckSeq = 0;
        try {
            for (; ; ) {
                Socket socket = sSocket.accept();
                Logger.println("+++" + socket + " was accepted.");
                new Process(service, socket, ++sckSeq).start();
            }
        }
        // Socket is closed.
        catch (SocketException ignore) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

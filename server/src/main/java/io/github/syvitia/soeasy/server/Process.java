/*
 * Serves one accepted connection on its own thread by running the Service's loop on it. It logs
 * how the connection ended and closes the socket in every case.
 */
package io.github.syvitia.soeasy.server;

import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

class Process implements Runnable {

    private final Service service;
    private final Socket socket;
    private final long sckSeq;

    public void start() {
        new Thread(this).start();
    }

    public Process(Service service, Socket socket, long sckSeq) {
        this.service = service;
        this.socket = socket;
        this.sckSeq = sckSeq;
    }

    @Override
    public void run() {
        try {
            Logger.println("[[[" + socket + " service begin. sckSeq=" + sckSeq);
            service.doService(sckSeq, socket);
            Logger.println("]]]" + socket + " service end.   sckSeq=" + sckSeq);
        }
        catch (SocketTimeoutException e) {
            // A read waited longer than the Service's soTimeout; this is logged as an ordinary
            // end, without a stack trace.
            Logger.println("]]]" + socket + " socket  timed. sckSeq=" + sckSeq + " " + e.getMessage());
        }
        // SocketException extends IOException
        catch (SocketException e) {
            Logger.println("]]]" + socket + " socket  error. sckSeq=" + sckSeq + " " + e.getMessage());
        }
        catch (Exception e) {
            Logger.println("]]]" + socket + " service error. sckSeq=" + sckSeq + " " + e.getMessage());
            e.printStackTrace();
        }
        finally {
            // Runs after success and after every caught exception, so each connection is closed
            // once its service loop ends.
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

/*
 * JUnit tests for the server over loopback sockets, using a Service whose reply joins the
 * connection number, the request number within that connection, the client IP and the request
 * text. One test starts a Server and checks replies across two connections. Another calls
 * doService(int, Socket) directly on an accepted socket. A third finds the server's tray icon and
 * checks its menu and image.
 */
package io.github.syvitia.soeasy.server;

import org.junit.jupiter.api.Test;

import java.awt.Canvas;
import java.awt.MediaTracker;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ServerTest {

    private static Service service() {
        return new Service() {
            @Override
            protected String doService(Meta meta, String request) {
                return meta.getSckSeq() + "/" + meta.getReqSeq() + " " + meta.getClientIp() + " " + request;
            }
        };
    }

    private static Server start() {
        Server server = new Server(service());
        server.start();
        return server;
    }

    private static String ask(Socket socket, String request) throws Exception {
        socket.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
        InputStream input = socket.getInputStream();
        byte[] buffer = new byte[1024];
        // One read is taken as the whole reply, which fits the short replies used here.
        return new String(buffer, 0, input.read(buffer), StandardCharsets.UTF_8);
    }

    @Test
    void answersEveryRequestOfEachConnection() throws Exception {
        Server server = start();
        try (Socket first = new Socket("127.0.0.1", server.getPort());
             Socket second = new Socket("127.0.0.1", server.getPort())) {
            // With a 5-second timeout, a missing reply fails the read instead of hanging the test.
            first.setSoTimeout(5000);
            second.setSoTimeout(5000);
            assertEquals("1/1 127.0.0.1 a", ask(first, "a"));
            assertEquals("2/1 127.0.0.1 b", ask(second, "b"));
            // The first connection's count goes on to 2 even though the second connection asked in
            // between.
            assertEquals("1/2 127.0.0.1 c", ask(first, "c"));
        } finally {
            server.stop();
        }
    }

    @Test
    void endsConnectionWhenClientCloses() throws Exception {
        try (ServerSocket listener = new ServerSocket(0);
             Socket client = new Socket("127.0.0.1", listener.getLocalPort());
             Socket accepted = listener.accept()) {
            client.getOutputStream().write('a');
            // Sending end-of-stream after the single byte lets the direct doService call finish
            // after one request.
            client.shutdownOutput();
            service().doService(1, accepted);
            // Closing the server side lets readAllBytes on the client reach end-of-stream.
            accepted.close();
            assertEquals("1/1 127.0.0.1 a", new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    void showsTrayIconWithAddressAndExit() throws Exception {
        Server server = start();
        String url = "http://127.0.0.1:" + server.getPort() + "/";
        TrayIcon found = null;
        for (TrayIcon icon : SystemTray.getSystemTray().getTrayIcons()) {
            // The first menu item carries the server address, which picks out this server's icon
            // among any others.
            if (icon.getPopupMenu().getItem(0).getLabel().equals(url)) {
                found = icon;
            }
        }
        assertTrue(found != null, "no tray icon for " + url);
        assertEquals("Server", found.getToolTip());
        PopupMenu menu = found.getPopupMenu();
        assertEquals(2, menu.getItemCount());
        assertEquals("Exit", menu.getItem(1).getLabel());
        MediaTracker tracker = new MediaTracker(new Canvas());
        tracker.addImage(found.getImage(), 0);
        // Waits up to 5 seconds for the icon image; statusAll(false) then reports without starting
        // a new load.
        tracker.waitForAll(5000);
        assertEquals(MediaTracker.COMPLETE, tracker.statusAll(false), "the icon image did not load");
        server.stop();
    }
}

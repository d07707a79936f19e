/*
 * Shows a system tray icon for a running Server. A single left click or the menu's address item
 * opens the server's local address in the default browser, and the browser also opens once as soon
 * as the icon is added. The Exit item stops the server, removes the icon and ends the JVM. Image,
 * tooltip and menu come from protected methods, so a subclass can change them.
 */
package io.github.syvitia.soeasy.server;

import java.awt.AWTException;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.net.URL;

public class Console {

    /**
     * Classpath resource name of the icon, taken from the server.icon system property, with
     * favicon.png as the default.
     */
    private final String image = System.getProperties().getProperty("server.icon", "favicon.png");

    private final Server server;

    private TrayIcon trayIcon;

    public Console(Server server) {
        this.server = server;
    }

    protected String getServerUrl() {
        // Uses the port the Server reports; after Server.start this is the bound port, even when 0
        // was asked for.
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void create() throws AWTException {
        trayIcon = new TrayIcon(createImage(), getTooltip(), createPopupMenu());
        trayIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
                    browse(getServerUrl());
                }
            }
        });
        SystemTray.getSystemTray().add(trayIcon);
        browse(getServerUrl());
    }

    protected Image createImage() {
        URL url = Console.class.getClassLoader().getResource(image);
        return Toolkit.getDefaultToolkit().createImage(url);
    }

    protected String getTooltip() {
        return "Server";
    }

    protected PopupMenu createPopupMenu() {
        PopupMenu popupMenu = new PopupMenu();
        addMenuItems(popupMenu);
        return popupMenu;
    }

    protected void addMenuItems(PopupMenu popupMenu) {
        popupMenu.add(createBrowseMenuItem(getServerUrl()));
        popupMenu.add(createExitMenuItem());
    }

    protected MenuItem createBrowseMenuItem(final String url) {
        return createMenuItem(url, event -> browse(url));
    }

    protected MenuItem createExitMenuItem() {
        return createMenuItem("Exit", event -> {
            // Closing the server socket first ends the Acceptor loop; System.exit then stops the
            // JVM, whatever connection threads are still running.
            server.stop();
            SystemTray.getSystemTray().remove(trayIcon);
            System.exit(0);
        });
    }

    protected MenuItem createMenuItem(String command, ActionListener listener) {
        MenuItem menuItem = new MenuItem(command);
        menuItem.setActionCommand(command);
        menuItem.addActionListener(listener);
        return menuItem;
    }

    private static void browse(String url) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

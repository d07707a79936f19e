/*
 * Writes log text to standard output or error only while enabled is true. The flag starts from the
 * server.log.enabled system property, is false by default, and may be reassigned at runtime.
 */
package io.github.syvitia.soeasy.server;

import java.io.PrintStream;

public class Logger {

    public static boolean enabled = Boolean.parseBoolean(System.getProperties().getProperty("server.log.enabled", "false"));

    private static final PrintStream out = System.out;
    private static final PrintStream err = System.err;

    public static void print(String text) {
        if (enabled) out.print(text);
    }

    public static void println(String text) {
        if (enabled) out.println(text);
    }

    public static void printlnErr(String text) {
        if (enabled) err.println(text);
    }

}

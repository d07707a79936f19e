package io.github.syvitia.soeasy.rest;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the classes in the folders and jars of java.class.path.
 */
public class Scanner {
    private static Scanner instance;

    public static Scanner getInstance() {
        if (instance == null) {
            instance = new Scanner();
        }
        return instance;
    }

    // A set, so a second scan adds no class twice; scan order is kept.
    private final Set<Class<?>> classes = new LinkedHashSet<>();

    public Set<Class<?>> getClasses() {
        return classes;
    }

    public void scan() {
        for (String path: System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(path);
            if (file.isDirectory()) {
                scanFolder(file, "");
            } else if (file.isFile()) {
                scanJar(file);
            }
        }
    }

    private void scanFolder(File folder, String prefix) {
        for (File file: folder.listFiles()) {
            if (file.isDirectory()) {
                scanFolder(file, prefix + file.getName() + "/");
            } else {
                add(prefix + file.getName());
            }
        }
    }

    private void scanJar(File file) {
        try (JarFile jarFile = new JarFile(file)) {
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                add(entries.nextElement().getName());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void add(String fileName) {
        if (!fileName.endsWith(".class")) {
            return;
        }
        String className = fileName.substring(0, fileName.length() - ".class".length()).replace('/', '.');
        try {
            // Loaded without initializing, so no static code of a scanned class runs here.
            classes.add(Class.forName(className, false, Scanner.class.getClassLoader()));
        } catch (Throwable ignore) {
            // Classes that fail to load, such as module-info or those missing a dependency, are
            // skipped.
        }
    }
}

package de.welribex.base.classloader;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * ClassLoader für Jar-Dateien, dem nachträglich weitere Jar-Dateien hinzugefügt werden können
 */
public class JarClassLoader extends URLClassLoader {

    /**
     * JarClassLoader Konstruktor
     *
     * @param urls   Anfangs geladene URLs
     * @param parent Übergeordneter ClassLoader
     */
    public JarClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    /**
     * Fügt eine Jar-Datei hinzu, aus der danach Klassen geladen werden können
     *
     * @param url URL der Jar-Datei
     */
    @Override
    public void addURL(URL url) {
        super.addURL(url);
    }
}

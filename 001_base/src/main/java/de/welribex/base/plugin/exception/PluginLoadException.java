package de.welribex.base.plugin.exception;

/**
 * Fehler beim Laden eines Plugins
 */
public class PluginLoadException extends Exception {

    /**
     * PluginLoadException Konstruktor
     */
    public PluginLoadException() {
    }

    /**
     * PluginLoadException Konstruktor
     *
     * @param s Text
     */
    public PluginLoadException(String s) {
        // Message only, no cause.
        super(s);
    }

    /**
     * PluginLoadException Konstruktor
     *
     * @param s         Text
     * @param throwable Exception
     */
    public PluginLoadException(String s, Throwable throwable) {
        // Keeps the original exception as the cause, so its stack trace is preserved.
        super(s, throwable);
    }
}

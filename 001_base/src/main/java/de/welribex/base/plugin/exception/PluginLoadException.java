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
     * @param message Text
     */
    public PluginLoadException(String message) {
        // Message only, no cause.
        super(message);
    }

    /**
     * PluginLoadException Konstruktor
     *
     * @param message Text
     * @param cause   Exception
     */
    public PluginLoadException(String message, Throwable cause) {
        // Keeps the original exception as the cause, so its stack trace is preserved.
        super(message, cause);
    }
}

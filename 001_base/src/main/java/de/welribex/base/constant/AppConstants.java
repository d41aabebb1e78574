package de.welribex.base.constant;

import java.awt.Color;

/**
 * Programmweite Konstanten
 */
public final class AppConstants {

    /**
     * Serveradresse
     */
    public static final String SERVER_URL = "https://server.example";

    /**
     * Hintergrundfarbe der Tab-Leiste
     */
    public static final Color TABBAR_BACKGROUND_COLOR = new Color(207, 207, 207);

    /**
     * Konstruktor verstecken
     */
    private AppConstants() {
    }

    /**
     * Standard-Hintergrundfarbe für Fenster
     */
    public static final Color DEFAULT_WINDOW_BACKGROUND_COLOR = new Color(242, 242, 242);

    /**
     * Prefix für Settings-Name
     */
    public static final String APPLICATION_PREFERENCES_NAME_PREFIX = "com/example/";

    /**
     * Key prefix for window-related preferences. The trailing dot separates it from the appended
     * name, so "window." + "x" gives the key "window.x".
     */
    public static final String APPLICATION_PREFERENCES_WINDOW_PREFIX = "window.";

    /**
     * Verzeichnisname für zu installierende Plugins
     */
    public static final String INSTALL_PLUGIN_DIRECTORY_NAME = "install";

    /**
     * Verzeichnisname für vorgemerkte Plugins
     */
    public static final String STAGE_PLUGIN_DIRECTORY_NAME = "staged";

    /**
     * Verzeichnisname für temporär extrahierte Plugin-Bibliotheken
     */
    public static final String TEMP_PLUGIN_DIRECTORY_NAME = "temp";

    /**
     * Name der Anwendung
     */
    public static final String APPLICATION_NAME = "Workflow Automation";

    /**
     * Dateiendung der Plugins
     */
    public static final String PLUGIN_FILE_EXTENSION = ".jar";

    /**
     * Name der System-Property, welche ein anderes Plugin-Verzeichnis angibt
     */
    public static final String PLUGIN_DIRECTORY_PROPERTY = "plugin.directory";

    /**
     * Plugin-Verzeichnis im Home-Verzeichnis des Benutzers, wenn keines angegeben ist
     */
    public static final String DEFAULT_PLUGIN_DIRECTORY = ".workflow-automation/plugins";

    /**
     * Name der System-Property, welche eine andere Serveradresse als SERVER_URL angibt
     */
    public static final String SERVER_URL_PROPERTY = "server.url";
}

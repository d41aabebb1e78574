package de.welribex.base.constant;

/**
 * Konstanten für Preferences
 */
public final class PrefConstants {

    //Base
    /**
     * Präferenz-Key für AUTOFEEDBACK
     */
    public static final String AUTOFEEDBACK_DISABLED = "feedbackSent";

    /**
     * Standard-Wert für AUTOFEEDBACK
     */
    public static final boolean AUTOFEEDBACK_DISABLED_DEFAULT = false;

    /**
     * Präferenz-Key für APPLICATION_STARTUP_COUNT
     */
    public static final String APPLICATION_STARTUP_COUNT = "applicationStartupCount";

    /**
     * Preference key. Renaming the string loses access to values already stored under the old key,
     * as with every key in this class.
     */
    public static final String APPLICATION_LAST_PLUGIN_DIRECTORY = "lastPluginDirectory";

    //Plugins
    /**
     * Präferenz-Key für PLUGINS_TO_REMOVE_COUNT_PREFIX
     */
    public static final String PLUGINS_TO_REMOVE_COUNT_PREFIX = "removePluginCount";

    /**
     * Präferenz-Key für PLUGIN_TO_REMOVE_PREFIX
     */
    public static final String PLUGIN_TO_REMOVE_PREFIX = "removePlugin";

    //Updates
    /**
     * Präferenz-Key für CHECK_FOR_UPDATES_ON_STARTUP
     */
    public static final String CHECK_FOR_UPDATES_ON_STARTUP = "checkForUpdatesOnStartup";

    /**
     * Standard-Wert für CHECK_FOR_UPDATES_ON_STARTUP
     */
    public static final boolean CHECK_FOR_UPDATES_ON_STARTUP_DEFAULT = true;

    /**
     * Konstruktor versteckt
     */
    private PrefConstants() {
    }
}

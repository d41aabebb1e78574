package de.welribex.base.application;

import de.welribex.base.constant.AppConstants;
import de.welribex.base.ui.UIManager;
import de.welribex.system.Platform;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

/**
 * Die Anwendung mit ihren Texten, Einstellungen und ihrem UIManager
 */
public class Application implements LocalizationProvider {

    /**
     * Texte der Anwendung
     */
    private final ResourceBundle strings = ResourceBundle.getBundle("resources.localized.strings");

    /**
     * Einstellungen der Anwendung
     */
    private final Preferences preferences = Preferences.userRoot()
            .node(AppConstants.APPLICATION_PREFERENCES_NAME_PREFIX + AppConstants.APPLICATION_NAME);

    /**
     * UIManager der Anwendung
     */
    private final UIManager uiManager = new UIManager();

    @Override
    public String getLocalizedString(String key, Object... args) {
        return MessageFormat.format(strings.getString(key), args);
    }

    /**
     * Returned den UIManager
     *
     * @return UIManager
     */
    public UIManager getUIManager() {
        return uiManager;
    }

    /**
     * Returned die Einstellungen der Anwendung
     *
     * @return Einstellungen
     */
    public Preferences getPreferences() {
        return preferences;
    }

    /**
     * Returned den Namen der Anwendung
     *
     * @return Name der Anwendung
     */
    public String getApplicationName() {
        return AppConstants.APPLICATION_NAME;
    }

    /**
     * Returned die laufende Version, wie der Build sie angibt
     *
     * @return Version, z.B. "1.0.0"
     */
    public String getVersion() {
        return strings.getString("application.version");
    }

    /**
     * Returned das Betriebssystem, auf dem die Anwendung läuft
     *
     * @return Plattform
     */
    public Platform getPlatform() {
        return Platform.getCurrent();
    }
}

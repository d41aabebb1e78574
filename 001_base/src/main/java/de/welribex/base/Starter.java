/*
 * Applies the plugin changes recorded at the last run, then builds the preferences window on the
 * event dispatch thread and, if the preference allows, starts a background update check. Plugin
 * removals and installs finish on the calling thread before any window exists. One Application
 * instance is kept in a static field and shared through getApplication and the ApplicationContext
 * handed to the window and the update check.
 */
package de.welribex.base;

import de.welribex.base.application.Application;
import de.welribex.base.application.ApplicationContext;
import de.welribex.base.constant.AppConstants;
import de.welribex.base.constant.PrefConstants;
import de.welribex.base.util.ApplicationUtilities;
import de.welribex.base.util.ui.frame.PreferencesFrame;

import java.awt.EventQueue;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.prefs.Preferences;

/**
 * Startet die Anwendung
 */
public final class Starter {

    /**
     * Die laufende Anwendung
     */
    private static final Application APPLICATION = new Application();

    /**
     * Konstruktor verstecken
     */
    private Starter() {
    }

    /**
     * Returned die laufende Anwendung
     *
     * @return Die laufende Anwendung
     */
    public static Application getApplication() {
        return APPLICATION;
    }

    /**
     * Wendet die vorgemerkten Plugin-Änderungen an, öffnet das Einstellungsfenster und sucht, wenn
     * eingestellt, im Hintergrund nach Updates
     *
     * @param args Argumente (nicht genutzt)
     */
    public static void main(String[] args) {
        // Runs synchronously before any Swing work is queued, so all file moves are done when main
        // returns.
        applyPendingPluginChanges(ApplicationUtilities.getPluginDirectory(), APPLICATION.getPreferences());

        ApplicationContext<Application> applicationContext = new ApplicationContext<>(APPLICATION);

        // The window and the update check are queued on the event dispatch thread; main returns
        // without waiting for them.
        EventQueue.invokeLater(() -> {
            PreferencesFrame preferencesFrame = new PreferencesFrame(applicationContext);
            preferencesFrame.setLocationRelativeTo(null);
            preferencesFrame.setVisible(true);

            if (APPLICATION.getPreferences().getBoolean(PrefConstants.CHECK_FOR_UPDATES_ON_STARTUP,
                    PrefConstants.CHECK_FOR_UPDATES_ON_STARTUP_DEFAULT)) {
                // With userRequested false, a dialog appears only for a newer version; failures
                // stay silent. There is no callback when the check ends.
                ApplicationUtilities.checkForUpdates(applicationContext, preferencesFrame, false, null);
            }
        });
    }

    /**
     * Löscht die zum Entfernen vorgemerkten Plugins und installiert die im Verzeichnis "install"
     * wartenden Plugins
     *
     * @param pluginDirectory Plugin-Verzeichnis
     * @param preferences     Einstellungen, in denen die zu entfernenden Plugins vermerkt sind
     */
    private static void applyPendingPluginChanges(Path pluginDirectory, Preferences preferences) {
        Path installDirectory = pluginDirectory.resolve(AppConstants.INSTALL_PLUGIN_DIRECTORY_NAME);
        String countKey = PrefConstants.PLUGINS_TO_REMOVE_COUNT_PREFIX + AppConstants.PLUGIN_FILE_EXTENSION;

        try {
            // With no count stored the default is 0, so the loop does nothing. An index whose
            // entry is missing is skipped, but its key is still removed.
            int count = preferences.getInt(countKey, 0);
            for (int i = 0; i < count; i++) {
                String key = PrefConstants.PLUGIN_TO_REMOVE_PREFIX + AppConstants.PLUGIN_FILE_EXTENSION + "." + i;
                String plugin = preferences.get(key, null);

                if (plugin != null) {
                    Files.deleteIfExists(pluginDirectory.resolve(plugin));
                    // Deleting from the install directory as well drops a plugin that is queued
                    // for install, so the move loop below cannot bring it back.
                    Files.deleteIfExists(installDirectory.resolve(plugin));
                }
                preferences.remove(key);
            }
            // The count key goes last, so one that is still present means entries may remain from
            // an aborted run.
            preferences.remove(countKey);

            if (Files.isDirectory(installDirectory)) {
                try (DirectoryStream<Path> plugins = Files.newDirectoryStream(installDirectory, "*" + AppConstants.PLUGIN_FILE_EXTENSION)) {
                    for (Path plugin : plugins) {
                        // Only files matching the extension glob move. REPLACE_EXISTING lets, for
                        // example, install/new.jar overwrite an installed new.jar.
                        Files.move(plugin, pluginDirectory.resolve(plugin.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        } catch (IOException e) {
            // One IOException ends all remaining removals and moves, but startup goes on and opens
            // the window.
            e.printStackTrace();
        }
    }
}

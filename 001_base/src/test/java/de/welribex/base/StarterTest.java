/*
 * Drives one whole start. It seeds plugin files and a removal entry, points the application at a
 * temporary plugin directory and a local update server through system properties, and calls
 * Starter.main. It then checks the files, the preferences, the update dialog and the preferences
 * window.
 */
package de.welribex.base;

import static de.welribex.base.TestSupport.awaitInDialog;
import static de.welribex.base.TestSupport.onEdt;
import static de.welribex.base.TestSupport.startUpdateServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welribex.base.util.ui.frame.PreferencesFrame;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * The program's start.
 */
class StarterTest {

    @TempDir
    Path plugins;

    @Test
    void startAppliesPendingPluginChangesOpensThePreferencesWindowAndTellsOfAnUpdate() throws Exception {
        Files.createDirectories(plugins.resolve("install"));
        Files.writeString(plugins.resolve("install/new.jar"), "new version");
        Files.writeString(plugins.resolve("new.jar"), "old version");
        Files.writeString(plugins.resolve("old.jar"), "old");
        // This is the application's real user preferences node. Clearing it drops entries left by
        // earlier runs.
        Preferences preferences = Starter.getApplication().getPreferences();
        preferences.clear();
        preferences.putInt("removePluginCount.jar", 1);
        preferences.put("removePlugin.jar.0", "old.jar");
        System.setProperty("plugin.directory", plugins.toString());
        // The version 99.0 is expected to compare newer than the running version, so an update
        // dialog must appear.
        HttpServer server = startUpdateServer("99.0");

        try {
            Starter.main(new String[0]);

            // These checks need no waiting, because main applies the plugin changes before it
            // returns.
            assertEquals("new version", Files.readString(plugins.resolve("new.jar")));
            assertFalse(Files.exists(plugins.resolve("install/new.jar")));
            assertFalse(Files.exists(plugins.resolve("old.jar")));
            assertNull(preferences.get("removePlugin.jar.0", null));
            assertNull(preferences.get("removePluginCount.jar", null));

            // The dialog only opens after the background request, so awaitInDialog polls for up to
            // 15 seconds.
            JOptionPane update = awaitInDialog(JOptionPane.class);
            assertTrue(update.getMessage().toString().contains("99.0"));
            onEdt(() -> {
                // Setting a value closes the modal dialog, so the queued update task can finish.
                update.setValue(0);
                boolean shown = false;
                for (Window window : Window.getWindows()) {
                    if (window instanceof PreferencesFrame && window.isShowing()) {
                        shown = true;
                        window.dispose();
                    }
                }
                assertTrue(shown);
            });
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            server.stop(0);
        }
    }
}

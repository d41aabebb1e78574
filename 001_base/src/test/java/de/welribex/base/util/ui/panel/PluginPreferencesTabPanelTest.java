/*
 * Tests the Plugins tab against a temp plugin folder. Setup writes installed jars at the top
 * level, pending ones in `install`, a staged one in `staged` and a non-jar file. It also records
 * `c.jar` in the removal list held in preferences, then builds the panel and loads it on the EDT.
 * The tests check which names are listed, how added files are staged and moved into `install` on
 * save, and how removals are recorded.
 */
package de.welribex.base.util.ui.panel;

import static de.welribex.base.TestSupport.awaitInDialog;
import static de.welribex.base.TestSupport.find;
import static de.welribex.base.TestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.welribex.base.Starter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Plugins tab: its list, adding, removing, saving and loading.
 */
class PluginPreferencesTabPanelTest {

    @TempDir
    Path plugins;

    private final Preferences preferences = Starter.getApplication().getPreferences();
    private PluginPreferencesTabPanel panel;

    @BeforeEach
    void createPluginDirectory() throws Exception {
        preferences.clear();
        // `a.jar` exists both installed and pending, so listing must show it once. `notes.txt`
        // does not match the `.jar` extension.
        for (String file : List.of("a.jar", "c.jar", "notes.txt", "install/b.jar", "install/a.jar", "staged/d.jar")) {
            Files.createDirectories(plugins.resolve(file).getParent());
            Files.writeString(plugins.resolve(file), file);
        }
        // The removal list is kept as a count plus indexed keys `removePlugin.jar.<i>`, both keyed
        // by the extension.
        preferences.putInt("removePluginCount.jar", 1);
        preferences.put("removePlugin.jar.0", "c.jar");

        onEdt(() -> {
            panel = new PluginPreferencesTabPanel(Starter.getApplication(), plugins, ".jar");
            panel.loadPreferences();
        });
    }

    @SuppressWarnings("unchecked")
    private JList<String> list() {
        return find(panel, JList.class, l -> true);
    }

    private List<String> listed() throws Exception {
        List<String> names = new ArrayList<>();
        onEdt(() -> {
            for (int i = 0; i < list().getModel().getSize(); i++) {
                names.add(list().getModel().getElementAt(i));
            }
        });
        return names;
    }

    /**
     * Buttons are found by their localized tooltip text.
     */
    private JButton button(String toolTipKey) {
        String toolTip = Starter.getApplication().getLocalizedString("panel.PluginPreferencesTabPanel.button." + toolTipKey);
        return find(panel, JButton.class, b -> toolTip.equals(b.getToolTipText()));
    }

    private String read(String file) throws IOException {
        return Files.readString(plugins.resolve(file));
    }

    @Test
    void loadListsInstalledAndPendingPluginsLessRemovedOnesAndDropsStagedPicks() throws Exception {
        // `c.jar` is hidden as removed, `notes.txt` is filtered out and `a.jar` appears once.
        // Loading also deletes the staged pick.
        assertEquals(List.of("a.jar", "b.jar"), listed());
        assertFalse(Files.exists(plugins.resolve("staged/d.jar")));
    }

    @Test
    void addStagesPicksAfterAskingSaveMovesThemToInstallAndRecordsRemovals() throws Exception {
        Path picks = Files.createDirectories(plugins.resolve("picks"));
        Files.writeString(picks.resolve("a.jar"), "new a");
        Files.writeString(picks.resolve("e.jar"), "new e");

        // `invokeLater` is used because the click opens a modal file chooser.
        SwingUtilities.invokeLater(() -> button("addPlugin").doClick());
        JFileChooser chooser = awaitInDialog(JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFiles(new File[] { picks.resolve("a.jar").toFile(), picks.resolve("e.jar").toFile() });
            chooser.approveSelection();
        });
        // `a.jar` is already listed, so adding the new one asks before replacing it.
        JOptionPane replaceQuestion = awaitInDialog(JOptionPane.class);
        onEdt(() -> replaceQuestion.setValue(Starter.getApplication().getLocalizedString("common.button.ok")));

        assertEquals(List.of("a.jar", "b.jar", "e.jar"), listed());
        assertEquals(picks.toString(), preferences.get("lastPluginDirectory", null));

        onEdt(() -> {
            // Indices 1 and 2 are `b.jar` and `e.jar`.
            list().setSelectedIndices(new int[] { 1, 2 });
            button("removePlugin").doClick();
            panel.savePreferences();
        });

        assertEquals(List.of("a.jar"), listed());
        // The count grows from 1 to 3: `c.jar` from setup, then `e.jar` and `b.jar`, in that
        // order.
        assertEquals(3, preferences.getInt("removePluginCount.jar", 0));
        assertEquals(List.of("c.jar", "e.jar", "b.jar"), List.of(preferences.get("removePlugin.jar.0", null),
                preferences.get("removePlugin.jar.1", null), preferences.get("removePlugin.jar.2", null)));
        // Saving moves the staged picks into `install`, replacing the earlier pending `a.jar`, and
        // leaves nothing in `staged`.
        assertEquals("new a", read("install/a.jar"));
        assertEquals("new e", read("install/e.jar"));
        assertFalse(Files.exists(plugins.resolve("staged/a.jar")));
    }
}

/*
 * Tests PreferencesFrame on the EDT with its Updates and Plugins tabs. Before each test,
 * preferences are cleared, the plugin folder is pointed at a temp directory and the frame is
 * opened. The Updates tab is then chosen and its checkbox clicked once, so every test starts from
 * a changed window. The tests cover Save, Cancel with its confirmation, Escape, closing the
 * window, and the "Check now" progress state. Results are read back through `Preferences`, where a
 * missing key shows that nothing was saved.
 */
package de.welribex.base.util.ui.frame;

import static de.welribex.base.TestSupport.awaitInDialog;
import static de.welribex.base.TestSupport.find;
import static de.welribex.base.TestSupport.onEdt;
import static de.welribex.base.TestSupport.startUpdateServer;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welribex.base.Starter;
import de.welribex.base.application.ApplicationContext;
import de.welribex.base.constant.PrefConstants;
import de.welribex.base.util.ui.panel.PluginPreferencesTabPanel;
import de.welribex.base.util.ui.panel.UpdatePreferencesTabPanel;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * The preferences window with its two tabs, under Xvfb.
 */
class PreferencesFrameTest {

    @TempDir
    Path plugins;

    private final Preferences preferences = Starter.getApplication().getPreferences();
    private PreferencesFrame frame;

    @BeforeEach
    void openWindow() throws Exception {
        // Clearing preferences keeps values saved by an earlier test from reaching this one, so a
        // missing key means this test did not save.
        preferences.clear();
        // Set before the frame is built, so the plugin tab works on the temp folder.
        System.setProperty("plugin.directory", plugins.toString());
        onEdt(() -> {
            frame = new PreferencesFrame(new ApplicationContext<>(Starter.getApplication()));
            frame.setVisible(true);
            button("Updates").doClick();
            // The single click changes the startup check. Saving it is expected to store false, so
            // the box starts selected.
            checkBox().doClick();
        });
    }

    @AfterEach
    void closeWindow() throws Exception {
        onEdt(frame::dispose);
    }

    private JButton button(String text) {
        return find(frame.getContentPane(), JButton.class, b -> text.equals(b.getText()));
    }

    private JCheckBox checkBox() {
        // This takes the first checkbox found; the Updates tab is expected to hold the only one.
        return find(frame.getContentPane(), JCheckBox.class, c -> true);
    }

    private Boolean storedCheckOnStartup() {
        String stored = preferences.get(PrefConstants.CHECK_FOR_UPDATES_ON_STARTUP, null);
        // Null means the key was never stored, which the tests keep apart from a stored false.
        return stored == null ? null : Boolean.valueOf(stored);
    }

    @Test
    void tabButtonSwitchesTabAndSaveSavesEveryTabAndCloses() throws Exception {
        onEdt(() -> {
            assertNotNull(find(frame, UpdatePreferencesTabPanel.class, p -> p.isShowing()));
            // The Plugins panel is not in the frame because only the Updates tab was opened. Save
            // is still expected to write the plugin removal count below.
            assertNull(find(frame, PluginPreferencesTabPanel.class, p -> true));
            assertTrue(frame.isDirty());

            button("Save").doClick();
            assertFalse(frame.isDisplayable());
            assertFalse(frame.isDirty());
        });
        assertFalse(storedCheckOnStartup());
        // The default of -1 makes a missing key fail the check instead of passing as 0.
        assertTrue(preferences.getInt("removePluginCount.jar", -1) == 0);
    }

    @Test
    void cancelAsksBeforeDiscardingAChangeAndReloads() throws Exception {
        // `invokeLater` is used because the click opens a modal question, which would block an
        // `onEdt` call until it is answered.
        SwingUtilities.invokeLater(() -> button("Cancel").doClick());
        JOptionPane question = awaitInDialog(JOptionPane.class);
        onEdt(() -> question.setValue(Starter.getApplication().getLocalizedString("common.button.ok")));

        onEdt(() -> {
            assertFalse(frame.isDisplayable());
            // Discarding reloads the stored state; nothing was stored, so the box is selected
            // again.
            assertTrue(checkBox().isSelected());
        });
        assertNull(storedCheckOnStartup());
    }

    @Test
    void escapeClosesWithoutSavingWhenUnchangedAndClosingTheWindowSaves() throws Exception {
        onEdt(() -> {
            checkBox().doClick();
            // Marking the root pane unmodified makes Escape treat the window as unchanged, so it
            // closes without saving.
            frame.getRootPane().putClientProperty("Window.documentModified", Boolean.FALSE);
            JRootPane rootPane = frame.getRootPane();
            // The Escape binding is looked up in the focused-window input map, and its action is
            // called directly without a real key event.
            Object escape = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
            rootPane.getActionMap().get(escape).actionPerformed(null);
            assertFalse(frame.isDisplayable());
        });
        assertNull(storedCheckOnStartup());

        // Opening again repeats the setup, including the click, so the window is changed again
        // before the close event.
        openWindow();
        onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertFalse(storedCheckOnStartup());
    }

    @Test
    void checkNowShowsProgressAndDisablesTheButtonsUntilTheAnswerIsClosed() throws Exception {
        // The server offers 9.9.9, which the answer must name.
        HttpServer server = startUpdateServer("9.9.9");
        try {
            SwingUtilities.invokeLater(() -> button("Check now").doClick());
            JOptionPane answer = awaitInDialog(JOptionPane.class);
            onEdt(() -> {
                assertTrue(answer.getMessage().toString().contains("9.9.9"));
                assertFalse(button("Save").isEnabled());
                // A label with an icon is expected only while a check is in progress.
                assertNotNull(find(frame, JLabel.class, l -> l.getIcon() != null));
                answer.setValue(0);
            });
            boolean[] enabled = new boolean[1];
            // The loop polls up to 50 times 100 ms for Save to become enabled again after the
            // answer is closed.
            for (int i = 0; i < 50 && !enabled[0]; i++) {
                Thread.sleep(100);
                onEdt(() -> enabled[0] = button("Save").isEnabled());
            }
            assertTrue(enabled[0]);
            onEdt(() -> assertNull(find(frame, JLabel.class, l -> l.getIcon() != null)));
        } finally {
            server.stop(0);
        }
    }
}

package de.welribex.base.util.ui.panel;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * A tab of the preferences window, which loads and saves its own preferences.
 */
public abstract class AbstractPreferencesTabPanel extends JPanel {

    /**
     * Saves the preferences shown in this tab.
     */
    public abstract void savePreferences();

    /**
     * Loads the stored preferences into this tab.
     */
    public abstract void loadPreferences();

    /**
     * Marks the window holding this tab as changed.
     */
    protected void setDirty() {
        // A tab that is not shown is not part of a window.
        JRootPane rootPane = SwingUtilities.getRootPane(this);
        if (rootPane != null) {
            rootPane.putClientProperty("Window.documentModified", Boolean.TRUE);
        }
    }
}

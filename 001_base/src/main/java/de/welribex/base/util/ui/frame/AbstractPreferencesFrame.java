/*
 * Provides an abstract preferences window. A subclass fills a sorted map of tab keys to tab panels
 * in initTabs, and initUI turns each key, in map order, into a toolbar button that swaps the
 * matching panel into the content area. Save and title-bar close go through saveChanges, which
 * tells every panel to save. Escape and Cancel go through cancelChanges, which makes every panel
 * reload its stored values and then disposes the window. A root-pane client property serves as the
 * dirty flag: loading and saving reset it and isDirty reads it. While disableUI is in effect, the
 * close operation DO_NOTHING_ON_CLOSE acts as a busy marker that every handler checks first.
 */
package de.welribex.base.util.ui.frame;

import de.welribex.base.application.ApplicationContext;
import de.welribex.base.constant.AppConstants;
import de.welribex.base.ui.dialog.JExtendedDialog;
import de.welribex.base.ui.frame.AbstractApplicationWindow;
import de.welribex.base.ui.imaging.ImageBuilder;
import de.welribex.base.util.UIUtil;
import de.welribex.base.util.ui.panel.AbstractPreferencesTabPanel;
import de.welribex.system.Platform;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * <p>
 * Abstract preferences window to set several kinds of settings.
 * </p>
 */
public abstract class AbstractPreferencesFrame<T extends ApplicationContext<?>> extends AbstractApplicationWindow<T> {

    /**
     * Created only when the platform is not macOS and stays null there, which is why enableUI and
     * disableUI test the platform before touching these buttons.
     */
    private JButton cancelButton;
    private JButton saveButton;

    /**
     * Panel currently shown in contentPanel; null until the first tab is selected.
     */
    private JPanel currentTab;
    private JPanel contentPanel;
    /**
     * One button per tab, in the key order of tabs; filled in initUI, so enableUI and disableUI
     * must not run before construction finishes.
     */
    private List<JButton> toolBarButtons;

    /**
     * No comparator is given, so keys must be mutually Comparable, which an enum implementing
     * PreferencesTab satisfies; their natural order sets the toolbar order and which tab opens
     * first.
     */
    private SortedMap<PreferencesTab, AbstractPreferencesTabPanel> tabs = new TreeMap<PreferencesTab, AbstractPreferencesTabPanel>();

    /**
     * Constructor of the preferences frame.
     * 
     * @param applicationContext the application context.
     */
    public AbstractPreferencesFrame(T applicationContext) {
        super(applicationContext);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Escape acts like Cancel: it is ignored while busy, closes at once when nothing changed,
        // and otherwise closes only after the user confirms discarding. Because
        // showDiscardChangesDialog returns false without a dialog when the window is clean, the
        // !isDirty() branch covers the clean case.
        setAllowEscapeToExecuteAction(true, new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {

                if (getDefaultCloseOperation() == DO_NOTHING_ON_CLOSE) {
                    return;
                }

                if (showDiscardChangesDialog() || !isDirty()) {
                    cancelChanges();
                }
            }
        });

        // Must run before initUI, which builds its buttons from the map; it also runs before the
        // subclass constructor body, so the override cannot rely on subclass fields set there.
        initTabs(tabs);

        initUI();
    }

    /**
     * Initializes all tabs, that should be visible to the user
     * 
     * @param tabPanels map of all tab panels associated with it's localizables names
     */
    protected abstract void initTabs(SortedMap<PreferencesTab, AbstractPreferencesTabPanel> tabPanels);

    /**
     * Disables the user interface.
     */
    public void disableUI() {
        if (getApplication().getPlatform() != Platform.MACOS) {
            cancelButton.setEnabled(false);
            saveButton.setEnabled(false);
        }
        for (JButton button : toolBarButtons) {
            button.setEnabled(false);
        }

        // Marks the window busy: the Escape, Save, Cancel and window-closing handlers return
        // early, and the title-bar close does nothing.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /**
     * Enables the user interface.
     */
    public void enableUI() {
        if (getApplication().getPlatform() != Platform.MACOS) {
            cancelButton.setEnabled(true);
            saveButton.setEnabled(true);
        }
        for (JButton button : toolBarButtons) {
            button.setEnabled(true);
        }

        // Clears the busy marker so the handlers and the close control work again.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Initializes the user interface.
     */
    @SuppressWarnings("serial")
    private void initUI() {

        setTitle(getLocalizedString("window.AbstractPreferencesFrame.title"));
        setLayout(new BorderLayout());

        // The four icon sizes are registered on Windows only; other platforms keep the default
        // icon.
        if (getApplication().getPlatform() == Platform.WINDOWS) {
            List<Image> icons = new ArrayList<>();

            icons.add(Toolkit.getDefaultToolkit()
                    .getImage(getClass().getResource("/resources/images/windowIcons/preferences_window_icon_win_128x128.png")));
            icons.add(Toolkit.getDefaultToolkit()
                    .getImage(getClass().getResource("/resources/images/windowIcons/preferences_window_icon_win_64x64.png")));
            icons.add(Toolkit.getDefaultToolkit()
                    .getImage(getClass().getResource("/resources/images/windowIcons/preferences_window_icon_win_32x32.png")));
            icons.add(Toolkit.getDefaultToolkit()
                    .getImage(getClass().getResource("/resources/images/windowIcons/preferences_window_icon_win_16x16.png")));

            setIconImages(icons);
        }

        contentPanel = new JPanel();
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.setLayout(new BorderLayout());
        contentPanel.setBackground(AppConstants.DEFAULT_WINDOW_BACKGROUND_COLOR);
        add(contentPanel, BorderLayout.CENTER);

        toolBarButtons = new ArrayList<>();

        for (final PreferencesTab tab : tabs.keySet()) {
            // Turns the key name into a capitalised suffix for the text key, e.g. GENERAL gives
            // General and so window.AbstractPreferencesFrame.button.preferencesGeneral; icon paths
            // use the lower-case form, giving tab_general.png. An empty name throws here.
            String name = tab.name().substring(0, 1).toUpperCase() + tab.name().substring(1).toLowerCase();

            JButton toolBarButton = new JButton();

            toolBarButton.setText(getLocalizedString("window.AbstractPreferencesFrame.button.preferences" + name));

            toolBarButton.setIcon(ImageBuilder.buildFor("/resources/images/tabs/tab_" + tab.name().toLowerCase() + ".png"));
            toolBarButton.setPressedIcon(ImageBuilder.buildFor("/resources/images/tabs/tab_" + tab.name().toLowerCase() + "_pressed.png"));
            toolBarButton.setDisabledIcon(ImageBuilder.buildFor("/resources/images/tabs/tab_" + tab.name().toLowerCase() + "_disabled.png"));

            toolBarButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // tab is a final loop variable, so each listener keeps its own key.
                    switchToTab(tab);
                }
            });

            toolBarButtons.add(toolBarButton);
        }

        // After the toolbar is added, the first button is clicked programmatically so that its
        // listener shows the first tab; with an empty map, get(0) throws.
        UIUtil.addTabToolBar(this, toolBarButtons.toArray(new JButton[0]));

        // check first tab as default
        toolBarButtons.get(0).doClick();

        // no save/cancel button panel on MacOS
        if (getApplication().getPlatform() != Platform.MACOS) {
            JPanel buttonPanel = new JPanel();
            buttonPanel.setBackground(AppConstants.DEFAULT_WINDOW_BACKGROUND_COLOR);

            saveButton = new JButton();
            saveButton.setText(getLocalizedString("common.button.save"));
            saveButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    // Ignored while busy; otherwise every tab saves and the window is disposed
                    // directly, which does not raise windowClosing, so saving happens only once.
                    if (AbstractPreferencesFrame.this.getDefaultCloseOperation() == DO_NOTHING_ON_CLOSE) {
                        return;
                    }

                    saveChanges();
                    dispose();
                }
            });

            cancelButton = new JButton();
            cancelButton.setText(getLocalizedString("common.button.cancel"));
            cancelButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    if (AbstractPreferencesFrame.this.getDefaultCloseOperation() == DO_NOTHING_ON_CLOSE) {
                        return;
                    }

                    // A clean window closes without asking; a dirty one closes only after the user
                    // picks OK.
                    if (!isDirty() || showDiscardChangesDialog()) {
                        cancelChanges();
                    }
                }
            });

            buttonPanel.add(cancelButton);
            buttonPanel.add(saveButton);

            // Enter triggers Save.
            getRootPane().setDefaultButton(saveButton);

            add(buttonPanel, BorderLayout.SOUTH);
        }

        setMinimumSize(new Dimension(500, 400));

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowOpened(WindowEvent e) {
                // Packing again once the window is visible, then locking its size, fixes the
                // window at the laid-out size.
                pack();

                setResizable(false);
            }

            @Override
            public void windowClosing(WindowEvent e) {

                if (AbstractPreferencesFrame.this.getDefaultCloseOperation() == DO_NOTHING_ON_CLOSE) {
                    return;
                }

                // Closing through the title bar saves rather than discards, unlike Escape and
                // Cancel, and DISPOSE_ON_CLOSE then disposes the window. While busy,
                // DO_NOTHING_ON_CLOSE keeps the window open and nothing is saved.
                saveChanges();
            }
        });

        // Panels receive their stored values before the first pack, so their sizes reflect real
        // content; this also clears the dirty flag.
        loadPreferences();

        pack();
    }

    /**
     * name() matches the signature of Enum.name(), so an enum can implement this interface
     * directly; the value drives the localisation keys and icon paths.
     */
    protected interface PreferencesTab {
        String name();
    }

    /**
     * Cancels all changes by reloading the saved preferences and closing the window.
     */
    private void cancelChanges() {
        // Reloading stored values makes each panel drop its unsaved edits before the window goes
        // away.
        loadPreferences();

        dispose();
    }

    /**
     * Saves all changes to the preferences.
     */
    public void saveChanges() {
        for (AbstractPreferencesTabPanel tab : tabs.values()) {
            tab.savePreferences();
        }

        // The dirty flag is reset only after every panel has saved.
        getRootPane().putClientProperty("Window.documentModified", Boolean.FALSE);
    }

    /**
     * Loads the stored preferences into all tab panels.
     */
    private void loadPreferences() {
        for (AbstractPreferencesTabPanel tab : tabs.values()) {
            tab.loadPreferences();
        }

        getRootPane().putClientProperty("Window.documentModified", Boolean.FALSE);
    }

    /**
     * Switches to another tab.
     * 
     * @param tabName name of the tab to switch to.
     */
    private void switchToTab(PreferencesTab tabName) {
        if (currentTab != null) {
            // remove former tab panel
            contentPanel.remove(currentTab);
        }

        // add new tab
        currentTab = tabs.get(tabName);
        contentPanel.add(currentTab, BorderLayout.CENTER);

        // remove border and make background equal to content background
        if (currentTab != null) {
            // The tab panel loses its own border and takes the content background, so it blends
            // into the padded content panel.
            currentTab.setBorder(BorderFactory.createEmptyBorder());
            currentTab.setBackground(contentPanel.getBackground());
        }

        // lay out and repaint content panel, so the change gets visible
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    /**
     * Shows a dialog to let the user discard changes.
     * 
     * @return <code>true</code>, if the user confirmed the action and <code>false</code> otherwise.
     */
    private boolean showDiscardChangesDialog() {
        final String ok = getLocalizedString("common.button.ok");

        // A clean window returns false without showing anything; callers combine this result with
        // isDirty.
        if (isDirty()) {
            final JExtendedDialog dialog = new JExtendedDialog(getLocalizedString("common.title.discardChanges"),
                    getLocalizedString("common.message.discardChanges"), JOptionPane.OK_CANCEL_OPTION);

            // OK and cancel button
            Object[] options = { getLocalizedString("common.button.ok"), getLocalizedString("common.button.cancel") };
            dialog.setOptions(options);
            // Cancel is preselected, so a hasty Enter does not discard changes.
            dialog.setInitialValue(options[1]);

            Object eventObject = dialog.showDialog(this);
            // Only an OK choice counts; a null result counts as declining.
            if (eventObject != null && eventObject.equals(ok)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets, whether preferences have been changed.
     * 
     * @return <code>true</code>, if preferences have been changed and <code>false</code>, if no
     *         changes have been made.
     */
    public boolean isDirty() {
        // An unset property counts as not dirty.
        return getRootPane().getClientProperty("Window.documentModified") != null ? (Boolean) getRootPane().getClientProperty("Window.documentModified")
                : false;
    }

}

/*
 * Builds a preferences tab with one boolean setting, whether to check for updates on startup, and
 * a button that checks right away. The constructor stores the owning frame, the preference key and
 * its default, then builds the controls. loadPreferences copies the stored flag into the check box
 * and savePreferences writes it back under the same key. Pressing the button shows a progress
 * animation and disables this tab and the parent frame. It then hands the update check a callback
 * that clears the animation and re-enables everything. Toggling the check box marks the tab dirty.
 */
package de.welribex.base.util.ui.panel;

import de.welribex.base.Starter;
import de.welribex.base.ui.UIManager;
import de.welribex.base.ui.imaging.ImageBuilder;
import de.welribex.base.ui.layout.VerticalFlowLayout;
import de.welribex.base.util.ApplicationUtilities;
import de.welribex.base.util.ui.frame.AbstractPreferencesFrame;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UpdatePreferencesTabPanel extends AbstractPreferencesTabPanel {

    private JCheckBox checkForUpdatesOnStartupButton;
    private JButton checkForUpdatesButton;
    private JLabel checkForUpdatesAnimationLabel;

    /**
     * Preferences key for the startup-check flag, shared by loadPreferences and savePreferences.
     */
    private String checkForUpdatesOnStartup;
    /**
     * Value loadPreferences uses when no flag is stored under the key.
     */
    private boolean checkForUpdatesOnStartupDefault;
    private AbstractPreferencesFrame<?> parentFrame;

    public UpdatePreferencesTabPanel(AbstractPreferencesFrame<?> parentFrame,
                                     String checkForUpdatesOnStartup,
                                     boolean checkForUpdatesOnStartupDefault) {
        this.parentFrame = parentFrame;
        this.checkForUpdatesOnStartup = checkForUpdatesOnStartup;
        this.checkForUpdatesOnStartupDefault = checkForUpdatesOnStartupDefault;
        this.initUI();
    }

    private void initUI() {
        VerticalFlowLayout layout = new VerticalFlowLayout(false);
        this.setLayout(layout);

        UIManager uiManager = Starter.getApplication().getUIManager();

        this.checkForUpdatesOnStartupButton = new JCheckBox(Starter.getApplication().getLocalizedString("panel.UpdatePreferencesTabPanel.button.checkForUpdatesOnStartup"));
        this.checkForUpdatesOnStartupButton.setOpaque(false);
        this.checkForUpdatesButton = new JButton(Starter.getApplication().getLocalizedString("panel.UpdatePreferencesTabPanel.button.checkNow"));
        this.checkForUpdatesAnimationLabel = new JLabel();
        this.checkForUpdatesAnimationLabel.setSize(uiManager.getPixelsForDots(20), uiManager.getPixelsForDots(20));
        // The preferred size reserves the 20-dot slot in the row while the label has no icon, so
        // showing the animation does not change the row's layout.
        this.checkForUpdatesAnimationLabel.setPreferredSize(uiManager.getPixelsForDots(new Dimension(20, 20)));
        // Empty label of the same size as the animation label, placed on the other side of the button
        JLabel checkForUpdatesAnimationLabelHelperLabel = new JLabel();
        checkForUpdatesAnimationLabelHelperLabel.setSize(uiManager.getPixelsForDots(20), uiManager.getPixelsForDots(20));
        checkForUpdatesAnimationLabelHelperLabel.setPreferredSize(uiManager.getPixelsForDots(new Dimension(20, 20)));

        JPanel checkForUpdatesPanel = new JPanel();
        // A top gap of 5 dots separates the button row from the check box above it.
        checkForUpdatesPanel.setBorder(BorderFactory.createEmptyBorder(uiManager.getPixelsForDots(5), 0, 0, 0));
        // The order is blank label, button, animation label, so the two equal-width labels keep
        // the button centred in the panel's default centred flow.
        checkForUpdatesPanel.add(checkForUpdatesAnimationLabelHelperLabel);
        checkForUpdatesPanel.add(this.checkForUpdatesButton);
        checkForUpdatesPanel.add(this.checkForUpdatesAnimationLabel);
        checkForUpdatesPanel.setOpaque(false);

        layout.addLayoutComponent(null, checkForUpdatesPanel);

        this.add(this.checkForUpdatesOnStartupButton);
        this.add(checkForUpdatesPanel);

        // Passed to the update check as its completion callback. It reposts its work with
        // invokeLater so the icon reset and re-enabling run on the Swing event thread, whichever
        // thread calls it.
        final Runnable reenableSettingsButtonRunnable = new Runnable() {
            @Override
            public void run() {
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the icon removes the progress animation.
                        checkForUpdatesAnimationLabel.setIcon(null);
                        enableUI();
                    }
                });
            }
        };

        this.checkForUpdatesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                ImageIcon progressIcon = ImageBuilder.buildFor("/resources/_progress.gif");
                checkForUpdatesAnimationLabel.setIcon(progressIcon);
                // With the label as image observer, the animated GIF repaints the label as each
                // frame arrives.
                progressIcon.setImageObserver(checkForUpdatesAnimationLabel);
                // The controls are disabled before the check starts, so another check or a setting
                // change cannot begin while one is running. Only the callback re-enables them.
                disableUI();
                ApplicationUtilities.checkForUpdates(parentFrame.getApplicationContext(), parentFrame, true, reenableSettingsButtonRunnable);
            }
        });


        ActionListener dirtyListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                setDirty();
            }
        };

        this.checkForUpdatesOnStartupButton.addActionListener(dirtyListener);

    }

    /**
     * Undoes disableUI in the same order, parent frame first and then both controls.
     */
    private void enableUI() {
        this.parentFrame.enableUI();
        this.checkForUpdatesOnStartupButton.setEnabled(true);
        this.checkForUpdatesButton.setEnabled(true);
    }

    private void disableUI() {
        this.parentFrame.disableUI();
        this.checkForUpdatesOnStartupButton.setEnabled(false);
        this.checkForUpdatesButton.setEnabled(false);
    }

    @Override
    public void savePreferences() {
        // Writes the current check box state under the configured key, even if it is unchanged.
        Starter.getApplication().getPreferences().putBoolean(checkForUpdatesOnStartup, this.checkForUpdatesOnStartupButton.isSelected());

    }

    @Override
    public void loadPreferences() {
        Preferences preferences = Starter.getApplication().getPreferences();
        // If the key is missing, the default given to the constructor selects the check box state.
        this.checkForUpdatesOnStartupButton.setSelected(preferences.getBoolean(checkForUpdatesOnStartup, checkForUpdatesOnStartupDefault));
    }
}

/*
 * Shows the plugin files of one extension and lets the user queue plugins for adding or removal,
 * committing the queue only when preferences are saved. The list merges file names from the plugin
 * directory and from its install and stage subdirectories, minus the names queued for removal.
 * Adding copies the chosen files into the stage subdirectory, while removing only records names in
 * pluginsToRemove. savePreferences stores that list in the application preferences and moves
 * staged files into the install subdirectory. loadPreferences, which the frame also calls on
 * cancel, deletes staged files and rereads the stored list, so unsaved additions and removals are
 * dropped.
 */
package de.welribex.base.util.ui.panel;

import de.welribex.base.Starter;
import de.welribex.base.application.LocalizationProvider;
import de.welribex.base.constant.AppConstants;
import de.welribex.base.constant.PrefConstants;
import de.welribex.base.ui.UIManager;
import de.welribex.base.ui.dialog.JExtendedDialog;
import de.welribex.base.ui.dialog.JExtendedOpenDialog;
import de.welribex.base.ui.imaging.ImageBuilder;
import de.welribex.base.ui.list.JExtendedList;
import de.welribex.base.util.UIUtil;
import de.welribex.system.Platform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * A panel showing all information about plugins and allowing the user to install new plugins or
 * delete existing ones.
 */
public class PluginPreferencesTabPanel extends AbstractPreferencesTabPanel {

    /**
     * Root plugin directory; the install and stage subdirectories are resolved beneath it.
     */
    private Path pluginDirectoryPath;
    /**
     * Suffix used to filter every file listing and the chooser, and also part of the preference
     * keys, so each extension keeps its own removal list.
     */
    private String fileExtension;
    private LocalizationProvider localizationProvider;

    private JList<String> pluginList;
    private JButton addButton;
    private JButton removeButton;

    /**
     * Names hidden from the list and persisted on save; replaced from the preferences on each
     * load.
     */
    private List<String> pluginsToRemove;

    /**
     * Creates a new panel to show all present plugins to the user and enable him to install new or
     * delete existing plugins.
     * 
     * @param localizationProvider the application's localization provider.
     * @param pluginDirectoryPath the path to the directory containing all plugin files.
     * @param fileExtension the plugin file extension.
     */
    public PluginPreferencesTabPanel(LocalizationProvider localizationProvider, Path pluginDirectoryPath, String fileExtension) {
        this.localizationProvider = localizationProvider;

        this.pluginDirectoryPath = pluginDirectoryPath;
        this.fileExtension = fileExtension;

        this.pluginsToRemove = new ArrayList<String>();

        initUI();
    }

    /**
     * Initializes the user interface.
     */
    @SuppressWarnings({ "serial", "unchecked" })
    private void initUI() {
        setLayout(new BorderLayout());

        final UIManager uiManager = Starter.getApplication().getUIManager();

        // Starts from the look and feel's checkbox margin and adds extra top space, used for the
        // description on platforms other than macOS.
        Insets insets = javax.swing.UIManager.getInsets("CheckBox.margin");
        // add some more spacing
        Insets newInsets = new Insets(insets.top + uiManager.getPixelsForDots(10), insets.left, insets.bottom, insets.right);

        // Uses a raw DefaultListModel, hence the unchecked suppression; later code casts
        // getModel() back to it to add, remove and look up entries.
        pluginList = new JExtendedList<>(new DefaultListModel());

        JScrollPane pluginListScrollPane = new JScrollPane();
        pluginListScrollPane.setBorder(null);
        pluginListScrollPane.getViewport().setBackground(Color.WHITE);
        pluginListScrollPane.getViewport().add(pluginList);

        JPanel innerPanel = new JPanel(new BorderLayout());
        innerPanel.setOpaque(true);
        innerPanel.setBackground(Color.WHITE);
        innerPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

        innerPanel.add(pluginListScrollPane, BorderLayout.CENTER);

        addButton = new JButton();
        addButton.setIcon(ImageBuilder.buildFor("/resources/images/buttons/small_action_add.png"));
        addButton.setPressedIcon(ImageBuilder.buildFor("/resources/images/buttons/small_action_add_pressed.png"));
        addButton.setDisabledIcon(ImageBuilder.buildFor("/resources/images/buttons/small_action_add_disabled.png"));
        addButton.setToolTipText(localizationProvider.getLocalizedString("panel.PluginPreferencesTabPanel.button.addPlugin"));

        removeButton = new JButton();
        removeButton.setIcon(ImageBuilder.buildFor("/resources/images/buttons/small_action_remove.png"));
        removeButton.setPressedIcon(ImageBuilder.buildFor("/resources/images/buttons/small_action_remove_pressed.png"));
        removeButton.setDisabledIcon(ImageBuilder.buildFor("/resources/images/buttons/small_action_remove_disabled.png"));
        removeButton.setToolTipText(localizationProvider.getLocalizedString("panel.PluginPreferencesTabPanel.button.removePlugin"));

        innerPanel.add(UIUtil.createMiniToolbar(addButton, removeButton), BorderLayout.SOUTH);

        JTextPane descriptionLabel = new JTextPane();
        descriptionLabel.setText(localizationProvider.getLocalizedString("panel.PluginPreferencesTabPanel.label.pluginDescriptionLabel",
                Starter.getApplication().getApplicationName()));
        descriptionLabel.setHighlighter(null);
        descriptionLabel.setOpaque(false);
        descriptionLabel.setEditable(false);

        // macOS gets an empty border with side and bottom padding instead of the margin.
        if (Starter.getApplication().getPlatform() == Platform.MACOS) {
            descriptionLabel.setBorder(BorderFactory.createEmptyBorder(0, uiManager.getPixelsForDots(5), uiManager.getPixelsForDots(10),
                    uiManager.getPixelsForDots(5)));
        } else {
            descriptionLabel.setMargin(newInsets);
        }

        add(descriptionLabel, BorderLayout.NORTH);
        add(innerPanel, BorderLayout.CENTER);

        addActionListeners();
        // Remove starts disabled because nothing is selected yet.
        validateButtons();
    }

    /**
     * Adds several action listeners to the UI.
     */
    private void addActionListeners() {
        addButton.addActionListener(e -> handleAddPlugins());
        removeButton.addActionListener(e -> handleRemovePlugins());

        pluginList.addListSelectionListener(e -> {
            validateButtons();
        });
    }

    /**
     * Handles the user action to add plugins.
     */
    private void handleAddPlugins() {
        String currentDirectory = Starter.getApplication().getPreferences().get(PrefConstants.APPLICATION_LAST_PLUGIN_DIRECTORY, null);

        // A remembered directory that no longer exists is dropped, so the chooser falls back to
        // its default.
        if (currentDirectory != null && !new File(currentDirectory).exists()) {
            currentDirectory = null;
        }

        File[] selectedFiles = new JExtendedOpenDialog(localizationProvider.getLocalizedString("panel.PluginPreferencesTabPanel.label.chooseOneOrMorePlugins"))
                .showOpenDialog(this, null, currentDirectory, fileExtension, true);

        if (selectedFiles != null && selectedFiles.length > 0) {
            Path stagedPluginDir = pluginDirectoryPath.resolve(AppConstants.STAGE_PLUGIN_DIRECTORY_NAME);

            // Files are copied only if the stage subdirectory exists, as loadPreferences creates
            // it; otherwise nothing is copied, but the list is still refreshed below.
            if (stagedPluginDir.toFile().exists() && stagedPluginDir.toFile().isDirectory()) {
                for (File selectedFile : selectedFiles) {
                    // Each chosen file must carry the extension and be an existing regular file;
                    // any other file is skipped without notice.
                    if (selectedFile.getName().endsWith(fileExtension)) {
                        if (selectedFile.exists() && selectedFile.isFile()) {
                            // Only names currently shown prompt for overwrite. A name removed
                            // earlier in this session is no longer in the list, so re-adding it
                            // copies without asking, and the remove call below takes it off the
                            // removal list.
                            if (!((DefaultListModel) pluginList.getModel()).contains(selectedFile.getName())
                                    || showOverwriteFileDialog(selectedFile.getName())) {
                                try {
                                    // REPLACE_EXISTING lets a second pick of the same name
                                    // overwrite the earlier staged copy.
                                    Files.copy(selectedFile.toPath(), stagedPluginDir.resolve(selectedFile.getName()),
                                            StandardCopyOption.REPLACE_EXISTING);

                                    // if the plugin will be installed again, it should not be
                                    // removed later
                                    pluginsToRemove.remove(selectedFile.getName());

                                    setDirty();
                                } catch (IOException e) {
                                    // A failed copy is printed and the loop goes on with the next
                                    // file; the panel is not marked dirty for that file.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            // The first file's folder is remembered for the next chooser.
            if (selectedFiles[0].getParent() != null) {
                Starter.getApplication().getPreferences().put(PrefConstants.APPLICATION_LAST_PLUGIN_DIRECTORY, selectedFiles[0].getParent());
            }

            // fill the list with new installed plugins
            populatePluginList();
        }
    }

    /**
     * Shows a dialog to let the user decide, if he wants to overwrite an existing file.
     * 
     * @param filename The filename of the file to overwrite.
     * @return <code>true</code>, if the user decided to replace the file and <code>false</code>, if
     *         he decided not to replace it.
     */
    private boolean showOverwriteFileDialog(String filename) {
        // Show a dialog, if user wants to overwrite this file
        JExtendedDialog overwriteDialog = new JExtendedDialog(
                localizationProvider.getLocalizedString("dialog.OverwritePluginDialog.title"),
                localizationProvider.getLocalizedString("dialog.OverwritePluginDialog.message", filename), JOptionPane.OK_CANCEL_OPTION);

        // OK and cancel button
        Object[] options = { localizationProvider.getLocalizedString("common.button.ok"),
                localizationProvider.getLocalizedString("common.button.cancel") };
        overwriteDialog.setOptions(options);
        overwriteDialog.setInitialValue(options[1]);

        // Compares the result against the OK label; any other result, including Cancel, counts as
        // no.
        return localizationProvider.getLocalizedString("common.button.ok").equals(overwriteDialog.showDialog(this));
    }

    /**
     * Handles the user action to remove plugins.
     */
    private void handleRemovePlugins() {
        int[] selectedPlugins = pluginList.getSelectedIndices();

        // With nothing selected, nothing changes and the panel stays clean.
        if (selectedPlugins.length > 0) {
            setDirty();

            // Indices are walked from the end, so each removal leaves the lower indices still to
            // be processed valid. With [1, 3] selected, index 3 goes first and 1 still points at
            // the same entry; in ascending order, removing 1 would shift the old entry 3 to index
            // 2.
            for (int i = selectedPlugins.length - 1; i >= 0; i--) {
                int selectedIndex = selectedPlugins[i];

                String selectedPlugin = pluginList.getModel().getElementAt(selectedIndex);
                // remember the selected plugin for later deletion
                pluginsToRemove.add(selectedPlugin);

                // remove it from list
                ((DefaultListModel) pluginList.getModel()).remove(selectedIndex);
            }
        }
    }

    /**
     * Validates the enabled state of all plugin buttons according to the current state.
     */
    private void validateButtons() {
        // Runs on every selection change and once after the UI is built.
        removeButton.setEnabled(pluginList.getSelectedIndices().length > 0);
    }

    /**
     * Gets all plugins installed.
     * 
     * @return a list with all installed plugins.
     */
    private List<String> getInstalledPlugins() {
        List<String> plugins = new ArrayList<String>();

        // Lists only regular files directly in the plugin directory with the extension; the isFile
        // test excludes the install and stage subdirectories.
        if (pluginDirectoryPath.toFile().exists() && pluginDirectoryPath.toFile().isDirectory()) {
            try (Stream<Path> stream = Files.list(pluginDirectoryPath)) {
                stream.filter(p -> p.toFile().isFile() && p.getFileName().toString().endsWith(fileExtension))
                        .forEach(p -> {
                            plugins.add(p.getFileName().toString());
                        });
            } catch (IOException e) {
                // do nothing
            }
        }

        // If listing fails, the error is ignored and an empty list is returned.
        return plugins;
    }

    /**
     * Gets all plugins to install.
     * 
     * @return a list with all plugins.
     */
    private List<Path> getPluginsToInstall() {
        List<Path> plugins = new ArrayList<Path>();

        // Returns the paths of files that an earlier save moved here; populatePluginList uses only
        // their names.
        Path toInstallDirectory = pluginDirectoryPath.resolve(AppConstants.INSTALL_PLUGIN_DIRECTORY_NAME);

        if (toInstallDirectory.toFile().exists() && toInstallDirectory.toFile().isDirectory()) {
            try (Stream<Path> stream = Files.list(toInstallDirectory)) {
                stream.filter(p -> p.toFile().isFile() && p.getFileName().toString().endsWith(fileExtension))
                        .forEach(p -> {
                            plugins.add(p);
                        });
            } catch (IOException e) {
                // do nothing
            }
        }

        return plugins;
    }

    /**
     * Gets all staged plugins.
     * 
     * @return a list with all staged plugins.
     */
    private List<Path> getStagedPlugins() {
        List<Path> plugins = new ArrayList<Path>();

        // Staged files are the additions not yet saved.
        Path stagedDirectory = pluginDirectoryPath.resolve(AppConstants.STAGE_PLUGIN_DIRECTORY_NAME);

        if (stagedDirectory.toFile().exists() && stagedDirectory.toFile().isDirectory()) {
            try (Stream<Path> stream = Files.list(stagedDirectory)) {
                stream.filter(p -> p.toFile().isFile() && p.getFileName().toString().endsWith(fileExtension))
                        .forEach(p -> {
                            plugins.add(p);
                        });
            } catch (IOException e) {
                // do nothing
            }
        }

        return plugins;
    }

    /**
     * Loads all plugins to remove from the preferences.
     * 
     * @return a list with all plugins to remove.
     */
    private List<String> getPluginsToRemove() {
        // This local list shadows the field; loadPreferences assigns the result to the field.
        List<String> pluginsToRemove = new ArrayList<String>();

        // The count bounds the read, so indexed entries left beyond it by earlier saves are
        // ignored. A missing count gives an empty list, and missing indexed entries are skipped.
        int plugins = Starter.getApplication().getPreferences().getInt(PrefConstants.PLUGINS_TO_REMOVE_COUNT_PREFIX + fileExtension, 0);

        for (int i = 0; i < plugins; i++) {
            String pluginToRemove = Starter.getApplication().getPreferences().get(PrefConstants.PLUGIN_TO_REMOVE_PREFIX + fileExtension + "." + i, null);

            if (pluginToRemove != null) {
                pluginsToRemove.add(pluginToRemove);
            }
        }

        return pluginsToRemove;
    }

    @Override
    public void savePreferences() {
        // preference structure: removePlugin<extension>.0, .., removePlugin<extension>.n and
        // removePluginCount<extension>

        int i = 0;

        // Writes indices 0 to n-1: for example, [a.jar, b.jar] gives key suffixes .0 and .1 and a
        // count of 2. An empty list writes only a count of 0.
        for (String plugin : pluginsToRemove) {
            Starter.getApplication().getPreferences().put(PrefConstants.PLUGIN_TO_REMOVE_PREFIX + fileExtension + "." + i, plugin);

            i++;
        }

        Starter.getApplication().getPreferences().putInt(PrefConstants.PLUGINS_TO_REMOVE_COUNT_PREFIX + fileExtension, i);

        // Staged additions move to the install subdirectory only now, after the removal list is
        // stored.
        moveStagedPlugins();
    }

    @Override
    public void loadPreferences() {
        // Ensures both subdirectories exist before they are listed or used as copy targets.
        createDirectories();

        // Discards additions that were never saved, so a cancel undoes adds.
        deleteStagedPlugins();

        // Replaces any unsaved removals with the stored list.
        pluginsToRemove = getPluginsToRemove();

        populatePluginList();
    }

    /**
     * Deletes all staged plugins.
     */
    private void deleteStagedPlugins() {
        List<Path> stagedPlugins = getStagedPlugins();

        for (Path stagedFile : stagedPlugins) {
            try {
                if (stagedFile.toFile().exists()) {
                    Files.delete(stagedFile);
                }
            } catch (IOException e) {
                // A file that cannot be deleted stays staged and keeps appearing in the list.
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves all staged plugins into their installation directory.
     */
    private void moveStagedPlugins() {
        Path toInstallDirectory = pluginDirectoryPath.resolve(AppConstants.INSTALL_PLUGIN_DIRECTORY_NAME);

        // Without the install subdirectory nothing moves, and the staged files remain until the
        // next load deletes them.
        if (toInstallDirectory.toFile().exists() && toInstallDirectory.toFile().isDirectory()) {
            List<Path> stagedPlugins = getStagedPlugins();

            for (Path stagedFile : stagedPlugins) {
                try {
                    if (stagedFile.toFile().exists()) {
                        // Replaces a file of the same name already waiting in the install
                        // subdirectory, which matches the overwrite the user confirmed when
                        // adding.
                        Files.move(stagedFile, toInstallDirectory.resolve(stagedFile.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                    }
                } catch (IOException e) {
                    // A failed move leaves that file staged, where the next loadPreferences
                    // deletes it.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills the plugin list with all plugins found.
     */
    @SuppressWarnings("unchecked")
    private void populatePluginList() {
        // Merges names from the plugin directory and the install and stage subdirectories, keeping
        // each name once.
        List<String> plugins = getInstalledPlugins();

        for (Path path : getPluginsToInstall()) {
            if (!plugins.contains(path.getFileName().toString())) {
                plugins.add(path.getFileName().toString());
            }
        }

        for (Path path : getStagedPlugins()) {
            if (!plugins.contains(path.getFileName().toString())) {
                plugins.add(path.getFileName().toString());
            }
        }

        // removeAll drops every occurrence of each queued name, so a queued plugin stays hidden
        // unless it is added again.
        plugins.removeAll(pluginsToRemove);

        // Sorted by name, so the order does not depend on the directory listing order.
        Collections.sort(plugins);

        DefaultListModel pluginListModel = (DefaultListModel) pluginList.getModel();
        // Clearing and refilling the model drops the current selection.
        pluginListModel.clear();

        for (String plugin : plugins) {
            pluginListModel.addElement(plugin);
        }
    }

    /**
     * Creates required directories.
     */
    private void createDirectories() {
        try {
            Path toInstallDirectory = pluginDirectoryPath.resolve(AppConstants.INSTALL_PLUGIN_DIRECTORY_NAME);

            if (!toInstallDirectory.toFile().exists()) {
                // Files.createDirectories also creates the plugin directory itself if it is
                // missing.
                Files.createDirectories(toInstallDirectory);
            }

            Path stagedDirectory = pluginDirectoryPath.resolve(AppConstants.STAGE_PLUGIN_DIRECTORY_NAME);

            if (!stagedDirectory.toFile().exists()) {
                Files.createDirectories(stagedDirectory);
            }
        } catch (IOException e) {
            // On failure the error is printed, and later existence checks skip the missing
            // directory.
            e.printStackTrace();
        }
    }
}

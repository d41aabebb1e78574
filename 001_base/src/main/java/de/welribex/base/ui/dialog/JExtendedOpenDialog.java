package de.welribex.base.ui.dialog;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A dialog to open files of one extension.
 */
public class JExtendedOpenDialog extends JFileChooser {

    /**
     * Creates a new open dialog.
     * 
     * @param title the title of the dialog.
     */
    public JExtendedOpenDialog(String title) {
        setDialogTitle(title);
    }

    /**
     * Shows the dialog and waits until it is closed.
     * 
     * @param parent the component to show the dialog over.
     * @param approveButtonText the text of the open button, or <code>null</code> for the default.
     * @param currentDirectory the directory to show first, or <code>null</code> for the default.
     * @param fileExtension the extension of the files to show, for example ".jar".
     * @param multiSelection <code>true</code> to let the user choose more than one file.
     * @return the files chosen, or <code>null</code> when the dialog was cancelled.
     */
    public File[] showOpenDialog(Component parent, String approveButtonText, String currentDirectory, String fileExtension,
            boolean multiSelection) {
        setCurrentDirectory(currentDirectory != null ? new File(currentDirectory) : null);
        setMultiSelectionEnabled(multiSelection);
        setAcceptAllFileFilterUsed(false);
        setFileFilter(new FileNameExtensionFilter("*" + fileExtension, fileExtension.substring(1)));

        if (showDialog(parent, approveButtonText) != APPROVE_OPTION) {
            return null;
        }

        return multiSelection ? getSelectedFiles() : new File[] { getSelectedFile() };
    }
}

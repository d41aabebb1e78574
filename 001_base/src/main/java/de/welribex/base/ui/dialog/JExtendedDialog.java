package de.welribex.base.ui.dialog;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A modal message dialog with a title, which returns the option chosen.
 */
public class JExtendedDialog extends JOptionPane {

    private final String title;

    /**
     * Creates a new dialog.
     * 
     * @param title the title of the dialog.
     * @param message the message to show.
     * @param optionType the option type, as in {@link JOptionPane}.
     */
    public JExtendedDialog(String title, String message, int optionType) {
        super(message, PLAIN_MESSAGE, optionType);
        this.title = title;
    }

    /**
     * Shows the dialog and waits until it is closed.
     * 
     * @param parent the component to show the dialog over.
     * @return the option chosen, or <code>null</code> when the dialog was closed without one.
     */
    public Object showDialog(Component parent) {
        JDialog dialog = createDialog(parent, title);
        dialog.setVisible(true);
        dialog.dispose();

        Object value = getValue();
        return value == UNINITIALIZED_VALUE ? null : value;
    }
}

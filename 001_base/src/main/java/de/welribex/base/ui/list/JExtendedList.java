package de.welribex.base.ui.list;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A list of the application's user interface.
 */
public class JExtendedList<E> extends JList<E> {

    /**
     * Creates a list showing the elements of a model.
     * 
     * @param model the list model.
     */
    public JExtendedList(ListModel<E> model) {
        super(model);
    }
}

package de.welribex.base.ui.frame;

import de.welribex.base.application.Application;
import de.welribex.base.application.ApplicationContext;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * A window of the application, which knows the application context.
 */
public abstract class AbstractApplicationWindow<T extends ApplicationContext<?>> extends JFrame {

    private static final String ESCAPE_ACTION_KEY = "escapeAction";

    private final T applicationContext;

    /**
     * Constructor of the application window.
     * 
     * @param applicationContext the application context.
     */
    public AbstractApplicationWindow(T applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Gets the application context.
     * 
     * @return the application context.
     */
    public T getApplicationContext() {
        return applicationContext;
    }

    /**
     * Gets the running application.
     * 
     * @return the application.
     */
    public Application getApplication() {
        return applicationContext.getApplication();
    }

    /**
     * Gets a localized string of the application.
     * 
     * @param key the key of the string.
     * @param args the arguments to fill in.
     * @return the localized string.
     */
    public String getLocalizedString(String key, Object... args) {
        return getApplication().getLocalizedString(key, args);
    }

    /**
     * Lets the Escape key run an action while the window has the focus, or stops it from doing so.
     * 
     * @param allow <code>true</code> to run the action on Escape.
     * @param action the action to run.
     */
    public void setAllowEscapeToExecuteAction(boolean allow, Action action) {
        InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        if (allow) {
            inputMap.put(escape, ESCAPE_ACTION_KEY);
            getRootPane().getActionMap().put(ESCAPE_ACTION_KEY, action);
        } else {
            inputMap.remove(escape);
        }
    }
}

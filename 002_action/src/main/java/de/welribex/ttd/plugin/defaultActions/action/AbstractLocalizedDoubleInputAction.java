package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.Action;
import de.welribex.ttd.plugin.action.annotation.ActionMetadata;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Action with two inputs whose messages come from the resource bundle that its
 * {@link ActionMetadata#properties()} names.
 */
public abstract class AbstractLocalizedDoubleInputAction<I1, I2, O> implements Action<I1, I2, O> {

	private ResourceBundle resourceBundle;

	/**
	 * Gets a message of this action.
	 *
	 * @param key the key of the message
	 * @param args the arguments filled in for {0}, {1}, ...
	 * @return the message
	 */
	protected String getLocalizedString(String key, Object... args) {
		if (resourceBundle == null) {
			// The plugin's own class loader finds the bundles inside the plugin jar.
			resourceBundle = ResourceBundle.getBundle(getClass().getAnnotation(ActionMetadata.class).properties(), Locale.getDefault(),
					getClass().getClassLoader());
		}
		return MessageFormat.format(resourceBundle.getString(key), args);
	}
}

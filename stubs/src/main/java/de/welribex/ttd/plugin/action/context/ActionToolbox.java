/*
 * STAND-IN for the plugin API of the workflow host, which is not part of this project: only the
 * members that the default actions plugin calls.
 */
package de.welribex.ttd.plugin.action.context;

/**
 * Helpers that the host offers to actions.
 */
public interface ActionToolbox {

	/**
	 * Replaces the variables in a text with their values.
	 *
	 * @param text the text
	 * @return the text with its variables replaced
	 */
	String replaceTextVariables(String text);
}

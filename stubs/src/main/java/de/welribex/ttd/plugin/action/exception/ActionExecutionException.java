/*
 * STAND-IN for the plugin API of the workflow host, which is not part of this project: only the
 * members that the default actions plugin calls.
 */
package de.welribex.ttd.plugin.action.exception;

/**
 * Tells the host that an action failed, with the message to show the user.
 */
public class ActionExecutionException extends Exception {

	/**
	 * Creates the exception.
	 *
	 * @param message the message to show the user
	 */
	public ActionExecutionException(String message) {
		super(message);
	}
}

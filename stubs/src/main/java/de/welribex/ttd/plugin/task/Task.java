/*
 * STAND-IN for the plugin API of the workflow host, which is not part of this project: only the
 * members that the default actions plugin calls.
 */
package de.welribex.ttd.plugin.task;

/**
 * A task of the host: a workflow that the task scheduler runs.
 */
public interface Task {

	/**
	 * @return the id of the task
	 */
	String getId();

	/**
	 * @return the name of the task
	 */
	String getName();

	/**
	 * Enables or disables the task.
	 *
	 * @param enabled true to enable the task
	 */
	void setEnabled(boolean enabled);
}

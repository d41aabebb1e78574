/*
 * STAND-IN for the plugin API of the workflow host, which is not part of this project: only the
 * members that the default actions plugin calls.
 */
package de.welribex.ttd.plugin.action.context;

import de.welribex.ttd.plugin.task.Task;

/**
 * The host's tasks.
 */
public interface TaskRepository {

	/**
	 * @param id the id of a task
	 * @return whether the task still exists
	 */
	boolean existsTask(String id);

	/**
	 * @param id the id of a task
	 * @return the task, or null when none has the id
	 */
	Task getTask(String id);
}

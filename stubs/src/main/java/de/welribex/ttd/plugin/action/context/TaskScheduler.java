/*
 * STAND-IN for the plugin API of the workflow host, which is not part of this project: only the
 * members that the default actions plugin calls.
 */
package de.welribex.ttd.plugin.action.context;

import de.welribex.ttd.plugin.task.Task;

/**
 * Runs the host's tasks.
 */
public interface TaskScheduler {

	/**
	 * Executes a task.
	 *
	 * @param task the task
	 * @return whether the task could be executed
	 */
	boolean executeTask(Task task);

	/**
	 * Cancels the execution of a task.
	 *
	 * @param task the task
	 */
	void cancelTaskExecution(Task task);

	/**
	 * Pauses or resumes the scheduler.
	 *
	 * @param paused true to pause, false to resume
	 */
	void setPaused(boolean paused);
}

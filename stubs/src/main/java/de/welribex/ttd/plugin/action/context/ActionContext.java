/*
 * STAND-IN for the plugin API of the workflow host, which is not part of this project: only the
 * members that the default actions plugin calls.
 */
package de.welribex.ttd.plugin.action.context;

import de.welribex.system.Platform;

import java.util.Map;

/**
 * What the host hands to a running action.
 */
public interface ActionContext {

	/**
	 * @return the repository of all tasks
	 */
	TaskRepository getTaskRepository();

	/**
	 * @return the task scheduler
	 */
	TaskScheduler getTaskScheduler();

	/**
	 * @return the toolbox of helpers for actions
	 */
	ActionToolbox getActionToolbox();

	/**
	 * @return the platform that the host runs on
	 */
	Platform getPlatform();

	/**
	 * @return the parameters of the running task, such as what triggered it
	 */
	Map<String, Object> getParameters();

	/**
	 * @return the id of the running task
	 */
	String getCurrentTaskId();
}

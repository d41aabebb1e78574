/*
 * Plays every service an action asks for with one object: each getter returns this, and tests set
 * its package-visible fields directly. The scheduler calls only append text to log, and
 * executeTask reports the task's enabled flag as success. run hands back the result's value, and
 * failure asserts that an ActionExecutionException is thrown.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import static org.junit.jupiter.api.Assertions.assertThrows;

import de.welribex.system.Platform;
import de.welribex.ttd.plugin.action.Action;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.context.ActionToolbox;
import de.welribex.ttd.plugin.action.context.TaskRepository;
import de.welribex.ttd.plugin.action.context.TaskScheduler;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;
import de.welribex.ttd.plugin.task.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A context as the host hands it in: tasks, a scheduler that logs what it did, ${NAME} variables.
 */
class TestActionContext implements ActionContext, TaskRepository, TaskScheduler, ActionToolbox {

	/**
	 * The repository by id; only tasks added through task() can be found.
	 */
	final Map<String, Task> tasks = new HashMap<>();
	final Map<String, String> variables = new HashMap<>();
	final Map<String, Object> parameters = new HashMap<>();
	/**
	 * Entries are "executed <id>", "cancelled <id>", "paused" or "resumed", in call order.
	 */
	final List<String> log = new ArrayList<>();
	Platform platform = Platform.OTHER;
	/**
	 * Null until a test sets it.
	 */
	String currentTaskId;

	/**
	 * Adds a task to the repository and returns it.
	 */
	TestTask task(String id, boolean enabled) {
		TestTask task = new TestTask(id, enabled);
		tasks.put(id, task);
		return task;
	}

	/**
	 * Runs an action and returns its result's value.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	Object run(Action action, Map<String, Object> configuration, Object input1, Object input2) throws Exception {
		// Copied into a HashMap so the action gets a modifiable map rather than the caller's
		// immutable Map.of.
		Action.ActionResult<?> result = action.run(this, new HashMap<>(configuration), input1, input2);
		// A null result and a result with a null value both come back as null.
		return result == null ? null : result.getValue();
	}

	/**
	 * Runs an action that must fail and returns its message.
	 */
	String failure(Action<?, ?, ?> action, Map<String, Object> configuration, Object input1) {
		// assertThrows fails the test when nothing, or another exception type, is thrown.
		return assertThrows(ActionExecutionException.class, () -> run(action, configuration, input1, null)).getMessage();
	}

	@Override
	public TaskRepository getTaskRepository() {
		return this;
	}

	@Override
	public TaskScheduler getTaskScheduler() {
		return this;
	}

	@Override
	public ActionToolbox getActionToolbox() {
		return this;
	}

	@Override
	public Platform getPlatform() {
		return platform;
	}

	@Override
	public Map<String, Object> getParameters() {
		return parameters;
	}

	@Override
	public String getCurrentTaskId() {
		return currentTaskId;
	}

	@Override
	public boolean existsTask(String id) {
		return tasks.containsKey(id);
	}

	@Override
	public Task getTask(String id) {
		return tasks.get(id);
	}

	@Override
	public boolean executeTask(Task task) {
		log.add("executed " + task.getId());
		// The cast requires a TestTask; a disabled task counts as one that could not be executed.
		return ((TestTask) task).enabled;
	}

	@Override
	public void cancelTaskExecution(Task task) {
		log.add("cancelled " + task.getId());
	}

	@Override
	public void setPaused(boolean paused) {
		log.add(paused ? "paused" : "resumed");
	}

	@Override
	public String replaceTextVariables(String text) {
		// Each ${KEY} is replaced literally, and placeholders with no variable stay as they are;
		// with WHO=World, "Hello ${WHO}" becomes "Hello World".
		for (Map.Entry<String, String> variable : variables.entrySet()) {
			text = text.replace("${" + variable.getKey() + "}", variable.getValue());
		}
		return text;
	}

	/**
	 * A task named like its id.
	 */
	static class TestTask implements Task {

		final String id;
		/**
		 * setEnabled changes this flag, and executeTask reads it.
		 */
		boolean enabled;

		TestTask(String id, boolean enabled) {
			this.id = id;
			this.enabled = enabled;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public String getName() {
			// The failure message "The task \"Task 3\"" relies on this form.
			return "Task " + id;
		}

		@Override
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
	}
}

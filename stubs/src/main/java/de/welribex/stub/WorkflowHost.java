package de.welribex.stub;

import de.welribex.base.plugin.DefaultPluginManager;
import de.welribex.base.util.ApplicationUtilities;
import de.welribex.system.Platform;
import de.welribex.ttd.plugin.action.Action;
import de.welribex.ttd.plugin.action.Action.ActionResult;
import de.welribex.ttd.plugin.action.Action.JumpResult;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.context.ActionToolbox;
import de.welribex.ttd.plugin.action.context.TaskRepository;
import de.welribex.ttd.plugin.action.context.TaskScheduler;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;
import de.welribex.ttd.plugin.task.Task;

import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the program's workflow host, which is not part of this project: loads the plugin
 * jars of the plugin directory (or the one given) with DefaultPluginManager, runs the action named
 * on the command line once and prints its result.
 *
 * <p>Usage: {@code WorkflowHost [option ...] <ActionClassName> [key=value | key+=value ...]}.
 * {@code key=value} sets a configuration value; a key given more than once, or with {@code +=},
 * becomes a list of strings. The options:
 * <ul>
 * <li>{@code --jar=<file>}: load this plugin jar instead of those in the plugin directory
 * <li>{@code --platform=MACOS|WINDOWS|OTHER}: the platform told to the action (default: this one)
 * <li>{@code --task=<id>:<name>:<true|false>}: a task of the repository, enabled or not
 * <li>{@code --input=<path>}, {@code --input2=<path>}: a file of the first or second file list input
 * <li>{@code --input-task=<id>}: a task of the task list input; an id that no task has stands for a
 * task that no longer exists
 * <li>{@code --var=<NAME>=<value>}: the value of the text variable ${NAME}
 * <li>{@code --current-task=<id>}: the running task
 * <li>{@code --cause=<text>}, {@code --volume=<path>}, {@code --source-task=<id>}: the parameters
 * TaskCancellationDescription, MountedVolumes and SourceTask
 * </ul>
 * It prints the result's value (a list one item a line), or the jump, or the action's error message
 * with exit code 1; an action that returns no result prints nothing.
 */
public final class WorkflowHost implements ActionContext, TaskRepository, TaskScheduler, ActionToolbox {

	private final Map<String, Task> tasks = new LinkedHashMap<>();
	private final Map<String, String> variables = new HashMap<>();
	private final Map<String, Object> parameters = new HashMap<>();
	private Platform platform = Platform.getCurrent();
	private String currentTaskId;

	private WorkflowHost() {
	}

	/**
	 * Runs one action.
	 *
	 * @param args the options, the action's class name and its configuration
	 * @throws Exception when the plugins cannot be loaded or the action fails unexpectedly
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void main(String[] args) throws Exception {
		WorkflowHost host = new WorkflowHost();
		Map<String, List<String>> options = new HashMap<>();
		Map<String, Object> configuration = new HashMap<>();
		String actionName = null;

		for (String arg : args) {
			int equals = arg.indexOf('=');
			if (arg.startsWith("--")) {
				options.computeIfAbsent(arg.substring(2, equals), key -> new ArrayList<>()).add(arg.substring(equals + 1));
			} else if (actionName == null) {
				actionName = arg;
			} else {
				boolean append = equals > 0 && arg.charAt(equals - 1) == '+';
				String key = arg.substring(0, append ? equals - 1 : equals);
				String value = arg.substring(equals + 1);
				Object old = configuration.get(key);
				if (old == null && !append) {
					configuration.put(key, value);
				} else {
					List<String> values = old instanceof List ? (List<String>) old : new ArrayList<>();
					if (old instanceof String) {
						values.add((String) old);
					}
					values.add(value);
					configuration.put(key, values);
				}
			}
		}

		for (String task : options.getOrDefault("task", List.of())) {
			String[] parts = task.split(":", 3);
			host.tasks.put(parts[0], new HostTask(parts[0], parts[1], Boolean.parseBoolean(parts[2])));
		}
		for (String variable : options.getOrDefault("var", List.of())) {
			host.variables.put(variable.substring(0, variable.indexOf('=')), variable.substring(variable.indexOf('=') + 1));
		}
		if (options.containsKey("platform")) {
			host.platform = Platform.valueOf(options.get("platform").get(0));
		}
		if (options.containsKey("current-task")) {
			host.currentTaskId = options.get("current-task").get(0);
		}
		if (options.containsKey("cause")) {
			host.parameters.put("TaskCancellationDescription", options.get("cause").get(0));
		}
		if (options.containsKey("volume")) {
			host.parameters.put("MountedVolumes", files(options.get("volume")));
		}
		if (options.containsKey("source-task")) {
			host.parameters.put("SourceTask", host.getTask(options.get("source-task").get(0)));
		}

		Object input1 = options.containsKey("input") ? files(options.get("input")) : null;
		if (options.containsKey("input-task")) {
			List<Task> inputTasks = new ArrayList<>();
			for (String id : options.get("input-task")) {
				// an id that the repository does not hold stands for a task that no longer exists
				inputTasks.add(host.tasks.getOrDefault(id, new HostTask(id, id, false)));
			}
			input1 = inputTasks;
		}
		Object input2 = options.containsKey("input2") ? files(options.get("input2")) : null;

		DefaultPluginManager pluginManager = new DefaultPluginManager();
		if (options.containsKey("jar")) {
			pluginManager.loadPlugin(Paths.get(options.get("jar").get(0)));
		} else if (Files.isDirectory(ApplicationUtilities.getPluginDirectory())) {
			try (DirectoryStream<Path> jars = Files.newDirectoryStream(ApplicationUtilities.getPluginDirectory(), "*.jar")) {
				for (Path jar : jars) {
					pluginManager.loadPlugin(jar);
				}
			}
		}

		for (Action action : pluginManager.get(Action.class)) {
			if (action.getClass().getSimpleName().equals(actionName)) {
				try {
					print(action.run(host, configuration, input1, input2));
				} catch (ActionExecutionException error) {
					System.err.println(error.getMessage());
					System.exit(1);
				}
				return;
			}
		}
		System.err.println("No plugin holds an action named " + actionName);
		System.exit(2);
	}

	private static List<File> files(List<String> paths) {
		List<File> files = new ArrayList<>();
		for (String path : paths) {
			files.add(new File(path));
		}
		return files;
	}

	private static void print(ActionResult<?> result) {
		if (result instanceof JumpResult) {
			JumpResult<?> jump = (JumpResult<?>) result;
			System.out.println(jump.getTarget() != null ? "jump to " + jump.getTarget() : "jump to label " + jump.getLabel());
		} else if (result != null && result.getValue() instanceof List) {
			((List<?>) result.getValue()).forEach(System.out::println);
		} else if (result != null) {
			System.out.println(result.getValue() != null ? result.getValue() : "(no value)");
		}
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
		boolean enabled = ((HostTask) task).enabled;
		System.out.println((enabled ? "executed " : "could not execute disabled ") + task);
		return enabled;
	}

	@Override
	public void cancelTaskExecution(Task task) {
		System.out.println("cancelled " + task);
	}

	@Override
	public void setPaused(boolean paused) {
		System.out.println(paused ? "task scheduler paused" : "task scheduler resumed");
	}

	@Override
	public String replaceTextVariables(String text) {
		if (text != null) {
			for (Map.Entry<String, String> variable : variables.entrySet()) {
				text = text.replace("${" + variable.getKey() + "}", variable.getValue());
			}
		}
		return text;
	}

	/**
	 * A task given on the command line.
	 */
	private static final class HostTask implements Task {

		private final String id;
		private final String name;
		private boolean enabled;

		HostTask(String id, String name, boolean enabled) {
			this.id = id;
			this.name = name;
			this.enabled = enabled;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
			System.out.println((enabled ? "enabled " : "disabled ") + this);
		}

		@Override
		public String toString() {
			return "task " + id + " (" + name + ")";
		}
	}
}

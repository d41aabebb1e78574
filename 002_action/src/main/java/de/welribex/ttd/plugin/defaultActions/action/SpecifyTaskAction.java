/*
 * Looks up one task by the identifier saved in the configuration and hands it on as output, so
 * later actions can work on a fixed task.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;
import de.welribex.ttd.plugin.task.Task;

import java.util.Map;

@ActionMetadata(copyright = "(c) 2017, 2018 Example Author",
configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.SpecifyTaskActionConfigurator",
categories = "tasks",
icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_tasks.png",
properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.SpecifyTaskAction",
version = 1.0f)
public class SpecifyTaskAction extends AbstractLocalizedSingleInputAction<Void, Task> {
	
	public static final String TASK = "task";
	
	@Override
	public ActionResult<Task> run(ActionContext context, Map<String, Object> configuration, Void inputData) throws InterruptedException, ActionExecutionException {
		// A missing key and an identifier the repository no longer resolves both fall through to
		// the same localized error. A removed task therefore fails the run instead of passing null
		// downstream.
		if (configuration.containsKey(TASK)) {
			Task task = context.getTaskRepository().getTask((String) configuration.get(TASK));
			if (task != null) {
				return new ActionResult<>(task);
			}
		}
		throw new ActionExecutionException(getLocalizedString("action.common.message.taskNoLongerExists"));
	}
	
}

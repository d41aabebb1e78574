/*
 * Looks up the task whose id is the context's current task id and returns it. If there is no
 * current id, or the repository no longer has that task, the action fails with a localized
 * message.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;
import de.welribex.ttd.plugin.task.Task;

import java.util.Map;

@ActionMetadata(
	copyright = "(c) 2017, 2018 Example Developer",
	version = 1.0F,
	configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.RetrieveCurrentTaskActionConfigurator",
	properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.RetrieveCurrentTaskAction",
	icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_tasks.png",
	categories = {"tasks", "variables"}
)
public class RetrieveCurrentTaskAction extends AbstractLocalizedSingleInputAction<Void, Task> {
	@Override
	public ActionResult<Task> run(ActionContext actionContext,
			Map<String, Object> actionConfigurationValues, Void inputData)
					throws InterruptedException, ActionExecutionException {
		String taskId = actionContext.getCurrentTaskId();
		
		if (taskId != null) {
			Task task = actionContext.getTaskRepository().getTask(taskId);
			
			// A known id whose task was removed from the repository fails in the same way as a
			// missing id.
			if (task != null) return new ActionResult<>(task);
		}
		
		throw new ActionExecutionException(getLocalizedString("action.common.message.taskNoLongerExists"));
	}
}

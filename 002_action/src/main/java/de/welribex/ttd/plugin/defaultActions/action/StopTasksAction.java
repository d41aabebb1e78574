/*
 * Cancels the scheduled execution of each task received as input, first checking that the task
 * still exists in the repository.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;
import de.welribex.ttd.plugin.task.Task;

import java.util.List;
import java.util.Map;

@ActionMetadata(copyright = "(c) 2018 Example Author",
configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.StopTasksActionConfigurator",
categories = "tasks",
icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_stop_tasks.png",
properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.StopTasksAction",
version = 1.0f)
public class StopTasksAction extends AbstractLocalizedSingleInputAction<List<Task>, Void> {
	
	@Override
	public ActionResult<Void> run(ActionContext context, Map<String, Object> configuration, List<Task> tasks) throws InterruptedException, ActionExecutionException {
		// A null input does nothing. Tasks are handled in list order: if the third of five is
		// missing, the first two are already cancelled when the error is thrown, and the last two
		// are left alone.
		if (tasks != null) {
			for (Task task : tasks) {
				if (!context.getTaskRepository().existsTask(task.getId())) {
					throw new ActionExecutionException(getLocalizedString("action.common.message.taskNoLongerExists"));
				}
				context.getTaskScheduler().cancelTaskExecution(task);
			}
		}
		return null;
	}
	
}

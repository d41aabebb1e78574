/*
 * Runs each task of the input list through the task scheduler, in list order. Before each run it
 * confirms that the task repository still has the task's id. Processing stops at the first missing
 * task or failed execution with a localized error, and tasks already run are not undone. A null
 * list runs nothing.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;
import de.welribex.ttd.plugin.task.Task;

import java.util.List;
import java.util.Map;

@ActionMetadata(
		copyright = "(c) 2017, 2018 Sample Author",
		version = 1.0f,
		configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.ExecuteTasksActionConfigurator",
		properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.ExecuteTasksAction",
		icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_run_tasks.png",
		categories = {"tasks"})
/**
 * Action which executes tasks.
 */
public class ExecuteTasksAction extends AbstractLocalizedSingleInputAction<List<Task>, Void> {

	@Override
	public ActionResult<Void> run(final ActionContext context, final Map<String, Object> configuration,
			final List<Task> tasks) throws InterruptedException, ActionExecutionException {
		if (tasks != null) {
			for (Task task : tasks) {
				if (!context.getTaskRepository().existsTask(task.getId())) {
					throw new ActionExecutionException(getLocalizedString("action.common.message.taskNoLongerExists"));
				}
				// Only the scheduler's boolean reply marks failure. False aborts the loop and
				// names the task in the message, so later tasks in the list never run.
				boolean success = context.getTaskScheduler().executeTask(task);
				if (!success) {
					throw new ActionExecutionException(
							getLocalizedString("action.ExecuteTaskAction.message.failedToExecuteSpecifiedTask",
									task.getName()));
				}
			}
		}
		// The action has no output, so null is returned instead of a result object.
		return null;
	}
}

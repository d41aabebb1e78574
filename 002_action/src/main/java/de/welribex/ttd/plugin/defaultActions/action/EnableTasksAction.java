/*
 * Marks each task in the single input list as enabled, after first checking that the task
 * repository still knows the task's id. Tasks are handled one at a time in list order. If a task
 * is missing, the action stops with a localized error, and tasks earlier in the list stay enabled.
 * A null list does nothing.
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
		configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.EnableTasksActionConfigurator",
		properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.EnableTasksAction",
		icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_tasks.png",
		categories = {"tasks"})
/**
 * Action which enables tasks.
 */
public class EnableTasksAction extends AbstractLocalizedSingleInputAction<List<Task>, Void> {

	@Override
	public ActionResult<Void> run(final ActionContext context, final Map<String, Object> configuration,
			final List<Task> tasks) throws InterruptedException, ActionExecutionException {
		if (tasks != null) {
			for (Task task : tasks) {
				if (!context.getTaskRepository().existsTask(task.getId())) {
					throw new ActionExecutionException(getLocalizedString("action.common.message.taskNoLongerExists"));
				}
				task.setEnabled(true);
			}
		}
		// No result object is produced; the workflow receives null as the Void output.
		return null;
	}
}

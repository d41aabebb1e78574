/*
 * Returns the task that triggered this run, as stored in the "SourceTask" context parameter.
 * Configuration and input are ignored.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;
import de.welribex.ttd.plugin.task.Task;

import java.util.Map;

@ActionMetadata(
	copyright = "(c) 2018 Example Developer",
	version = 1.0F,
	configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.RetrieveTriggeringTaskActionConfigurator",
	properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.RetrieveTriggeringTaskAction",
	icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_retrieve_triggering_task.png",
	categories = {"triggers", "variables", "tasks"}
)
public class RetrieveTriggeringTaskAction extends AbstractLocalizedSingleInputAction<Void, Task> {
	@Override
	public ActionResult<Task> run(ActionContext actionContext,
			Map<String, Object> actionConfigurationValues, Void inputData)
					throws InterruptedException, ActionExecutionException {
		// The cast throws a ClassCastException if the parameter holds something other than a Task;
		// a missing key yields whatever the parameters' get returns, wrapped in the result.
		return new ActionResult<>((Task) actionContext.getParameters().get("SourceTask"));
	}
}

/*
 * Returns the description of why a task was cancelled, taken from the
 * "TaskCancellationDescription" context parameter. Configuration and input are ignored.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.util.Map;

@ActionMetadata(
	copyright = "(c) 2018 Example Developer",
	version = 1.0F,
	configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.RetrieveCauseOfCancellationActionConfigurator",
	properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.RetrieveCauseOfCancellationAction",
	icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_retrieve_cause_of_cancellation.png",
	categories = {"triggers", "variables", "tasks"}
)
public class RetrieveCauseOfCancellationAction extends AbstractLocalizedSingleInputAction<Void, String> {
	@Override
	public ActionResult<String> run(ActionContext actionContext,
			Map<String, Object> actionConfigurationValues, Void inputData)
					throws InterruptedException, ActionExecutionException {
		// The cast fails if the parameter holds something other than a String; a missing key
		// yields whatever the parameters' get returns, wrapped in the result.
		return new ActionResult<>((String) actionContext.getParameters().get("TaskCancellationDescription"));
	}
}

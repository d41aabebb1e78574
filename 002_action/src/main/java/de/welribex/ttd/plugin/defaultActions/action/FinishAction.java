/*
 * Ends the workflow early. The action takes no inputs and uses no configuration; it only returns a
 * jump result aimed at the end of the workflow.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.Action;
import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.util.Map;

@ActionMetadata(
		copyright = "(c) 2017, 2018 Sample Author",
		version = 1.0f,
		configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.FinishActionConfigurator",
		properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.FinishAction",
		icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_finish.png",
		categories = {"flowControl"})
/**
 * Action which jumps to the end of the workflow.
 */
public class FinishAction implements Action<Void, Void, Void> {

	@Override
	public ActionResult<Void> run(final ActionContext context, final Map<String, Object> configuration,
			final Void input1, final Void input2) throws InterruptedException, ActionExecutionException {
		// The jump result carries a null value and the WORKFLOW_END target, so nothing is passed
		// on to later steps.
		return new JumpResult(null, JumpResult.Target.WORKFLOW_END);
	}
}

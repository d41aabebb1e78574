/*
 * Ends a run on purpose by always throwing an ActionExecutionException. Its message is the
 * configured text with text variables replaced, and the method never returns a result.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.Action;
import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.util.Map;

@ActionMetadata(copyright = "(c) 2017, 2018 Example Author",
configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.StopActionConfigurator",
categories = "flowControl",
icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_stop.png",
properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.StopAction",
version = 1.0f)
public class StopAction implements Action<Void, Void, Void> {
	
	public static final String MESSAGE = "message";
	
	@Override
	public ActionResult<Void> run(ActionContext context, Map<String, Object> configuration, Void input1, Void input2) throws InterruptedException, ActionExecutionException {
		String message = (String) configuration.get(MESSAGE);
		// A missing message becomes empty, so the stop still happens without configured text, just
		// with an empty message.
		message = (message == null ? "" : message);
		throw new ActionExecutionException(context.getActionToolbox().replaceTextVariables(message));
	}
	
}

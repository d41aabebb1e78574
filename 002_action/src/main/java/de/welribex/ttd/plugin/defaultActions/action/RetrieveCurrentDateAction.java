/*
 * Returns the current date and time as a java.util.Date. Configuration and input are ignored.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.util.Date;
import java.util.Map;

@ActionMetadata(
	copyright = "(c) 2017, 2018 Example Developer",
	version = 1.0F,
	configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.RetrieveCurrentDateActionConfigurator",
	properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.RetrieveCurrentDateAction",
	icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_date.png",
	categories = {"dateAndTime", "variables"}
)
public class RetrieveCurrentDateAction extends AbstractLocalizedSingleInputAction<Void, Date> {
	@Override
	public ActionResult<Date> run(ActionContext actionContext,
			Map<String, Object> actionConfigurationValues, Void inputData)
					throws InterruptedException, ActionExecutionException {
		// The instant is taken when run executes, to millisecond precision, so every run gives a
		// fresh value.
		return new ActionResult<>(new Date());
	}
}

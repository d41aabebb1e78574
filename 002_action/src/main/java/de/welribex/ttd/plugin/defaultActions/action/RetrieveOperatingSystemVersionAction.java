/*
 * Returns the operating system version reported by the JVM's "os.version" system property.
 * Configuration and input are ignored.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.util.Map;

@ActionMetadata(
	copyright = "(c) 2017, 2018 Example Developer",
	version = 1.0F,
	configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.RetrieveOperatingSystemVersionActionConfigurator",
	properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.RetrieveOperatingSystemVersionAction",
	icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_retrieve_os_version.png",
	categories = {"system", "variables"}
)
public class RetrieveOperatingSystemVersionAction extends AbstractLocalizedSingleInputAction<Void, String> {
	@Override
	public ActionResult<String> run(ActionContext actionContext,
			Map<String, Object> actionConfigurationValues, Void inputData)
					throws InterruptedException, ActionExecutionException {
		// The string is passed on as the JVM reports it, with no parsing, so its format depends on
		// the platform.
		return new ActionResult<>(System.getProperty("os.version"));
	}
}

/*
 * Returns the operating system name reported by the JVM's "os.name" system property. Configuration
 * and input are ignored.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.util.Map;

@ActionMetadata(
	copyright = "(c) 2017, 2018 Example Developer",
	version = 1.0F,
	configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.RetrieveOperatingSystemNameActionConfigurator",
	properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.RetrieveOperatingSystemNameAction",
	icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_retrieve_os_name.png",
	categories = {"system", "variables"}
)
public class RetrieveOperatingSystemNameAction extends AbstractLocalizedSingleInputAction<Void, String> {
	@Override
	public ActionResult<String> run(ActionContext actionContext,
			Map<String, Object> actionConfigurationValues, Void inputData)
					throws InterruptedException, ActionExecutionException {
		// The value comes from the running JVM, so it names the operating system this process runs
		// on.
		return new ActionResult<>(System.getProperty("os.name"));
	}
}

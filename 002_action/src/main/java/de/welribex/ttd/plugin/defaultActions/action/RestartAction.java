/*
 * Restarts the computer by starting the platform's own restart command, osascript telling System
 * Events to restart on macOS and "shutdown /r /t 0" on Windows. The process is only started and is
 * never waited on. A start failure becomes an action error, and any other platform is rejected
 * with a localized message.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ActionMetadata(
	copyright = "(c) 2017, 2018 Example Developer",
	version = 1.0F,
	configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.RestartActionConfigurator",
	properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.RestartAction",
	icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_restart.png",
	categories = {"system"}
)
public class RestartAction extends AbstractLocalizedSingleInputAction<Void, Void> {
	@Override
	public ActionResult<Void> run(ActionContext actionContext,
			Map<String, Object> actionConfigurationValues, Void inputData)
					throws InterruptedException, ActionExecutionException {
		// The arguments and programProcessBuilder declared in the MACOS case share the switch's
		// scope, which is why the WINDOWS case assigns them without declaring them.
		switch (actionContext.getPlatform()) {
			case MACOS:
				List<String> arguments = new ArrayList<>();
				arguments.add("osascript");
				arguments.add("-e");
				arguments.add("tell application \"System Events\" to restart");
				
				ProcessBuilder programProcessBuilder = new ProcessBuilder(arguments);
				
				try {
					programProcessBuilder.start();
				} catch (IOException error) {
					throw new ActionExecutionException(error.getLocalizedMessage());
				}
				
				break;
			case WINDOWS:
				arguments = new ArrayList<>();
				// /r asks for a restart instead of a shutdown, and "/t 0" sets a delay of zero
				// seconds.
				arguments.add("shutdown");
				arguments.add("/r");
				arguments.add("/t");
				arguments.add("0");
				
				programProcessBuilder = new ProcessBuilder(arguments);
				
				try {
					programProcessBuilder.start();
				} catch (IOException error) {
					throw new ActionExecutionException(error.getLocalizedMessage());
				}
				
				break;
			// Any platform other than these two fails instead of silently doing nothing.
			default:
				throw new ActionExecutionException(getLocalizedString("action.common.message.unsupportedPlatform"));
		}
		
		// The action produces no output value.
		return null;
	}
}

/*
 * Stops a running macOS backup by running tmutil stopbackup and waiting for it to exit. A non-zero
 * exit status or a failure to start the process becomes a localized ActionExecutionException. The
 * action takes no input, reads no configuration and produces no output.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;
import de.welribex.system.Platform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ActionMetadata(copyright = "(c) 2017, 2018 Example Author",
configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.StopTimeMachineActionConfigurator",
categories = "backup",
icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_timemachine.png",
properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.StopTimeMachineAction",
platforms = Platform.MACOS,
version = 1.0f)
public class StopTimeMachineAction extends AbstractLocalizedSingleInputAction<Void, Void> {
	
	@Override
	public ActionResult<Void> run(ActionContext context, Map<String, Object> configuration, Void inputData) throws InterruptedException, ActionExecutionException {
		// The metadata already limits the action to macOS, but this check also rejects a context
		// that reports another platform.
		if (context.getPlatform() != Platform.MACOS) {
			throw new ActionExecutionException(getLocalizedString("action.common.message.unsupportedPlatform"));
		}
		
		List<String> options = new ArrayList<>();
		options.add("tmutil");
		options.add("stopbackup");
		
		try {
			ProcessBuilder processBuilder = new ProcessBuilder(options);
			Process process = processBuilder.start();
			
			// waitFor blocks this thread until tmutil exits. An interrupt ends the wait with
			// InterruptedException, which the method passes on rather than turning it into an
			// action error.
			int result = process.waitFor();
			if (result != 0) {
				throw new ActionExecutionException(getLocalizedString("action.StopTimeMachineAction.message.unknownErrorOccured", String.valueOf(result)));
			}
		} catch (IOException error) {
			// IOException covers a failure to launch the command; its message takes the place of
			// the exit status in the same localized text.
			throw new ActionExecutionException(getLocalizedString("action.StopTimeMachineAction.message.unknownErrorOccured", error.getLocalizedMessage()));
		}
		
		return null;
	}
	
}

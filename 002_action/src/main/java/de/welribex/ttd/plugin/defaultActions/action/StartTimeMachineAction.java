/*
 * Starts a macOS backup by running tmutil startbackup as a child process and checking its exit
 * status, refusing to run on any other platform. With the WAIT option the command gets --block. A
 * status of 3 with WAIT makes the action poll a check action every five seconds and then start the
 * command again. The outer loop ends only on status 0 or an exception.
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
configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.StartTimeMachineActionConfigurator",
categories = "backup",
icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_timemachine.png",
properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.StartTimeMachineAction",
platforms = Platform.MACOS,
version = 1.0f)
public class StartTimeMachineAction extends AbstractLocalizedSingleInputAction<Void, Void> {
	
	public static final String WAIT = "wait";
	
	@Override
	public ActionResult<Void> run(ActionContext context, Map<String, Object> configuration, Void inputData) throws InterruptedException, ActionExecutionException {
		if (context.getPlatform() != Platform.MACOS) {
			throw new ActionExecutionException(getLocalizedString("action.common.message.unsupportedPlatform"));
		}
		
		int result = -1;
		// result starts at -1 so the body runs at least once. It repeats only after the waiting
		// branch below, since every other non-zero status throws.
		while (result != 0) {
			List<String> commands = new ArrayList<>();
			commands.add("tmutil");
			commands.add("startbackup");
			// Only the exact String "true" enables waiting. A missing key or any other value,
			// including a Boolean, runs without --block.
			if ("true".equals(configuration.get(WAIT))) {
				commands.add("--block");
			}
			try {
				ProcessBuilder processBuilder = new ProcessBuilder(commands);
				Process process = processBuilder.start();
				
				result = process.waitFor();
				
				// Status 3 without WAIT falls to the else branch and fails like any other non-zero
				// status.
				if (result == 3 && "true".equals(configuration.get(WAIT))) {
					// Wait until the running backup has finished, then start again
					CheckForRunningTimeMachineBackupAction checkAction = new CheckForRunningTimeMachineBackupAction();
					
					ActionResult<Void> actionResult = null;
					do {
						// Thread.interrupted clears the flag while testing it, so this throw is
						// what carries a cancellation out of the poll. Thread.sleep also throws if
						// interrupted during the pause.
						if (Thread.interrupted()) {
							throw new InterruptedException();
						}
						
						Thread.sleep(5000);
						// Polling continues while the check returns a JumpResult. A null or any
						// other result ends it, and the outer loop runs tmutil startbackup again.
						actionResult = checkAction.run(context, configuration, null);
					} while (actionResult != null && actionResult instanceof JumpResult<?>);
				} else if (result != 0) {
					throw new ActionExecutionException(getLocalizedString("action.StartTimeMachineAction.message.unknownErrorOccured", String.valueOf(result)));
				}
			} catch (IOException error) {
				throw new ActionExecutionException(getLocalizedString("action.StartTimeMachineAction.message.unknownErrorOccured", error.getLocalizedMessage()));
			}
		}
		return null;
	}
	
}

/*
 * Runs `tmutil status` on macOS and reads its whole output, with errors merged in, before waiting
 * for the exit code. A non-zero code or an I/O error becomes an ActionExecutionException with a
 * localized message. When the output reports a running backup, the action returns a JumpResult to
 * the configured label. Otherwise it returns a plain result with no output, so no jump is made.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.system.Platform;
import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Asks tmutil whether a Time Machine backup is running, and jumps to the configured label while one
 * is.
 */
@ActionMetadata(copyright = "(c) 2018 Example Author",
configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.CheckForRunningTimeMachineBackupActionConfigurator",
categories = "backup",
icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_timemachine.png",
properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.CheckForRunningTimeMachineBackupAction",
platforms = Platform.MACOS,
version = 1.0f)
public class CheckForRunningTimeMachineBackupAction extends AbstractLocalizedSingleInputAction<Void, Void> {
	
	/**
	 * Configuration key whose value names the label to jump to.
	 */
	public static final String LABEL = "label";
	
	@Override
	public ActionResult<Void> run(ActionContext context, Map<String, Object> configuration, Void inputData) throws InterruptedException, ActionExecutionException {
		// The platform is checked before any process starts, so other systems fail with the shared
		// unsupported-platform message.
		if (context.getPlatform() != Platform.MACOS) {
			throw new ActionExecutionException(getLocalizedString("action.common.message.unsupportedPlatform"));
		}
		
		try {
			// Merging the error stream means the single read below drains everything the process
			// writes.
			Process process = new ProcessBuilder("tmutil", "status").redirectErrorStream(true).start();
			// The output is read fully before `waitFor`, so the process cannot stall writing into
			// a full pipe while this thread waits for it.
			String status = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			
			// An interrupt during the wait leaves as InterruptedException, which the method
			// declares, and is not turned into an action error.
			int result = process.waitFor();
			if (result != 0) {
				throw new ActionExecutionException(getLocalizedString("action.CheckForRunningTimeMachineBackupAction.message.unknownErrorOccured", String.valueOf(result)));
			}
			// tmutil tells a running backup by the line "Running = 1;"
			if (status.contains("Running = 1")) {
				// The label is taken from the configuration as a String; the output itself is
				// null.
				return new JumpResult<>(null, (String) configuration.get(LABEL));
			}
		} catch (IOException error) {
			throw new ActionExecutionException(getLocalizedString("action.CheckForRunningTimeMachineBackupAction.message.unknownErrorOccured", error.getLocalizedMessage()));
		}
		
		// No running backup was reported, so an empty result lets the task continue without a
		// jump.
		return new ActionResult<>(null);
	}
	
}

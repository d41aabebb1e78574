/*
 * Tests the system and flow actions through a shared TestActionContext, whose platform field each
 * test switches between calls to choose what the action sees. The context's run returns only the
 * result's value and its failure returns the ActionExecutionException message. Actions whose
 * result is a jump are called directly, so that the JumpResult's target or label stays readable.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welribex.system.Platform;
import de.welribex.ttd.plugin.action.Action;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The actions on the system and on the flow of the workflow.
 */
class SystemAndFlowActionsTest {

	/**
	 * JUnit makes a new test instance for each test method, so every test starts with an empty
	 * context on Platform.OTHER.
	 */
	private final TestActionContext context = new TestActionContext();

	@Test
	void macOsAndWindowsActionsFailOnOtherPlatforms() {
		// The first two calls run on the default Platform.OTHER; switching to WINDOWS then shows
		// that the Time Machine start and check refuse Windows as well.
		String unsupported = "This action is not supported on this operating system.";
		assertEquals(unsupported, context.failure(new RestartAction(), Map.of(), null));
		assertEquals(unsupported, context.failure(new StopTimeMachineAction(), Map.of(), null));

		context.platform = Platform.WINDOWS;
		assertEquals(unsupported, context.failure(new StartTimeMachineAction(), Map.of(), null));
		assertEquals(unsupported, context.failure(new CheckForRunningTimeMachineBackupAction(), Map.of(), null));
	}

	@Test
	void restartRunsTheRestartCommandOfMacOsAndOfWindows() throws Exception {
		// The test expects each started command to add one line with its command text to the file
		// named by STUB_LOG.
		Path log = Path.of(System.getenv("STUB_LOG"));
		// Deleting the file first makes the line counts start at zero, so lines left over from an
		// earlier run cannot satisfy awaitLines too early.
		Files.deleteIfExists(log);
		context.platform = Platform.MACOS;
		context.run(new RestartAction(), Map.of(), null, null);
		assertEquals(List.of("osascript -e tell application \"System Events\" to restart"), awaitLines(log, 1));

		context.platform = Platform.WINDOWS;
		context.run(new RestartAction(), Map.of(), null, null);
		// The Windows command is appended after the macOS one, so it is awaited as the second
		// line, at index 1.
		assertEquals("shutdown /r /t 0", awaitLines(log, 2).get(1));
	}

	/**
	 * Waits up to ten seconds until the file holds the given number of lines, as RestartAction does
	 * not wait for the command it starts, and returns its lines.
	 */
	private static List<String> awaitLines(Path file, int count) throws Exception {
		// At most 100 rounds of 100 ms, about ten seconds; after that the lines found so far are
		// returned, so a missing line fails the assertion instead of hanging the test.
		for (int i = 0; i < 100 && (!Files.exists(file) || Files.readAllLines(file).size() < count); i++) {
			Thread.sleep(100);
		}
		return Files.readAllLines(file);
	}

	@Test
	void timeMachineActionsStartABackupThatTheCheckSeesUntilItIsStopped() throws Exception {
		context.platform = Platform.MACOS;
		Map<String, Object> check = Map.of(CheckForRunningTimeMachineBackupAction.LABEL, "running");
		// WAIT is given as the string "false", the way the host passes configuration text.
		context.run(new StartTimeMachineAction(), Map.of(StartTimeMachineAction.WAIT, "false"), null, null);
		// Called directly, not through context.run, because run keeps only the value and would
		// lose the jump; the cast throws if the check does not jump.
		Action.ActionResult<Void> result = new CheckForRunningTimeMachineBackupAction().run(context, check, null, null);
		assertEquals("running", ((Action.JumpResult<Void>) result).getLabel());

		context.run(new StopTimeMachineAction(), Map.of(), null, null);
		// instanceof is false for null too, so after the stop the check passes whether it returns
		// null or a plain result.
		assertFalse(new CheckForRunningTimeMachineBackupAction().run(context, check, null, null) instanceof Action.JumpResult);
	}

	@Test
	void retrieveActionsReadTheSystem() throws Exception {
		Date before = new Date();
		Date date = (Date) context.run(new RetrieveCurrentDateAction(), Map.of(), null, null);
		// The date must lie between the two timestamps taken before and after the call, both ends
		// included.
		assertFalse(date.before(before) || date.after(new Date()));

		assertEquals(System.getProperty("os.name"), context.run(new RetrieveOperatingSystemNameAction(), Map.of(), null, null));
		assertEquals(System.getProperty("os.version"), context.run(new RetrieveOperatingSystemVersionAction(), Map.of(), null, null));

		// NAME resolves to "PATH", so the test shows the variable name is run through
		// replaceTextVariables before the environment is read.
		context.variables.put("NAME", "PATH");
		assertEquals(System.getenv("PATH"), context.run(new RetrieveEnvironmentVariableAction(),
				Map.of(RetrieveEnvironmentVariableAction.VARIABLE_NAME, "${NAME}"), null, null));
	}

	@Test
	@SuppressWarnings("unchecked")
	void takeScreenshotWritesOnePngPerScreen(@TempDir Path directory) throws Exception {
		context.variables.put("DIR", directory.toString());
		// "${DIR}/shots" becomes a subfolder of the temporary directory; the expected size of one
		// holds only where there is a single screen.
		List<File> screenshots = (List<File>) context.run(new TakeScreenshotAction(), Map.of(TakeScreenshotAction.TARGET_FOLDER, "${DIR}/shots",
				TakeScreenshotAction.CAPTURE, TakeScreenshotAction.DEFAULT_SCREEN), null, null);
		assertEquals(1, screenshots.size());
		// ImageIO.read returns null for data it cannot decode, so this checks that the file is a
		// readable image.
		assertNotNull(ImageIO.read(screenshots.get(0)));

		// SPECIFIC_DEVICE with the device id "none" must name no screen.
		assertEquals("The specified screen does not exist.", context.failure(new TakeScreenshotAction(), Map.of(TakeScreenshotAction.TARGET_FOLDER,
				directory.toString(), TakeScreenshotAction.CAPTURE, TakeScreenshotAction.SPECIFIC_DEVICE, TakeScreenshotAction.DEVICE_ID, "none"), null));
	}

	@Test
	void finishJumpsToTheWorkflowEnd() throws Exception {
		Action.ActionResult<Void> result = new FinishAction().run(context, Map.of(), null, null);
		assertEquals(Action.JumpResult.Target.WORKFLOW_END, ((Action.JumpResult<Void>) result).getTarget());
	}

	@Test
	void stopFailsWithTheConfiguredMessageAndSpecifyTextGivesTheConfiguredText() throws Exception {
		context.variables.put("WHO", "World");
		assertEquals("Stopped by World", context.failure(new StopAction(), Map.of(StopAction.MESSAGE, "Stopped by ${WHO}"), null));
		assertEquals("Hello World", context.run(new SpecifyTextAction(), Map.of(SpecifyTextAction.TEXT, "Hello ${WHO}"), null, null));
		// SpecifyText with no TEXT configured yields an empty text; the value must be non-null, or
		// toString throws.
		assertTrue(context.run(new SpecifyTextAction(), Map.of(), null, null).toString().isEmpty());
	}
}

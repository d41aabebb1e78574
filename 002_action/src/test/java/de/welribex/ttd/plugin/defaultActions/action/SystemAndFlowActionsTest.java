package de.welribex.ttd.plugin.defaultActions.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welribex.system.Platform;
import de.welribex.ttd.plugin.action.Action;

import java.io.File;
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

	private final TestActionContext context = new TestActionContext();

	@Test
	void macOsAndWindowsActionsFailOnOtherPlatforms() {
		String unsupported = "This action is not supported on this operating system.";
		assertEquals(unsupported, context.failure(new RestartAction(), Map.of(), null));
		assertEquals(unsupported, context.failure(new StopTimeMachineAction(), Map.of(), null));

		context.platform = Platform.WINDOWS;
		assertEquals(unsupported, context.failure(new StartTimeMachineAction(), Map.of(), null));
		assertEquals(unsupported, context.failure(new CheckForRunningTimeMachineBackupAction(), Map.of(), null));
	}

	@Test
	void retrieveActionsReadTheSystem() throws Exception {
		Date before = new Date();
		Date date = (Date) context.run(new RetrieveCurrentDateAction(), Map.of(), null, null);
		assertFalse(date.before(before) || date.after(new Date()));

		assertEquals(System.getProperty("os.name"), context.run(new RetrieveOperatingSystemNameAction(), Map.of(), null, null));
		assertEquals(System.getProperty("os.version"), context.run(new RetrieveOperatingSystemVersionAction(), Map.of(), null, null));

		context.variables.put("NAME", "PATH");
		assertEquals(System.getenv("PATH"), context.run(new RetrieveEnvironmentVariableAction(),
				Map.of(RetrieveEnvironmentVariableAction.VARIABLE_NAME, "${NAME}"), null, null));
	}

	@Test
	@SuppressWarnings("unchecked")
	void takeScreenshotWritesOnePngPerScreen(@TempDir Path directory) throws Exception {
		context.variables.put("DIR", directory.toString());
		List<File> screenshots = (List<File>) context.run(new TakeScreenshotAction(), Map.of(TakeScreenshotAction.TARGET_FOLDER, "${DIR}/shots",
				TakeScreenshotAction.CAPTURE, TakeScreenshotAction.DEFAULT_SCREEN), null, null);
		assertEquals(1, screenshots.size());
		assertNotNull(ImageIO.read(screenshots.get(0)));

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
		assertTrue(context.run(new SpecifyTextAction(), Map.of(), null, null).toString().isEmpty());
	}
}

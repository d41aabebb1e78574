/*
 * Tests the actions on tasks and the scheduler against TestActionContext, whose log records every
 * executeTask, cancelTaskExecution and setPaused call in order. Tasks made with context.task are
 * in the repository; a TestTask built directly is not, and stands for a task that no longer
 * exists.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welribex.ttd.plugin.defaultActions.action.TestActionContext.TestTask;
import de.welribex.ttd.plugin.task.Task;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The actions on tasks and the task scheduler.
 */
class TaskActionsTest {

	private static final String NO_LONGER_EXISTS = "The task no longer exists.";

	private final TestActionContext context = new TestActionContext();

	@Test
	void enableTasksEnablesEachTask() throws Exception {
		TestTask task = context.task("1", false);
		// The action hands on no value, whether as a null result or a result holding null.
		assertNull(context.run(new EnableTasksAction(), Map.of(), List.of(task), null));
		assertTrue(task.enabled);
	}

	@Test
	void executeTasksExecutesEachTaskAndFailsOnOneThatCannotRun() throws Exception {
		context.run(new ExecuteTasksAction(), Map.of(), List.of(context.task("1", true), context.task("2", true)), null);
		// The log follows the order of the input list.
		assertEquals(List.of("executed 1", "executed 2"), context.log);

		// Task 3 is disabled, so executeTask returns false and the action fails; task 4 is never
		// executed, which leaves three log entries.
		assertEquals("The task \"Task 3\" could not be executed.",
				context.failure(new ExecuteTasksAction(), Map.of(), List.of(context.task("3", false), context.task("4", true))));
		assertEquals("executed 3", context.log.get(2));
		assertEquals(3, context.log.size());
	}

	@Test
	void stopTasksCancelsEachTask() throws Exception {
		context.run(new StopTasksAction(), Map.of(), List.of(context.task("1", true)), null);
		assertEquals(List.of("cancelled 1"), context.log);
	}

	@Test
	void aTaskThatNoLongerExistsStopsTheTaskActionsAfterTheTasksBeforeIt() {
		// "gone" is not in the repository, so each action handles task 1 and then fails on the
		// second task.
		List<Task> tasks = List.of(context.task("1", false), new TestTask("gone", false));
		// EnableTasks runs first and enables task 1, which is why ExecuteTasks can then execute it
		// without the "could not be executed" failure.
		assertEquals(NO_LONGER_EXISTS, context.failure(new EnableTasksAction(), Map.of(), tasks));
		assertEquals(NO_LONGER_EXISTS, context.failure(new ExecuteTasksAction(), Map.of(), tasks));
		assertEquals(NO_LONGER_EXISTS, context.failure(new StopTasksAction(), Map.of(), tasks));
		assertTrue(((TestTask) tasks.get(0)).enabled);
		assertEquals(List.of("executed 1", "cancelled 1"), context.log);
	}

	@Test
	void resumeTaskSchedulerResumesIt() throws Exception {
		// Resuming calls setPaused(false), which logs "resumed".
		context.run(new ResumeTaskSchedulerAction(), Map.of(), null, null);
		assertEquals(List.of("resumed"), context.log);
	}

	@Test
	void retrieveCurrentTaskLooksTheRunningTaskUp() throws Exception {
		Task task = context.task("1", true);
		context.currentTaskId = "1";
		assertSame(task, context.run(new RetrieveCurrentTaskAction(), Map.of(), null, null));

		// An id with no task in the repository gives the same failure as a deleted task.
		context.currentTaskId = "gone";
		assertEquals(NO_LONGER_EXISTS, context.failure(new RetrieveCurrentTaskAction(), Map.of(), null));
	}

	@Test
	void specifyTaskLooksTheConfiguredTaskUp() throws Exception {
		Task task = context.task("1", true);
		assertSame(task, context.run(new SpecifyTaskAction(), Map.of(SpecifyTaskAction.TASK, "1"), null, null));
		assertEquals(NO_LONGER_EXISTS, context.failure(new SpecifyTaskAction(), Map.of(SpecifyTaskAction.TASK, "gone"), null));
		// No TASK key at all fails with the same message.
		assertEquals(NO_LONGER_EXISTS, context.failure(new SpecifyTaskAction(), Map.of(), null));
	}

	@Test
	void retrieveTriggeringTaskAndCauseOfCancellationReadTheParameters() throws Exception {
		Task task = context.task("1", true);
		// The actions read these parameter keys, which the host fills for a triggered or cancelled
		// task.
		context.parameters.put("SourceTask", task);
		context.parameters.put("TaskCancellationDescription", "cancelled by the user");
		assertSame(task, context.run(new RetrieveTriggeringTaskAction(), Map.of(), null, null));
		assertEquals("cancelled by the user", context.run(new RetrieveCauseOfCancellationAction(), Map.of(), null, null));
	}
}

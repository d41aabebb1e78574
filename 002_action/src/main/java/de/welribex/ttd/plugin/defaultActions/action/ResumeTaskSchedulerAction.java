/*
 * Resumes the task scheduler by clearing its paused flag. Configuration and input are ignored, and
 * the action returns no value.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.util.Map;

@ActionMetadata(
	copyright = "(c) 2018 Example Developer",
	version = 1.0F,
	configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.ResumeTaskSchedulerActionConfigurator",
	properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.ResumeTaskSchedulerAction",
	icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_resume_task_scheduler.png",
	categories = {"tasks"}
)
public class ResumeTaskSchedulerAction extends AbstractLocalizedSingleInputAction<Void, Void> {

	@Override
	public ActionResult<Void> run(ActionContext actionContext, Map<String, Object> actionConfigurationValues, Void inputData)
			throws InterruptedException, ActionExecutionException {
		// Calling this while the scheduler is already running just sets the flag to false again,
		// since it is a plain setter call.
		actionContext.getTaskScheduler().setPaused(false);
		return null;
	}
}

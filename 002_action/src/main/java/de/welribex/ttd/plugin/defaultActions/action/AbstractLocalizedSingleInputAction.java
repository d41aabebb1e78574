package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.util.Map;

/**
 * Localized action with one input; the second input is unused.
 */
public abstract class AbstractLocalizedSingleInputAction<I, O> extends AbstractLocalizedDoubleInputAction<I, Void, O> {

	@Override
	public ActionResult<O> run(final ActionContext context, final Map<String, Object> configuration, final I input1, final Void input2)
			throws InterruptedException, ActionExecutionException {
		return run(context, configuration, input1);
	}

	/**
	 * Runs the action.
	 *
	 * @param context the context of the running task
	 * @param configuration the configuration values of the action
	 * @param input the input
	 * @return the result, or null when the action hands on nothing
	 * @throws InterruptedException when the task is cancelled
	 * @throws ActionExecutionException when the action fails
	 */
	public abstract ActionResult<O> run(ActionContext context, Map<String, Object> configuration, I input)
			throws InterruptedException, ActionExecutionException;
}

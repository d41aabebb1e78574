/*
 * STAND-IN for the plugin API of the workflow host, which is not part of this project: only the
 * members that the default actions plugin calls.
 */
package de.welribex.ttd.plugin.action;

import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.util.Map;

/**
 * An action of a workflow, which the host runs with its configuration and up to two inputs.
 *
 * @param <I1> the type of the first input
 * @param <I2> the type of the second input
 * @param <O> the type of the value that the action hands on
 */
public interface Action<I1, I2, O> {

	/**
	 * Runs the action.
	 *
	 * @param context the context of the running task
	 * @param configuration the configuration values of the action
	 * @param input1 the first input
	 * @param input2 the second input
	 * @return the result, or null when the action hands on nothing
	 * @throws InterruptedException when the task is cancelled
	 * @throws ActionExecutionException when the action fails; its message is shown to the user
	 */
	ActionResult<O> run(ActionContext context, Map<String, Object> configuration, I1 input1, I2 input2)
			throws InterruptedException, ActionExecutionException;

	/**
	 * The result of an action: the value that it hands on to the next one.
	 *
	 * @param <T> the type of the value
	 */
	class ActionResult<T> {

		private final T value;

		/**
		 * Creates a result.
		 *
		 * @param value the value to hand on
		 */
		public ActionResult(T value) {
			this.value = value;
		}

		/**
		 * Gets the value that the action hands on.
		 *
		 * @return the value
		 */
		public T getValue() {
			return value;
		}
	}

	/**
	 * A result that tells the host where the workflow goes on: at a target or at a label.
	 *
	 * @param <T> the type of the value
	 */
	class JumpResult<T> extends ActionResult<T> {

		/**
		 * The places that a jump can go to without a label.
		 */
		public enum Target {
			WORKFLOW_END
		}

		private final Target target;
		private final String label;

		/**
		 * Creates a jump to a target.
		 *
		 * @param value the value to hand on
		 * @param target where the workflow goes on
		 */
		public JumpResult(T value, Target target) {
			super(value);
			this.target = target;
			this.label = null;
		}

		/**
		 * Creates a jump to a label.
		 *
		 * @param value the value to hand on
		 * @param label the name of the label where the workflow goes on
		 */
		public JumpResult(T value, String label) {
			super(value);
			this.target = null;
			this.label = label;
		}

		/**
		 * Gets the target of the jump.
		 *
		 * @return the target, or null for a jump to a label
		 */
		public Target getTarget() {
			return target;
		}

		/**
		 * Gets the label of the jump.
		 *
		 * @return the label, or null for a jump to a target
		 */
		public String getLabel() {
			return label;
		}
	}
}

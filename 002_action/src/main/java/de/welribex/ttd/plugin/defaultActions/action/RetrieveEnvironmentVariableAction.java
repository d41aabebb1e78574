package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.util.Map;

@ActionMetadata(
	copyright = "(c) 2017, 2018 Example Developer",
	version = 1.0F,
	configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.RetrieveEnvironmentVariableActionConfigurator",
	properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.RetrieveEnvironmentVariableAction",
	icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_retrieve_environment_variable.png",
	categories = {"variables", "system"}
)
public class RetrieveEnvironmentVariableAction extends AbstractLocalizedSingleInputAction<Void, String> {
	// Configuration key of the variable name; text variables in the name are substituted before
	// the lookup.
	public static final String VARIABLE_NAME = "variableName";
	
	@Override
	public ActionResult<String> run(ActionContext actionContext,
			Map<String, Object> actionConfigurationValues, Void inputData)
					throws InterruptedException, ActionExecutionException {
		// Substitution happens first, so a name like a text variable resolves to its value before
		// the environment is read.
		String variableName = actionContext.getActionToolbox().replaceTextVariables((String) actionConfigurationValues.get(VARIABLE_NAME));
		
		// System.getenv(null) would throw a NullPointerException, so a null name returns no result
		// at all, while an undefined variable gives a result that holds null.
		if (variableName != null) return new ActionResult<>(System.getenv(variableName));
		
		return null;
	}
}

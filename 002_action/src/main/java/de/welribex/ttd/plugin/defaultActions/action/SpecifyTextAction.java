/*
 * Outputs a configured text after replacing text variables in it. Unlike the actions built on
 * AbstractLocalizedSingleInputAction, it implements Action directly and ignores both of its Void
 * inputs.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.Action;
import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.util.Map;

@ActionMetadata(copyright = "(c) 2017, 2018 Example Author",
configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.SpecifyTextActionConfigurator",
categories = "text",
icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_specify_text.png",
properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.SpecifyTextAction",
version = 1.0f)
public class SpecifyTextAction implements Action<Void, Void, String> {
	
	public static final String TEXT = "text";
	
	@Override
	public ActionResult<String> run(ActionContext context, Map<String, Object> configuration, Void input1, Void input2) throws InterruptedException, ActionExecutionException {
		String text = (String) configuration.get(TEXT);
		// An absent or null text is treated as empty, so the action never fails for lack of
		// configuration and the replacement call never receives null.
		text = (text == null ? "" : text);
		return new ActionResult<>(context.getActionToolbox().replaceTextVariables(text));
	}
	
}

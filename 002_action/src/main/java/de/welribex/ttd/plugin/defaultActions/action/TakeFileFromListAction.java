/*
 * Takes the next file out of a list passed in as input, or returns a jump to a configured label
 * once the list has no files left.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.Action;
import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.io.File;
import java.util.List;
import java.util.Map;

@ActionMetadata(copyright = "(c) 2017, 2018 Example Author",
configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.TakeFileFromListActionConfigurator",
categories = "filesAndFolders",
icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_take_file_from_list.png",
properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.TakeFileFromListAction",
strictInput = true,
version = 1.0f)
public class TakeFileFromListAction implements Action<List<File>, Void, File> {

	public static final String LABEL = "label";

	@Override
	public ActionResult<File> run(ActionContext context, Map<String, Object> configuration, List<File> files, Void input2) throws InterruptedException, ActionExecutionException {
		if (files != null && !files.isEmpty()) {
			// remove(0) changes the caller's list, so repeated runs on the same list object hand
			// out its files in order. With three files, runs one to three return them and run four
			// takes the jump.
			return new ActionResult<File>(files.remove(0));
		}
		// Null and empty input are treated alike: the result carries null together with the label
		// read from LABEL.
		return new JumpResult<>(null, (String) configuration.get(LABEL));
	}

}

/*
 * Builds a list of File objects from file names stored in the action's configuration. Each name
 * first goes through the toolbox's text-variable replacement. The action takes no input and fails
 * when no file list is configured.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ActionMetadata(copyright = "(c) 2017, 2018 Example Author",
configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.SpecifyFilesActionConfigurator",
categories = "filesAndFolders",
icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_specify_files.png",
properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.SpecifyFilesAction",
version = 1.2f)
public class SpecifyFilesAction extends AbstractLocalizedSingleInputAction<Void, List<File>> {
	
	public static final String FILES = "files";
	
	@SuppressWarnings("unchecked")
	@Override
	public ActionResult<List<File>> run(ActionContext context, Map<String, Object> configuration, Void inputData) throws InterruptedException, ActionExecutionException {
		// The configurator is expected to store a List of String names under FILES. A missing key
		// is an error, while an empty list yields an empty result list.
		if (configuration.containsKey(FILES)) {
			List<File> files = new ArrayList<>();
			List<String> fileNames = (List<String>) configuration.get(FILES);
			for (String fileName : fileNames) {
				// Configured order is kept, so entry i of the result comes from name i.
				files.add(new File(context.getActionToolbox().replaceTextVariables(fileName)));
			}
			return new ActionResult<List<File>>(files);
		} else {
			throw new ActionExecutionException("Action configuration is missing!");
		}
	}
	
}

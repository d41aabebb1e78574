/*
 * Turns a list of files and folders into a flat list of files. Plain files are kept as they are,
 * and each folder's direct entries are passed through the inherited processFiles helper. Entries
 * that do not exist are dropped silently. A folder whose listing fails or whose processing throws
 * also adds nothing.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ActionMetadata(
		copyright = "(c) 2017, 2018 Sample Author",
		version = 1.1f,
		configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.GetFolderContentsActionConfigurator",
		properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.GetFolderContentsAction",
		icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_retrieve_folder_contents.png",
		categories = {"filesAndFolders"})
/**
 * Action which gets folder contents.
 */
public class GetFolderContentsAction extends AbstractFileHandlingAction<List<File>, List<File>> {

	// Configuration key for the last processFiles flag. Only the exact string "true" enables it; a
	// missing key or any other value disables it.
	public static final String INCLUDE_SUBDIRECTORIES = "includeSubdirectories";

	@Override
	public ActionResult<List<File>> run(final ActionContext context, final Map<String, Object> configuration,
			final List<File> files) throws InterruptedException, ActionExecutionException {
		List<File> foundFiles = new ArrayList<File>();
		if (files != null) {
			for (File file : files) {
				if (file.exists()) {
					if (file.isDirectory()) {
						try {
							// listFiles returns null when the folder can't be read, and such a
							// folder then contributes nothing.
							final File[] containedFiles = file.listFiles();
							if (containedFiles != null) {
								foundFiles.addAll(
										processFiles(containedFiles, DEFAULT_PROCESSOR, true, true, "true".equals(configuration.get(INCLUDE_SUBDIRECTORIES))));
							}
						} catch (ProcessingException error) {
							// ignore folder
						}
					} else {
						// Non-directory entries are copied to the result unchanged, in input
						// order.
						foundFiles.add(file);
					}
				}
			}
		}
		return new ActionResult<List<File>>(foundFiles);
	}
}

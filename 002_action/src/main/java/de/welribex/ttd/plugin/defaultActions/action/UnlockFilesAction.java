/*
 * Makes each existing file in the input list writable and outputs only the files for which that
 * succeeded, so later actions see just the files that were unlocked.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ActionMetadata(copyright = "(c) 2018 Example Author",
configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.UnlockFilesActionConfigurator",
categories = "filesAndFolders",
icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_unlock_files.png",
properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.UnlockFilesAction",
version = 1.0f)
public class UnlockFilesAction extends AbstractLocalizedSingleInputAction<List<File>, List<File>> {
	
	@Override
	public ActionResult<List<File>> run(ActionContext context, Map<String, Object> configuration, List<File> filesToUnlock) throws InterruptedException, ActionExecutionException {
		List<File> unlockedFiles = new ArrayList<>();
		
		if (filesToUnlock != null) {
			for (File fileToUnlock : filesToUnlock) {
				// setWritable(true) grants write permission to the owner only. A missing file or a
				// false return silently drops the file from the result instead of failing, and a
				// null input gives an empty list.
				if (fileToUnlock.exists() && fileToUnlock.setWritable(true)) {
					unlockedFiles.add(fileToUnlock);
				}
			}
		}
		
		return new ActionResult<>(unlockedFiles);
	}
	
}

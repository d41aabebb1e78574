/*
 * Marks each existing file in the input list read-only and outputs only the files for which that
 * worked, mirroring the unlock action.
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
configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.WriteProtectFilesActionConfigurator",
categories = "filesAndFolders",
icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_write_protect_files.png",
properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.WriteProtectFilesAction",
version = 1.0f)
public class WriteProtectFilesAction extends AbstractLocalizedSingleInputAction<List<File>, List<File>> {
	
	@Override
	public ActionResult<List<File>> run(ActionContext context, Map<String, Object> configuration, List<File> filesToWriteProtect) throws InterruptedException, ActionExecutionException {
		List<File> writeProtectedFiles = new ArrayList<>();
		
		if (filesToWriteProtect != null) {
			for (File fileToWriteProtect : filesToWriteProtect) {
				// A missing file or a false return from setReadOnly simply omits the file instead
				// of failing. A null input list yields an empty result, and output order follows
				// input order.
				if (fileToWriteProtect.exists() && fileToWriteProtect.setReadOnly()) {
					writeProtectedFiles.add(fileToWriteProtect);
				}
			}
		}
		
		return new ActionResult<>(writeProtectedFiles);
	}
	
}

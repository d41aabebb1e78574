/*
 * Returns the volumes listed under the "MountedVolumes" context parameter as a list of files. If
 * that parameter is absent, the result is an empty list rather than null.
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
	copyright = "(c) 2018 Example Developer",
	version = 1.0F,
	configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.RetrieveMountedVolumesActionConfigurator",
	properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.RetrieveMountedVolumesAction",
	icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_retrieve_mounted_volumes.png",
	categories = {"triggers", "variables", "filesAndFolders"}
)
public class RetrieveMountedVolumesAction extends AbstractLocalizedSingleInputAction<Void, List<File>> {
	@Override
	public ActionResult<List<File>> run(ActionContext actionContext,
			Map<String, Object> actionConfigurationValues, Void inputData)
					throws InterruptedException, ActionExecutionException {
		// A new list is built so the result never shares the list stored in the parameters.
		List<File> mountedVolumes = new ArrayList<>();
		
		if (actionContext.getParameters().containsKey("MountedVolumes")) {
			// The cast is unchecked, so a parameter of another kind only fails later, when an
			// element is used as a File.
			mountedVolumes.addAll((List<File>) actionContext.getParameters().get("MountedVolumes"));
		}
		
		return new ActionResult<>(mountedVolumes);
	}
}

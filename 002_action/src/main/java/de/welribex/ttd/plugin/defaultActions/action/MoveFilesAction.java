/*
 * Moves each input file or folder into a configured target folder, creating that folder first. The
 * recursive move tries a direct move of each entry. A folder that can't be moved directly is
 * recreated in the target, its children are moved one by one through the same method, and the
 * emptied source is then deleted. All calls share the result list, which receives only top-level
 * entries, and a list of sources already moved, which keeps an entry given twice from failing. The
 * ignore-errors flag turns each failure into a silent skip.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.io.File;
import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ActionMetadata(
		copyright = "(c) 2017, 2018 Sample Author",
		version = 1.0f,
		configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.MoveFilesActionConfigurator",
		properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.MoveFilesAction",
		icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_move.png",
		categories = {"filesAndFolders"})
/**
 * Action which moves files or folders into a target folder.
 * 
 * <p>If a folder can't be moved directly, it will be moved as follows:
 * <ol>
 * <li>The folder will be created in the target folder.
 * <li>All contained files and folders will be moved to the new folder individually.
 * <li>After all contained files have been moved, the source folder will be deleted.
 * </ol>
 */
public class MoveFilesAction extends AbstractLocalizedSingleInputAction<List<File>, List<File>> {

	// Configuration key for the destination path; text variables in it are replaced before use.
	public static final String TARGET_FOLDER = "targetFolder";
	// Only the exact string "true" allows overwriting. Otherwise an existing entry of the same
	// name is an error, or a skip when errors are ignored.
	public static final String REPLACE_EXISTING = "replaceExisting";
	// When exactly "true", each failure in move is swallowed and the entry stays where it was.
	public static final String IGNORE_ERRORS = "ignoreErrors";

	@Override
	public ActionResult<List<File>> run(final ActionContext context, final Map<String, Object> configuration, final List<File> filesToMove)
			throws InterruptedException, ActionExecutionException {
		List<File> movedFiles = new ArrayList<File>();
		// A null or empty list returns an empty result without creating the target folder.
		if ((filesToMove != null) && !filesToMove.isEmpty()) {

			final boolean ignoreErrors = "true".equals(configuration.get(IGNORE_ERRORS));
			final boolean replace = "true".equals(configuration.get(REPLACE_EXISTING));
			final Path target = Paths
					.get(context.getActionToolbox().replaceTextVariables((String) configuration.get(TARGET_FOLDER)));
			try {
				// createDirectories also succeeds when the folder already exists, so repeated runs
				// into the same folder do not fail here.
				Files.createDirectories(target);
			} catch (IOException error) {
				throw new ActionExecutionException(getLocalizedString("action.common.message.failedToCreateFolder", target));
			}

			List<File> allMovedSourceFiles = new ArrayList<File>();
			for (File fileToMove : filesToMove) {
				// Only these top-level calls pass true for addToResult, so the result lists the
				// moved inputs, not their contents.
				move(fileToMove.toPath(), target, movedFiles, allMovedSourceFiles, true, replace, ignoreErrors);
			}
		}
		return new ActionResult<List<File>>(movedFiles);
	}

	private void move(final Path source, final Path target, final List<File> movedFiles,
			final List<File> allMovedSourceFiles,
			final boolean addToResult, final boolean replace, final boolean ignoreErrors)
			throws InterruptedException, ActionExecutionException {
		// Checking, and clearing, the interrupt flag before each entry lets a long recursive move
		// be cancelled.
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}

		// Example: target /dest and source /src/a.txt give /dest/a.txt.
		Path newTarget = Paths.get(target + File.separator + source.getFileName());
		final boolean exists = Files.exists(source);
		// A missing source that is already recorded was moved earlier, for instance as a duplicate
		// input, and is skipped without error.
		if (exists && !allMovedSourceFiles.contains(source.toFile())) {
			try {
				boolean manualDirectoryMove = false;
				// With errors ignored, this case skips the direct move. A source folder still has
				// its children moved into the existing folder, but the folder itself is not
				// deleted.
				if (Files.exists(newTarget) && !replace) {
					if (!ignoreErrors) {
						throw new ActionExecutionException(getLocalizedString("action.common.message.fileOrFolderExists", newTarget.toFile().getPath()));
					}
				} else {
					try {
						try {
							Files.move(source, newTarget, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
						} catch (AtomicMoveNotSupportedException error) {
							// Fallback for when the file system can't move atomically, such as
							// across file stores.
							Files.move(source, newTarget, StandardCopyOption.REPLACE_EXISTING);
						}
						allMovedSourceFiles.add(source.toFile());
						if (addToResult) {
							movedFiles.add(newTarget.toFile());
						}
					} catch (IOException exception) {
						// A folder that fails the direct move, such as a non-empty one across file
						// stores, is recreated and moved child by child. Any other failure goes to
						// the outer handlers.
						if (Files.isDirectory(source)) {
							Files.createDirectories(newTarget);
							manualDirectoryMove = true;
						} else {
							throw exception;
						}
					}
				}
				// After a successful direct move the source is gone, so this runs only for a
				// manual move or a merge into an existing folder.
				if (Files.isDirectory(source)) {
					final File[] files = source.toFile().listFiles();
					if (files != null) {
						for (File file : files) {
							if (Thread.interrupted()) {
								throw new InterruptedException();
							}
							// Children go into the new folder and are kept out of the result.
							move(file.toPath(), newTarget, movedFiles, allMovedSourceFiles, false, replace, ignoreErrors);
						}
					} else {
						throw new IOException("Failed to read directory contents of " + source);
					}
				}

				if (manualDirectoryMove) {
					// Throws an IOException if a child stayed behind, for example one skipped
					// while ignoring errors.
					Files.deleteIfExists(source);
					allMovedSourceFiles.add(source.toFile());
					if (addToResult) {
						movedFiles.add(newTarget.toFile());
					}
				}
			} catch (AccessDeniedException exception) {
				if (!ignoreErrors) {
					throw new ActionExecutionException(
							getLocalizedString("action.common.message.accessDenied", exception.getLocalizedMessage()));
				}
			} catch (IOException exception) {
				if (!ignoreErrors) {
					throw new ActionExecutionException(
							getLocalizedString("action.MoveFilesAction.message.failedToMoveFileOrFolder", source));
				}
			}
		} else if (!exists && !allMovedSourceFiles.contains(source.toFile())) {
			// The source never existed and was never moved in this run.
			if (!ignoreErrors) {
				throw new ActionExecutionException(getLocalizedString("action.common.message.fileOrFolderDoesNotExist", source));
			}
		}
	}
}

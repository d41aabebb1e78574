package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ActionMetadata(
		copyright = "(c) 2018 Sample Author",
		version = 1.0f,
		configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.MergeFileListsActionConfigurator",
		properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.MergeFileListsAction",
		icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_merge_file_lists.png",
		categories = {"filesAndFolders"})
/**
 * Action which merges file lists.
 */
public class MergeFileListsAction extends AbstractLocalizedDoubleInputAction<List<File>, List<File>, List<File>> {

	public static final String MODE = "mode";
	public static final String MERGE_LISTS_ALLOW_DUPLICATES = "mergeWithDuplicates";
	public static final String MERGE_LISTS_NO_DUPLICATES = "merge";
	public static final String INTERSECT_LISTS = "intersect";
	public static final String SUBTRACT = "subtract";

	@Override
	public ActionResult<List<File>> run(final ActionContext context, final Map<String, Object> configuration,
			final List<File> list1, final List<File> list2) throws InterruptedException, ActionExecutionException {
		List<File> mergedLists = new ArrayList<File>();
		// A missing or unrecognised mode yields an empty list rather than an error. A non-String
		// value fails this cast.
		String mode = (String) configuration.get(MODE);
		if (mode != null) {
			if (MERGE_LISTS_ALLOW_DUPLICATES.equals(mode)) {
				mergedLists.addAll(mergeWithDuplicates(list1, list2));
			} else if (MERGE_LISTS_NO_DUPLICATES.equals(mode)) {
				mergedLists.addAll(merge(list1, list2));
			} else if (INTERSECT_LISTS.equals(mode)) {
				mergedLists.addAll(intersect(list1, list2));
			} else if (SUBTRACT.equals(mode)) {
				mergedLists.addAll(subtract(list1, list2));
			}
		}
		return new ActionResult<List<File>>(mergedLists);
	}

	/**
	 * Returns all entries of two lists.
	 * The list will contain duplicates if any entries exist in both source lists.
	 * 
	 * @param list1 First list which should be merged.
	 * @param list2 Second list which should be merged.
	 * @return The merged list.
	 */
	private List<File> mergeWithDuplicates(final List<File> list1, final List<File> list2) {
		// A null list is treated as empty. Duplicates inside each list are kept too.
		List<File> result = new ArrayList<File>();
		if (list1 != null) {
			result.addAll(list1);
		}
		if (list2 != null) {
			result.addAll(list2);
		}
		return result;
	}

	/**
	 * Returns all entries of two lists.
	 * The list will not contain duplicates even if any entries exist in both source lists.
	 * 
	 * @param list1 First list which should be merged.
	 * @param list2 Second list which should be merged.
	 * @return The merged list.
	 */
	private List<File> merge(final List<File> list1, final List<File> list2) {
		List<File> result = new ArrayList<File>();
		if (list1 != null) {
			for(File entry : list1) {
				// File.equals compares abstract paths, not canonical ones, so "a/b" and "./a/b"
				// both survive. Duplicates within list1 are also removed, e.g. [a,b,a] + [b,c]
				// gives [a,b,c]. Each contains call scans the result list, so cost grows
				// quadratically with list size.
				if (!result.contains(entry)) {
					result.add(entry);
				}
			}
		}
		if (list2 != null) {
			for(File entry : list2) {
				if (!result.contains(entry)) {
					result.add(entry);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the intersection of two lists, i. e. the entries which exist in both lists.
	 * 
	 * @param list1 First list which should be merged.
	 * @param list2 Second list which should be merged.
	 * @return The merged list.
	 */
	private List<File> intersect(final List<File> list1, final List<File> list2) {
		List<File> result = new ArrayList<File>();
		// If either list is null, the result is empty.
		if ((list1 != null) && (list2 != null)) {
			for (File entry : list1) {
				// Order follows list1, and duplicates in list1 are kept, e.g. [a,a,b] and [a]
				// gives [a,a].
				if (list2.contains(entry)) {
					result.add(entry);
				}
			}
		}
		return result;
	}

	/**
	 * Returns both lists combined without any entries which exist in both source lists. This means all entries which exist either only in the first list or only in the second list will be returned.
	 * 
	 * @param list1 First list which should be merged.
	 * @param list2 Second list which should be merged.
	 * @return The merged list.
	 */
	private List<File> subtract(final List<File> list1, final List<File> list2) {
		// This is a symmetric difference, e.g. [a,b] and [b,c] gives [a,c]. Duplicates that are
		// not shared are kept.
		List<File> result = new ArrayList<File>();
		if ((list1 != null) && (list2 != null)) {
			for (File entry : list1) {
				if (!list2.contains(entry)) {
					result.add(entry);
				}
			}
			for (File entry : list2) {
				if (!list1.contains(entry)) {
					result.add(entry);
				}
			}
		} else if (list1 != null) {
			result.addAll(list1);
		} else if (list2 != null) {
			result.addAll(list2);
		}
		return result;
	}
}

/*
 * Tests the file and file-list actions through a TestActionContext. `context.run` returns an
 * action's output and `context.failure` returns its error message. The context's `variables` fill
 * `${...}` placeholders in configuration values, and its `parameters` supply task parameters.
 * Files live in a temp directory and are created through the `file` helper.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The actions on files and file lists.
 */
class FileActionsTest {

	@TempDir
	Path directory;

	/**
	 * One context is shared by the test methods, and each test adds its own variables or
	 * parameters.
	 */
	private final TestActionContext context = new TestActionContext();

	private File file(String name, String content) throws IOException {
		Path file = directory.resolve(name);
		Files.createDirectories(file.getParent());
		return Files.writeString(file, content).toFile();
	}

	private File path(String name) {
		return directory.resolve(name).toFile();
	}

	private String read(String name) throws IOException {
		return Files.readString(directory.resolve(name));
	}

	@SuppressWarnings("unchecked")
	private static List<File> sorted(Object files) {
		List<File> sorted = new ArrayList<>((List<File>) files);
		Collections.sort(sorted);
		return sorted;
	}

	@Test
	void getFolderContentsListsEveryEntryOfEachFolderAndBelowItOnlyWhenAsked() throws Exception {
		File a = file("in/a.txt", "a");
		File b = file("in/sub/b.txt", "b");
		File c = file("c.txt", "c");
		// The folder `in` stands for its entries, the plain file `c.txt` passes through, and the
		// missing path yields nothing.
		List<File> input = List.of(path("in"), c, path("missing"));

		// Without the flag, `in/sub` is listed but `b.txt` inside it is not. With the flag,
		// `b.txt` is added. `in` itself never appears.
		assertEquals(List.of(c, a, path("in/sub")), sorted(context.run(new GetFolderContentsAction(), Map.of(), input, null)));
		assertEquals(List.of(c, a, path("in/sub"), b), sorted(context.run(new GetFolderContentsAction(),
				Map.of(GetFolderContentsAction.INCLUDE_SUBDIRECTORIES, "true"), input, null)));
	}

	@Test
	void mergeFileListsMergesIntersectsAndSubtractsByMode() throws Exception {
		File a = new File("a"), b = new File("b"), c = new File("c");
		List<File> list1 = List.of(a, b, a);
		List<File> list2 = List.of(b, c);
		// With list1 a,b,a and list2 b,c: "mergeWithDuplicates" concatenates the lists. "merge"
		// keeps first occurrences, a,b,c. "intersect" keeps b. "subtract" keeps what occurs in
		// only one list, a,a,c. An unknown mode gives an empty list.
		Map<String, List<File>> expected = Map.of("mergeWithDuplicates", List.of(a, b, a, b, c), "merge", List.of(a, b, c),
				"intersect", List.of(b), "subtract", List.of(a, a, c), "unknown", List.of());

		for (Map.Entry<String, List<File>> mode : expected.entrySet()) {
			assertEquals(mode.getValue(), context.run(new MergeFileListsAction(), Map.of(MergeFileListsAction.MODE, mode.getKey()), list1, list2),
					mode.getKey());
		}
	}

	@Test
	void moveFilesMovesFilesAndFoldersIntoTheTargetFolder() throws Exception {
		file("a.txt", "a");
		file("folder/b.txt", "b");
		// `${TARGET}` in the configuration is replaced with this path.
		context.variables.put("TARGET", directory.resolve("target").toString());

		// The folder moves as a whole, so its file arrives with it.
		assertEquals(List.of(path("target/a.txt"), path("target/folder")), context.run(new MoveFilesAction(),
				Map.of(MoveFilesAction.TARGET_FOLDER, "${TARGET}"), List.of(path("a.txt"), path("folder")), null));
		assertEquals("b", read("target/folder/b.txt"));
		assertFalse(path("a.txt").exists() || path("folder").exists());
	}

	@Test
	void moveFilesStopsAtAnExistingTargetOrAMissingSourceUnlessTold() throws Exception {
		file("a.txt", "new");
		file("target/a.txt", "old");
		Map<String, Object> configuration = Map.of(MoveFilesAction.TARGET_FOLDER, directory.resolve("target").toString());
		List<File> input = List.of(path("a.txt"));

		// Without flags, an existing target stops the move with this message.
		assertEquals("The file or folder \"" + path("target/a.txt") + "\" already exists.", context.failure(new MoveFilesAction(), configuration, input));
		// With IGNORE_ERRORS the failed move is skipped, the result is empty and the old target
		// stays.
		assertEquals(List.of(), context.run(new MoveFilesAction(), Map.of(MoveFilesAction.TARGET_FOLDER, configuration.get(MoveFilesAction.TARGET_FOLDER),
				MoveFilesAction.IGNORE_ERRORS, "true"), input, null));
		assertEquals("old", read("target/a.txt"));

		// With REPLACE_EXISTING the source overwrites the target.
		assertEquals(List.of(path("target/a.txt")), context.run(new MoveFilesAction(), Map.of(MoveFilesAction.TARGET_FOLDER,
				configuration.get(MoveFilesAction.TARGET_FOLDER), MoveFilesAction.REPLACE_EXISTING, "true"), input, null));
		assertEquals("new", read("target/a.txt"));

		// The source was moved away just before, so the same input now fails as missing.
		assertEquals("The file or folder \"" + path("a.txt") + "\" does not exist.", context.failure(new MoveFilesAction(), configuration, input));
	}

	@Test
	void replaceTextInFilesRewritesTheGivenFilesAndReturnsTheChangedOnes() throws Exception {
		file("a.txt", "Hello World, hello World");
		file("b.txt", "nothing");
		file("folder/c.txt", "World");
		context.variables.put("WHO", "World");

		// Only `a.txt` is returned, since `b.txt` has no match. The folder input is not searched,
		// so `c.txt` keeps its text.
		assertEquals(List.of(path("a.txt")), context.run(new ReplaceTextInFilesAction(), Map.of(ReplaceTextInFilesAction.TEXT_TO_FIND, "${WHO}",
				ReplaceTextInFilesAction.REPLACEMENT, "Moon"), List.of(path("a.txt"), path("b.txt"), path("folder")), null));
		assertEquals("Hello Moon, hello Moon", read("a.txt"));
		assertEquals("nothing", read("b.txt"));
		assertEquals("World", read("folder/c.txt"));

		// A file that cannot be read yields this message prefix.
		assertTrue(context.failure(new ReplaceTextInFilesAction(), Map.of(ReplaceTextInFilesAction.TEXT_TO_FIND, "World",
				ReplaceTextInFilesAction.REPLACEMENT, "Moon"), List.of(path("gone/d.txt"))).startsWith("The text could not be replaced: "));
	}

	@Test
	void replaceTextInFilesFindsAMatchThatOverlapsABrokenOne() throws Exception {
		// In "aaab aab" the first match begins at index 1, after a partial "aa" from index 0
		// breaks on the third `a`. The expected result is "a- -", so the scan must restart one
		// character after the broken start.
		file("restart.txt", "aaab aab");
		context.run(new ReplaceTextInFilesAction(), Map.of(ReplaceTextInFilesAction.TEXT_TO_FIND, "aab", ReplaceTextInFilesAction.REPLACEMENT, "-"),
				List.of(path("restart.txt")), null);

		assertEquals("a- -", read("restart.txt"));
	}

	@Test
	void specifyFilesTurnsTheConfiguredNamesIntoFiles() throws Exception {
		context.variables.put("DIR", "/data");
		// `${DIR}` is filled in, and the relative name `b` stays relative.
		assertEquals(List.of(new File("/data/a"), new File("b")),
				context.run(new SpecifyFilesAction(), Map.of(SpecifyFilesAction.FILES, List.of("${DIR}/a", "b")), null, null));
		// No FILES key means the action fails with this message.
		assertEquals("Action configuration is missing!", context.failure(new SpecifyFilesAction(), Map.of(), null));
	}

	@Test
	void takeFileFromListTakesTheFirstFileThenJumpsToTheLabel() throws Exception {
		// A mutable list is needed because the action removes the file it takes.
		List<File> files = new ArrayList<>(List.of(new File("a"), new File("b")));
		TakeFileFromListAction action = new TakeFileFromListAction();
		assertEquals(new File("a"), context.run(action, Map.of(), files, null));
		assertEquals(List.of(new File("b")), files);

		// The action is called directly because `context.run` hands back only the output, and the
		// JumpResult itself is checked here. An empty list makes the action jump to the label.
		Object jump = action.run(context, Map.of(TakeFileFromListAction.LABEL, "done"), new ArrayList<>(), null);
		assertEquals("done", ((TakeFileFromListAction.JumpResult<?>) jump).getLabel());
	}

	@Test
	void writeProtectAndUnlockFilesChangeTheOwnersWritePermission() throws Exception {
		// The missing file is left out of both results.
		List<File> files = List.of(file("a.txt", "a"), path("missing"));

		// The permission checks need a POSIX file system.
		assertEquals(files.subList(0, 1), context.run(new WriteProtectFilesAction(), Map.of(), files, null));
		assertFalse(Files.getPosixFilePermissions(files.get(0).toPath()).contains(PosixFilePermission.OWNER_WRITE));
		assertEquals(files.subList(0, 1), context.run(new UnlockFilesAction(), Map.of(), files, null));
		assertTrue(Files.getPosixFilePermissions(files.get(0).toPath()).contains(PosixFilePermission.OWNER_WRITE));
	}

	@Test
	void retrieveMountedVolumesCopiesTheParameter() throws Exception {
		// Without the MountedVolumes parameter the action returns an empty list.
		assertEquals(List.of(), context.run(new RetrieveMountedVolumesAction(), Map.of(), null, null));
		context.parameters.put("MountedVolumes", List.of(new File("/Volumes/Backup")));
		assertEquals(List.of(new File("/Volumes/Backup")), context.run(new RetrieveMountedVolumesAction(), Map.of(), null, null));
	}
}

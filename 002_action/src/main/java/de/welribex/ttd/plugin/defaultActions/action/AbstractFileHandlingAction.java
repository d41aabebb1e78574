package de.welribex.ttd.plugin.defaultActions.action;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Localized action that walks through files and folders with a {@link FileProcessor}.
 */
public abstract class AbstractFileHandlingAction<I, O> extends AbstractLocalizedSingleInputAction<I, O> {

	/**
	 * Yields each folder when it is entered and each file, so that every entry is listed once.
	 */
	public static final FileProcessor<List<File>, List<File>> DEFAULT_PROCESSOR = new FileProcessor<List<File>, List<File>>() {
		@Override
		public List<File> preprocessFolder(File folder) {
			return Collections.singletonList(folder);
		}

		@Override
		public List<File> process(File file) {
			return Collections.singletonList(file);
		}

		@Override
		public List<File> postprocessFolder(File folder) {
			return null;
		}
	};

	/**
	 * Processes files and folders.
	 *
	 * @see #processFiles(List, FileProcessor, boolean, boolean, boolean)
	 */
	protected List<File> processFiles(File[] files, FileProcessor<? extends Collection<File>, ? extends Collection<File>> processor,
			boolean preprocessFolders, boolean postprocessFolders, boolean includeSubfolders) throws InterruptedException, ProcessingException {
		return processFiles(Arrays.asList(files), processor, preprocessFolders, postprocessFolders, includeSubfolders);
	}

	/**
	 * Processes files and folders: each file goes to {@link FileProcessor#process(File)}; a folder goes
	 * to the folder methods that the flags choose, and its contents are processed in between when
	 * subfolders are included.
	 *
	 * @param files the files and folders
	 * @param processor the processor
	 * @param preprocessFolders whether to call {@link FileProcessor#preprocessFolder(File)} for each folder
	 * @param postprocessFolders whether to call {@link FileProcessor#postprocessFolder(File)} for each folder
	 * @param includeSubfolders whether to process the contents of each folder, at every depth
	 * @return all files that the processor's calls yielded
	 * @throws InterruptedException when the processor was interrupted
	 * @throws ProcessingException when a file or folder could not be processed
	 */
	protected List<File> processFiles(List<File> files, FileProcessor<? extends Collection<File>, ? extends Collection<File>> processor,
			boolean preprocessFolders, boolean postprocessFolders, boolean includeSubfolders) throws InterruptedException, ProcessingException {
		List<File> processedFiles = new ArrayList<>();
		try {
			for (File file : files) {
				if (file.isDirectory()) {
					if (preprocessFolders) {
						addAll(processedFiles, processor.preprocessFolder(file));
					}
					if (includeSubfolders) {
						final File[] containedFiles = file.listFiles();
						if (containedFiles == null) {
							throw new IOException("Failed to read directory contents of " + file);
						}
						processedFiles.addAll(processFiles(containedFiles, processor, preprocessFolders, postprocessFolders, true));
					}
					if (postprocessFolders) {
						addAll(processedFiles, processor.postprocessFolder(file));
					}
				} else {
					addAll(processedFiles, processor.process(file));
				}
			}
		} catch (IOException error) {
			throw new ProcessingException(error);
		}
		return processedFiles;
	}

	private static void addAll(List<File> processedFiles, Collection<File> files) {
		if (files != null) {
			processedFiles.addAll(files);
		}
	}

	/**
	 * Handles the files and folders of {@link AbstractFileHandlingAction#processFiles}.
	 *
	 * @param <F> what the folder methods yield
	 * @param <P> what {@link #process(File)} yields
	 */
	public interface FileProcessor<F extends Collection<File>, P extends Collection<File>> {

		/**
		 * Called for a folder before its contents.
		 *
		 * @param folder the folder
		 * @return the files to add to the result, or null
		 */
		F preprocessFolder(File folder) throws IOException, InterruptedException;

		/**
		 * Called for a file.
		 *
		 * @param file the file
		 * @return the files to add to the result, or null
		 */
		P process(File file) throws IOException, InterruptedException;

		/**
		 * Called for a folder after its contents.
		 *
		 * @param folder the folder
		 * @return the files to add to the result, or null
		 */
		F postprocessFolder(File folder) throws IOException, InterruptedException;
	}

	/**
	 * Tells that a file or folder could not be processed.
	 */
	public static class ProcessingException extends Exception {

		/**
		 * Creates the exception.
		 *
		 * @param cause the error that stopped the processing
		 */
		public ProcessingException(Throwable cause) {
			super(cause);
		}
	}
}

/*
 * Replaces every occurrence of a configured text with a replacement text, byte by byte, inside
 * each input file and returns the files that changed. Both texts go through variable substitution
 * and are encoded as UTF-8. Each file that is not a directory is then moved to a temporary name in
 * its own folder and streamed back to its original path with the matches rewritten. A small
 * matcher keeps the partly matched prefix across buffer reads, so a match split between two reads
 * is still found, and on a read or write failure the original file is put back.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@ActionMetadata(
	copyright = "(c) 2017, 2018 Example Developer",
	version = 1.0F,
	configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.ReplaceTextInFilesActionConfigurator",
	properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.ReplaceTextInFilesAction",
	icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_replace.png",
	categories = {"filesAndFolders", "text"}
)
public class ReplaceTextInFilesAction extends AbstractFileHandlingAction<List<File>, List<File>> {
	// Keys in the configuration map for the text to search for and the text that replaces it.
	public static final String TEXT_TO_FIND = "textToFind";
	public static final String REPLACEMENT = "replacement";
	
	@Override
	public ActionResult<List<File>> run(ActionContext actionContext, Map<String, Object> actionConfigurationValues, List<File> inputData)
			throws InterruptedException, ActionExecutionException {
		// Stays empty when the input is null or the search text is empty, so the action then
		// reports no modified files.
		List<File> modifiedFiles = new ArrayList<>();
		
		if (inputData != null) {
			try {
				byte[] searchString = actionContext.getActionToolbox().replaceTextVariables((String) actionConfigurationValues.get(TEXT_TO_FIND)).getBytes("UTF-8");
				byte[] replacePart = actionContext.getActionToolbox().replaceTextVariables((String) actionConfigurationValues.get(REPLACEMENT)).getBytes("UTF-8");
				
				// With an empty search text the matcher would read searchString[0] out of bounds,
				// so no file is processed.
				if (searchString.length > 0) {
					modifiedFiles = processFiles(inputData, new FileProcessor<List<File>, List<File>>() {
						@Override
						public List<File> preprocessFolder(File folder)
								throws IOException, InterruptedException {
							// Folders get no handling of their own here; only process rewrites
							// files.
							return null;
						}
						
						@Override
						public List<File> process(File file) throws IOException, InterruptedException {
							// This list is separate from the outer one and holds at most this one
							// file.
							List<File> modifiedFiles = new ArrayList<>();
							
							if (!file.isDirectory()) {
								boolean occurrenceReplaced = false;
								File tmpFile;
								
								if (file.getParentFile() != null) {
									// The temporary file lives in the same folder as the original,
									// so the rename stays inside one folder.
									tmpFile = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
								} else {
									// A bare relative name has no parent, so the folder is taken
									// from the absolute path instead.
									tmpFile = File.createTempFile(file.getName(), ".tmp", file.getAbsoluteFile().getParentFile());
								}
								
								// createTempFile reserves a unique name by creating the file, and
								// it is deleted so renameTo can move the original onto that name.
								// If the rename fails, the file is skipped and not reported.
								tmpFile.delete();
								
								if (file.renameTo(tmpFile)) {
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									// Always equals baos.size(): the count of search bytes matched
									// so far and still waiting to be written.
									int searchStringIndex = 0;
									
									try (InputStream is = new FileInputStream(tmpFile); OutputStream os = new FileOutputStream(file, false)) {
										// Any buffer size works, since the match state in
										// searchStringIndex and baos carries across reads.
										byte[] buffer = new byte[searchString.length * 2];
										int len;
										
										while ((len = is.read(buffer)) != -1) {
											if (Thread.interrupted()) throw new InterruptedException();
											
											for (int index = 0; index < len; index++) {
												byte currentByte = buffer[index];
												
												if (currentByte == searchString[searchStringIndex]) {
													searchStringIndex++;
													
													if (searchStringIndex < searchString.length) {
														baos.write(currentByte);
													} else {
														os.write(replacePart);
														occurrenceReplaced = true;
														searchStringIndex = 0;
														
														// The pending bytes belong to the replaced text and
														// must not be written later.
														if (baos.size() > 0) baos = new ByteArrayOutputStream();
													}
												} else {
													if (baos.size() > 0) {
														// baos holds the first searchStringIndex bytes of the search text. Its longest
														// tail that starts the search text stays pending, the bytes before it are
														// written, and the byte that broke the match is checked again.
														int shift = 1;
														while (!Arrays.equals(searchString, shift, searchStringIndex, searchString, 0, searchStringIndex - shift)) shift++;
														// For search text "aab" and input "aaab": after "aa"
														// the third 'a' breaks the match, shift becomes 1,
														// one 'a' is written, one 'a' stays pending, and
														// rechecking the third 'a' raises the index to 2
														// again, so the final 'b' completes the match.
														os.write(searchString, 0, shift);
														searchStringIndex -= shift;
														baos = new ByteArrayOutputStream();
														baos.write(searchString, 0, searchStringIndex);
														// Because shift is at least 1, searchStringIndex
														// falls on each retry, so re-examining the same byte
														// always ends.
														index--;
														continue;
													}
													
													os.write(currentByte);
												}
											}
										}
										
										// Writes out a partial match that is still pending when
										// the stream ends, so those bytes are not lost.
										os.write(baos.toByteArray());
									} catch (IOException | InterruptedException error) {
										// restore the original file
										file.delete();
										tmpFile.renameTo(file);
										throw error;
									}
									
									tmpFile.delete();
									
									// A file that was rewritten without any match is not reported.
									if (occurrenceReplaced) modifiedFiles.add(file);
								}
							}
							
							return modifiedFiles;
						}
						
						@Override
						public List<File> postprocessFolder(File folder)
								throws IOException, InterruptedException {
							return null;
						}
					}, false, false, false);
				}
			} catch (ProcessingException | UnsupportedEncodingException e) {
				// Encoding and processing failures are both turned into one localized action error
				// that carries the cause's message.
				throw new ActionExecutionException(getLocalizedString("action.ReplaceTextInFilesAction.message.failedToReplaceText", e.getLocalizedMessage()));
			}
		}
		
		return new ActionResult<>(modifiedFiles);
	}
}

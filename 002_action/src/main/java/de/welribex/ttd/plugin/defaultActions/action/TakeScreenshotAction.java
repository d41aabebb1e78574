/*
 * Captures one or more screens to PNG files in a configured folder and outputs the list of written
 * files. The CAPTURE option picks the screens: the default device, one device by ID, the device
 * under the mouse pointer, or all devices. All images of one run share a timestamp, and a counter
 * shared across devices keeps their file names distinct.
 */
package de.welribex.ttd.plugin.defaultActions.action;

import de.welribex.ttd.plugin.action.annotation.ActionMetadata;
import de.welribex.ttd.plugin.action.context.ActionContext;
import de.welribex.ttd.plugin.action.exception.ActionExecutionException;

import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@ActionMetadata(copyright = "(c) 2017, 2018 Example Author",
configurator = "de.welribex.ttd.plugin.defaultActions.ui.configurator.TakeScreenshotActionConfigurator",
categories = {"images", "system"},
icon = "/de/welribex/ttd/plugin/defaultActions/resources/images/actions/action_screenshot.png",
properties = "de.welribex.ttd.plugin.defaultActions.resources.localized.actions.TakeScreenshotAction",
version = 1.2f)
public class TakeScreenshotAction extends AbstractLocalizedSingleInputAction<Void, List<File>> {
	
	// ALL_SCREENS, ACTIVE_SCREEN, DEFAULT_SCREEN and SPECIFIC_DEVICE are accepted values of
	// CAPTURE rather than keys of their own.
	public static final String TARGET_FOLDER = "targetFolder";
	public static final String CAPTURE = "capture";
	public static final String ALL_SCREENS = "allScreens";
	public static final String ACTIVE_SCREEN = "activeScreen";
	public static final String DEFAULT_SCREEN = "defaultScreen";
	public static final String SPECIFIC_DEVICE = "specificDevice";
	public static final String DEVICE_ID = "deviceId";
	
	@Override
	public ActionResult<List<File>> run(ActionContext context, Map<String, Object> configuration, Void inputData) throws InterruptedException, ActionExecutionException {
		List<File> capturedScreenshots = new ArrayList<>();
		
		String capture = (String) configuration.get(CAPTURE);
		// Without a CAPTURE value nothing is captured and no folder is created, so the result is
		// an empty list rather than an error.
		if (capture != null) {
			File target = new File(context.getActionToolbox().replaceTextVariables((String) configuration.get(TARGET_FOLDER)));
			// Creates the folder and any missing parents before any device is captured.
			target.mkdirs();
			
			GraphicsDevice[] devices = null;
			
			switch (capture) {
				case DEFAULT_SCREEN:
					GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
					devices = new GraphicsDevice[] {ge.getDefaultScreenDevice()};
					break;
				
				// If no device has the configured ID, or no ID is configured, devices stays null
				// and the check below throws.
				case SPECIFIC_DEVICE:
					String deviceId = (String) configuration.get(DEVICE_ID);
					
					ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
					for (GraphicsDevice device : ge.getScreenDevices()) {
						if (device.getIDstring().equals(deviceId)) {
							devices = new GraphicsDevice[] {device};
							break;
						}
					}
					break;
					
				// Uses the device that currently contains the mouse pointer.
				case ACTIVE_SCREEN:
					devices = new GraphicsDevice[] {MouseInfo.getPointerInfo().getDevice()};
					break;
					
				case ALL_SCREENS:
					ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
					devices = ge.getScreenDevices();
					break;
			}
			// Also reached for any CAPTURE value that matches no case, since the switch has no
			// default.
			if (devices == null) {
				throw new ActionExecutionException(getLocalizedString("action.TakeScreenshotAction.message.specifiedScreenDoesNotExist"));
			}
			
			// One timestamp per run is shared by all screenshots, so a multi-screen capture
			// produces a matching set of names.
			String timestamp = new SimpleDateFormat("yyyy-MM-dd HHmmss").format(new Date());

			int screenshotNumber = 1;
			for (GraphicsDevice device : devices) {
				Graphics2D imageGraphics = null;
				
				try {
					// A new Robot is created for each device, and its capture covers that device's
					// bounds.
					Robot robot = new Robot();
					BufferedImage exportImage = robot.createScreenCapture(device.getDefaultConfiguration().getBounds());
					imageGraphics = (Graphics2D) exportImage.getGraphics();
					
					File targetFile = null;
					while (targetFile == null || targetFile.exists()) {
						// The first name has no number, and later ones add " 2", " 3" and so on.
						// With two screens and no existing files, screen one gets "Screenshot
						// <timestamp>.png" and screenshotNumber becomes 2, so screen two gets
						// "Screenshot <timestamp> 2.png". If that name already existed, the loop
						// moves on to " 3".
						targetFile = new File(target.getPath() + File.separator + "Screenshot " + timestamp + (screenshotNumber > 1 ? " " + screenshotNumber : "") + ".png");
						screenshotNumber++;
					}
					
					ImageIO.write(exportImage, "png", targetFile);
					capturedScreenshots.add(targetFile);
				} catch (Exception error) {
					throw new ActionExecutionException(getLocalizedString("action.TakeScreenshotAction.message.failedToTakeScreenshot"));
				} finally {
					// The graphics context is released whether or not the write succeeded.
					if (imageGraphics != null) {
						imageGraphics.dispose();
					}
				}
			}
		}
		
		return new ActionResult<List<File>>(capturedScreenshots);
	}
	
}

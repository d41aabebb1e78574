package de.welribex.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SystemUtil {

	private static final Logger logger = Logger.getLogger(SystemUtil.class.getName());

	/**
	 * Gets the major and minor version of the system that we are running on from
	 * "os.version".
	 *
	 * @return an array holding the major version at index 0 and the minor version
	 *         at index 1; parts that could not be parsed stay 0
	 */
	public static int[] getMajorMinor() {
		final String osVersion = System.getProperty("os.version");
		// The message string is built only when FINEST logging is enabled.
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, "Checking OS-version: " + osVersion);
		}
		int[] versions = new int[2];

		if (osVersion != null && osVersion.length() > 2 && osVersion.indexOf('.') != -1) {
			try {
				versions[0] = Integer.parseInt(osVersion.substring(0, osVersion.indexOf('.')));

				// With three or more parts, the minor version lies between the first and last dot,
				// so "10.15.7" gives 15.
				if (osVersion.lastIndexOf('.') != osVersion.indexOf('.')) {
					versions[1] = Integer
							.parseInt(osVersion.substring(osVersion.indexOf('.') + 1, osVersion.lastIndexOf('.')));
				} else {
					// With exactly one dot, everything after it is the minor version, so "10.15"
					// gives 15.
					versions[1] = Integer.parseInt(osVersion.substring(osVersion.indexOf('.') + 1));
				}
			} catch (final NumberFormatException nfe) {
				// keep whatever was parsed so far, the rest stays 0
			}
		}
		return versions;
	}

}

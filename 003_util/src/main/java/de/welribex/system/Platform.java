package de.welribex.system;

/**
 * The operating systems that the code tells apart.
 */
public enum Platform {
	MACOS,
	WINDOWS,
	/**
	 * Every other operating system.
	 */
	OTHER;

	/**
	 * Gets the platform that this JVM runs on, from "os.name".
	 *
	 * @return the current platform
	 */
	public static Platform getCurrent() {
		final String osName = System.getProperty("os.name", "").toLowerCase();
		if (osName.startsWith("mac")) {
			return MACOS;
		}
		return osName.startsWith("windows") ? WINDOWS : OTHER;
	}
}

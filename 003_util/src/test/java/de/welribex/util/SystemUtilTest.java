/*
 * Sets the global "os.version" property to sample texts, checks the [major, minor] pair that
 * SystemUtil.getMajorMinor reads from it, and restores the property after each test.
 */
package de.welribex.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The rules by which SystemUtil.getMajorMinor reads "os.version".
 */
class SystemUtilTest {

	private final String osVersion = System.getProperty("os.version");

	@AfterEach
	void restoreOsVersion() {
		// System properties are shared by the whole JVM, so the value captured when the instance
		// was created is put back.
		System.setProperty("os.version", osVersion);
	}

	private static int[] majorMinorOf(String osVersion) {
		System.setProperty("os.version", osVersion);
		return SystemUtil.getMajorMinor();
	}

	@Test
	void readsMajorAndMinorFromThreeOrTwoParts() {
		assertArrayEquals(new int[] {10, 15}, majorMinorOf("10.15.7"));
		assertArrayEquals(new int[] {10, 13}, majorMinorOf("10.13"));
		assertArrayEquals(new int[] {5, 4}, majorMinorOf("5.4"));
	}

	@Test
	void keepsZeroWhereTheTextCannotBeParsed() {
		assertArrayEquals(new int[] {0, 0}, majorMinorOf("unknown.version"));
		// A part that does not parse stays 0, so "10.beta" gives {10, 0}.
		assertArrayEquals(new int[] {10, 0}, majorMinorOf("10.beta"));
		assertArrayEquals(new int[] {0, 0}, majorMinorOf("none"));
	}
}

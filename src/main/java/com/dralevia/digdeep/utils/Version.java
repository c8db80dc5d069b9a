/*
 * Parses a dotted version string into major, minor and patch numbers, with missing parts set to 0,
 * and compares it with other versions one field at a time.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Simple semantic versioning class.
 */
public class Version {
	public final int major;
	public final int minor;
	public final int patch;

	public Version (String major) {
		try {
			// Example: 1.4 gives 1, 4, 0, and parts past the third are ignored; a null or
			// non-numeric string such as 1.x ends in a GdxRuntimeException that names the input.
			final String[] split = major.split("\\.");
			this.major = split.length < 1 ? 0 : Integer.valueOf(split[0]);
			this.minor = split.length < 2 ? 0 : Integer.valueOf(split[1]);
			this.patch = split.length < 3 ? 0 : Integer.valueOf(split[2]);
		} catch (Throwable throwable) {
			throw new GdxRuntimeException("Invalid version " + major, throwable);
		}
	}

	/**
	 * The first field that differs decides; only when major and minor are equal does the patch
	 * check run.
	 */
	public boolean isAtLeast (int major, int minor, int patch) {
		if (this.major != major) {
			return this.major > major;
		} else if (this.minor != minor) {
			return this.minor > minor;
		} else {
			return this.patch >= patch;
		}
	}

	public boolean isAfter (int major, int minor, int patch) {
		// Strictly newer means at least the next patch, so 1.2.4 is after 1.2.3 but 1.2.3 is not.
		return isAtLeast(major, minor, patch + 1);
	}

	public boolean isAfter (Version version) {
		return isAfter(version.major, version.minor, version.patch);
	}
}

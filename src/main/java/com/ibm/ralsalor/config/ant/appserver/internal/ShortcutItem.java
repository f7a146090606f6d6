/*
 * Immutable holder of a path and three shortcut files, plus a flag saying whether the shortcut is
 * part of an install.
 */
package com.ibm.ralsalor.config.ant.appserver.internal;

import com.ibm.ralsalor.config.helper.appserver.Item;

import java.io.File;

public class ShortcutItem implements Item {

	private final String path;
	private final File redirectFile;
	private final File shortcutForUnix;
	private final File shortcutForWindows;
	private final boolean install;

	/**
	 * Derives all three files from one base name in shortcutsDir; e.g. "docs" gives docs.html as
	 * the redirect file, docs.sh for Unix and docs.url for Windows.
	 */
	public ShortcutItem(final String path, final File shortcutsDir, final String shortcutName, final boolean install) {
		this(path, new File(shortcutsDir, shortcutName + ".html"), new File(shortcutsDir, shortcutName + ".sh"), new File(shortcutsDir, shortcutName + ".url"), install);
	}

	public ShortcutItem(final String path, final File redirectFile, final File shortcutForUnix, final File shortcutForWindows, final boolean install) {
		this.path = path;
		this.redirectFile = redirectFile;
		this.shortcutForUnix = shortcutForUnix;
		this.shortcutForWindows = shortcutForWindows;
		this.install = install;
	}

	public String getPath() {
		return path;
	}

	public File getRedirectFile() {
		return redirectFile;
	}

	public File getShortcutForUnix() {
		return shortcutForUnix;
	}

	public File getShortcutForWindows() {
		return shortcutForWindows;
	}

	/**
	 * Returns the install flag fixed at construction.
	 */
	public boolean isConsideredInInstall() {
		return install;
	}

}

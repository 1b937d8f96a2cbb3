package com.belrotro.lsim.experimentation;

import java.io.File;

/**
 * Splits and joins file paths, e.g. "dir/model.xml" has the directory "dir", the name "model" and
 * the extension ".xml".
 */
class PathUtils {

	/**
	 * Returns the file name without its directory and extension.
	 */
	static String getFileNameWithoutExtension(String path) {
		// Only the last dot is removed, so "dir/archive.tar.gz" gives "archive.tar".
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * Returns the directory of the file, or "" when the path names none.
	 */
	static String getDirectory(String path) {
		// A bare name such as "model.xml" has no parent, so this returns "". combine then returns
		// the name unchanged.
		String parent = new File(path).getParent();
		return parent == null ? "" : parent;
	}

	/**
	 * Returns the extension of the file with its dot (".xml"), or "" when it has none.
	 */
	static String getExtension(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	/**
	 * Joins a directory and a file name; an empty directory gives the file name.
	 */
	static String combine(String directory, String fileName) {
		return directory.length() == 0 ? fileName : new File(directory, fileName).getPath();
	}
}

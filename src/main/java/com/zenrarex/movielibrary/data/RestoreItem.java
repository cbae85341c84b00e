/*
 * Wraps one backup File chosen for restore and is immutable after construction; toString includes
 * the file's path.
 */
package com.zenrarex.movielibrary.data;

import java.io.File;

public class RestoreItem {
	private File fileToRestore;

	public RestoreItem(File fileToRestore) {
		super();
		this.fileToRestore = fileToRestore;
	}

	public File getFileToRestore() {
		return fileToRestore;
	}

	@Override
	public String toString() {
		return "RestoreItem [fileToRestore=" + fileToRestore + "]";
	}
}

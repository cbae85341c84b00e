/*
 * Wraps a single File so it can be handled as a type of its own.
 */
package com.zenrarex.movielibrary.data;

import java.io.File;

public class ExplFile {

	private File file;
	
	public ExplFile(File file) {
		super();
		this.file = file;
	}

	public File getFile() {
		return file;
	}
	
}

package com.zenrarex.movielibrary.data;

/**
 * A backup file offered for restore: its file name and its size in bytes.
 */
public class RestoreFile {

    private String file;
    private long size;

    /**
     * The size is in bytes and is stored as given, without checks.
     */
    public RestoreFile(String file, long size) {
        this.file = file;
        this.size = size;
    }

    public String getFile() {
        return file;
    }

    public long getSize() {
        return size;
    }
}

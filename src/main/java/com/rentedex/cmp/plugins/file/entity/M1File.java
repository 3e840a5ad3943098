package com.rentedex.cmp.plugins.file.entity;

/**
 * A file picked for the page: its path, size in bytes and extension (turned into JSON by Gson).
 */
public class M1File {
	private String filepath;
	private long fileSize;
	private String type;

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setType(String type) {
		this.type = type;
	}
}

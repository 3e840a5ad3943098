package com.rentedex.cmp.plugins.signature.entity;

/**
 * A signature stored on the server, as its list answers it.
 */
public class MSignature {
	private long id;
	private String markName;

	public long getId() {
		return id;
	}

	public String getMarkName() {
		return markName;
	}
}

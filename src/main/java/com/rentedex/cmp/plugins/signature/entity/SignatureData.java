package com.rentedex.cmp.plugins.signature.entity;

/**
 * The picture of a document's signatures: base64 PNG and its type (2: composed PNG).
 */
public class SignatureData {
	private int type;
	private String picData;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPicData() {
		return picData;
	}

	public void setPicData(String picData) {
		this.picData = picData;
	}
}

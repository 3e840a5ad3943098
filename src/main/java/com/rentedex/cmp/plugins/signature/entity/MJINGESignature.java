package com.rentedex.cmp.plugins.signature.entity;

/**
 * One signed form field as it goes back to the page (turned into JSON by Gson).
 */
public class MJINGESignature {
	private String fieldName;
	private String fieldValue;
	private String picData;
	private String recordID;
	private String summaryID;
	private String width;
	private String height;

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public void setPicData(String picData) {
		this.picData = picData;
	}

	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}

	public void setSummaryID(String summaryID) {
		this.summaryID = summaryID;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}

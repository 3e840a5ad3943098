package com.rentedex.cmp.plugins.signature.entity;

/**
 * What a page hands to the signature popup: the size of the form field, where the stored
 * signatures are listed and fetched, and whose signature it is.
 */
public class HanderSignatureParm {
	public int width;
	public int height;
	public String signatureListUrl;
	public String signaturePicUrl;
	public boolean hasSignetures;
	public String currentOrgID;
	public String currentOrgName;
	public String affairId;
}

package com.rentedex.cmp.plugins.signature.entity;

/**
 * Carries the height of the composed signature picture out of SignatureUtils.creatValueString.
 */
public class IntHight {
	public int hight;
}

/*
 * A plain holder for one bundled app package, pairing its file name with its md5 text.
 */
package com.rentedex.cmp.m3_base.entity;

/**
 * 安装包中预置的应用包：文件名和md5
 */
public class PreparatoryEntity {

    public String filename;
    public String md5;
}

package com.rentedex.cmp.lib_offlinecontact.entity;

import com.rentedex.cmp.m3_base.db.object.FileCheck;

import java.util.List;

/**
 * One table of the offline contacts as the server offers it: its type, its version m, and the
 * files it is made of, each with its readiness (await) and the app's download state.
 */
public class FileFromServer {

    private String type;
    private String m;
    private List<FileCheck> fileCheck;

    public String getType() {
        return type;
    }

    public String getM() {
        return m;
    }

    public List<FileCheck> getFileCheck() {
        return fileCheck;
    }
}

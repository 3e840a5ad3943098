/*
 * Stand-in for the jrmf360 SDK's server answer (com.jrmf360.rplib.http.model.BaseModel).
 */
package com.jrmf360.rplib.http.model;

public class BaseModel {
    public String respstat;
    public String respmsg;

    public boolean isSuccess() {
        return "0000".equals(respstat);
    }
}

/*
 * Stand-in for the jrmf360 SDK's generic type capture (com.jrmf360.tools.json.TypeToken): hands on
 * to Gson's TypeToken.
 */
package com.jrmf360.tools.json;

public class TypeToken<T> extends com.google.gson.reflect.TypeToken<T> {
    protected TypeToken() {
    }
}

package com.rentedex.cmp.engine;

import org.json.JSONArray;

/**
 * A plugin that the page calls synchronously through CMPXwalkExposedJsApi: its answer is the
 * string handed straight back to the script.
 */
public interface CMPPlugin {
    String execute(String action, JSONArray args);
}

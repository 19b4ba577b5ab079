package com.galtetec.lrsmallsdk.inter;

import org.json.JSONObject;

/**
 * Result of a LrSmallApi call: a config.StatusCode status and its data.
 */
public interface ILrCallback {
    void callback(int status, JSONObject object);
}

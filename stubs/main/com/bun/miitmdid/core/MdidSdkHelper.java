/*
 * Stand-in for the device-id (OAID) service's helper, which no registry serves. No OAID provider
 * runs here: every device answers "not supported" with no supplier, synchronously.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    /** The code InitSdk returns when no OAID provider is present. */
    public static final int NO_PROVIDER = -1;

    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return NO_PROVIDER;
    }
}

/*
 * Stand-in for the device-id (OAID) service's listener interface, which no registry serves.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}

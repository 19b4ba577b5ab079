/*
 * Stand-in for the device-id (OAID) service's supplier interface, which no registry serves.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}

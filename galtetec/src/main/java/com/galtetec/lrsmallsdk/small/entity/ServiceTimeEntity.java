package com.galtetec.lrsmallsdk.small.entity;

/**
 * The server time, encoded (AES for sa_gr 1, RC4 for 0).
 */
public class ServiceTimeEntity {
    private String service_time;

    public String getService_time() {
        return service_time;
    }
}

package com.galtetec.lrsmallsdk.small.entity;

/**
 * One entry of the uid cache file: the package and the uid it was given.
 */
public class NativeUserEntity {
    private String packgeName;
    private String uid;

    public void setPackgeName(String packgeName) {
        this.packgeName = packgeName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

package com.galtetec.lrsmallsdk.verifyname;

/**
 * The real-name answer: adult 1, minor 0.
 */
public class VerifyNameEnitity {
    private int adult;

    public int getAdult() {
        return adult;
    }
}

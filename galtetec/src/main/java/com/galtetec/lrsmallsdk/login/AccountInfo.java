package com.galtetec.lrsmallsdk.login;

/**
 * The account the server hands out for /v1/random; the SDK reads none of its fields.
 */
public class AccountInfo {
}

package com.galtetec.lrsmallsdk.small.entity;

/**
 * The order the server creates for requestOrderInfo; the SDK reads none of its fields.
 */
public class OrderEntity {
}

/*
 * Mutable holder for a native ad's size, absolute position, edge anchoring and offsets, plus a
 * unit value. Each setter returns the same instance, so calls can be chained. Fields that are
 * never set keep their defaults: 500 by 500 for size, "none" for both anchors, zero for position
 * and offsets, and 1 for unit. LrSmallApi fills one holder per native-ad call and hands it to
 * UIHelper.dealPlaceInfo. It then reads the size and position back and passes them to the channel.
 */
package com.galtetec.lrsmallsdk;

public class AdPlaceInfo {

    private int width = 500;
    private int height = 500;
    private int x;
    private int y;
    private String horizontal = "none";
    private String vertical = "none";
    private int offsetX = 0;
    private int offsetY = 0;
    private int unit = 1;

    public int getWidth() {
        return width;
    }

    public AdPlaceInfo setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public AdPlaceInfo setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getX() {
        return x;
    }

    public AdPlaceInfo setX(int x) {
        this.x = x;
        return this;
    }

    public int getY() {
        return y;
    }

    public AdPlaceInfo setY(int y) {
        this.y = y;
        return this;
    }

    public int getUnit() {
        return unit;
    }

    public AdPlaceInfo setUnit(int unit) {
        this.unit = unit;
        return this;
    }

    public String getHorizontal() {
        return horizontal;
    }

    public AdPlaceInfo setHorizontal(String horizontal) {
        this.horizontal = horizontal;
        return this;
    }

    public String getVertical() {
        return vertical;
    }

    public AdPlaceInfo setVertical(String vertical) {
        this.vertical = vertical;
        return this;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public AdPlaceInfo setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public AdPlaceInfo setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }
}

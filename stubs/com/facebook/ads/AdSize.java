// Stand-in for the Facebook Audience Network SDK (audience-network-sdk 5.x, not served here): AdSize, a
// banner size in dp. A width or height of 0 or less means "fit the parent" / "fit the content".
package com.facebook.ads;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here): AdSize, a banner
// size in dp. A width or height of 0 or less means "fit the parent" / "fit the content".
package com.google.android.gms.ads;

public final class AdSize {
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

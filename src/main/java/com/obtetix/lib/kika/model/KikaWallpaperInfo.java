/*
 * Holds one wallpaper's addresses, read from JSON by LoganSquare through its public fields and
 * passed between screens as a Parcelable. The getters give the full image and the thumbnail. The
 * Parcel constructor reads image, imgUrl and thumbnailUrl in the order writeToParcel writes them.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A wallpaper: the full image to set, its thumbnail, and image, the address a card shows.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class KikaWallpaperInfo implements Parcelable {
    public String image;
    public String imgUrl;
    public String thumbnailUrl;

    public KikaWallpaperInfo() {
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Must follow writeToParcel's order exactly; a mismatch would hand the thumbnail address to a
     * caller of getImgUrl.
     */
    protected KikaWallpaperInfo(Parcel in) {
        image = in.readString();
        imgUrl = in.readString();
        thumbnailUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(imgUrl);
        dest.writeString(thumbnailUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this by name when unparcelling, so it must stay public, static and called
     * CREATOR.
     */
    public static final Creator<KikaWallpaperInfo> CREATOR = new Creator<KikaWallpaperInfo>() {
        @Override
        public KikaWallpaperInfo createFromParcel(Parcel source) {
            return new KikaWallpaperInfo(source);
        }

        @Override
        public KikaWallpaperInfo[] newArray(int size) {
            return new KikaWallpaperInfo[size];
        }
    };
}

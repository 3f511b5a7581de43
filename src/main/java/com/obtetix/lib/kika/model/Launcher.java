/*
 * Holds a launcher theme read from JSON by LoganSquare through its public fields, and passes it
 * between screens as a Parcelable. writeToParcel and the Parcel constructor use the same
 * eight-field order, key first and url last. A field added to the class only reaches the next
 * screen if both methods gain it at the same position.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A launcher theme as the detail screen shows it; url is its store address.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Launcher implements Parcelable {
    public String key;
    public String name;
    public String description;
    public String pkgName;
    public String icon;
    public String preview;
    public String imgGif;
    public String url;

    public Launcher() {
    }

    /**
     * Reads strings in writeToParcel's order; any mismatch leaves each later field holding its
     * neighbour's value, with no error raised.
     */
    protected Launcher(Parcel in) {
        key = in.readString();
        name = in.readString();
        description = in.readString();
        pkgName = in.readString();
        icon = in.readString();
        preview = in.readString();
        imgGif = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(pkgName);
        dest.writeString(icon);
        dest.writeString(preview);
        dest.writeString(imgGif);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this by name when unparcelling, so it must stay public, static and called
     * CREATOR.
     */
    public static final Creator<Launcher> CREATOR = new Creator<Launcher>() {
        @Override
        public Launcher createFromParcel(Parcel source) {
            return new Launcher(source);
        }

        @Override
        public Launcher[] newArray(int size) {
            return new Launcher[size];
        }
    };
}

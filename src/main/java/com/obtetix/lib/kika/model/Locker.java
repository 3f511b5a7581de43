/*
 * Holds a locker app read from JSON by LoganSquare through its public fields, and passes it
 * between screens as a Parcelable. writeToParcel and the Parcel constructor use the same
 * seven-field order, key first and url last. A new field must be added to both methods at the same
 * position, or every later value arrives in the wrong field.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A locker (lock screen) app as the detail screen shows it; url is its store address.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Locker implements Parcelable {
    public String key;
    public String name;
    public String description;
    public String pkgName;
    public String icon;
    public String preview;
    public String url;

    public Locker() {
    }

    /**
     * Reads strings in writeToParcel's order; a mismatch shifts values into neighbouring fields
     * without any error.
     */
    protected Locker(Parcel in) {
        key = in.readString();
        name = in.readString();
        description = in.readString();
        pkgName = in.readString();
        icon = in.readString();
        preview = in.readString();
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
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this up by name when unparcelling, so it must stay public, static and called
     * CREATOR.
     */
    public static final Creator<Locker> CREATOR = new Creator<Locker>() {
        @Override
        public Locker createFromParcel(Parcel source) {
            return new Locker(source);
        }

        @Override
        public Locker[] newArray(int size) {
            return new Locker[size];
        }
    };
}

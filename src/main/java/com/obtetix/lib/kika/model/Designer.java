/*
 * Carries a theme designer's name and avatar address from server JSON, which LoganSquare maps
 * through the public fields, to other screens as a Parcelable nested inside Theme. writeToParcel
 * and the Parcel constructor must use the same order, name then icon.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The author of a keyboard theme: a name and an avatar image address.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Designer implements Parcelable {
    public String name;
    public String icon;

    public Designer() {
    }

    /**
     * Reads in the order writeToParcel writes; swapping either side would put the avatar address
     * in name on arrival.
     */
    protected Designer(Parcel in) {
        name = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Designer> CREATOR = new Creator<Designer>() {
        @Override
        public Designer createFromParcel(Parcel source) {
            return new Designer(source);
        }

        @Override
        public Designer[] newArray(int size) {
            return new Designer[size];
        }
    };
}

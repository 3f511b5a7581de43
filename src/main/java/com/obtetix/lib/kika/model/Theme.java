/*
 * Holds a keyboard theme and its Designer, read from JSON by LoganSquare through its public fields
 * and passed between screens as a Parcelable. The five strings are written and read in the same
 * order, and the author goes last as a nested Parcelable. A field added on one side only would
 * shift the later strings and break reading the nested author.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A keyboard theme with its designer; downloadUrl is its store address.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Theme implements Parcelable {
    public String key;
    public String name;
    public String pkgName;
    public String preview;
    public String downloadUrl;
    public Designer author;

    public Theme() {
    }

    /**
     * Reads in writeToParcel's order; the nested author must stay last because it is read as one
     * whole Parcelable.
     */
    protected Theme(Parcel in) {
        key = in.readString();
        name = in.readString();
        pkgName = in.readString();
        preview = in.readString();
        downloadUrl = in.readString();
        // Passes Designer's class loader so the nested CREATOR can be found; a null author written
        // by writeParcelable reads back as null.
        author = in.readParcelable(Designer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(pkgName);
        dest.writeString(preview);
        dest.writeString(downloadUrl);
        dest.writeParcelable(author, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Theme> CREATOR = new Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel source) {
            return new Theme(source);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };
}

/*
 * Holds one category page entry that LoganSquare fills from JSON through its public fields.
 * Screens pass it to each other as a Parcelable. writeToParcel and the Parcel constructor keep the
 * same seven-field order, key first and downloadUrl last. CREATOR is what Android calls to rebuild
 * an Item from a Parcel.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * An entry of a category page section, also handed to the detail screens under "key_item".
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Item implements Parcelable {
    public String key;
    public String name;
    public String description;
    public String pkgName;
    public String image;
    public String url;
    public String downloadUrl;

    public Item() {
    }

    /**
     * Mirrors writeToParcel field by field; a field added on one side only shifts every later
     * string into the wrong field.
     */
    protected Item(Parcel in) {
        key = in.readString();
        name = in.readString();
        description = in.readString();
        pkgName = in.readString();
        image = in.readString();
        url = in.readString();
        downloadUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(pkgName);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeString(downloadUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}

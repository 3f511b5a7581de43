/*
 * Describes one launcher theme entry through public fields that LoganSquare fills from JSON and
 * that Android parcelling copies between components. writeToParcel and the Parcel constructor must
 * touch the fields in the same order, because a Parcel is read back by position. CREATOR gives the
 * framework access to that constructor.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * NONPRIVATE_FIELDS lets LoganSquare map every non-private field without a per-field annotation,
 * using the field name as the JSON key.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class LauncherCategoryTheme implements Parcelable {

    public String author;
    public String country;
    public int id;
    public String img;
    public String imgBanner;
    public String imgGif;
    public String imgPreview;
    public String imgPreviewGif;
    public String key;
    public String name;
    public int priority;
    /**
     * Maps the JSON key text onto this field instead of a key named pkgName.
     */
    @JsonField(name = "text")
    public String pkgName;
    public String resPkg;
    public String resPkg2;

    public LauncherCategoryTheme() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, key, name, priority, pkgName, then the image, resource and
        // country strings. A new field must be added at the same position in the Parcel
        // constructor.
        dest.writeInt(this.id);
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeInt(this.priority);
        dest.writeString(this.pkgName);
        dest.writeString(this.imgPreview);
        dest.writeString(this.imgBanner);
        dest.writeString(this.resPkg);
        dest.writeString(this.resPkg2);
        dest.writeString(this.country);
        dest.writeString(this.imgGif);
        dest.writeString(this.imgPreviewGif);
        dest.writeString(this.img);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them. Any mismatch would shift
     * every later field into the wrong slot.
     */
    protected LauncherCategoryTheme(Parcel in) {
        this.id = in.readInt();
        this.key = in.readString();
        this.name = in.readString();
        this.priority = in.readInt();
        this.pkgName = in.readString();
        this.imgPreview = in.readString();
        this.imgBanner = in.readString();
        this.resPkg = in.readString();
        this.resPkg2 = in.readString();
        this.country = in.readString();
        this.imgGif = in.readString();
        this.imgPreviewGif = in.readString();
        this.img = in.readString();
    }

    public static final Creator<LauncherCategoryTheme> CREATOR = new Creator<LauncherCategoryTheme>() {
        @Override
        public LauncherCategoryTheme createFromParcel(Parcel source) {
            return new LauncherCategoryTheme(source);
        }

        @Override
        public LauncherCategoryTheme[] newArray(int size) {
            return new LauncherCategoryTheme[size];
        }
    };
}

package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A wallpaper category: its key (id), cover image and the address of its list.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class KikaWallpaperCategoryInfo {
    public String id;
    public String image;
    public String url;

    public String getId() {
        return id;
    }
}

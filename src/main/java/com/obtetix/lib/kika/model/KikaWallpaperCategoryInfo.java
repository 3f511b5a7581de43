package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A wallpaper category: its key (id) and cover; the category list's card shows url as the cover.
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

package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One entry of a recommend list: a launcher, locker, keyboard theme or wallpaper on offer.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Recommend {
    public String key;
    public String name;
    public String description;
    public String pkgName;
    public String image;
    public String url;
    public String imgGif;
    public String imgPreviewGif;
}

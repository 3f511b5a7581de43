package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * One section of the category page; type tells how it is laid out (18: a category group).
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class LayoutItem {
    public int type;
    public String title;
    public String key;
    public String background;
    public String url;
    public int prefer;
    public List<Item> items;
}

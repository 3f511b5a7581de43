package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * The category page: its sections in order.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class LayoutList {
    public List<LayoutItem> layoutList;
}

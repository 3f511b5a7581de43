/*
 * The recommend feed's body: LoganSquare fills recommendList from the JSON key of the same name.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class RecommendList {
    public List<Recommend> recommendList;
}

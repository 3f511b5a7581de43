package com.obtetix.lib.kika.model;

/**
 * A displacement (parallax) wallpaper. Its LoganSquare mapper is the given
 * DisplacementWallpaper$$JsonObjectMapper, so this class carries no @JsonObject.
 */
public class DisplacementWallpaper {
    public String author;
    public String content;
    public int download_count;
    public String id;
    public int like_count;
    public int lock_type;
    public String name;
    public String preview;
    public String thumb;
}

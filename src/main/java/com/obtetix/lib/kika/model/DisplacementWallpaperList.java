package com.obtetix.lib.kika.model;

import java.util.List;

/**
 * The displacement wallpaper feed; mapped by the given DisplacementWallpaperList$$JsonObjectMapper.
 */
public class DisplacementWallpaperList {
    public List<DisplacementWallpaper> displacementWallapperList;
    public long version;
}

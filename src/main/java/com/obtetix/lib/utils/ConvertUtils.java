package com.obtetix.lib.utils;

import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.kika.model.Recommend;

public class ConvertUtils {

    /**
     * Copies a recommend entry into a Launcher for the detail screen; the image becomes the icon.
     */
    public static Launcher toLauncher(Recommend recommend) {
        Launcher launcher = new Launcher();
        launcher.key = recommend.key;
        launcher.name = recommend.name;
        launcher.description = recommend.description;
        launcher.icon = recommend.image;
        launcher.url = recommend.url;
        launcher.pkgName = recommend.pkgName;
        launcher.imgGif = recommend.imgGif;
        return launcher;
    }
}

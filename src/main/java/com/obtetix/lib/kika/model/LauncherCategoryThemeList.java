package com.obtetix.lib.kika.model;

import java.util.List;

/**
 * A list of launcher category themes; mapped by the given LauncherCategoryThemeList$$JsonObjectMapper.
 */
public class LauncherCategoryThemeList {
    public List<LauncherCategoryTheme> launcher_list;
}

package com.obtetix.lib.nxn.model.app;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * An entry of a layout section: a theme or a category, with the address it opens.
 */
public class MNXNItem {
    public String image;
    public String url;
    public String description;
    public String downloadUrl;
    public String key;
    public String name;
    public String pkgName;

    /**
     * The url as a Uri, e.g. app://theme/categories/KEY; null when there is none.
     */
    @Nullable
    public Uri uri() {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }
}

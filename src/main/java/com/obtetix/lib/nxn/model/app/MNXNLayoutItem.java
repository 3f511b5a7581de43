package com.obtetix.lib.nxn.model.app;

import java.util.List;

/**
 * A section of a layout page: its layout type (18: a group of categories), title and entries.
 */
public class MNXNLayoutItem {
    public int type;
    public String title;
    public String key;
    public String background;
    public String url;
    public int prefer;
    public List<MNXNItem> items;
}

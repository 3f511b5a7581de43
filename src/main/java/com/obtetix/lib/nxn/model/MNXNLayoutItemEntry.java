package com.obtetix.lib.nxn.model;

import com.obtetix.lib.nxn.model.app.MNXNItem;
import com.obtetix.lib.nxn.model.app.MNXNLayoutItem;

/**
 * One cell of a layout page: an entry and the section it belongs to.
 */
public class MNXNLayoutItemEntry {
    public final MNXNLayoutItem layoutItem;
    public final MNXNItem item;

    public MNXNLayoutItemEntry(MNXNLayoutItem layoutItem, MNXNItem item) {
        this.layoutItem = layoutItem;
        this.item = item;
    }

    /**
     * The layout type of the section.
     */
    public int getType() {
        return layoutItem.type;
    }
}

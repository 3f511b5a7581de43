package com.obtetix.lib.nxn.utils;

import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.model.app.MNXNItem;
import com.obtetix.lib.nxn.model.app.MNXNLayoutItem;

import java.util.ArrayList;
import java.util.List;

public class MNXNDataUtils {

    /**
     * The cells of a layout page: the entries of each section in order, sections without entries
     * left out. Every cell of a page shows the same way (groupType, e.g. "themegroup"), one to a
     * column of the spanCount-column grid.
     */
    public static List<MNXNLayoutItemEntry> formatHomeLayoutData(List<MNXNLayoutItem> layoutItems, int spanCount, String groupType) {
        List<MNXNLayoutItemEntry> entries = new ArrayList<>();
        for (MNXNLayoutItem layoutItem : layoutItems) {
            if (layoutItem.items != null) {
                for (MNXNItem item : layoutItem.items) {
                    entries.add(new MNXNLayoutItemEntry(layoutItem, item));
                }
            }
        }
        return entries;
    }
}

// Stand-in for the filter SDK (a GPU renderer: not rebuilt): the sticker groups held on the device.
package org.lasque.tusdk.modules.view.widget.sticker;

import java.util.HashSet;
import java.util.Set;

public class StickerLocalPackage {
    private static final StickerLocalPackage shared = new StickerLocalPackage();
    private final Set<Long> groupIds = new HashSet<>();

    public static StickerLocalPackage shared() {
        return shared;
    }

    public synchronized boolean containsGroupId(long groupId) {
        return groupIds.contains(groupId);
    }

    public synchronized void add(StickerGroup group) {
        groupIds.add(group.groupId);
    }
}

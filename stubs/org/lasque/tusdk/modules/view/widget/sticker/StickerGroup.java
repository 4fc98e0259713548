// Stand-in for the filter SDK (a GPU renderer: not rebuilt): a sticker group.
package org.lasque.tusdk.modules.view.widget.sticker;

public class StickerGroup {
    public long groupId;
    public String previewName;
    public String name;
}

/*
 * Plain holder pairing a sticker category name with its sticker groups; it does no checks and
 * stores the list reference as given.
 */
package com.example.flutter_qiniu_tu.util;

import org.lasque.tusdk.modules.view.widget.sticker.StickerGroup;

import java.util.List;

/**
 * A sticker category of customstickercategories.json and its sticker groups.
 */
public class StickerGroupCategories {
    private String categoryName;
    /**
     * Not copied on set or get, so changes made through either side show in the other.
     */
    private List<StickerGroup> stickerGroupList;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<StickerGroup> getStickerGroupList() {
        return stickerGroupList;
    }

    public void setStickerGroupList(List<StickerGroup> stickerGroupList) {
        this.stickerGroupList = stickerGroupList;
    }
}

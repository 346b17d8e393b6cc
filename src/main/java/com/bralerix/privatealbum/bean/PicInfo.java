/*
 * Immutable pair of strings for one wallpaper list entry: the detail page link and the thumbnail
 * image link.
 */
package com.bralerix.privatealbum.bean;

/**
 * 壁纸列表的一项：详情页地址和缩略图地址
 */
public class PicInfo {

    private String picPath; // 详情页 href
    private String picLink; // 缩略图 img src

    public PicInfo(String picPath, String picLink) {
        this.picPath = picPath;
        this.picLink = picLink;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getPicLink() {
        return picLink;
    }
}

/*
 * Serializable record of one album, holding its cover picture name, picture count and album name,
 * which AlbumFragment keeps in a JSON list and sends to PicActivity as an intent extra.
 */
package com.bralerix.privatealbum.bean;

import java.io.Serializable;

public class AlbumBean implements Serializable {

    /**
     * 该相册下的封面图片
     * */
    private String facePic;
    private int picNum; // 该相册下的图片数量
    /**
     * Also serves as the album's folder name under the album storage root.
     */
    private String albumName;


    public String getFacePic() {
        return facePic;
    }

    public void setFacePic(String facePic) {
        this.facePic = facePic;
    }

    public int getPicNum() {
        return picNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }
}

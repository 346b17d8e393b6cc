/*
 * Serializable pair for one note: its text, and its save time kept as a millisecond string that
 * DateUtil.TalkCompareToTime formats.
 */
package com.bralerix.privatealbum.bean;

import java.io.Serializable;

/**
 * 一条记事：内容和保存时间(毫秒字符串，也是存储的key)
 */
public class NoteInfo implements Serializable {

    private String content;
    private String time;

    public NoteInfo(String content, String time) {
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}

/*
 * Holds one chat picture for the grid. It has a path fixed at construction and a selection flag
 * that the cell's checkbox sets and cleanSelected reads to pick files for deletion.
 */
package com.gallavan.cleaner.master.activity.wxclean.chatpicture;

public class ChatPictureItem {
    private String path;
    private boolean selectStatus;

    public String getPath() {
        return path;
    }

    public boolean isSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
    }

    public ChatPictureItem(String path, boolean selectStatus) {
        this.path = path;
        this.selectStatus = selectStatus;
    }

    @Override
    public String toString() {
        return "ChatPictureBean{" +
                "path='" + path + '\'' +
                ", selectStatus=" + selectStatus +
                '}';
    }
}

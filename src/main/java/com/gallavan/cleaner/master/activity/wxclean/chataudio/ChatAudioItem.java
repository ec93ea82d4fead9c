/*
 * Holds one voice-message file for the list. Its path, display name and size in bytes are fixed at
 * construction, and it also carries a selection flag that the list's checkbox toggles and
 * cleanSelected reads.
 */
package com.gallavan.cleaner.master.activity.wxclean.chataudio;

public class ChatAudioItem {
    private String path;
    private boolean selectStatus;
    private String name;
    /**
     * Shown as text only when it is above zero. The running total uses the file's length on disk
     * instead of this value.
     */
    private long size;


    public ChatAudioItem(String path, boolean selectStatus, String name, long size) {
        this.path = path;
        this.selectStatus = selectStatus;
        this.name = name;
        this.size = size;
    }


    public String getPath() {
        return path;
    }

    public boolean isSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }


    @Override
    public String toString() {
        return "ReceiveFileBean{" +
                "path='" + path + '\'' +
                ", selectStatus=" + selectStatus +
                ", name='" + name + '\'' +
                ", size=" + size +
                '}';
    }
}

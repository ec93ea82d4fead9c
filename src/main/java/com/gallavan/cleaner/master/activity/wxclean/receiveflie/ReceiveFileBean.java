/*
 * Carries one received file's path, display name, byte size and a selection flag that can change
 * after construction.
 */
package com.gallavan.cleaner.master.activity.wxclean.receiveflie;

public class ReceiveFileBean {
    private String    path;
    /**
     * The only field with a setter: the adapter's checkbox writes it and cleanSelected reads it.
     */
    private boolean   selected;
    private String    name;
    /**
     * Used only for the displayed size; the adapter's running total reads the file's length on
     * disk instead.
     */
    private long      size;

    /**
     * size is shown only when it is above 0.
     */
    public ReceiveFileBean(String path, boolean selected, String name, long size) {
        this.path = path;
        this.selected = selected;
        this.name = name;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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
                ", selectStatus=" + selected +
                ", name='" + name + '\'' +
                ", size=" + size +
                '}';
    }
}

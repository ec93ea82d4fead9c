package com.gallavan.cleaner.master.entity.model.optimize;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One junk entry or category. junkId: 1 system cache, 2 app cache, 3 running app, 4 other,
 * 8 apk, 9 cpu temperature (size then holds the temperature).
 */
public class JunkInfo extends JunkListTreeNode {
    private String name;
    private long size;
    private int junkId;
    private Drawable icon;
    private String pkgName;
    /**
     * Final and created with the object, so getPaths never returns null and hands out the live
     * list.
     */
    private final List<String> paths = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getJunkId() {
        return junkId;
    }

    public void setJunkId(int junkId) {
        this.junkId = junkId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public List<String> getPaths() {
        return paths;
    }

    public void addPath(String path) {
        paths.add(path);
    }

    /**
     * Creates the child list on first use and links the child back to this node. Depth is not set
     * here, and adding the same child twice lists it twice.
     */
    public void addChild(JunkInfo child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
        child.parent = this;
    }
}

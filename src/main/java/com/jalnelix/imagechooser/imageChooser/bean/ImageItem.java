package com.jalnelix.imagechooser.imageChooser.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One image of the media store, as ImageFolderLoader reads it. Travels in the result intent, so it
 * is Serializable; two items are the same image when their paths are equal.
 */
public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && TextUtils.equals(path, ((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}

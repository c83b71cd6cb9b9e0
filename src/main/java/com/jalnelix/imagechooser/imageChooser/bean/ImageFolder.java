package com.jalnelix.imagechooser.imageChooser.bean;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A folder of images: equal by path and name, which ImageFolderLoader relies on to merge rows.
 */
public class ImageFolder {
    public String name;
    public String path;
    public ImageItem cover;
    public ArrayList<ImageItem> images;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageFolder)) {
            return false;
        }
        ImageFolder other = (ImageFolder) o;
        return TextUtils.equals(path, other.path) && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return 31 * (path == null ? 0 : path.hashCode()) + (name == null ? 0 : name.hashCode());
    }
}

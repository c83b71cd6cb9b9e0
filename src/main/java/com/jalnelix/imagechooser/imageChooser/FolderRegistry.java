package com.jalnelix.imagechooser.imageChooser;

import com.jalnelix.imagechooser.imageChooser.bean.ImageFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the folders that ImageFolderLoader built last, for the screens and the bridge.
 */
public class FolderRegistry {
    private static final FolderRegistry INSTANCE = new FolderRegistry();
    private List<ImageFolder> folders = new ArrayList<>();

    public static FolderRegistry getInstance() {
        return INSTANCE;
    }

    public void setFolders(List<ImageFolder> folders) {
        this.folders = folders;
    }

    public List<ImageFolder> getFolders() {
        return folders;
    }
}

/*
 * Reads the MediaStore image table through a LoaderManager and groups the rows into folders by
 * their parent directory, putting an all-images folder first. The constructor starts loader 0 for
 * every image, or loader 1 for rows whose DATA path contains the given path. onCreateLoader builds
 * the matching query, newest first. onLoadFinished hands the cursor to buildFolders, which fills
 * the shared folders list and passes it to FolderRegistry and then to the listener.
 */
package com.jalnelix.imagechooser.imageChooser;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.jalnelix.imagechooser.imageChooser.bean.ImageFolder;
import com.jalnelix.imagechooser.imageChooser.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageFolderLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The column order matters: code elsewhere reads these by index, with 1 as the file path and 6
     * as DATE_ADDED, which is used for sorting.
     */
    private final String[] PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED,
    };

    private FragmentActivity activity;
    private ArrayList<ImageFolder> folders = new ArrayList<>();
    private OnFoldersLoadedListener callback;
    /**
     * Row count of the last cursor that was built. Only the count is compared, so a new cursor
     * with the same number of rows is ignored.
     */
    private int lastCount = 0;

    public ImageFolderLoader(FragmentActivity activity, String path, OnFoldersLoadedListener callback) {
        this.activity = activity;
        this.callback = callback;
        lastCount = 0;
        // initLoader reuses an existing loader with the same id, and a loader that already has
        // data delivers it again to this callback.
        LoaderManager manager = activity.getSupportLoaderManager();
        if (path == null) {
            manager.initLoader(0, null, this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            manager.initLoader(1, bundle, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        if (id == 0) {
            cursorLoader = new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, PROJECTION[6] + " DESC");
        }
        if (id == 1) {
            // The LIKE pattern matches the path anywhere inside DATA, so "DCIM" matches
            // ".../0/DCIM/Camera/a.jpg". Any % or _ inside the path also act as wildcards.
            cursorLoader = new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, PROJECTION[1] + " like ?", new String[]{"%" + args.getString("path") + "%"}, PROJECTION[6] + " DESC");
        }
        // An id other than 0 or 1 returns null.
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        buildFolders(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        System.out.println("--------");
    }

    public void buildFolders(Loader<Cursor> loader, Cursor cursor) {
        // A null or empty cursor leaves folders and lastCount unchanged and never calls the
        // listener.
        if (cursor != null && cursor.getCount() != 0) {
            if (lastCount == cursor.getCount()) return;
            folders.clear();
            lastCount = cursor.getCount();
            ArrayList<ImageItem> allImages = new ArrayList<>();
            // A retained loader hands the same cursor to a recreated screen, so read it from the top.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[0]));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                File file = new File(path);
                // Rows whose file is missing or zero length are skipped. lastCount still counts
                // them, because it uses the cursor's row count.
                if (!file.exists()) continue;
                if (file.length() <= 0) continue;
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[2]));
                int width = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[3]));
                int height = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[4]));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[5]));
                long addTime = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[6]));
                ImageItem imageItem = new ImageItem();
                imageItem.name = name;
                imageItem.path = path;
                imageItem.size = size;
                imageItem.width = width;
                imageItem.height = height;
                imageItem.mimeType = mimeType;
                imageItem.addTime = addTime;
                allImages.add(imageItem);

                // 根据父路径分类
                String folderName = new File(imageItem.path).getParentFile().getName();
                String folderPath = new File(imageItem.path).getParentFile().getAbsolutePath();

                ImageFolder folder = new ImageFolder();
                folder.name = folderName;
                folder.path = folderPath;
                // Folders are matched through ImageFolder's equals. Because rows arrive newest
                // first, the first image seen, and so the folder's cover, is its newest image.
                if (!folders.contains(folder)) {
                    ArrayList<ImageItem> itemList = new ArrayList<>();
                    itemList.add(imageItem);
                    folder.cover = imageItem;
                    folder.images = itemList;
                    folders.add(folder);
                } else {
                    ImageFolder f = folders.get(folders.indexOf(folder));
                    f.images.add(imageItem);
                }
            }
            // The all-images folder is added at index 0 only when at least one row passed the file
            // checks. Its cover is the newest image overall.
            if (cursor.getCount() > 0 && allImages.size() > 0) {
                ImageFolder allImagesFolder = new ImageFolder();
                allImagesFolder.name = "所有图片";
                allImagesFolder.path = "/";
                allImagesFolder.cover = allImages.get(0);
                allImagesFolder.images = allImages;
                folders.add(0, allImagesFolder);
            }
            // The registry and the listener receive the same list object, the registry first. A
            // later rebuild clears and refills that same list.
            FolderRegistry.getInstance().setFolders(folders);
            callback.onFoldersLoaded(folders);

        }
    }

    public interface OnFoldersLoadedListener {
        void onFoldersLoaded(List<ImageFolder> folders);
    }
}

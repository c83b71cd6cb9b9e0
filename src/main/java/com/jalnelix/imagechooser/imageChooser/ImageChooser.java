/*
 * Holds one shared set of chooser settings and the live selection, which the grid and crop screens
 * read through getInstance. The caller sets options such as the select limit, multi mode, crop and
 * the crop frame and output sizes before starting the grid. The grid clears selectedImages when it
 * is created and edits that list as cells are tapped, and the crop screen reads the list's first
 * entry. takePicture records its target file in takeImageFile, so the grid can read it back with
 * getTakeImageFile once the camera returns.
 */
package com.jalnelix.imagechooser.imageChooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jalnelix.imagechooser.imageChooser.bean.ImageItem;
import com.jalnelix.imagechooser.imageChooser.loader.WdImageLoader;
import com.jalnelix.imagechooser.imageChooser.view.CropImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The chooser's settings (set by the caller before ImageGridActivity starts), the current selection
 * and the camera. ImageGridActivity answers RESULT_CODE_ITEMS with EXTRA_RESULT_ITEMS
 * (ArrayList&lt;ImageItem&gt;).
 */
public class ImageChooser {
    /**
     * Result code that the grid and crop screens pass to setResult when they return images, so a
     * caller compares resultCode against this value and not against RESULT_OK.
     */
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    /**
     * Created eagerly and kept for the life of the process, so the settings of one launch stay in
     * place for the next unless the caller sets them again.
     */
    private static final ImageChooser INSTANCE = new ImageChooser();

    private boolean showCamera = true;
    private WdImageLoader imageLoader = new WdImageLoader();
    /**
     * Cap that the grid's toggle checks before it adds an image; the default allows nine.
     */
    private int selectLimit = 9;
    private boolean multiMode = true;
    private boolean crop;
    private boolean saveRectangle;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    /**
     * focusWidth and focusHeight size the crop frame in view pixels, and the view shrinks that
     * frame to fit; outputX and outputY set the pixel size of the saved crop. The two pairs are
     * independent, so an 800x800 frame can still produce a 400x400 file.
     */
    private int focusWidth = 800;
    private int focusHeight = 800;
    private int outputX = 800;
    private int outputY = 800;
    /**
     * Set by each takePicture call and overwritten by the next one.
     */
    private File takeImageFile;
    /**
     * Final and handed out directly, so every screen edits this same list; getSelectedImages
     * returns the live list, not a copy.
     */
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();

    public static ImageChooser getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the camera app with EXTRA_OUTPUT on a new file (see getTakeImageFile), shared through
     * the FileProvider of authority "&lt;package&gt;.chooser.provider".
     */
    public void takePicture(Activity activity, int requestCode) {
        // Millisecond precision gives two photos taken within the same second different names.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        takeImageFile = new File(getImageDir(activity), "IMG_" + time + ".jpg");
        // The authority must match a FileProvider declared with this suffix; getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".chooser.provider", takeImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app writes the photo through the content URI, so it needs write permission as
        // well as read.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Where photos and crops are written: the app's external Pictures folder, else its files dir
     * (both in xml/chooser_provider_paths).
     */
    public File getImageDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to a Pictures folder under internal storage.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // The result of mkdirs is ignored; it also returns false when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    /**
     * The file of the last takePicture call; null before the first.
     */
    public File getTakeImageFile() {
        return takeImageFile;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public WdImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(WdImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isSaveRectangle() {
        return saveRectangle;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public int getOutputX() {
        return outputX;
    }

    public void setOutputX(int outputX) {
        this.outputX = outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public void setOutputY(int outputY) {
        this.outputY = outputY;
    }
}

/*
 * Shows the device's images folder by folder and records the user's picks in ImageChooser's shared
 * selection. onCreate clears that selection and sets up a three-column grid. Once the storage read
 * permission is held, it starts ImageFolderLoader, whose onFoldersLoaded callback fills the
 * adapter. Tapping an image cell toggles it, and tapping the camera cell starts a capture that is
 * selected and confirmed when it returns. btn_ok either returns the selection or, with crop on,
 * hands it to ImageCropActivity and forwards that screen's result. Both permission requests resume
 * through onRequestPermissionsResult.
 */
package com.jalnelix.imagechooser.imageChooser.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.imagechooser.R;
import com.jalnelix.imagechooser.imageChooser.GridSpacingItemDecoration;
import com.jalnelix.imagechooser.imageChooser.ImageChooser;
import com.jalnelix.imagechooser.imageChooser.ImageFolderLoader;
import com.jalnelix.imagechooser.imageChooser.bean.ImageFolder;
import com.jalnelix.imagechooser.imageChooser.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device images in a grid, one folder at a time (btn_dir switches; "所有图片" first), with a
 * camera cell first when ImageChooser shows the camera. Picks one image, or up to the select limit
 * in multi mode; btn_ok returns them (result RESULT_CODE_ITEMS), through ImageCropActivity when
 * cropping. Back returns RESULT_CANCELED.
 */
public class ImageGridActivity extends AppCompatActivity implements ImageFolderLoader.OnFoldersLoadedListener, View.OnClickListener {
    private static final int SPAN_COUNT = 3;
    private static final int REQUEST_STORAGE_PERMISSION = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;
    /**
     * Activity request codes; they travel through onActivityResult, apart from the permission
     * codes above.
     */
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_CROP = 1002;

    private ImageChooser chooser;
    private List<ImageFolder> folders = new ArrayList<>();
    /**
     * Index into folders, kept across reloads so that a second onFoldersLoaded stays on the same
     * folder while it still exists.
     */
    private int folderIndex;
    /**
     * Final, so the adapter outlives folder switches; showFolder only swaps its images list.
     */
    private final ImageAdapter adapter = new ImageAdapter();
    private TextView btnOk;
    private TextView btnDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_chooser_activity_image_grid);
        chooser = ImageChooser.getInstance();
        // Every visit starts with an empty selection, because the list lives in the shared
        // singleton and would otherwise carry over picks from an earlier launch.
        chooser.getSelectedImages().clear();
        btnOk = findViewById(R.id.btn_ok);
        btnDir = findViewById(R.id.btn_dir);
        findViewById(R.id.btn_back).setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnDir.setOnClickListener(this);
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        // A 2dp gap between cells, converted to pixels: for example, 6 pixels at density 3.0.
        int spacing = (int) (2 * getResources().getDisplayMetrics().density);
        recycler.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT, spacing, false));
        recycler.setAdapter(adapter);
        // Disables the button and shows a zero count before any image appears.
        updateOk();
        // From TIRAMISU on, image access is granted through READ_MEDIA_IMAGES; older releases use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            // The loader instance is not kept; its folders arrive later through onFoldersLoaded.
            new ImageFolderLoader(this, null, this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted, and it is treated as a denial.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (granted) {
                new ImageFolderLoader(this, null, this);
            } else {
                // Without read access there is nothing to show, so the screen closes with the
                // default cancelled result.
                finish();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION && granted) {
            // A denied camera request leaves the grid as it was.
            chooser.takePicture(this, REQUEST_CAMERA);
        }
    }

    @Override
    public void onFoldersLoaded(List<ImageFolder> folders) {
        this.folders = folders;
        // Falls back to the first folder when the remembered index is past the end of the new
        // list: index 4 with only 3 folders shows folder 0.
        showFolder(folderIndex < folders.size() ? folderIndex : 0);
    }

    private void showFolder(int index) {
        folderIndex = index;
        // With no folders, the adapter keeps its previous images and is only refreshed.
        if (index < folders.size()) {
            btnDir.setText(folders.get(index).name);
            adapter.images = folders.get(index).images;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.btn_ok) {
            confirm();
        } else if (id == R.id.btn_dir && !folders.isEmpty()) {
            // Each choice shows a name and an image count, so a folder named Camera with 12 images
            // reads "Camera (12)". The current folder is pre-checked, and picking one dismisses
            // the dialog before switching.
            String[] names = new String[folders.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = folders.get(i).name + " (" + folders.get(i).images.size() + ")";
            }
            new AlertDialog.Builder(this)
                    .setSingleChoiceItems(names, folderIndex, (dialog, which) -> {
                        dialog.dismiss();
                        showFolder(which);
                    })
                    .show();
        }
    }

    private void confirm() {
        ArrayList<ImageItem> selected = chooser.getSelectedImages();
        // The camera path also reaches here, so an empty selection is checked again even though
        // btn_ok is disabled at zero.
        if (selected.isEmpty()) {
            return;
        }
        if (chooser.isCrop()) {
            // The crop screen reads the first selected image from the singleton itself; its result
            // comes back through onActivityResult under REQUEST_CROP.
            startActivityForResult(new Intent(this, ImageCropActivity.class), REQUEST_CROP);
            return;
        }
        Intent data = new Intent();
        // Sends a copy, so later edits to the shared list do not reach the returned data.
        data.putExtra(ImageChooser.EXTRA_RESULT_ITEMS, new ArrayList<>(selected));
        setResult(ImageChooser.RESULT_CODE_ITEMS, data);
        finish();
    }

    /**
     * Selects or unselects an image; single mode replaces the selection, multi mode refuses more
     * than the limit. Returns whether the image is selected now.
     */
    private boolean toggle(ImageItem item) {
        ArrayList<ImageItem> selected = chooser.getSelectedImages();
        boolean nowSelected = false;
        // remove relies on ImageItem equality by path, so a selected image is unselected even when
        // the tapped item is a different instance.
        if (!selected.remove(item)) {
            // Single mode drops the old pick first, so tapping another image switches the
            // selection instead of adding to it.
            if (!chooser.isMultiMode()) {
                selected.clear();
            }
            // With a limit of 9 and 9 images selected, a tenth tap shows the limit toast and
            // toggle returns false.
            if (selected.size() >= chooser.getSelectLimit()) {
                Toast.makeText(this, getString(R.string.img_chooser_select_limit, chooser.getSelectLimit()), Toast.LENGTH_SHORT).show();
            } else {
                selected.add(item);
                nowSelected = true;
            }
        }
        // Refreshes the whole grid, because in single mode the check can move to another cell.
        adapter.notifyDataSetChanged();
        updateOk();
        return nowSelected;
    }

    private void updateOk() {
        int count = chooser.getSelectedImages().size();
        btnOk.setEnabled(count > 0);
        // Multi mode shows the count against the limit; single mode shows a plain completion
        // label.
        btnOk.setText(chooser.isMultiMode() ? getString(R.string.img_chooser_select_complete, count, chooser.getSelectLimit())
                : getString(R.string.img_chooser_complete));
    }

    private void openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            chooser.takePicture(this, REQUEST_CAMERA);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a crop that produced a result is forwarded; backing out of the crop screen leaves
        // the grid open with the selection intact.
        if (requestCode == REQUEST_CROP && resultCode == ImageChooser.RESULT_CODE_ITEMS) {
            setResult(resultCode, data);
            finish();
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && chooser.getTakeImageFile().exists()) {
            // The new photo is picked at once and confirmed.
            File file = chooser.getTakeImageFile();
            // The new photo is not in the loaded folders, so its item is built from the file
            // itself.
            ImageItem item = new ImageItem();
            item.name = file.getName();
            item.path = file.getAbsolutePath();
            item.size = file.length();
            item.mimeType = "image/jpeg";
            item.addTime = System.currentTimeMillis() / 1000;
            // In single mode, toggle replaces any earlier pick; confirm runs only when the photo
            // was accepted, so a full multi selection just shows the limit toast.
            if (toggle(item)) {
                confirm();
            }
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ImageItem> images = new ArrayList<>();

        /**
         * There is at most one camera cell, at position 0, and it shifts every image position by
         * one.
         */
        private int cameraCells() {
            return chooser.isShowCamera() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return images.size() + cameraCells();
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 is the camera cell and 1 is an image cell.
            return position < cameraCells() ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 0
                    ? R.layout.img_chooser_adapter_camera_item : R.layout.img_chooser_adapter_image_list_item, parent, false);
            // Cells are square: the height is the screen width over three columns, for example
            // 1080 / 3 = 360 pixels.
            view.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < cameraCells()) {
                holder.itemView.setOnClickListener(v -> openCamera());
                return;
            }
            ImageItem item = images.get(position - cameraCells());
            // Thumbnails decode at the cell size, so on a 1080-pixel-wide screen the loader's
            // sample still covers 360x360.
            int size = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            chooser.getImageLoader().displayImage(ImageGridActivity.this, item.path, (ImageView) holder.itemView.findViewById(R.id.iv_thumb), size, size);
            ((CheckBox) holder.itemView.findViewById(R.id.cb_check)).setChecked(chooser.getSelectedImages().contains(item));
            // The checkbox is set on bind; toggle then redraws every cell, which refreshes it.
            holder.itemView.setOnClickListener(v -> toggle(item));
        }
    }
}

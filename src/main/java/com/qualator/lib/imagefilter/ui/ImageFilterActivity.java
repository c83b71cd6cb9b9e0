/*
 * Takes a list of FilterItemBean and a list of filter names from the launching intent, decodes
 * every image in the background, then shows them as pages with a filter chooser. On complete, each
 * item's filter is rendered offscreen with GPUImage and written as a JPEG under the public
 * Pictures folder. The items are returned with result code 2004. Work only starts once storage
 * permission is held. The call order is parseIntent, initViews, setupPageListener, then loading.
 * Lifecycle, theme, context and activity-launch calls are also passed to a PluginPresenter.
 */
package com.qualator.lib.imagefilter.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.lib.imagefilter.R;
import com.qualator.lib.imagefilter.core.FilterItemBean;
import com.qualator.lib.imagefilter.core.FilterManager;
import com.qualator.lib.imagefilter.gpuimage.GPUImage;
import com.qualator.lib.imagefilter.ui.effect.EffectIndicatorView;
import com.qualator.lib.imagefilter.ui.preview.PreviewAdapter;
import com.qualator.lib.imagefilter.ui.preview.PreviewPageRecyclerView;
import com.qualator.lib.imagefilter.ui.widget.PageRecyclerView;
import com.qualator.lib.imagefilter.util.BitmapUtils;
import com.qualator.lib.imagefilter.util.FilterType;
import com.qualator.lib.imagefilter.util.HashUtils;
import com.qualator.lib.imagefilter.util.TaskCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageFilterActivity extends AppCompatActivity implements EffectIndicatorView.OnFilterSelectedListener {
    /**
     * Both are requested under code 1000. onRequestPermissionsResult looks only at
     * grantResults[0], the read permission's result.
     */
    private static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    PluginPresenter pluginPresenter = new PluginPresenter(this);

    private View completeButton;
    private PreviewPageRecyclerView previewList;
    private PreviewAdapter previewAdapter;
    private ProgressBar loadingView;
    private TextView countDisplay;
    private EffectIndicatorView effectChooser;

    private TaskCenter<PreviewDisplayBean> loadCenter;
    private TaskCenter<PreviewDisplayBean> saveCenter;

    private List<String> filterNames;
    private ArrayList<FilterItemBean> imageItems;
    private List<PreviewDisplayBean> previewItems = new ArrayList<>();
    /**
     * The page to open, taken from the "position" extra with default 0. It must be below the image
     * count, since refreshPreview indexes previewItems with it.
     */
    private int currentPosition;

    // Start of loading, used to log how long loading took
    private Long startTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wd_filter_activity);
        // Below API 23, permissions are granted at install, so processing starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermissions, 1000);
        } else {
            startTime = System.currentTimeMillis();
            startProcessing();
        }
    }

    @Override
    public void onFilterSelected(String filterName) {
        previewList.applyFilter(filterName);
    }

    private void startProcessing() {
        // Views are found before the page listener and loader use them. Nothing runs when the
        // intent was rejected, because the activity is already finishing.
        if (parseIntent()) {
            initViews();
            setupPageListener();
            startBitmapLoading();
        }
    }

    private boolean parseIntent() {
        boolean success = true;
        // A missing image or filter extra, or an empty list, finishes the activity and returns
        // false.
        if (getIntent() == null || getIntent().getSerializableExtra("image") == null) {
            success = false;
            finish();
        } else if (getIntent() == null || getIntent().getStringArrayListExtra("filter") == null) {
            success = false;
            finish();
        } else {
            // The extra must be an ArrayList of FilterItemBean for this unchecked cast.
            imageItems = (ArrayList<FilterItemBean>) getIntent().getSerializableExtra("image");
            filterNames = getIntent().getStringArrayListExtra("filter");
            if (imageItems.size() == 0 || filterNames.size() == 0) {
                success = false;
                finish();
            } else {
                currentPosition = getIntent().getIntExtra("position", 0);
            }
        }

        return success;
    }

    private void initViews() {
        completeButton = findViewById(R.id.complete);
        countDisplay = findViewById(R.id.wd_filter_count_display);
        loadingView = findViewById(R.id.wd_filter_loading_view);
        loadingView.setVisibility(View.VISIBLE);
        completeButton.setVisibility(View.GONE);

        effectChooser = findViewById(R.id.wd_filter_effect_chooser);
        effectChooser.setOnFilterSelectedListener(this);
        previewList = findViewById(R.id.filter_preview_list);
        previewAdapter = new PreviewAdapter();
        previewList.setAdapter(previewAdapter);
        previewList.setIndicator(effectChooser);
    }

    private void setupPageListener() {
        previewList.setOnPageChangeListener(new PageRecyclerView.OnPageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                updateCounter(page);
            }
        });
    }

    private void updateCounter(int current) {
        int size = imageItems.size();
        // Pages are zero-based but shown one-based, so page 2 of 5 shows "3/5".
        countDisplay.setText(String.format("%s/%s", current + 1, size));
    }

    private void startBitmapLoading() {
        // One display bean per item in the same order, so index i pairs imageItems and
        // previewItems below.
        for (FilterItemBean item : imageItems) {
            PreviewDisplayBean bean = new PreviewDisplayBean();
            bean.itemBean = item;
            previewItems.add(bean);
        }

        loadCenter = new TaskCenter<>();
        loadCenter.setCallback(new TaskCenter.Callback<PreviewDisplayBean>() {
            @Override
            public void onTaskComplete(PreviewDisplayBean finishedData) {
            }

            // The loading view is hidden and the complete button shown only after every bitmap is
            // decoded. The log shows elapsed milliseconds since startTime.
            @Override
            public void onQueueComplete(List<PreviewDisplayBean> allFinishedData) {
                refreshPreview();
                loadingView.setVisibility(View.GONE);
                completeButton.setVisibility(View.VISIBLE);
                Log.e("ImageFilterActivity", "onQueueComplete:" + (System.currentTimeMillis() - startTime));
            }
        });

        for (int i = 0; i < previewItems.size(); i++) {
            loadCenter.addTask(new BitmapLoadTask(imageItems.get(i), previewItems.get(i)), previewItems.get(i));
        }
        loadCenter.start();
    }

    public void refreshPreview() {
        updateCounter(currentPosition);
        previewAdapter.setData(previewItems);
        previewList.setCurrentItem(currentPosition);
        // The chooser's base bitmap is the current page's bitmap.
        effectChooser.setBaseBitmap(previewItems.get(currentPosition).bitmap);
        effectChooser.setFilterList(filterNames);
    }

    public void startSaving() {
        saveCenter = new TaskCenter<>();
        saveCenter.setCallback(new TaskCenter.Callback<PreviewDisplayBean>() {
            @Override
            public void onTaskComplete(PreviewDisplayBean finishedData) {

            }

            @Override
            public void onQueueComplete(List<PreviewDisplayBean> allFinishedData) {
                Log.e("ImageFilter", "" + allFinishedData.size());
                for (PreviewDisplayBean data : allFinishedData) {
                    Log.e("ImageFilter", "" + data.itemBean.newLocalPath);
                }
                // The returned list holds the itemBean of each finished task, in the order
                // TaskCenter reports them.
                ArrayList<FilterItemBean> finalItems = new ArrayList<>();
                for (PreviewDisplayBean data : allFinishedData) {
                    finalItems.add(data.itemBean);
                }
                saveCenter.release();
                finishWithResult(finalItems);
            }
        });
        // Saves the adapter's data, which refreshPreview set to previewItems.
        List<PreviewDisplayBean> beans = previewAdapter.getData();
        for (int i = 0; i < beans.size(); i++) {
            saveCenter.addTask(new FilterSaveTask(beans.get(i)), beans.get(i));
        }
        saveCenter.start();
    }

    private void finishWithResult(ArrayList<FilterItemBean> finalItems) {
        Intent intent = new Intent();
        intent.putExtra("filter_result_items", finalItems);
        // The caller reads the list under "filter_result_items" with result code 2004.
        setResult(2004, intent);
        finish();
    }

    public void complete(View v) {
        startSaving();
        if (previewAdapter == null || previewAdapter.getData().size() == 0) {
            return;
        }
        List<PreviewDisplayBean> beans = previewAdapter.getData();
        StringBuilder sb = new StringBuilder();
        // Builds the tracking value by joining each item's filter name with "_". Three items with
        // filters A, B, C give "A_B_C".
        for (int i = 0; i < beans.size(); i++) {
            String filterId = beans.get(i).itemBean.filterId;
            sb.append(FilterManager.getInstance().getFilterConfig().getFilterName(filterId));
            if (i != beans.size() - 1) {
                sb.append("_");
            }
        }
        Map<String, String> properties = new HashMap<>(1);
        properties.put("filterName", sb.toString());
        WDUT.trackClickEvent("next_step", properties);
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 matches the request in onCreate. A denial closes the activity.
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startTime = System.currentTimeMillis();
                startProcessing();
            } else {
                finish();
            }
        }
    }

    private class BitmapLoadTask implements Runnable {
        private FilterItemBean itemBean;
        private PreviewDisplayBean displayBean;

        private BitmapLoadTask(FilterItemBean itemBean, PreviewDisplayBean displayBean) {
            this.itemBean = itemBean;
            this.displayBean = displayBean;
        }

        @Override
        public void run() {
            // Runs as a TaskCenter task and stores the decoded bitmap into the shared display
            // bean.
            displayBean.bitmap = BitmapUtils.decodeBitmap(ImageFilterActivity.this, itemBean.originPath);
        }
    }

    private class FilterSaveTask implements Runnable {
        private PreviewDisplayBean displayBean;

        public FilterSaveTask(PreviewDisplayBean displayBean) {
            this.displayBean = displayBean;
        }

        @Override
        public void run() {
            // When skipped, newLocalPath keeps its current value.
            if (shouldApplyFilter()) {
                // This GPUImage has no texture view, so getBitmap goes straight to offscreen
                // rendering without the GL-thread wait.
                GPUImage gpuImage = new GPUImage(getApplicationContext());
                gpuImage.setImage(displayBean.bitmap);
                String filterId = displayBean.itemBean.filterId;
                if (FilterType.NONE.getId().equals(filterId)) {
                    //没有添加滤镜,更新 path; 没必要重新生成文件
                    displayBean.itemBean.newLocalPath = displayBean.itemBean.originPath;
                } else {
                    gpuImage.setFilter(FilterManager.getInstance().getFilter(filterId));
                    Bitmap bitmap = gpuImage.getBitmap();
                    File saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // The name is a hash of the filter id and original path, so the same image and
                    // filter map to the same file. That file is deleted and rewritten.
                    String fileName = HashUtils.hash(displayBean.itemBean.filterId + "_" + displayBean.itemBean.originPath);
                    File file = new File(saveDir, "WDImageFilter/WD_" + fileName + ".jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        // Creates the WDImageFilter folder under Pictures when it is missing.
                        file.getParentFile().mkdirs();
                        //保存到文件系统
                        FileOutputStream out = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.close();
                        //更新相册
                        MediaScannerConnection.scanFile(getApplicationContext(),
                                new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"},
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.w("onScanCompleted", "the path is:" + path);
                                    }
                                });
                        // Set only when the file was written and closed. On an IOException
                        // newLocalPath keeps its previous value.
                        displayBean.itemBean.newLocalPath = file.getPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        /**
         * An empty filterId is set to the NONE id and returns true, so run takes the no-filter
         * branch. Otherwise it returns false only when newLocalPath already contains "WD_"
         * followed by the filter id.
         */
        private boolean shouldApplyFilter() {
            String filterId = displayBean.itemBean.filterId;
            boolean should = true;
            if (TextUtils.isEmpty(filterId)) {
                displayBean.itemBean.filterId = FilterType.NONE.getId();
            } else {
                String path = displayBean.itemBean.newLocalPath;
                if (!TextUtils.isEmpty(path) && path.contains("WD_" + filterId)) {
                    should = false;
                }
            }
            return should;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity runs on the context the presenter builds from the given one.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        int id = pluginPresenter.getTheme(resid);
        // A presenter result of 0 falls back to the requested theme.
        super.setTheme(id != 0 ? id : resid);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees each intent before it is launched.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }
}

/*
 * Serves the bridge call chooseImage by configuring the shared ImageChooser from the JSON params
 * and then opening either the camera or the image grid picker. The camera path first checks camera
 * and storage permission. Results come back through onActivityResult under request code 1000
 * (permission screen), 1001 (grid) or 1002 (camera), and are turned into a list of file paths.
 * Paths and failures go to a MediaFileUploadPlugin.Callback when one is nested inside the callback
 * chain, and otherwise to the plain callback as JSON. The callback and chooser fields carry state
 * from handle to the later activity result, so a new call before a result arrives replaces the
 * callback that result will reach.
 */
package com.qualator.lib.wdjsbridge.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;

import androidx.fragment.app.FragmentActivity;

import com.jalnelix.imagechooser.imageChooser.ImageChooser;
import com.jalnelix.imagechooser.imageChooser.bean.ImageItem;
import com.jalnelix.imagechooser.imageChooser.loader.WdImageLoader;
import com.jalnelix.imagechooser.imageChooser.ui.ImageGridActivity;
import com.jalnelix.imagechooser.imageChooser.view.CropImageView;
import com.qualator.lib.wdjsbridge.utils.StorageUtils;
import com.qualator.lib.wdjsbridge.callback.ActivityPluginCallback;
import com.qualator.lib.wdjsbridge.callback.CallbackWrapper;
import com.qualator.lib.wdjsbridge.interfaces.IActivityPlugin;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.ui.CameraPermissionActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseImagePlugin extends AbsPlugin implements IActivityPlugin {
    /**
     * Set on every handle call, even for an unknown handler name, and read much later when the
     * activity result or permission outcome arrives.
     */
    private ICallback callback;
    /**
     * True when params type is 1, the default, which sends startChoose to the camera instead of
     * the grid.
     */
    private boolean directCamera;
    /**
     * Assigned in applyOptions and used by applyCropRatio and openCamera, so applyOptions must
     * have run with non-null params before either of them.
     */
    private ImageChooser chooser;

    public ChooseImagePlugin(Context context) {
        super(context);
    }

    @Override
    public List<String> identifiers() {
        List<String> identifiers = new ArrayList<>();
        identifiers.add("chooseImage");
        return identifiers;
    }

    @Override
    public void handle(String handlerName, JSONObject params, ICallback callback) {
        this.callback = callback;
        if ("chooseImage".equals(handlerName)) {
            startChoose(params);
        }
    }


    private void applyOptions(JSONObject params) {
        // With null params nothing is configured, and directCamera and chooser keep the values
        // from the previous call.
        if (params == null) {
            return;
        }
        // type defaults to 1, so a call that leaves out type opens the camera directly; count
        // defaults to 1 and ratio to 0, which means no crop.
        int type = params.optInt("type", 1);
        int count = params.optInt("count", 1);
        int ratio = params.optInt("ratio", 0);
        params.optInt("maxWidth", 0);
        params.optInt("quality", 100);

        if (type == 1) {
            directCamera = true;
        } else {
            directCamera = false;
        }

        // The settings go onto a process-wide singleton, so each call overwrites the previous
        // configuration; crop is switched off here before applyCropRatio may switch it back on.
        chooser = ImageChooser.getInstance();
        chooser.setShowCamera(true);
        chooser.setImageLoader(new WdImageLoader());
        chooser.setSelectLimit(count);
        // Multi mode is on for any count other than 1, including 0; for example count 3 gives
        // select limit 3 and multi mode on.
        chooser.setMultiMode(count != 1);
        chooser.setCrop(false);
        if (ratio > 0) {
            applyCropRatio(ratio);
        }
    }

    /**
     * Each value is width divided by height, rounded to two decimals, and is used as the divisor
     * for the crop height.
     */
    private enum CROP_RATIO {
        /**
         * 1:1
         */
        square(1.0f),
        /**
         * 4:3
         */
        ratio4To3(1.33f),
        /**
         * 16:9
         */
        ratio16To9(1.78f),
        /**
         * 9:16
         */
        ratio9To16(0.56f),
        /**
         * 3:4
         */
        ratio3To4(0.75f);
        private float ratio;

        CROP_RATIO(float ratio) {
            this.ratio = ratio;
        }
    }

    /**
     * ratioIndex 1 to 5 picks an aspect; any other value returns early and keeps the no-crop
     * settings from applyOptions. A valid index forces single selection whatever count was given.
     */
    private void applyCropRatio(int ratioIndex) {
        // 选择裁剪比例
        CROP_RATIO ratio = null;
        switch (ratioIndex) {
            case 1:
                ratio = CROP_RATIO.square;
                break;
            case 2:
                ratio = CROP_RATIO.ratio4To3;
                break;
            case 3:
                ratio = CROP_RATIO.ratio16To9;
                break;
            case 4:
                ratio = CROP_RATIO.ratio9To16;
                break;
            case 5:
                ratio = CROP_RATIO.ratio3To4;
                break;
        }
        if (ratio == null) {
            return;
        }
        chooser.setCrop(true);
        chooser.setMultiMode(false);
        chooser.setSaveRectangle(true);
        chooser.setStyle(CropImageView.Style.RECTANGLE);
        // Focus box and output both use the full screen width, with height = width / ratio
        // truncated to int; for example width 1080 with 16:9 gives 1080 / 1.78 = 606.74, so 606.
        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        chooser.setFocusWidth(w);
        chooser.setFocusHeight((int) (w / ratio.ratio));
        chooser.setOutputX(w);
        chooser.setOutputY((int) (w / ratio.ratio));
    }

    private void startChoose(JSONObject params) {
        // Must come first, because it sets directCamera, which the branch below reads.
        applyOptions(params);
        if (directCamera) {
            checkCameraPermission();
        } else {
            Intent intent = new Intent();
            intent.setClass(getContext(), ImageGridActivity.class);
            // The grid starts from the context itself or from the base of a MutableContextWrapper;
            // if neither is an Activity nothing starts and no callback is sent.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).startActivityForResult(intent, 1001);
            } else if (getContext() instanceof MutableContextWrapper) {
                Context c = ((MutableContextWrapper) getContext()).getBaseContext();
                if (c instanceof Activity) {
                    ((Activity) c).startActivityForResult(intent, 1001);
                }
            }
        }
    }

    private void checkCameraPermission() {
        // With a FragmentActivity the permission request runs in place and its callbacks open the
        // camera or report -600001; otherwise CameraPermissionActivity starts with request code
        // 1000 and the outcome arrives in onActivityResult.
        if (getActivity() instanceof FragmentActivity) {
            StorageUtils.requestCameraAndStoragePermission(((FragmentActivity) getActivity()), new StorageUtils.PermissionCallback() {
                @Override
                public void onPermissionGranted2() {
                    openCamera();
                }

                @Override
                public void onPermissionDenied2() {
                    sendFailure(-600001, "camera permission denied");
                }

                @Override
                public void onNeverAskAgain2() {
                    sendFailure(-600001, "camera permission denied");
                }
            });
        } else {
            Intent intent = new Intent(getActivity(), CameraPermissionActivity.class);
            getActivity().startActivityForResult(intent, 1000);
        }
    }

    /**
     * Unwraps a MutableContextWrapper the same way startChoose does, and starts the camera with
     * request code 1002, which onActivityResult checks for the photo file.
     */
    private void openCamera() {
        Context c = getContext();
        if (c instanceof Activity) {
            chooser.takePicture((Activity) c, 1002);
        } else if (c instanceof MutableContextWrapper) {
            c = ((MutableContextWrapper) c).getBaseContext();
            if (c instanceof Activity) {
                chooser.takePicture((Activity) c, 1002);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CameraPermissionActivity reports a grant with RESULT_CANCELED. This check must come
        // before the generic cancel check below, which treats RESULT_CANCELED as a user cancel.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_CANCELED) {
                openCamera();
            } else {
                sendFailure(-600001, "camera permission denied");
            }
            return;
        }

        // Any other cancel, from the grid or from the camera, is reported as -600003.
        if (resultCode == Activity.RESULT_CANCELED) {
            sendFailure(-600003, "user canceled");
            return;
        }
        // A non-cancel result for a request code other than 1001 or 1002 also reaches the end and
        // sends an empty list as success.
        List<String> paths = new ArrayList<>();
        if (requestCode == 1001) {
            // Only RESULT_CODE_ITEMS carries the picked items under EXTRA_RESULT_ITEMS. Other
            // codes fall through and send an empty list as success.
            if (resultCode == ImageChooser.RESULT_CODE_ITEMS) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImageChooser.EXTRA_RESULT_ITEMS);
                for (ImageItem imageItem : images) {
                    paths.add(imageItem.path);
                }
            }
        }
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                // The photo path comes from the file the chooser set up in takePicture; RESULT_OK
                // alone is not enough, because the file must exist, or -500003 is sent. A result
                // other than OK and cancel sends an empty list.
                String path = ImageChooser.getInstance().getTakeImageFile().getPath();
                if (!new File(path).exists()) {
                    sendFailure(-500003, "take photo failed");
                    return;
                }
                paths.add(path);
            }
        }


        sendImageResult(paths);
    }

    /**
     * Paths go straight to the upload callback only when the chain is ActivityPluginCallback, then
     * CallbackWrapper, then MediaFileUploadPlugin.Callback; any other chain gets JSON such as
     * {"images":["/a.jpg"]} through onSuccess.
     */
    private void sendImageResult(List<String> paths) {
        if (callback instanceof ActivityPluginCallback) {
            ICallback c = ((ActivityPluginCallback) callback).getCallback();
            if (c instanceof CallbackWrapper) {
                ICallback realCallback = ((CallbackWrapper) c).getCallback();
                if (realCallback instanceof MediaFileUploadPlugin.Callback) {
                    ((MediaFileUploadPlugin.Callback) realCallback).onChooseImageSuccess(paths);
                    return;
                }
            }
        }
        JSONObject res = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (String path : paths) {
                array.put(path);
            }
            res.put("images", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onSuccess(res);
    }


    /**
     * Uses the same unwrapping as sendImageResult. For the upload callback, -600003 (cancel) and
     * -600001 (permission denied) count as cancellations and any other code as a failure. Other
     * callbacks get only the reason text and lose the code.
     */
    private void sendFailure(int errCode, String reason) {
        if (callback instanceof ActivityPluginCallback) {
            ICallback c = ((ActivityPluginCallback) callback).getCallback();
            if (c instanceof CallbackWrapper) {
                ICallback realCallback = ((CallbackWrapper) c).getCallback();
                if (realCallback instanceof MediaFileUploadPlugin.Callback) {
                    if (-600003 == errCode || -600001 == errCode) {
                        ((MediaFileUploadPlugin.Callback) realCallback).onChooseImageCancel(errCode, reason);
                    } else {
                        ((MediaFileUploadPlugin.Callback) realCallback).onChooseImageFailed(errCode, reason);
                    }
                    return;
                }
            }
        }

        callback.onFail(reason);
    }

    @Override
    public String module() {
        return "WDJSBridge";
    }
}

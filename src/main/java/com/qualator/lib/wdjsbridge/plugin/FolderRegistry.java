/*
 * Serves the bridge call "getImageFolders" by running an ImageFolderLoader on the page's
 * FragmentActivity and turning the folder list it delivers into JSON for the callback. handle
 * drops the earlier loader for the same mode and starts a new one. It then returns, and the answer
 * comes later from the loader's listener. Pages hosted by anything other than a FragmentActivity
 * get a failure instead.
 */
package com.qualator.lib.wdjsbridge.plugin;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.jalnelix.imagechooser.imageChooser.ImageFolderLoader;
import com.jalnelix.imagechooser.imageChooser.bean.ImageFolder;
import com.jalnelix.imagechooser.imageChooser.bean.ImageItem;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge face of the image chooser's folder registry: "getImageFolders" loads the device
 * images (only paths containing "path" when given) and answers the folders ImageFolderLoader
 * builds, "所有图片" first, as {"folders":[{"name","path","cover","images":[paths]}]}.
 */
public class FolderRegistry extends AbsPlugin {
    public FolderRegistry(Activity activity) {
        super(activity);
    }

    @Override
    public List<String> identifiers() {
        return Collections.singletonList("getImageFolders");
    }

    @Override
    public void handle(String identifier, JSONObject params, final ICallback callback) {
        // The loader needs the support LoaderManager, which only a FragmentActivity offers; a null
        // activity also fails instanceof and ends here.
        if (!(getActivity() instanceof FragmentActivity)) {
            callback.onFail("no activity");
            return;
        }
        // optString gives "" for a missing "path", which selects the all-images mode: loader id 0
        // and a null filter. A value such as "DCIM" uses id 1 and is passed on as the filter.
        String path = params.optString("path");
        // A loader kept from an earlier call would hand back its used cursor: query again.
        ((FragmentActivity) getActivity()).getSupportLoaderManager().destroyLoader(path.isEmpty() ? 0 : 1);
        new ImageFolderLoader((FragmentActivity) getActivity(), path.isEmpty() ? null : path,
                new ImageFolderLoader.OnFoldersLoadedListener() {
            @Override
            public void onFoldersLoaded(List<ImageFolder> folders) {
                JSONArray array = new JSONArray();
                try {
                    // Folders keep the order the loader built, with its all-images folder first;
                    // each image is sent as its path only, so an entry reads like
                    // {"name":"a","path":"/x/a","cover":"/x/a/1.jpg","images":["/x/a/1.jpg"]}.
                    for (ImageFolder folder : folders) {
                        JSONArray images = new JSONArray();
                        for (ImageItem item : folder.images) {
                            images.put(item.path);
                        }
                        array.put(new JSONObject().put("name", folder.name).put("path", folder.path)
                                .put("cover", folder.cover.path).put("images", images));
                    }
                    callback.onSuccess(new JSONObject().put("folders", array));
                } catch (JSONException e) {
                    // The exception's message goes back as the fail reason, so the page never
                    // receives a partial list.
                    callback.onFail(e.getMessage());
                }
            }
        });
    }

    @Override
    public String module() {
        return "WDJSBridge";
    }
}

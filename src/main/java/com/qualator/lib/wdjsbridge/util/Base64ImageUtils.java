/*
 * Turns a "data:image/...;base64,..." string into a file in the "image" subfolder of the app cache
 * directory, and reports the path or a failure through ImageSaveCallback. isBase64Image gates the
 * input. The payload is decoded on the calling thread, and file creation and writing then run on a
 * one-off worker thread. The file name comes from a timestamp, and its extension comes from
 * getImageType mapped through getExtension, defaulting to ".jpg".
 */
package com.qualator.lib.wdjsbridge.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base64图片处理工具类
 */

public class Base64ImageUtils {

    /**
     * onFailure may run on the caller's thread (decode failure) or on the worker thread; onSuccess
     * runs only on the worker thread.
     */
    public interface ImageSaveCallback {
        public void onFailure();
        public void onSuccess(String filePath);
    }

    /**
     * 是否为支持的图片base64 (data:image/*;base64)
     * @param base64 base64编码
     * @return true 是，false 否
     */
    public static boolean isBase64Image(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return false;
        }
        // The input must start with "data:image/" and contain ";base64". For example,
        // "data:image/png;base64,AAAA" matches. Because "." does not match line breaks, input
        // containing newlines returns false.
        return Pattern.matches("^(data:image/).*(;base64).*?$", base64);
    }

    /**
     * 获取图片base64的类型
     * @param base64 base64编码
     * @return 图片类型
     */
    private static String getImageType(String base64) {
        String result = "";
        if (isBase64Image(base64)) {
            // The lazy group takes everything between "data:image/" and the first ";base64". For
            // example, "data:image/svg+xml;base64,..." yields "svg+xml". Non-image input yields
            // "".
            Pattern p = Pattern.compile("^data:image/(.*?);base64");
            Matcher m = p.matcher(base64);
            if (m.find()) {
                result = m.group(1);
            }
        }
        return result;
    }

    public static void saveBase64Image(Context context, final String base64, final ImageSaveCallback callback) {
        // Input that is not an image data URI returns without calling the callback at all.
        if (!isBase64Image(base64)) {
            return;
        }

        // The payload is the text after the first comma, up to any second comma. It is decoded
        // before any file is created; no payload decodes to null.
        String[] parts = base64.split(",");
        final byte[] imageBytes = decodeBase64(parts.length > 1 ? parts[1] : null);
        if (imageBytes == null) {
            Logger2.logError("Base64Utils", "imageBytes is null after Base64 decode");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // The cache directory is resolved on the calling thread, before the work is handed off.
        final File cacheDir = StorageUtils.getAppCacheDir(context);
        // A fresh single-thread executor is built for each call, and only one task is ever
        // submitted to it.
        ExecutorService threadExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024),
                new NamedThreadFactory("SAVE-IMAGE"),
                new ThreadPoolExecutor.AbortPolicy());
        threadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Uri uri = createImageUri(base64, cacheDir);
                // A null URI means createImageUri could not make the directory or the temp file.
                if (uri == null || uri.getPath() == null) {
                    Logger2.logError("Base64Utils", "image file uri is null");
                    if (callback != null) {
                        callback.onFailure();
                    }
                } else {
                    try {
                        // The finally block closes the stream even when the write fails; the
                        // exception then reaches the catch below and is reported through
                        // onFailure.
                        FileOutputStream outputStream = new FileOutputStream(uri.getPath());
                        try {
                            outputStream.write(imageBytes);
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                        if (callback != null) {
                            callback.onSuccess(uri.getPath());
                        }
                    } catch (Exception e) {
                        Logger2.logError("Base64Utils", "failed to write imageBytes");
                        if (callback != null) {
                            callback.onFailure();
                        }
                        e.printStackTrace();
                    }

                }
            }
        });
        // shutdown still runs the task already submitted, then lets the worker thread end.
        threadExecutor.shutdown();
    }

    /**
     * 创建图片文件的Uri
     * @param fileName 图片的base64编码，用于确定扩展名
     * @param cacheDir 图片缓存路径
     * @return 文件的Uri
     */
    private static Uri createImageUri(String fileName, File cacheDir) {
        // The timestamp down to seconds becomes the file name prefix; createTempFile adds its own
        // unique part, so two saves in the same second still get distinct names.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINA);
        // For example, "png" becomes ".png" after the dot is added below, while "svg+xml" falls
        // back to ".jpg".
        String type = getExtension(getImageType(fileName), "jpg");

        File imageDir = new File(cacheDir, "image");
        // mkdirs also creates cacheDir itself if it does not exist yet.
        if (!imageDir.exists() && !imageDir.mkdirs()) {
            Logger2.logError("Base64Utils", "mkdir() return false:" + imageDir);
            return null;
        }

        File tmpFile = null;
        try {
            // getExtension never returns a leading dot, so one is added here because
            // createTempFile uses the suffix verbatim.
            if (!type.startsWith(".")) {
                type = "." + type;
            }

            tmpFile = File.createTempFile(sdf.format(new Date()), type, imageDir);

        } catch (IOException e) {
            Logger2.logError("Base64Utils", "create tmp file failed");
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(tmpFile);
    }

    /**
     * 获取文件的扩展名
     * @param imageType 图片类型
     * @param defaultValue 默认扩展名
     * @return 扩展名
     */
    private static String getExtension(String imageType, String defaultValue) {
        // Matches on the suffix, in all-lowercase or all-uppercase only. For example, "x-png"
        // gives "png", but "Png" gives the default. "jpeg" does not end with "jpg", so it reaches
        // its own branch.
        if (imageType.endsWith("jpg") || imageType.endsWith("JPG")) {
            imageType = "jpg";
        } else if (imageType.endsWith("jpeg") || imageType.endsWith("JPEG")) {
            imageType = "jpeg";
        } else if (imageType.endsWith("png") || imageType.endsWith("PNG")) {
            imageType = "png";
        } else if (imageType.endsWith("webp") || imageType.endsWith("WEBP")) {
            imageType = "webp";
        } else if (imageType.endsWith("gif") || imageType.endsWith("GIF")) {
            imageType = "gif";
        } else {
            imageType = defaultValue;
        }
        return imageType;
    }

    /**
     * 解码base64
     * @param base64 base64编码
     * @return byte[]
     */
    public static byte[] decodeBase64(String base64) {
        // Null and malformed Base64 both return null.
        if (base64 == null) {
            return null;
        }
        try {
            return Base64.decode(base64, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

/*
 * Turns a data-URI image string into a file in the bridge cache directory. saveImage checks for
 * the data:image/...;base64 prefix and decodes the part after the comma on the calling thread. It
 * then writes the bytes on a single-thread executor into a new temp file, named from the current
 * time, whose extension comes from the declared image type. The result goes to ImageSaveCallback:
 * onSuccess with the file path, or onError when decoding, directory creation, file creation or
 * writing fails.
 */
package com.qualator.lib.wdjsbridge.utils;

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

public class Base64ImageUtils {
    private static final String TAG = "Base64Utils";

    /**
     * Both methods are called on the save worker thread, except the onError for a failed decode,
     * which runs on the caller's thread.
     */
    public interface ImageSaveCallback {
        void onSuccess(String path);

        void onError();
    }

    /**
     * True only for a non-empty string that starts with data:image/ and contains ;base64 somewhere
     * after that; the encoded data itself is not checked.
     */
    public static boolean isBase64Image(String imgStr) {
        if (TextUtils.isEmpty(imgStr)) {
            return false;
        }
        if (Pattern.matches("^(data:image/).*(;base64).*?$", imgStr)) {
            return true;
        }

        return false;
    }

    /**
     * 从base64 image str中截取图片格式
     * data:image/png;base64,iVBORw0KGgoAAAANSU
     *
     * @param base64ImageStr bas64 image str
     * @return 图片格式
     */
    private static String extractImageType(String base64ImageStr) {
        String imageType = "";
        if (isBase64Image(base64ImageStr)) {
            // Captures the shortest text between data:image/ and ;base64, for example png for
            // data:image/png;base64,... The empty default is returned when the prefix check fails.
            Pattern pattern = Pattern.compile("^data:image/(.*?);base64");
            Matcher matcher = pattern.matcher(base64ImageStr);
            if (matcher.find()) {
                imageType = matcher.group(1);
            }
        }

        return imageType;
    }

    /**
     * 将base64格式的图片保存到缓存目录，在子线程中写入文件
     */
    public static void saveImage(final Context context, final String base64ImageStr, final ImageSaveCallback callback) {
        // A string that is not a base64 image is ignored, and the callback is not called at all.
        if (!isBase64Image(base64ImageStr)) {
            return;
        }

        String[] parts = base64ImageStr.split(",");// 将分隔符","分割
        // Only the text after the first comma is decoded and any later comma-separated pieces are
        // dropped. With no comma, base64Image is null, which decodeBase64 turns into the onError
        // path.
        String base64Image = parts.length > 1 ? parts[1] : null;

        final byte[] imageBytes = decodeBase64(base64Image);// 将base64格式的图片数据转化为byte格式
        if (imageBytes == null) {
            JSBridgeLog.error(TAG, "imageBytes is null after Base64 decode");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        // The cache directory is resolved on the calling thread; only file creation and writing
        // run on the worker.
        final File cacheDir = StorageUtils.getAppCacheDir(context);
        // A new one-thread pool is made for each call. Calling shutdown right after execute stops
        // it taking new work but lets this queued task finish, and then the thread ends.
        ExecutorService executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS
                , new LinkedBlockingQueue<Runnable>(1024), new NamedThreadFactory("SAVE-IMAGE")
                , new ThreadPoolExecutor.AbortPolicy());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Uri uri = createImageUri(base64ImageStr, cacheDir);
                if (uri != null && uri.getPath() != null) {
                    try {
                        FileOutputStream imageOutput = new FileOutputStream(uri.getPath());// 根据uri创建输出流
                        try {
                            imageOutput.write(imageBytes);// 将图片数据写入文件
                            imageOutput.flush();
                        } finally {
                            // Closing in finally releases the stream even when write or flush
                            // throws. The catch below then reports onError, although the temp file
                            // has already been created.
                            imageOutput.close();
                        }

                        if (callback != null) {
                            callback.onSuccess(uri.getPath());
                        }
                    } catch (Exception e) {
                        JSBridgeLog.error(TAG, "failed to write imageBytes");
                        if (callback != null) {
                            callback.onError();
                        }
                        e.printStackTrace();
                    }
                } else {
                    JSBridgeLog.error(TAG, "image file uri is null");
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
        executor.shutdown();
    }

    private static Uri createImageUri(String base64ImageStr, File cacheDir) {
        // The pattern gives year_month_day_hour_minute_second text, which is used as the temp file
        // prefix.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINA);
        String imageType = extractImageType(base64ImageStr);// 获取图片格式

        // 创建新的图片文件
        imageType = resolveExtension(imageType, "jpg");
        // Files go into an image subfolder of the cache directory, created on first use. If it
        // cannot be created, the save fails with a null URI.
        File imageDir = new File(cacheDir, "image");
        if (!imageDir.exists() && !imageDir.mkdirs()) {
            JSBridgeLog.error(TAG, "mkdir() return false:" + imageDir);
            return null;
        }

        File dataFile;
        try {
            // createTempFile uses the suffix exactly as given, so the dot is added here. For
            // example, png becomes .png, and the file name is the prefix, then random digits, then
            // .png.
            if (!imageType.startsWith(".")) {
                imageType = "." + imageType;
            }
            dataFile = File.createTempFile(dateFormat.format(new Date()), imageType, imageDir);
        } catch (IOException e) {
            JSBridgeLog.error(TAG, "create tmp file failed");
            e.printStackTrace();
            return null;
        }

        return Uri.fromFile(dataFile);
    }

    /**
     * 已知的图片后缀时，返回后缀，否则返回defaultExt
     */
    private static String resolveExtension(String imageType, String defaultExt) {
        // Matches by suffix in all-lowercase or all-uppercase only, so svg+xml or Png fall back to
        // defaultExt. jpeg is kept separate from jpg.
        String retType;
        if (imageType.endsWith("jpg") || imageType.endsWith("JPG")) {
            retType = "jpg";
        } else if (imageType.endsWith("jpeg") || imageType.endsWith("JPEG")) {
            retType = "jpeg";
        } else if (imageType.endsWith("png") || imageType.endsWith("PNG")) {
            retType = "png";
        } else if (imageType.endsWith("webp") || imageType.endsWith("WEBP")) {
            retType = "webp";
        } else if (imageType.endsWith("gif") || imageType.endsWith("GIF")) {
            retType = "gif";
        } else {
            retType = defaultExt;
        }

        return retType;
    }

    public static byte[] decodeBase64(String imgStr) {
        // Null input returns null before decoding, so the no-comma case in saveImage ends at the
        // same null check as bad data.
        if (imgStr == null) {
            return null;
        }

        // Base64 解码; malformed input gives null
        try {
            return Base64.decode(imgStr, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

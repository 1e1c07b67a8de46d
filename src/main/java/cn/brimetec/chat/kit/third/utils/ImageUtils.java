/*
 * Writes a downscaled JPEG copy of an image into a wfc-image folder under java.io.tmpdir.
 * Compression keeps the long side within 1280 at quality 70, and thumbnails keep it within 200 at
 * quality 50. Both return null when the image can't be decoded or written.
 */
package cn.brimetec.chat.kit.third.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * 压缩图片：长边不超过 1280 的 JPEG 副本；无法解码时返回 null
     */
    public static File compressImage(String path) {
        return saveJpeg(path, 1280, 70, "compress");
    }

    /**
     * 生成缩略图：长边不超过 200 的 JPEG；无法解码时返回 null
     */
    public static File genThumbImgFile(String path) {
        return saveJpeg(path, 200, 50, "thumb");
    }

    private static File saveJpeg(String path, int maxSide, int quality, String prefix) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size without loading pixels. A width or height of zero or
        // less means the file can't be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // The sample size doubles until the long side fits. For example, 4000x3000 with a limit of
        // 1280 gives 4000, then 2000, then 1000, so the sample size is 4 and the output is about
        // 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File folder = new File(System.getProperty("java.io.tmpdir"), "wfc-image");
        // The result of mkdirs is ignored. If the folder is missing, createTempFile throws and the
        // method returns null.
        folder.mkdirs();
        try {
            // Each output gets a unique name that starts with "compress" or "thumb".
            File file = File.createTempFile(prefix, ".jpg", folder);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}

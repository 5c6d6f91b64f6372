package com.quabelor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

    /**
     * 同步下载图片; null when the download or decoding fails.
     */
    public static Bitmap getBitmapByUrl(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Decodes a file, scaled down by a power of two while both sides stay at least width x height;
     * 0 for either size decodes it whole. null when the file is missing or not an image.
     */
    public static Bitmap getBitmapFromFile(File file, int width, int height) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * 保存图片 as dir/fileName (PNG for a .png name, JPEG otherwise); null when it cannot be written.
     */
    public static File saveBitmap(Bitmap bitmap, String dir, String fileName, int quality) {
        try {
            File folder = new File(dir);
            folder.mkdirs();
            File file = new File(folder, fileName);
            FileOutputStream out = new FileOutputStream(file);
            try {
                Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                bitmap.compress(format, quality, out);
                out.flush();
            } finally {
                out.close();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

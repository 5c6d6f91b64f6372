package com.quabelor.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * path under the external storage root.
     */
    public static String getSavePath(String path) {
        return Environment.getExternalStorageDirectory().getPath() + path;
    }

    /**
     * 保存文件: copies what uri points to into dir/fileName; null when it cannot be read or written.
     */
    public static File saveFile(Uri uri, String dir, String fileName, Context context) {
        try {
            File folder = new File(dir);
            folder.mkdirs();
            File file = new File(folder, fileName);
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Closes c when it is not null, ignoring a failure to close.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}

/*
 * Persists splash state. The ids already shown and the last successful JSON feed go into one
 * private SharedPreferences file. Image files go into an asplash directory on external storage
 * when it is mounted, otherwise under the data directory. The preferences object and the save path
 * are each resolved once and cached in static fields, so the first context and storage state are
 * kept for the life of the process. getSavedFullPath maps an image URL to a file in that
 * directory, and loadBitmap and saveBitmap read and write through it.
 */
package com.belbelio.market.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 负责图片存储工作<br>
 * 应用内统一保存为jpeg格式
 */
public class SplashSaveUtil {
    /**
     * Separator between ids in the single stored string, as in a;b;c.
     */
    private static final String IDS_BLOCK_CHAR = ";";
    private static final String SHOWED_IDS = "showed_ids";
    private static final String PREFERENCES = "splash_properties";
    private static final String LAST_DATA = "last_json_data";
    private static SharedPreferences sPres = null;
    private static final String BaseDir = "/asplash/";
    private static String savePath = null;

    /**
     * 获取showed 的ids
     *
     * @param context
     * @return String[]
     */
    public static String[] getShowedIds(Context context) {
        String idStr = getShowedIdsStr(context);
        // split drops trailing empty strings; with nothing stored, the result is one empty
        // element, not an empty array.
        String[] ids = idStr.split(IDS_BLOCK_CHAR);
        return ids;
    }

    private static String getShowedIdsStr(Context context) {
        SharedPreferences sPres = getSharedPreferences(context);
        String result = sPres.getString(SHOWED_IDS, "");
        return result;
    }

    public static void saveShowedId(Context context, String id) {
        SharedPreferences sPres = getSharedPreferences(context);
        SharedPreferences.Editor editor = sPres.edit();
        String idStr = getShowedIdsStr(context);
        // The first id is stored bare and later ones are appended after a separator, so adding c
        // to a;b gives a;b;c. Duplicates are not checked.
        if ("".equals(idStr)) {
            editor.putString(SHOWED_IDS, id);
        } else {
            editor.putString(SHOWED_IDS, idStr + IDS_BLOCK_CHAR + id);
        }
        // commit writes synchronously, so the id is stored before show goes on to start the
        // activity.
        editor.commit();
    }

    public static void saveLastJson(Context context, String jsonData) {
        SharedPreferences sPres = getSharedPreferences(context);
        SharedPreferences.Editor editor = sPres.edit();
        editor.putString(LAST_DATA, jsonData);
        editor.commit();
    }

    public static String getLastJson(Context context) {
        SharedPreferences sPres = getSharedPreferences(context);
        String result = sPres.getString(LAST_DATA, "");
        return result;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // The first caller's context is used; later contexts are ignored.
        if (sPres == null) {
            sPres = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }
        return sPres;
    }

    /**
     * 获取保存地址
     *
     * @return String
     */
    public static String getSavePath() {
        if (savePath == null) {
            boolean isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            String root = (isMounted) ? Environment.getExternalStorageDirectory().getAbsolutePath() : Environment.getDataDirectory().getAbsolutePath();
            StringBuilder result = new StringBuilder(root);
            result.append(BaseDir);
            savePath = result.toString();
        }
        return savePath;
    }

    /**
     * 可见加载
     *
     * @param filePath
     * @param context
     * @return Bitmap
     */
    public static Bitmap loadBitmap(String filePath, Context context) {
        Bitmap result = null;
        String fileFullPath = getSavedFullPath(filePath);
        File file = new File(fileFullPath);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // False is the default and decodes the full bitmap, not just its bounds; decodeFile
            // returns null if the file cannot be decoded.
            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeFile(fileFullPath, options);
        }
        return result;
    }

    /**
     * 提供图片名称，返回其包含路径 的完整带路径图片名<br>
     * toDo 这里在长文件名下的截取是否靠谱?
     *
     * @param fileName
     * @return
     */
    public static String getSavedFullPath(String fileName) {
        if (fileName != null) {
            // Keeps only the text after the last slash, so img/ad/pic.jpg becomes the save path
            // plus pic.jpg; two URLs ending in the same name share one file. A null name appends
            // the text null.
            String[] temp = fileName.split("/");
            fileName = temp[temp.length - 1];
        }
        return getSavePath() + fileName;
    }

    /**
     * 存入jpeg图片
     *
     * @param bitmap
     * @param fileName
     * @param quality
     * @return File
     */
    public static File saveBitmap(Bitmap bitmap, String fileName,
                                  int quality) {
        // Returns null only for a null bitmap; otherwise the File is returned even if writing
        // failed, since errors are only printed.
        File result = null;
        if (bitmap != null) {
            File dir = new File(getSavePath());
            // The result of mkdirs is not checked; a failure shows up as an exception in the write
            // below.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String savedFullPath = getSavedFullPath(fileName);
            result = new File(savedFullPath);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(result));
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }
}

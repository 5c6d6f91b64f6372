/*
 * Starts the camera or the gallery picker for a result, using TAKE_PHOTO and CHOOSE_PHOTO as
 * request codes so the Activity's onActivityResult can tell the two apart. The camera is told to
 * write its picture to the single file from getSaveFile, so every capture uses the same file name.
 */
package com.quabelor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照 (request code 1) and 从相册选择 (request code 2); the camera writes to getSaveFile.
 */
public class PhotoUtil {

    public static final int TAKE_PHOTO = 1;
    public static final int CHOOSE_PHOTO = 2;

    public static void takePhotoByCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getSaveFile(activity)));
        activity.startActivityForResult(intent, TAKE_PHOTO);
    }

    public static void choesePhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, CHOOSE_PHOTO);
    }

    public static File getSaveFile(Context context) {
        // The folder is the app's external pictures directory, made by getSavePath before the File
        // is returned; the file itself is not created here.
        return new File(getSavePath(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath()), "photo.jpg");
    }

    /**
     * The folder, made if it is missing.
     */
    public static String getSavePath(String path) {
        new File(path).mkdirs();
        return path;
    }
}

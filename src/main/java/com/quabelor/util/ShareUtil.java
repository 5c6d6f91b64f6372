/*
 * Opens the system share chooser, either with plain text or with a screenshot of the given
 * activity plus text. screenShotAndText runs in three stages: the screenshot is taken on the UI
 * thread before the task starts, written to a timestamped JPEG under the app's save directory in
 * the background, and the share intent is built back on the UI thread afterwards.
 */
package com.quabelor.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;

public class ShareUtil {

    public static void screenShotAndText(final Activity activity, final String text){
          AsyncTask<Object,Object,Object> task = new AsyncTask<Object, Object, Object>() {

              Bitmap bitmap;
              File file;
              @Override
              protected void onPreExecute() {
                  // Capture happens in onPreExecute because it reads the activity's views, which
                  // must be done on the UI thread.
                  bitmap =   AndroidUtil.takeScreenShot(activity);
                  super.onPreExecute();
              }

              @Override
              protected Object doInBackground(Object... params) {
                  file =  BitmapUtil.saveBitmap(bitmap,FileUtil.getSavePath("/")+activity.getPackageName(),System.currentTimeMillis()+".jpg",50);
                  return null;
              }

              @Override
              protected void onPostExecute(Object o) {
                  Intent shareIntent = new Intent();
                  shareIntent.setAction(Intent.ACTION_SEND);//设置分享行为
                  // If saving returned null, the chooser still opens with only the text, though
                  // the type stays image/jpg.
                  if(file!=null){
                      Uri uri = Uri.fromFile(file);//创建URI
                      shareIntent.putExtra(Intent.EXTRA_STREAM, uri);//添加分享内容
                  }
                  shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                  shareIntent.setType("image/jpg");
                  activity.startActivity(Intent.createChooser(shareIntent, "Share..."));//启动分享发现Activity
              }
          };
        // AsyncTask.execute must be called from the main thread, so this method is meant to be
        // invoked from UI code.
        task.execute();
    }


    public static void text(final Activity activity, final String text){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);//设置分享行为
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(shareIntent, "Share..."));//启动分享发现Activity
    }
}

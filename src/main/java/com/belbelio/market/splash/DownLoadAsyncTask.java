/*
 * Downloads the URL passed as the first execute argument to the path fixed in the constructor, and
 * on success sends that path to the handler as the message object under the given what. A status
 * other than 200 or any exception yields null and no message; after an exception the partly
 * written file is deleted.
 */
package com.belbelio.market.splash;

import android.os.AsyncTask;
import android.os.Handler;

import com.belbelio.market.utils.LogUtil;
import com.quabelor.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载开机画面文件到指定路径，完成后把文件路径以 what 发给 handler
 */
public class DownLoadAsyncTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = "DownLoadAsyncTask";
    private Handler mHandler;
    private int what;
    private String savePath;

    public DownLoadAsyncTask(Handler handler, int what, String savePath) {
        this.mHandler = handler;
        this.what = what;
        this.savePath = savePath;
    }

    @Override
    protected String doInBackground(String... params) {
        File file = new File(savePath);
        HttpURLConnection conn = null;
        InputStream input = null;
        FileOutputStream fos = null;
        try {
            // Creates missing parent folders; a savePath with no parent makes getParentFile return
            // null, which throws and is handled as a failure.
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            // Any status other than 200 returns before the file is opened, so a file already at
            // savePath stays as it was.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            input = conn.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            // Closed here so that an error on close is caught below and the file deleted; the
            // finally block then closes again quietly.
            fos.close();
            input.close();
            return savePath;
        } catch (Exception e) {
            LogUtil.e(TAG, "download " + params[0] + " : " + e.toString());
            FileUtil.closeQuietly(fos);
            file.delete();
            return null;
        } finally {
            FileUtil.closeQuietly(fos);
            FileUtil.closeQuietly(input);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread; a null result or a null handler sends nothing.
        if (result != null && mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(what, result));
        }
    }
}

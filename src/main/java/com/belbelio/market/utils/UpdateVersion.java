/*
 * Checks whether a newer app build exists, shows one of three dialogs, and on confirmation
 * downloads the package file and hands it to the system installer. update() asks UpdateService
 * using the installed versionName; in the callback it sets the static NEW_APK_FILE path and picks
 * the forced, optional or already-newest dialog, while update(Version) does the same for a Version
 * obtained elsewhere. A confirm button calls download, which runs downloadAPK on an AsyncTask
 * thread. That method creates the notification first, then streams the file while updateNotify,
 * finishNotify or downloadFailed edit that shared notification, and UI work is posted back with
 * runOnUiThread. NEW_APK_FILE must be set before download runs, since downloadAPK writes to that
 * path.
 */
package com.belbelio.market.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.belbelio.market.R;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.model.Version;
import com.belbelio.market.service.UpdateService;
import com.belbelio.market.service.UpdateService.VersionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateVersion {
    /**
     * Every notify call reuses this id, so progress, completion and failure replace one
     * notification instead of stacking new ones.
     */
    private static final int NOTIFY_UPGRADE_ID = 1234;
    /**
     * Static, so the path set by the most recent update call on any instance is where downloadAPK
     * writes.
     */
    private static String NEW_APK_FILE;
    private Activity activity;
    private NotificationManager notificationMgr;
    private Notification notification;
    /**
     * Content length reported by the server, set in downloadAPK and read by updateNotify;
     * HttpURLConnection reports -1 when it is unknown.
     */
    private long length;
    private DownloadAPK taskApk;
    private ProgressDialog progDialog=null;
    private Dialog updateDialog;
    private Dialog forceUpdateDialog;
    private Dialog newestDialog;
    /**
     * root is the activity's content FrameLayout and loadingView the inflated loading overlay;
     * showLoading creates both lazily.
     */
    protected FrameLayout root;
    protected View loadingView;

    public UpdateVersion(Activity activity) {
        this.activity = activity;
        notificationMgr = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    protected void forceUpdateDialog(final Version version) {
        // The dialog is built only once per instance, so later calls reshow it with the title and
        // text from the first Version passed.
        if (forceUpdateDialog == null) {
            forceUpdateDialog = new Dialog(activity, R.style.dialog_loaing);
            View viewToLoad = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
            forceUpdateDialog.setContentView(viewToLoad);
            // Not cancelable, and only the method_three button is shown, so the user's only way
            // out is starting the download.
            forceUpdateDialog.setCancelable(false);
            TextView title = (TextView) viewToLoad.findViewById(R.id.update_title);
            TextView details = (TextView) viewToLoad.findViewById(R.id.update_details);
            title.setText("检测到新版本v"+version.getVersion());
            details.setText(addNewlines(version.getDesc().trim(), "；", "\n"));
            if (version.getDesc().contains("；")) {
                details.setGravity(Gravity.LEFT);
            }
            ((Button) viewToLoad.findViewById(R.id.method_three)).setText("确定升级");
            viewToLoad.findViewById(R.id.method_three).setVisibility(View.VISIBLE);
            viewToLoad.findViewById(R.id.method_three).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    download(version.getApp_url());
                    forceUpdateDialog.dismiss();
                }
            });
            viewToLoad.findViewById(R.id.method_one).setVisibility(View.GONE);
            viewToLoad.findViewById(R.id.method_two).setVisibility(View.GONE);
        }
        forceUpdateDialog.show();

    }

    protected void updateDialog(final Version version) {
        if (updateDialog == null) {
            updateDialog = new Dialog(activity, R.style.dialog_loaing);
            View viewToLoad = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
            updateDialog.setContentView(viewToLoad);
            // Unlike the forced dialog, this one closes on back or an outside touch, and
            // method_one simply dismisses it.
            updateDialog.setCancelable(true);
            updateDialog.setCanceledOnTouchOutside(true);
            TextView title = (TextView) viewToLoad.findViewById(R.id.update_title);
            TextView details = (TextView) viewToLoad.findViewById(R.id.update_details);
            title.setText("检测到新版本v"+version.getVersion());
            details.setText(addNewlines(version.getDesc().trim(), "；", "\n"));
            if (version.getDesc().contains("；")) {
                details.setGravity(Gravity.LEFT);
            }
            viewToLoad.findViewById(R.id.method_one).setVisibility(View.VISIBLE);
            viewToLoad.findViewById(R.id.method_two).setVisibility(View.VISIBLE);
            viewToLoad.findViewById(R.id.method_one).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                }
            });
            viewToLoad.findViewById(R.id.method_two).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    download(version.getApp_url());
                    updateDialog.dismiss();
                }
            });
            viewToLoad.findViewById(R.id.method_three).setVisibility(View.GONE);
        }

        updateDialog.show();
    }

    public void newestDialog(Version version) {
        if (newestDialog == null) {
            newestDialog = new Dialog(activity, R.style.dialog_loaing);
            View newest = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
            TextView title = (TextView) newest.findViewById(R.id.update_title);
            TextView details = (TextView) newest.findViewById(R.id.update_details);
            // The title is fixed text and no version number is shown; only the description comes
            // from the Version.
            title.setText("提示");
            details.setText(addNewlines(version.getDesc().trim(), "；", "\n"));
            if (version.getDesc().contains("；")) {
                details.setGravity(Gravity.LEFT);
            }
            ((Button) newest.findViewById(R.id.method_three)).setText("确定");
            newest.findViewById(R.id.method_three).setVisibility(View.VISIBLE);
            newest.findViewById(R.id.method_three).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    newestDialog.dismiss();
                }
            });
            newest.findViewById(R.id.method_one).setVisibility(View.GONE);
            newest.findViewById(R.id.method_two).setVisibility(View.GONE);
            newestDialog.setContentView(newest);
            newestDialog.setCancelable(true);
            newestDialog.setCanceledOnTouchOutside(true);
        }
        newestDialog.show();
    }

    /**
     * replaceAll treats oldline as a regular expression; the full-width semicolon passed by
     * callers is an ordinary character there, so "a；b" becomes "a；\nb", keeping the separator and
     * breaking the line after it.
     */
    protected static String addNewlines(String text, String oldline, String newline) {
        return text.replaceAll(oldline, oldline + newline);
    }

    public void update() {
        try {
            // The overlay is shown without the cover and removed only inside the listener, so it
            // stays up until UpdateService calls back.
            showLoading(false);
            LogUtil.e("version",getVersionName());
            UpdateService.updateVersion(activity, getVersionName(), new VersionListener() {
                @Override
                public void getVersion(Version version) {
                    // Only is_up equal to "1" leads to a download offer, with if_qzup "1" choosing
                    // the non-cancelable dialog; any other is_up value shows newestDialog.
                    if (version.getIs_up().equals("1")) {
                        // The path is computed before any dialog can trigger download, because
                        // downloadAPK reads it.
                        NEW_APK_FILE = Environment.getExternalStorageDirectory() + "/sheba/" + version.getVersion() + ".apk";
                        if (version.getIf_qzup().equals("1")) {
                            forceUpdateDialog(version);
                        } else {
                            updateDialog(version);
                        }
                    } else {
                        newestDialog(version);
                    }
                    hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    public void update(Version version) {
        if (version.getIs_up().equals("1")) {
            // This overload stores the file under a different folder than update() and does
            // nothing when is_up is not "1".
            NEW_APK_FILE = Environment.getExternalStorageDirectory() + "/belbelio/" + version.getVersion() + ".apk";
            if (version.getIf_qzup().equals("1")) {
                // Sets the application-wide flag only in the forced case; nothing in this class
                // resets it.
                BaseApplication.is_qzsj=1;
                forceUpdateDialog(version);
            } else {
                updateDialog(version);
            }
        }
    }

    protected void download(String url) {
        taskApk = new DownloadAPK();
        // A new task is created for each call because an AsyncTask instance can execute only once.
        taskApk.execute(url);
    }

    /**
     * Throws if the package manager cannot find this package; update() catches that along with any
     * other exception.
     */
    public String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = activity.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    public void showProgressDialog(String message) {
        // A new dialog replaces the field on each call, so dissmissProgressDialog only dismisses
        // the most recently created one.
        progDialog = new ProgressDialog(activity);
        // 设置进度条风格，风格为圆形，旋转的
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置ProgressDialog 的进度条是否不明确
        progDialog.setIndeterminate(false);
        // 设置ProgressDialog 是否可以按退回按键取消
        progDialog.setCancelable(true);
        progDialog.setCanceledOnTouchOutside(false);
        // 设置ProgressDialog 的提示信息
        progDialog.setMessage(message);
        progDialog.show();
    }

    public void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    protected void downloadAPK(String apkUrl) {
    	// i is the next whole percentage that triggers a notification update, and loaded is the
    	// running byte total.
    	int i=0;
    	int len=0;
    	long loaded=0;
        InputStream input = null;
        FileOutputStream apkFos = null;
        // Runs on the background thread and must come first, because downloadFailed, updateNotify
        // and finishNotify all edit the notification it creates.
        showNotify();
          activity.runOnUiThread(new Runnable() {  
              public void run() {  
                  showProgressDialog("正在下载中");  
              }  
          });  
        try {
            File apkFile = new File(NEW_APK_FILE);
            // Parent folders are created only when the file is missing; FileOutputStream then
            // creates the file or truncates an existing one.
            if (!apkFile.exists()) {
                apkFile.getParentFile().mkdirs();
            }
            // The file is opened before connecting, so a non-200 reply has to close and delete it.
            apkFos = new FileOutputStream(apkFile);

            HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            if (conn.getResponseCode() != 200) {
                apkFos.close();
                apkFile.delete();
                downloadFailed("连接服务器失败");
                return;
            }
            length = conn.getContentLength();
            LogUtil.e("length", length + "");
            input = conn.getInputStream();
            byte[] buffer = new byte[1024];

            while ((len = input.read(buffer)) != -1) {
                apkFos.write(buffer, 0, len);
                loaded += len;
                LogUtil.e("loaded", loaded+"");
                LogUtil.e("length", length + "");
                // Example: with length 2,000,000 and loaded 30,000, tmp is 1; with i at 1 that
                // triggers an update and i becomes 2. When length is unknown, tmp is -1, which
                // never reaches i (starting at 0), so updateNotify is never called.
                int tmp = length > 0 ? (int) (loaded * 100 / length) : -1;
                LogUtil.e("i = progress", i*100 + " = " + tmp);
                // i rises by at most one per read, so there is at most one notification update per
                // chunk and, while loaded stays within length, no more than 101 in all.
                if (tmp >= i) {
                    i++;
                    updateNotify(loaded);
                }
                LogUtil.e("len", len+"");
            }
            apkFos.flush();
            activity.runOnUiThread(new Runnable() {  
                public void run() {  
                    dissmissProgressDialog();  
                }  
            });  
            // Completion and the installer launch run only after the whole body was written and
            // flushed; openFile is called from this background thread.
            finishNotify();
            openFile(apkFile);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Both failure paths report through the notification label and close the progress
            // dialog.
            downloadFailed("下载失败");
        } catch (IOException e) {
            e.printStackTrace();
            downloadFailed("下载失败");
        } finally {
            // Closing in finally releases both streams on success, on failure and on the early
            // non-200 return.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (apkFos != null) {
                try {
                    apkFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void downloadFailed(String message) {
        // Relies on showNotify having created notification; downloadAPK calls it before any
        // failure can occur.
        notification.contentView.setTextViewText(R.id.update_logo_label, message);
        notificationMgr.notify(NOTIFY_UPGRADE_ID, notification);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                dissmissProgressDialog();
            }
        });
    }

    protected void showNotify() {
        notification = new Notification(R.drawable.ic_launcher, "升级", System.currentTimeMillis());
        notification.contentView = new RemoteViews(activity.getPackageName(), R.layout.update);
        notification.contentIntent = PendingIntent.getActivity(this.activity, 0, new Intent(), 0);
        notificationMgr.notify(NOTIFY_UPGRADE_ID, notification);
    }

    protected void updateNotify(long loaded) {
        // (int) length binds before the division, so both values are scaled down by 10: length
        // 2,048,000 gives max 204,800, and loaded 1,024,000 gives progress 102,400, half the bar.
        notification.contentView.setProgressBar(R.id.update_progressBar, (int) length / 10, (int) loaded / 10, false);
        // downloadAPK calls this only when length is positive, so this division never sees zero.
        notification.contentView.setTextViewText(R.id.update_logo_label, (loaded * 100 / length) + "%");
        notificationMgr.notify(NOTIFY_UPGRADE_ID, notification);
    }

    protected void finishNotify() {
        // Hides the bar and replaces the percentage with the completion text in the same label
        // view.
        notification.contentView.setViewVisibility(R.id.update_progressBar, View.INVISIBLE);
        notification.contentView.setTextViewText(R.id.update_logo_label, "下载完成");
        notificationMgr.notify(NOTIFY_UPGRADE_ID, notification);
    }

    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW with the package-archive MIME type asks the system to open the downloaded
        // file in its installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);

    }
    /** 显示加载框 */
    public void showLoading(boolean isCover) {
        if(root == null){
            root = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        if(loadingView==null){
            loadingView = LayoutInflater.from(activity).inflate(R.layout.loading, null);
        }
        // isCover decides whether the cover child inside the overlay is visible.
        loadingView.findViewById(R.id.cover).setVisibility(isCover?View.VISIBLE :View.GONE);
        // Removing first keeps repeated calls from adding a view that already has this parent,
        // which addView rejects with an exception.
        root.removeView(loadingView);
        root.addView(loadingView);
    }

    /** 隐藏加载框 */
    public void hideLoading() {
        // root is null until showLoading runs, so hiding before any show does nothing.
        if(root!=null){
            root.removeView(loadingView);
        
    }
    }
    /**
     * Runs downloadAPK off the UI thread with the first URL argument; the task returns no result
     * and publishes no progress.
     */
    protected class DownloadAPK extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            downloadAPK(params[0]);
            return null;
        }
    }
}

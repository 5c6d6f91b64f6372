/*
 * Full-screen splash page started by SplashShower through the custom SPLASH intent action. The
 * Splasher arrives as a serializable extra, but its bitmap is transient, so the still image comes
 * from SplashShower.imgBitmap and the GIF from the file at gifPath. The page closes itself five
 * seconds after setup, or when an image is clicked, which first opens the entry's target URL.
 */
package com.belbelio.market.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belbelio.market.R;
import com.belbelio.market.gif.GifView;
import com.belbelio.market.nav.Nav;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * 显示开屏画面的Activity
 */
public class SplashShowActivity extends Activity {
    public static final String ACTION = "android.intent.action.SPLASH";

    public static final String DATA = "data";
    private Context context = null;
    private ImageView imageView;
    private GifView gifView1;
    private Splasher mSplasher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Serializable data = intent.getSerializableExtra(DATA);
        Log.d("splashtest", "SplashShowActivity onCreate : " + data);
        // Any other extra ends the activity without a layout; the metrics logging below still
        // runs.
        if (data instanceof Splasher) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.gravity = Gravity.CENTER;
            setContentView(R.layout.splash);
            mSplasher = (Splasher) data;
            initView();
        } else {
            finish();
        }
        context = this;

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        Log.i("splashtest", " printDisplayInfor " + metric.widthPixels + " * " + metric.heightPixels + " , " + metric.densityDpi + "," + metric.density);
        float scale = (float) (((double) metric.densityDpi + 0) / 160);
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.splash_img);
        gifView1 = (GifView) findViewById(R.id.splash_img_gif1);
        // Read from the static field because the bitmap does not survive serialization into the
        // intent.
        if (SplashShower.imgBitmap != null) {
            setBitmap(SplashShower.imgBitmap);
        }
        // Both may be set; the GIF view is filled only when the handler passed a file path.
        if (mSplasher.gifPath != null) {
            setGifSrc(mSplasher.gifPath);
        }
        //countdown close
        // Closes after 5 seconds, the same as the handler's SHOWING_TIME.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 5 * 1000);
    }

    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setGifSrc(String path) {
        Log.d("splashtest", "SplashShower setGifSrc : " + path);
        try {
            //should the path was declared
            InputStream is = new FileInputStream(new File(path));
            gifView1.setGifImage(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean onClick(View v) {
        boolean result = true;
        // Either image view opens the target URL before finishing; any other view just finishes.
        // The method returns true in every case.
        switch (v.getId()) {
            case R.id.splash_img:
            case R.id.splash_img_gif1:
                Log.d("splashtest", "onClick uri : " + mSplasher.getTargetUrl());
                Nav.from(context).toUri(mSplasher.getTargetUrl());
                finish();
                break;
            default:
                finish();
                break;
        }
        return result;
    }
}

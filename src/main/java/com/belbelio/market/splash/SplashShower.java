/*
 * Turns a chosen Splasher into a visible splash. show first records the id as shown, so the
 * handler skips it next time. It then parks the bitmap in a static field and starts
 * SplashShowActivity with the Splasher as an extra; the activity reads the bitmap back from that
 * field because it is transient in Splasher. The inner SplashDialog builds the same layout as a
 * dialog with a cancel button and a click-through to the target URI, and dismiss closes that
 * dialog when one is set.
 */
package com.belbelio.market.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

/**
 * <p>
 * 职责：展示界面，具体展示事务<br>
 * <p>
 * 会为 {@link SplashControler} 提供接口
 * </p>
 */
public class SplashShower {
    /**
     * Static hand-off to SplashShowActivity; holds the last shown bitmap until it is replaced.
     */
    public static Bitmap imgBitmap;
    /**
     * Static, so it is shared by every shower instance.
     */
    private static SplashDialog mDialog = null;
    private Splasher mSplasher;

    public SplashShower(Splasher splasher) {
        mSplasher = splasher;
    }

    /**
     * @param imgBitmap
     * @param srcPath
     */
    public void show(Context context, Bitmap imgBitmap, String srcPath) {
        //prepare real data
        SplashSaveUtil.saveShowedId(context, mSplasher.getId());
        // The id was already saved as shown before this point, even if the activity later fails to
        // display.
        mSplasher.setImgBitmap(imgBitmap);
        mSplasher.gifPath = srcPath;
        SplashShower.imgBitmap = imgBitmap;
        Log.d("splashtest", "SplashShower show : " + mSplasher);
        Intent intent = new Intent(SplashShowActivity.ACTION);
        intent.putExtra(SplashShowActivity.DATA, mSplasher);
        // Starts the activity by action from the handler's context, so the action must resolve
        // through an intent filter.
        context.startActivity(intent);
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    class SplashDialog extends Dialog {
        private ImageView imageView;
        private GifView gifView1;
        private Context context = null;

        /**
         * init
         *
         * @param context
         * @param theme
         */
        private SplashDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
            // Uses the same layout as SplashShowActivity; the gravity set below centres the dialog
            // window.
            setContentView(R.layout.splash);
            //set image view host
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.gravity = Gravity.CENTER;
            imageView = (ImageView) this.findViewById(R.id.splash_img);
            // The cancel image closes the dialog.
            ImageView cancelImg = (ImageView) findViewById(R.id.splash_img_cancel);
            cancelImg.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            //gif
            gifView1 = (GifView) findViewById(R.id.splash_img_gif1);
        }

        public void setData(final String targetURI) {
            // Clicking the image opens the URI and leaves the dialog open.
            imageView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //to open target URI
                    Log.d("splashtest", "SplashShower setData uri : " + targetURI);
                    Nav.from(context).toUri(targetURI);
                }
            });
        }

        /**
         * to show bitmap
         *
         * @param bitmap
         */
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
    }
}

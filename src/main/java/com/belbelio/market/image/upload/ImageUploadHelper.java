package com.belbelio.market.image.upload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.market.R;
import com.quabelor.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a picture for a comment or a return: from the camera (request 3, written to imagePath)
 * or the album (request 4), shows it in a strip with a delete button, and turns it into the
 * base64 JPEG the upload sends.
 */
public class ImageUploadHelper {

    public static final int REQUEST_CAMERA = 3;
    public static final int REQUEST_ALBUM = 4;

    /** The file the camera writes its picture to. */
    public static String imagePath;

    /** Opens the camera, asking it to write the picture to a new file named in imagePath. */
    public static void paizhao(Activity activity) {
        File file = new File(new File(activity.getCacheDir(), "photos"), "photo_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        imagePath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Opens the album to pick one picture. */
    public static void photoGround(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /** Bottom dialog offering camera, album or cancel; shown at once for a live activity. */
    public static Dialog createCustomDialogDynamic(final Activity activity, int theme) {
        Dialog dialog = new Dialog(activity, theme);
        List<DialogItemDynamic> items = new ArrayList<DialogItemDynamic>();
        items.add(new DialogItemDynamic("拍照") {
            @Override
            public void onClick() {
                paizhao(activity);
            }
        });
        items.add(new DialogItemDynamic("从相册选择") {
            @Override
            public void onClick() {
                photoGround(activity);
            }
        });
        items.add(new DialogItemDynamic("取消"));

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int height = (int) (48 * activity.getResources().getDisplayMetrics().density);
        for (DialogItemDynamic item : items) {
            TextView tv = new TextView(activity);
            tv.setText(item.getText());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(activity.getResources().getColor(R.color.text_default_3));
            tv.setOnClickListener(new OnItemClick(item, dialog));
            root.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /** The local path of the picture a camera or album request returned, or null. */
    public static String getPhotoUrl(int requestCode, Intent data, Context context) {
        if (requestCode == REQUEST_CAMERA) {
            return imagePath != null && new File(imagePath).length() > 0 ? imagePath : null;
        }
        if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            return getRealPath(data.getData(), context);
        }
        return null;
    }

    /**
     * The file path behind a picked picture. A content Uri without a readable file is copied into
     * the cache, keeping a .png or .jpg ending.
     */
    public static String getRealPath(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String type = context.getContentResolver().getType(uri);
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis()
                + ("image/png".equals(type) ? ".png" : ".jpg"));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            return null;
        } finally {
            FileUtil.closeQuietly(in);
            FileUtil.closeQuietly(out);
        }
        return file.getAbsolutePath();
    }

    /** Adds a preview of the picture to the strip and its file to files; its delete button removes both. */
    public static void addImageViewToLayout(Context context, String url, final List<File> files, final LinearLayout llPhotos) {
        final View view = LayoutInflater.from(context).inflate(R.layout.comment_image_view, llPhotos, false);
        final File file = new File(url);
        ImageView image = (ImageView) view.findViewById(R.id.iv_product_image);
        ImageView delete = (ImageView) view.findViewById(R.id.iv_delete);
        Bitmap bitmap = getLoacalBitmap(url);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
        delete.setImageResource(R.drawable.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPhotos.removeView(view);
                files.remove(file);
            }
        });
        files.add(file);
        llPhotos.addView(view);
    }

    /** The picture at path, read at no more than about 240 px a side for previews. */
    public static Bitmap getLoacalBitmap(String path) {
        return decode(path, 240);
    }

    /** The picture at path, scaled to at most about 800 px a side for upload. */
    public static Bitmap getimage(String path) {
        return decode(path, 800);
    }

    /** Base64 of the picture as a JPEG, lowering the quality until it is at most 200 KB. */
    public static String bitmapToString(String path) {
        Bitmap bitmap = getimage(path);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > 200 * 1024 && quality > 20) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}

/*
 * Lets the user edit and send a Weibo share. onCreate reads the text, link, image path and title
 * from the intent, using a default title when none is given, and initView shows the text and image
 * preview. The title bar's right button calls share2weibo, which opens the progress dialog and
 * then calls ShareService.share with the ShareResult callback built in initView. The callback
 * closes that dialog and shows a toast, finishing the screen on success, so the dialog must be
 * created in initLoading before share is called.
 */
package com.belbelio.market.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quabelor.util.BitmapUtil;
import com.quabelor.util.UIUtil;
import com.belbelio.market.R;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.service.LoginService;
import com.belbelio.market.service.ShareService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SinaShareActivity extends BaseFragmentActivity implements
		TitleBar.OnRightClickListener {

	/**
	 * 1 when a content extra was passed, otherwise 0.
	 */
	private int type = 0;

	private TitleBar titlebar;
	private String content;
	private String share_url;
	private EditText contentView;
	private String imagePath;
	private ImageView picView;
	private String title;
	private ShareService.ShareResult result;
	private ProgressDialog progDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sina_share);
		if (getIntent() != null) {
			content = getIntent().getStringExtra("content");
			share_url = getIntent().getStringExtra("url");
			imagePath = getIntent().getStringExtra("imagePath");
			title = getIntent().getStringExtra("title");
			title = TextUtils.isEmpty(title) ? "微博分享" : title;
			if (content != null) {
				type = 1;
			}
		}
		initView();
	}

	private void initView() {
		titlebar = (TitleBar) findViewById(R.id.titlebar);
		contentView = (EditText) findViewById(R.id.content);
		picView = (ImageView) findViewById(R.id.pic);
		titlebar.setOnRightClickListener(this);

		result = new ShareService.ShareResult() {

			@Override
			public void onError() {
				// The dialog is dismissed directly, while the toast is posted through
				// runOnUiThread so it works whichever thread ShareService calls back on.
				progDialog.dismiss();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast toast = Toast.makeText(context, "分享失败",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				});
			}

			@Override
			public void onComplete() {
				progDialog.dismiss();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast toast = Toast.makeText(context, "分享成功",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				});
				finish();
			}

		};
		contentView.setText(content);
		// The path may arrive as the literal text "null", which is treated the same as no image.
		if (imagePath != null && !"null".equals(imagePath)) {
			picView.setImageBitmap(BitmapUtil.getBitmapFromFile(new File(
					imagePath), 0, 0));
		}
	}

	private void initLoading() {
		progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		// Cancelling only hides the dialog; the share keeps running and its callback still toasts,
		// and on success finishes the screen.
		progDialog.setCancelable(true);
		progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		progDialog.setMessage("正在分享中...");
		progDialog.show();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SinaShareActivity"); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SinaShareActivity"); // 统计页面
	}

	private void share2weibo() {
		// Empty text gives a toast and no request; the text is taken from the editable field, so
		// user edits are what get shared.
		if (!TextUtils.isEmpty(contentView.getText())) {
			initLoading();
			// The image is sent only if its file decodes to a bitmap; otherwise the share goes out
			// text-only with a null image path.
			if (imagePath == null || "null".equals(imagePath)
					|| BitmapUtil.getBitmapFromFile(new File(imagePath), 0, 0) == null) {
				ShareService.share(context, LoginService.Type.SINA, contentView.getText()
						.toString(), share_url, title, null, result);
			} else {
				ShareService.share(context, LoginService.Type.SINA, contentView
						.getText().toString(), share_url, title,
						imagePath, result);
			}
		} else {
			UIUtil.toast(context, "请输入分享的内容！");
		}
	}

	@Override
	public void onRightClick() {
		share2weibo();
	}
}

/*
 * Shows an advert dialog for a model with an image URL, and nothing is built when that URL is
 * missing. showAdDialog creates a dialog that the back key and outside taps cannot close, then
 * initDialogViews wires the close button and the image. Tapping the image may open the target URL
 * in BrowserActivity. Any dismissal reaches the caller's listener. The dialog is handed to the
 * image loader along with the image view, and no call in this class shows it. A repeating value
 * animator moves the dialog window slowly up and down near the top of the screen.
 */
package com.belbelio.market.helper;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.quabelor.imageLoader.VolleyTool;
import com.belbelio.market.R;
import com.belbelio.market.activity.BrowserActivity;
import com.belbelio.market.custom.CustomDialog;
import com.belbelio.market.model.AdvertModel;

public class AdvertDialogHelper {	
	
	/**
	 *初始化Dialog
	 * @param context
	 */
	private static CustomDialog initDialog(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.ad_dialog, null);	
		CustomDialog	dialog = new CustomDialog(context, R.style.CustomDialogNew,view);		
		// With neither back key nor outside tap able to close it, the close button and the image
		// tap are this class's ways to dismiss the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	public static void showAdDialog(final Context context ,AdvertModel model, dialogDismissListener dismissListener){ 
		// A null model, or a null or empty image URL, returns before any dialog exists, so
		// dismissListener is never called in that case.
		if(model==null||model.getImageUrl()==null|| "".equals(model.getImageUrl())){
			return ;
		}
	
		final CustomDialog dialog = initDialog(context);
		
       //得到界面各个widget控件	
		initDialogViews(context, dialog, model, dismissListener);		
	}
	
   @SuppressLint("NewApi") private static void initDialogViews(final Context context, final CustomDialog dialog, final AdvertModel model, final dialogDismissListener dismissListener){
		ImageView btn_close = (ImageView) dialog.getView(R.id.btn_close);
		ImageView iv_ad_image = (ImageView) dialog.getView(R.id.iv_ad_image);
		
		VolleyTool.getInstance(context).displayDialogImage(model.getImageUrl(), iv_ad_image, true,dialog);
		
		initDialogAnim(dialog, context);
		
		btn_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		iv_ad_image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only an exactly empty target URL skips the browser launch, and the dialog is
				// dismissed either way.
				if(!"".equals(model.getTargetUrl())){
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("url", model.getTargetUrl());
					context.startActivity(intent);
				}
				dialog.dismiss();
			}
		});
		
		//关闭广告设置
		dialog.setOnDismissListener(new OnDismissListener() {	
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Callers must pass a non-null listener, since it is invoked on every dismissal,
				// whichever path caused it.
				dismissListener.ondismiss();
			}
		});
	}
 

   private static void initDialogAnim(final CustomDialog dialog,final Context context ){

		// The values go 1 up to 100 and back down to 1 within each 3000 ms cycle. With a repeat
		// count of 30, the animation runs 31 cycles in total.
		ValueAnimator animator = ValueAnimator.ofInt(1, 100,1);
        final Window dialogWindow =  dialog.getWindow();
        
        // The context is cast to Activity, so callers must pass an Activity or this throws
        // ClassCastException.
        final WindowManager mWindowManager = (WindowManager) ((Activity) context).getApplication().getSystemService(Context.WINDOW_SERVICE);
        
        
        final LayoutParams lp = dialogWindow.getAttributes();
		
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        
		lp.width =WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
		// The resting offset is a quarter of the display height; for example, a 1920 px tall
		// display gives y = 480.
		final int y = mWindowManager.getDefaultDisplay().getHeight()/4;
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private IntEvaluator mEvaluator = new IntEvaluator() ;	
			private boolean mShown = false;
			@SuppressLint("NewApi")
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
			    // Updates run freely until the dialog is first seen showing. After that, the first
			    // update with the dialog hidden cancels the animator, so it stops soon after
			    // dismissal rather than finishing all cycles.
			    if (dialog.isShowing()) {
			        mShown = true;
			    } else if (mShown) {
			        animation.cancel();
			        return;
			    }
			    //获取当前动画的进度值，整型1-100之间
			    int currentValue = (Integer) animation.getAnimatedValue();
			    //获取当前进度占整个动画过程的比例，浮点型，0-1之间
			    float fraction = currentValue / 100f;			
			    // Interpolates between y and y+30 px. With y = 480, a value of 1 gives 480, a
			    // value of 50 gives 495 and a value of 100 gives 510, so the window bobs about 30
			    // px.
			    int marginTop = (int) mEvaluator.evaluate(fraction, y, y+30);	
			    lp.y = marginTop;
			    
				dialogWindow.setAttributes(lp);
			}
		});
		animator.setDuration(3000);
		animator.setRepeatCount(30); 
		animator.start();
		
	}
     
	public interface dialogDismissListener{
		public void ondismiss();
	}
	
}

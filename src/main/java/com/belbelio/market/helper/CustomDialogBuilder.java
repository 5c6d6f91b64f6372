/*
 * Inflates the given layout and wraps it in a CustomDialog with the given style, without setting
 * the cancelable flags that AdvertDialogHelper.initDialog sets.
 */
package com.belbelio.market.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.belbelio.market.custom.CustomDialog;

public class CustomDialogBuilder {
	
	public static CustomDialog getCustomDialog(Context context ,int viewId,int styleId){
		View view = LayoutInflater.from(context).inflate(viewId, null);	
		CustomDialog dialog = new CustomDialog(context, styleId,view);	
		return dialog;
	}

}

/*
 * Click listener that runs the item callback it was built with, then dismisses the given dialog.
 */
package com.belbelio.market.image.upload;

import android.app.Dialog;
import android.view.View;

public class OnItemClick implements View.OnClickListener {
	private DialogItem mItem;
	private DialogItemDynamic mItemDynamic;
	private Dialog mDialog;

	public OnItemClick(DialogItem item, Dialog dialog) {
		this.mItem = item;
		this.mDialog = dialog;
	}

	public OnItemClick(DialogItemDynamic item, Dialog dialog) {
		this.mItemDynamic = item;
		this.mDialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if(mItem != null){
		mItem.onClick();
		}
		if(mItemDynamic != null){
			mItemDynamic.onClick();
		}
		if(mDialog != null){
			mDialog.dismiss();
			// Clearing the reference makes only the first click dismiss; later clicks still run
			// the item callback.
			mDialog = null;
		}
	}
}

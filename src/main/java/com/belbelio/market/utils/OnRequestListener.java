/*
 * Callback interface that receives two string arrays, returnVal and dataname, on finish.
 */
package com.belbelio.market.utils;

public interface OnRequestListener {
	public void onFinish(String[] returnVal, String dataname[]);

}

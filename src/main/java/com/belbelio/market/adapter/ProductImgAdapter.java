/*
 * Shows product detail images in a list, one ImageView per Image. Each url is loaded through
 * VolleyTool, and the view is then sized to full width with a height scaled to keep the bitmap's
 * aspect ratio. The url is stored as the ImageView's tag before loading and compared again when a
 * bitmap arrives, so a recycled row only takes the bitmap for the url it was last bound to.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.util.AndroidUtil;
import com.belbelio.market.R;
import com.belbelio.market.model.Image;

import java.util.List;

/**
 * 商品详情图片适配器
 */
public class ProductImgAdapter extends ArrayAdapter<Image> {

	private LayoutInflater mInflater;

	/**
	 * Layout inflated for every row; the super constructor gets 0 because getView inflates this
	 * layout itself.
	 */
	private int mResource = R.layout.item_product_img;

	private Context context;

	public ProductImgAdapter(Context context, List<Image> objects) {
		super(context, 0, objects);
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = convertView;
		if (convertView == null) {// 第一次进来没有加载
			layout = mInflater.inflate(mResource, parent, false);
		}
		Image img = getItem(position);// 传入的对象
		final String imgUrl = img.getUrl();

		final ImageView image = (ImageView) layout.findViewById(R.id.image);
		// Tagging with the url before the request lets the callback see whether the row was
		// rebound to another image meanwhile.
		image.setTag(imgUrl);
		// With a null url no request is made, and the view keeps whatever bitmap and size it
		// already had.
		if(imgUrl != null)
			VolleyTool.getInstance(getContext()).displayImage(imgUrl, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();

				// Volley may call onResponse with no bitmap while a load is still pending; only a
				// non-null bitmap changes the view.
				if (bitmap != null) {
					if (imgUrl.equals(image.getTag())) {
						DisplayMetrics display = AndroidUtil.getDisplayMetrics(context);
						// Height keeps the aspect ratio at screen width: an 800x600 bitmap on a
						// 1080 px screen gives 600 * 1080 / 800 = 810 px; multiplying before
						// dividing avoids losing precision in integer math.
						int width = display.widthPixels;

						// 按屏幕宽度等比缩放高度
						int height = bitmap.getHeight() * width / bitmap.getWidth();

						AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height);
						image.setLayoutParams(params);
						image.setImageBitmap(response.getBitmap());
					}
				}
			}

		});
		return layout;

	}

}

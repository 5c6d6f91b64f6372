/*
 * Shows banner or brand images in a grid of cells sized from the screen width. The type string
 * chooses which Banner getter supplies the image URL, and the name label is always hidden. The
 * ViewHolder looks up each child view the first time it is asked for and then reuses it.
 */
package com.belbelio.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.imageLoader.VolleyTool;
import com.belbelio.market.R;
import com.belbelio.market.model.Banner;

import java.util.List;

public class SpecialSellingAdapter extends BaseAdapter{

	private Context context;
	private List<?> items;
	private String type;
	
	public SpecialSellingAdapter(Context context, List<?> items,String type) {
		super();
		this.context = context;
		this.items = items;
		this.type = type;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_special_selling, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Banner banner = (Banner) items.get(position);
		holder.getNameView().setVisibility(View.GONE);
		// "baners" reads getImageUrl and "bands" reads getImgurl. Any other type, or a null URL,
		// loads no image, so a recycled view keeps whatever it showed before.
		if (type.equals("baners")) {
			if (banner.getImageUrl() != null) {
			
				VolleyTool.getInstance(context).displayImage(banner.getImageUrl(), holder.getLogoButton());
			}
		} else if (type.equals("bands")) {
			if (banner.getImgurl() != null){
				VolleyTool.getInstance(context).displayImage(banner.getImgurl(), holder.getLogoButton());
			}
		}
		
		/*设置  品牌控制尺寸*/
		WindowManager wm = ((Activity)context).getWindowManager();
		// The context is cast to Activity here, so the adapter must be created with an Activity
		// context.
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams specialParams =  holder.getSpecialLayout().getLayoutParams();
		// Each cell is half the screen width after taking away 90 px, with height in a 293:175
		// ratio. For a 1080 px width: (1080-90)/2 = 495 wide, and 495*175/293 = 295 high after
		// integer division.
		specialParams.width =   (width - 90 ) / 2;
		specialParams.height =   ((width - 90 ) / 2 ) * 175 / 293;
				
		return convertView;
	}
	
	/**
	 * Wraps one inflated row, finding each child view on first access and caching it in a field.
	 */
	private class ViewHolder {
		private View baseView;

		private LinearLayout specialLayout;
		private ImageView logoButton;
		private TextView nameView;
		
		public ViewHolder(View baseView) {

			this.baseView = baseView;
		}

		public LinearLayout getSpecialLayout() {
			if (specialLayout == null) {
				specialLayout = (LinearLayout) baseView.findViewById(R.id.special_selling_layout);
			}
			return specialLayout;
		}
		
		public ImageView getLogoButton() {
			if (logoButton == null) {
				logoButton = (ImageView) baseView.findViewById(R.id.special_button_logo);
			}
			return logoButton;
		}
		public TextView getNameView() {
			if (nameView == null) {
				nameView = (TextView) baseView.findViewById(R.id.special_text_name);
			}
			return nameView;
		}
	}
}

/*
 * Shows a list of Banner items as full-width images with a fixed aspect ratio. getView reuses rows
 * through a ViewHolder that finds each child view on first use and caches it, hides the name text,
 * sizes the image from the screen width, and picks the image URL according to the type string.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.util.AndroidUtil;
import com.belbelio.market.R;
import com.belbelio.market.model.Banner;

import java.util.List;

/**
 * 新的主题包的adapter
 *
 */
public class NewSpecialSellingAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each element must be a Banner, since getView casts it, or a ClassCastException is thrown.
     */
    private List<?> items;//数据源
    /**
     * "baners" loads getImageUrl and "bands" loads getImgurl; any other value loads no image, and
     * the value must not be null because equals is called on it.
     */
    private String type;//类型,是品牌还是活动专区banners

    /**
     * 构造方法
     */
    public NewSpecialSellingAdapter(Context context, List<?> items, String type) {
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

        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_special_selling, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Banner banner = (Banner) items.get(position);

        //设置图片高度
        vh.getNameView().setVisibility(View.GONE);
        // The image spans the screen width minus 16dp, and its height keeps a 600:296 ratio with
        // integer division; for example a 1080px screen at 3x density gives 1080 - 48 = 1032 wide
        // and 1032 * 296 / 600 = 509 high.
        int width = AndroidUtil.getDisplayMetrics(context).widthPixels - (AndroidUtil.dpToPx(16, context));
        int height = width * 296 / 600;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        vh.getLogoButton().setLayoutParams(params);

        if (type.equals("baners")) {
            if (banner.getImageUrl() != null) {
                VolleyTool.getInstance(context).displayImage(banner.getImageUrl(), vh.getLogoButton(), width, height, false);
            }
        } else if (type.equals("bands")) {
            if (banner.getImgurl() != null) {
                VolleyTool.getInstance(context).displayImage(banner.getImgurl(), vh.getLogoButton(), width, height, false);
            }
        }

        return convertView;
    }

    /**
     * item的view
     *
     */
    private class ViewHolder {
        private LinearLayout specialLayout;
        private ImageView logoButton;
        private TextView nameView;
        private View baseView;

        public ViewHolder(View baseView) {
            this.baseView = baseView;
        }

        /**
         * Each getter calls findViewById only on its first call and then returns the cached view.
         */
        public LinearLayout getSpecialLayout() {
            if (specialLayout == null)
                specialLayout = (LinearLayout) baseView.findViewById(R.id.special_selling_layout);
            return specialLayout;
        }

        public ImageView getLogoButton() {
            if (logoButton == null)
                logoButton = (ImageView) baseView.findViewById(R.id.special_button_logo);
            return logoButton;
        }

        public TextView getNameView() {
            if (nameView == null)
                nameView = (TextView) baseView.findViewById(R.id.special_text_name);
            return nameView;
        }
    }

}

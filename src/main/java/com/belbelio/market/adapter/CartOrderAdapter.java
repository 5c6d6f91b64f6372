/*
 * Binds a list of CartProduct items to the rows of an order summary list. Each row shows the
 * item's image, name, optional spec text, unit price and quantity. One label is shown or hidden
 * for every row alike, by the seas flag given to the constructor. getView inflates
 * item_cart_order_product only when no recycled row is passed in, and caches the row's child views
 * in a ViewHolder kept as the row's tag. It then refills every shown field from the item at that
 * position, so a recycled row never keeps values from the item it showed before.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.belbelio.market.model.CartProduct;

import java.util.List;

public class CartOrderAdapter extends BaseAdapter
{
    /**
     * Held by reference and read on each getCount and getItem call, so the row count follows the
     * caller's list.
     */
    private List<CartProduct> list;

    /**
     * Shared by all rows: getView points it at the holder of whichever row it is binding, so it
     * names a specific row only while that call runs.
     */
    private ViewHolder holder;

    private LayoutInflater mInflater;

    private Context context;
    /**
     * Fixed at construction; decides seasTv visibility the same way for every row.
     */
    private boolean isSeas;

    public CartOrderAdapter(Context context, List<CartProduct> list, boolean seas)
    {
        this.list = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        isSeas = seas;
    }

    public int getCount()
    {
        return list.size();
    }

    public Object getItem(int position)
    {
        return list.get(position);
    }

    /**
     * Ids are just positions, so an item's id changes when items before it are added or removed.
     */
    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        getItemViewType(position);
        // A null convertView means there is no row to recycle, so inflate one and look up its
        // children once; otherwise reuse the holder stored in its tag.
        if(convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_cart_order_product, null);

            holder.orderProductTopLine = convertView.findViewById(R.id.order_product_top_line);
            holder.orderProductImage = (ImageView) convertView.findViewById(R.id.order_product_image);
            holder.orderProductName = (TextView) convertView.findViewById(R.id.order_product_name);
            holder.orderProductSuxing = (TextView) convertView.findViewById(R.id.order_product_suxing);
            holder.orderPromotions = (LinearLayout) convertView.findViewById(R.id.order_promotions);
            holder.orderPromotionsDiscount = (TextView) convertView.findViewById(R.id.order_promotions_discount);
            holder.orderPromotionsGift = (TextView) convertView.findViewById(R.id.order_promotions_gift);
            holder.orderPromotionsFreeShip = (TextView) convertView.findViewById(R.id.order_promotions_free_ship);
            holder.orderProductPrice = (TextView) convertView.findViewById(R.id.order_product_price);
            holder.orderProductNum = (TextView) convertView.findViewById(R.id.order_product_num);
            holder.seasTv = (TextView) convertView.findViewById(R.id.seasTv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        CartProduct cartProduct = list.get(position);

        // Reset to the placeholder first, because a recycled row may still show the previous
        // item's picture.
        holder.orderProductImage.setImageResource(R.drawable.place_160x160);
        if(!TextUtils.isEmpty(cartProduct.getGoods_image_url())){
            holder.orderProductImage.setTag(cartProduct.getGoods_image_url());
            VolleyTool.getInstance(context).displayImage(cartProduct.getGoods_image_url(), holder.orderProductImage, AndroidUtil.dpToPx(60, context), AndroidUtil.dpToPx(60, context), false);
        }else{
            holder.orderProductImage.setTag(null);
            holder.orderProductImage.setImageResource(R.drawable.place_160x160);
        }

        holder.orderProductName.setText(cartProduct.getGoods_name());
        // Spec text is hidden with GONE when empty, so it takes no space in the row.
        if(!TextUtils.isEmpty(cartProduct.getGoods_spec_str())){
            holder.orderProductSuxing.setVisibility(View.VISIBLE);
            holder.orderProductSuxing.setText(cartProduct.getGoods_spec_str());
        }else{
            holder.orderProductSuxing.setVisibility(View.GONE);
        }

        if(isSeas){
            holder.seasTv.setVisibility(View.VISIBLE);
        }else{
            holder.seasTv.setVisibility(View.GONE);
        }

        // The price string is parsed as a float and shown with two decimals, e.g. "12.5" becomes
        // ¥12.50; a non-numeric string makes Float.valueOf throw NumberFormatException.
        holder.orderProductPrice.setText("¥"+String.format("%.2f",Float.valueOf(cartProduct.getPhone_price())));
        // The quantity is shown as stored, after a multiplication sign, e.g. 3 becomes ×3.
        holder.orderProductNum.setText("×"+cartProduct.getGoods_num());
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so rebinding avoids repeated findViewById
     * lookups.
     */
    private class ViewHolder
    {
        public TextView cartOrderTitle;
        public View orderTitleLine;
        public View orderProductTopLine, orderGiftTopLine, orderGiftBottom;
        public ImageView orderProductImage, orderGiftTag;
        public TextView orderProductName, orderProductSuxing;
        public LinearLayout orderPromotions;
        public TextView orderPromotionsDiscount, orderPromotionsGift, orderPromotionsFreeShip;
        public TextView orderProductPrice, orderProductNum;
        public TextView orderGiftName, orderGiftPrice;
        private TextView seasTv;
        
    }
}

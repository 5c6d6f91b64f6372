/*
 * Shows one shop's goods from the locally stored cart as rows with image, name, spec, prices,
 * count buttons and status tags, and turns row actions into local database changes. getView fills
 * a recycled row through a ViewHolder and picks visibility, button state and tag chips from
 * goods_state. Check toggles, count changes and deletions write through DBHelper and then post a
 * CartAddEvent on the default EventBus, leaving any redraw to whatever handles that event. The
 * holder field points at the row most recently bound, and setNumBtnBackground and the click
 * listener both read it.
 */
package com.belbelio.market.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.util.UIUtil;
import com.lidroid.xutils.BitmapUtils;
import com.belbelio.market.R;
import com.belbelio.market.activity.ProductDetailActivity;
import com.belbelio.market.callback.ShoppingCartCallback;
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.event.CartAddEvent;
import com.belbelio.market.model.CartProduct;
import com.belbelio.market.model.CartShopListModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CartGroupChildLocalAdapter extends ArrayAdapter<CartProduct> {
    private Activity activity;
    /**
     * Reassigned on every bind and shared by getView, setNumBtnBackground and EditButtonListener.
     * The listener only compares view ids through it, and every row inflates the same layout, so
     * those ids match whichever row holder points at.
     */
    private ViewHolder holder = null;
    private BitmapUtils bitmapUtils;
    private List<CartProduct> cartProductList = new ArrayList<CartProduct>();
    private ShoppingCartCallback cartCallback;
    private int groupSum = 0;
    private float groupTotal = 0.0f;
    private CartShopListModel paterModel;
    private boolean isExpand = false;

    /**
     * Caches a row's child views once per inflated row so rebinding skips findViewById; it is
     * stored as the row's tag.
     */
    public class ViewHolder {
        public TextView shuxingView;
        public ImageView pictureView;
        public Button plusButton;
        public TextView nameView;
        public TextView countView;
        public TextView priceView;
        public TextView originPriceView;
        public Button decreaseButton;
        private ImageView deleteShopIv;

        private View contentLine;
        private ImageView payIv;
        private TextView msgHintTv;
        private TextView storckEnoughTv;
        private LinearLayout goodsTagLayout;
        private LinearLayout msgHintLayout;


    }


    public CartGroupChildLocalAdapter(Activity activity, CartShopListModel cartList) {
        // Resource id 0 is passed because getView inflates its own layout; getItem reads from the
        // goods list handed to the superclass here.
        super(activity, 0, cartList.getGoods_list());
        this.activity = activity;
        this.paterModel = cartList;
        cartProductList.clear();
        cartProductList.addAll(cartList.getGoods_list());

        // bitmapUtils is always null at this point, so each adapter builds its own loader. It uses
        // one placeholder image for both loading and failure, and RGB_565 decoding, which takes
        // two bytes per pixel instead of four.
        if (null == bitmapUtils) {
            bitmapUtils = new BitmapUtils(activity);
            bitmapUtils.configDefaultLoadingImage(R.drawable.place_240x240);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.place_240x240);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        }
    }

    public void setShoppingCartChildLocalCallback(ShoppingCartCallback shoppingCartCallback) {
        this.cartCallback = shoppingCartCallback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_cart_child_layout, null);
            holder.shuxingView = (TextView) convertView.findViewById(R.id.shuxing_content);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.cart_details_product_logo);
            holder.nameView = (TextView) convertView.findViewById(R.id.cart_details_text_name);
            holder.countView = (TextView) convertView.findViewById(R.id.cart_details_text_amount);
            holder.priceView = (TextView) convertView.findViewById(R.id.cart_details_text_price);
            holder.originPriceView = (TextView) convertView.findViewById(R.id.cart_details_text_origin_price);
            holder.plusButton = (Button) convertView.findViewById(R.id.cart_details_plus_logo);
            holder.decreaseButton = (Button) convertView.findViewById(R.id.cart_details_decrease_logo);
            holder.deleteShopIv = (ImageView) convertView.findViewById(R.id.deleteShopIv);
            holder.contentLine = convertView.findViewById(R.id.contentLine);
            holder.payIv = (ImageView) convertView.findViewById(R.id.payIv);
            holder.msgHintTv = (TextView) convertView.findViewById(R.id.msgHintTv);
            holder.storckEnoughTv = (TextView) convertView.findViewById(R.id.storckEnoughTv);
            holder.goodsTagLayout = (LinearLayout) convertView.findViewById(R.id.goodsTagLayout);
            holder.msgHintLayout = (LinearLayout) convertView.findViewById(R.id.msgHintLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CartProduct cartProduct = getItem(position);

        holder.countView.setText(String.valueOf(cartProduct.getGoods_num()));
        // This sets the count buttons first, but every goods_state branch below calls
        // setNumBtnBackground again. For states 1, 20, 30, 40, 0, 50 and -11 that branch decides,
        // and the loading flag's setting remains only for other states.
        if (cartProduct.isLoading()) {
            setNumBtnBackground(false);
        } else {
            setNumBtnBackground(true);
        }

        if (1 == cartProduct.getIs_checked()) {
            holder.payIv.setImageResource(R.drawable.shop_press);
        } else {
            holder.payIv.setImageResource(R.drawable.shop_nonel);
        }


        // A recycled row still holds the chips of the product it showed before, so the container
        // is emptied before this product's chips are added.
        holder.goodsTagLayout.removeAllViews();
        // State 1 hides the stock hint, shows the check and delete icons and enables the buttons.
        // It adds a foreign-purchase chip when is_foreign is 1 and one chip per activity name.
        if (1 == cartProduct.getGoods_state()) { //正常
            holder.storckEnoughTv.setVisibility(View.GONE);
            holder.payIv.setVisibility(View.VISIBLE);
            holder.deleteShopIv.setVisibility(View.VISIBLE);
            setNumBtnBackground(true);
            if (1 == cartProduct.getIs_foreign()) {
                TextView tv = new TextView(activity);
                tv.setText("海外购");
                tv.setBackgroundColor(Color.parseColor("#99C29FE5"));
                tv.setTextColor(Color.parseColor("#FFFFFF"));
                tv.setGravity(Gravity.CENTER);
                holder.goodsTagLayout.addView(tv);
            }
            if (cartProduct.getActivities() != null && cartProduct.getActivities().size() > 0) {
                for (int i = 0; i < cartProduct.getActivities().size(); i++) {
                    TextView tv = new TextView(activity);
                    tv.setText(cartProduct.getActivities().get(i).getName());
                    tv.setBackgroundColor(Color.parseColor("#99FFAFAF"));
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    tv.setGravity(Gravity.CENTER);
                    holder.goodsTagLayout.addView(tv);
                }
            }

        } else if (20 == cartProduct.getGoods_state()) {  //库存不足
            // State 20 matches state 1 except that the stock hint is shown with goods_storage
            // inside its text.
            setNumBtnBackground(true);
            holder.storckEnoughTv.setText("库存仅" + cartProduct.getGoods_storage() + "件");
            holder.storckEnoughTv.setVisibility(View.VISIBLE);
            holder.payIv.setVisibility(View.VISIBLE);
            holder.deleteShopIv.setVisibility(View.VISIBLE);
            if (1 == cartProduct.getIs_foreign()) {
                TextView tv = new TextView(activity);
                tv.setText("海外购");
                tv.setBackgroundColor(Color.parseColor("#99C29FE5"));
                tv.setTextColor(Color.parseColor("#FFFFFF"));
                tv.setGravity(Gravity.CENTER);
                holder.goodsTagLayout.addView(tv);
            }
            if (cartProduct.getActivities() != null && cartProduct.getActivities().size() > 0) {
                for (int i = 0; i < cartProduct.getActivities().size(); i++) {
                    TextView tv = new TextView(activity);
                    tv.setText(cartProduct.getActivities().get(i).getName());
                    tv.setBackgroundColor(Color.parseColor("#99FFAFAF"));
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    tv.setGravity(Gravity.CENTER);
                    holder.goodsTagLayout.addView(tv);
                }
            }
        } else if (30 == cartProduct.getGoods_state()) {   //待抢购
            // States 30, 40, 0 and 50 disable the count buttons and make the check icon INVISIBLE,
            // which keeps its space in the layout. Deletion stays available, and each state adds
            // one grey chip.
            setNumBtnBackground(false);
            holder.payIv.setVisibility(View.INVISIBLE);
            holder.storckEnoughTv.setVisibility(View.GONE);
            holder.deleteShopIv.setVisibility(View.VISIBLE);
            TextView tv = new TextView(activity);
            tv.setText("待抢购");
            tv.setBackgroundColor(Color.parseColor("#99ADA8AE"));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setGravity(Gravity.CENTER);
            holder.goodsTagLayout.addView(tv);
        } else if ((40 == cartProduct.getGoods_state()) || (cartProduct.getGoods_state() == 0)) { //下架
            setNumBtnBackground(false);
            holder.payIv.setVisibility(View.INVISIBLE);
            holder.storckEnoughTv.setVisibility(View.GONE);
            holder.deleteShopIv.setVisibility(View.VISIBLE);
            TextView tv = new TextView(activity);
            tv.setText("已下架");
            tv.setBackgroundColor(Color.parseColor("#99ADA8AE"));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setGravity(Gravity.CENTER);
            holder.goodsTagLayout.addView(tv);
        } else if (50 == cartProduct.getGoods_state()) {  //已抢光
            setNumBtnBackground(false);
            holder.payIv.setVisibility(View.INVISIBLE);
            holder.storckEnoughTv.setVisibility(View.GONE);
            holder.deleteShopIv.setVisibility(View.VISIBLE);
            TextView tv = new TextView(activity);
            tv.setText("已抢光");
            tv.setBackgroundColor(Color.parseColor("#99ADA8AE"));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setGravity(Gravity.CENTER);
            holder.goodsTagLayout.addView(tv);
        } else if (-11 == cartProduct.getGoods_state()) {  //赠品
            setNumBtnBackground(false);
            holder.storckEnoughTv.setVisibility(View.GONE);
            holder.payIv.setVisibility(View.INVISIBLE);
            holder.deleteShopIv.setVisibility(View.INVISIBLE);
            TextView tv = new TextView(activity);
            tv.setText("赠 品");
            tv.setBackgroundColor(Color.parseColor("#99FFAFAF"));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setGravity(Gravity.CENTER);
            holder.goodsTagLayout.addView(tv);
        }
        // The whole hint layout is hidden when there is no message, not just its text.
        if (!TextUtils.isEmpty(cartProduct.getGoods_message())) {
            holder.msgHintTv.setText(cartProduct.getGoods_message());
            holder.msgHintLayout.setVisibility(View.VISIBLE);
        } else {
            holder.msgHintLayout.setVisibility(View.GONE);
        }

        // Flips the stored choice: is_checked 1 becomes 0 and any other value becomes 1. Only the
        // database row changes here; cartProduct keeps its old is_checked, and the event posted
        // afterwards signals the change.
        holder.payIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == cartProduct.getIs_checked()) {
                    DBHelper.getInstance(activity).updateCartGoodsChoose(cartProduct.getGoods_id(), 0);
                } else {
                    DBHelper.getInstance(activity).updateCartGoodsChoose(cartProduct.getGoods_id(), 1);
                }
                cartCheckBoxClick(cartProduct);
            }
        });

        bitmapUtils.display(holder.pictureView, cartProduct.getGoods_image_url());
        holder.nameView.setText(cartProduct.getGoods_name());
        // Prices are held as strings. An empty one hides its view; otherwise it is parsed as a
        // float and shown with two decimals, so "12.5" becomes ￥12.50. A non-numeric string makes
        // Float.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(cartProduct.getPhone_price())) {
            holder.priceView.setVisibility(View.GONE);
        } else {
            holder.priceView.setText("￥" + String.format("%.2f", Float.valueOf(cartProduct.getPhone_price())));
            holder.priceView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(cartProduct.getGoods_marketprice())) {
            holder.originPriceView.setVisibility(View.GONE);
        } else {
            holder.originPriceView.setText("￥" + String.format("%.2f", Float.valueOf(cartProduct.getGoods_marketprice())));
            // Strike-through is added to the paint's existing flags.
            holder.originPriceView.getPaint().setFlags(holder.originPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.originPriceView.setVisibility(View.VISIBLE);
        }

        // Each bind attaches fresh listeners that hold this row's position, so a recycled view
        // never acts on the product it showed earlier.
        holder.plusButton.setOnClickListener(new EditButtonListener(position));
        holder.decreaseButton.setOnClickListener(new EditButtonListener(position));
        holder.deleteShopIv.setOnClickListener(new EditButtonListener(position));
        // The spec text is set to empty for products without one; otherwise a recycled row would
        // keep the previous product's spec.
        if (!TextUtils.isEmpty(cartProduct.getGoods_spec_str())) {
            holder.shuxingView.setText(cartProduct.getGoods_spec_str());
        } else {
            holder.shuxingView.setText("");
        }

        holder.pictureView.setOnClickListener(new EditButtonListener(position));
        holder.nameView.setOnClickListener(new EditButtonListener(position));
        return convertView;
    }


    /**
     * Routes all five clickable views of a row through one handler and tells them apart by view
     * id. The product is looked up by position when the click happens, not when the row was bound.
     */
    private class EditButtonListener implements View.OnClickListener {

        private int position;

        private EditButtonListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            CartProduct product = getItem(position);
            if (vid == holder.plusButton.getId()) {
                addShoppingCart(getContext(), product, position);
            } else if (vid == holder.decreaseButton.getId()) {
                decreaseShoppingCart(getContext(), product, position);
            } else if (vid == holder.deleteShopIv.getId()) {
                initDeleteDialog(position, product);
            } else if (vid == holder.pictureView.getId() || vid == holder.nameView.getId()) {
                // Image and name open the product detail screen, passing the goods id and a
                // tracking string that ends in the row position.
                Intent intent = new Intent(activity, ProductDetailActivity.class);
                intent.putExtra("productId", getItem(position).getGoods_id());
                intent.putExtra("umengEvent", "本地购物车;列表;unknown;" + position);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * The product argument is not read; every call posts the same CartAddEvent(true, null).
     */
    private void cartCheckBoxClick(CartProduct cp) {
        EventBus.getDefault().post(new CartAddEvent(true, null));
    }


    /****
     * 加入购物车
     */
    public void addShoppingCart(final Context context, final CartProduct cartProduct, int position) {
        // goods_num and goods_storage are parsed with Integer.valueOf. A count of 3 with storage 3
        // is refused with a stock toast, while a count of 2 with storage 3 is written as 3. After
        // a successful write the item is also marked checked if it was not, and the event is
        // posted; a failed write only shows a toast.
        int num = Integer.valueOf(cartProduct.getGoods_num());
        if ((num + 1) > Integer.valueOf(cartProduct.getGoods_storage())) {
            UIUtil.toast(getContext(), "库存不足");
        } else {
            if (DBHelper.getInstance(context).updateCartLocalGoodsNum(cartProduct, (num + 1))) {
                if (1 != cartProduct.getIs_checked()) {
                    DBHelper.getInstance(activity).updateCartGoodsChoose(cartProduct.getGoods_id(), 1);
                }
                cartCheckBoxClick(cartProduct);
            } else {
                UIUtil.toast(getContext(), "操作失败");
            }
        }
    }

    /****
     * 减少购物车商品数量
     */
    public void decreaseShoppingCart(final Context context, final CartProduct cartProduct, final int position) {
        // A count of 1 is never written as 0: 1 - 1 is not above 0, so the delete confirmation
        // opens instead. A count of 3 is written as 2, marked checked if needed, and followed by
        // the event.
        int num = Integer.valueOf(cartProduct.getGoods_num());
        if ((num - 1) > 0) {
            if (DBHelper.getInstance(context).updateCartLocalGoodsNum(cartProduct, (num - 1))) {

                if (1 != cartProduct.getIs_checked()) {
                    DBHelper.getInstance(activity).updateCartGoodsChoose(cartProduct.getGoods_id(), 1);
                }
                cartCheckBoxClick(cartProduct);
            } else {
                UIUtil.toast(getContext(), "操作失败");
            }
        } else {
            initDeleteDialog(position, cartProduct);
        }
    }


    /**
     * Deletes by goods_id only when the positive button is pressed; the position argument is not
     * read. Success posts the refresh event and failure shows a toast, while the negative button
     * just dismisses the dialog.
     */
    public void initDeleteDialog(final int position, final CartProduct cartProduct) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("确认删除该购物车商品吗？");
        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DBHelper.getInstance(getContext()).deleteCartLocalGoods(cartProduct.getGoods_id())) {
                    EventBus.getDefault().post(new CartAddEvent(true, null));
                } else {
                    UIUtil.toast(getContext(), "操作失败");
                }
            }

        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Styles and enables or disables the plus and minus buttons of the row in holder, so it must
     * run only after getView has pointed holder at the row being bound. Disabled buttons use a
     * fixed colour literal rather than a colour resource.
     */
    private void setNumBtnBackground(boolean isEnable) {
        if (isEnable) {
            holder.plusButton.setBackgroundResource(R.drawable.shape_border_gray);
            holder.decreaseButton.setBackgroundResource(R.drawable.shape_border_gray);
            holder.plusButton.setEnabled(true);
            holder.decreaseButton.setEnabled(true);
            holder.plusButton.setTextColor(activity.getResources().getColor(R.color.default_gray_9));
            holder.decreaseButton.setTextColor(activity.getResources().getColor(R.color.default_gray_9));
        } else {
            holder.plusButton.setBackgroundResource(R.drawable.shape_border_gray_disable);
            holder.decreaseButton.setBackgroundResource(R.drawable.shape_border_gray_disable);
            holder.plusButton.setEnabled(false);
            holder.decreaseButton.setEnabled(false);
            holder.plusButton.setTextColor(0xffe5e5e5);
            holder.decreaseButton.setTextColor(0xffe5e5e5);
        }

    }

    /**
     * The expand flag is stored for callers; getView does not consult it.
     */
    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

}

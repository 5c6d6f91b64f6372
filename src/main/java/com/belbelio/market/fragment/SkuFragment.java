/*
 * Shows a product's specification picker and quantity selector, and reports the chosen variant to
 * the rest of the app over EventBus. onActivityCreated reads the product passed in the arguments
 * and builds one RadioGroup of value buttons per specification. It preselects the first variant
 * with positive storage and disables values that the database reports as out of stock next to a
 * checked value. onClick then keeps specList, selectGoodsSpec and isAddCard in step as values are
 * picked and the count changes. Confirm and close post events and hide the fragment tagged "sku".
 * onCreateView must run before onActivityCreated, because the latter uses the views it looks up.
 */
package com.belbelio.market.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.util.UIUtil;
import com.belbelio.market.R;
import com.belbelio.market.activity.SwipeBackActivity;
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.event.GoodsAddCartEvent;
import com.belbelio.market.event.SkuPriceChangeEvent;
import com.belbelio.market.model.ProductDetailModel;
import com.belbelio.market.model.SpecGoodsItem;
import com.belbelio.market.model.SpecValueItem;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SkuFragment extends BaseFragment
{
    /**
     * Argument key under which the caller must store a Serializable ProductDetailModel;
     * onActivityCreated reads it without a null check.
     */
    public static String DATA_PRODUCT = "product";
    
    /**
     * Holds the quantity as text; every branch of onClick parses it back to an int, so it must
     * always contain digits.
     */
    private TextView mNumber;
    private View mView;
    private LinearLayout skuItemLayout;
    private Button btnConfirm;
    private Bitmap bitmap = null;
    private BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
    private ProductDetailModel detailModel;
    /**
     * Every value button from every specification group, in creation order; each button's tag is
     * its value text, which is the only thing used to match buttons against variant and database
     * strings.
     */
    private ArrayList<RadioButton> specList = new ArrayList<RadioButton>();
    private StringBuilder sb;
    private TextView skuPriceTv,originPriceTv;
    /**
     * Variant matching the current selection, or null when no variant matches; its storage bounds
     * the plus button.
     */
    private SpecGoodsItem selectGoodsSpec;
    /**
     * True only while selectGoodsSpec came from a match; it gates confirm and the price event sent
     * on close.
     */
    private boolean isAddCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_sku, null);
        mNumber = (TextView) mView.findViewById(R.id.sku_number);
        skuItemLayout = (LinearLayout)mView.findViewById(R.id.sku_item_layout);
        btnConfirm = (Button)mView.findViewById(R.id.sku_confirm);
        skuPriceTv = (TextView) mView.findViewById(R.id.sku_price);
        originPriceTv = (TextView)mView.findViewById(R.id.sku_origin_price);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Fails if the caller did not put the product under DATA_PRODUCT.
        detailModel = (ProductDetailModel) getArguments().getSerializable(DATA_PRODUCT);
        
        ((TextView) mView.findViewById(R.id.sku_title)).setText(detailModel.getGoods_name());
        mView.findViewById(R.id.sku_close).setOnClickListener(this);
        
        // With no specification groups nothing is built and isAddCard stays false, so confirm can
        // only show the choose-model toast.
        if(detailModel.getSpec_value() != null && detailModel.getSpec_value().size() > 0)
        {
            specList.clear();
            sb = new StringBuilder();
            for(int i=0;i<detailModel.getSpec_value().size();i++)
            {
                // One row per specification: the key followed by a colon, then a RadioGroup of its
                // values.
                View view = getActivity().getLayoutInflater().inflate(R.layout.sku_spec_layout, null);
                TextView skuItemNameTv = (TextView)view.findViewById(R.id.sku_item_name);
                skuItemNameTv.setText(detailModel.getSpec_value().get(i).getKey() + ":");
                RadioGroup skuItemGroup =(RadioGroup)view.findViewById(R.id.sku_item_group);
                ArrayList<String> specValues = detailModel.getSpec_value().get(i).getValue();
                //添加RadioButton
                for(int j=0;j<specValues.size();j++)
                {
                    RadioButton skuItemRradioButton = (RadioButton)getActivity().getLayoutInflater().inflate(R.layout.sku_item_group_rbtn, null);
                    //设置RadioButton间距
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                                                                                                           RadioGroup.LayoutParams.WRAP_CONTENT);
                    //设置左侧margin为15
                    params.setMargins(15, 0, 0, 0);
                    skuItemRradioButton.setLayoutParams(params);
                    //设置状态
                    skuItemRradioButton.setBackgroundResource(R.drawable.spec_rbtn_state);
                    //ID由规格序号和值序号拼接而成
                    skuItemRradioButton.setId(Integer.valueOf(i+""+j));
                    //规格值作为tag,用于匹配
                    skuItemRradioButton.setTag(specValues.get(j));
                    // Value clicks fall through to the last branch of onClick, which recomputes
                    // availability and the matching variant.
                    skuItemRradioButton.setOnClickListener(this);
                    skuItemRradioButton.setText(specValues.get(j));
                    specList.add(skuItemRradioButton);
                    // The RadioGroup makes values in one specification mutually exclusive, so at
                    // most one button per row is checked.
                    skuItemGroup.addView(skuItemRradioButton);
                }
                skuItemLayout.addView(view);
            }
            //规格赋值
            for(int i=0;i<detailModel.getSpec_goods_list().size();i++)
            {
                SpecGoodsItem specGoodsItem = detailModel.getSpec_goods_list().get(i);
                // The first variant whose storage parses above zero is preselected, and the break
                // at the end stops the scan there. If none qualifies, nothing is checked and
                // isAddCard stays false.
                if(Integer.valueOf(specGoodsItem.getGoods_storage()) > 0)
                {
                    selectGoodsSpec = specGoodsItem;
                    isAddCard = true;
                    VolleyTool.getInstance(getActivity()).displayImage(specGoodsItem.getGoods_image(), (ImageView)mView.findViewById(R.id.sku_pic), true);
                    skuPriceTv.setText("¥" + specGoodsItem.getPhone_price());
                    // The strike-through original price appears only when the variant price text
                    // differs from the market price text, compared as exact strings.
                    if(specGoodsItem.getPhone_price().equals(detailModel.getGoods_marketprice()))
                    {
                        originPriceTv.setVisibility(View.GONE);
                    }else
                    {
                        originPriceTv.setVisibility(View.VISIBLE);
                        originPriceTv.setText("¥" + detailModel.getGoods_marketprice());
                        originPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                    String specValue = specGoodsItem.getSpec_value();
                    // The string is split on literal bars. If it starts with a bar, the first
                    // piece is empty, and empty pieces are skipped below. Each remaining piece
                    // checks every button whose tag equals it.
                    String specName[]  = specValue.split("\\|");
                    for(int m=0;m<specName.length;m++)
                    {
                        for(int n=0;n<specList.size();n++)
                        {
                           if(!TextUtils.isEmpty(specName[m]))
                           {
                               if(specList.get(n).getTag().toString().equals(specName[m]))
                               {
                                   specList.get(n).setChecked(true);
                               }
                           }
                        }
                    }
                    break;
                }
            }
            // Each checked value is disabled so it cannot be clicked again. Values that the
            // database lookup returns for it get the out-of-stock background and are disabled too.
            for(int i=0;i<specList.size();i++)
            {
                RadioButton selectRbtn = specList.get(i);
                if(selectRbtn.isChecked() && !TextUtils.isEmpty(selectRbtn.getTag().toString()))
                {
                    selectRbtn.setEnabled(false);
                    //库存为0，不可选
                    ArrayList<String> specSelect = DBHelper.getInstance(getActivity()).selectGoodsStorageEmpty(selectRbtn.getTag().toString());
                    if(specSelect != null && specSelect.size() > 0)
                    {
                        for(int j=0;j<specSelect.size();j++)
                        {
                            String select1 = specSelect.get(j);
                            if(!TextUtils.isEmpty(select1))
                            {
                                for(int m=0;m<specList.size();m++)
                                {
                                    RadioButton rbtn = specList.get(m);
                                    String tag = rbtn.getTag().toString();
                                    if(!TextUtils.isEmpty(tag) && select1.equals(tag))
                                    {
                                        rbtn.setBackgroundResource(R.drawable.spec_nonel_1);
                                        rbtn.setEnabled(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        mView.findViewById(R.id.sku_minus).setOnClickListener(this);
        mView.findViewById(R.id.sku_plus).setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // Tapping the root view outside the panel is handled the same as the close button.
        mView.findViewById(R.id.sku_root).setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v)
    {
        // Close path: when a variant is selected, its current count is attached and a price-change
        // event is posted before the fragment is hidden.
        if (v.getId() == R.id.sku_close || v.getId() == R.id.sku_root)
        {
            if(isAddCard)
            {
                int num = Integer.valueOf(mNumber.getText().toString());
                selectGoodsSpec.setAddNum(num);
                EventBus.getDefault().post(new SkuPriceChangeEvent(selectGoodsSpec));
            }
            ((SwipeBackActivity) getActivity()).setSwipeBackEnable(true);
            // The fragment is hidden, not removed, so it must have been added under the tag "sku".
            // commitAllowingStateLoss lets the commit proceed even after the activity has saved
            // its state.
            getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .hide(getActivity().getSupportFragmentManager().findFragmentByTag("sku")).commitAllowingStateLoss();
        }
        else if (v.getId() == R.id.sku_minus)
        {
            // The count never drops below 1.
            if (Integer.parseInt(mNumber.getText().toString()) > 1)
            {
                mNumber.setText(String.valueOf(Integer.parseInt(mNumber.getText().toString()) - 1));
            }
        }
        else if(v.getId() == R.id.sku_plus)
        {
            // For products flagged "1", the next count is checked against the price and quantity
            // caps first. The price comes from the displayed text with the yuan sign stripped. For
            // example, 199.5 at count 2 gives 199.5 × 3 = 598.5, which is refused when max_money
            // is 500.
            if("1".equals(detailModel.getIs_haiwaigou()))
            {
                String priceStr = skuPriceTv.getText().toString().replaceAll("¥", "");
                double totalPrice = Double.valueOf(priceStr) * (Integer.parseInt(mNumber.getText().toString()) + 1);
                if(totalPrice > detailModel.getMax_money())
                {
                    UIUtil.toast(getActivity(), "已超过购买金额限制");
                    return;
                }
                if((Integer.parseInt(mNumber.getText().toString()) + 1) > detailModel.getMax_num())
                {
                    UIUtil.toast(getActivity(), "已超过购买数量限制");
                    return;
                }
            }
            // The count stops at the variant's storage. With storage "3" and count 3, the toast
            // appears instead of an increment. With no variant or empty storage, the no-stock
            // toast is shown.
            if(selectGoodsSpec != null && !TextUtils.isEmpty(selectGoodsSpec.getGoods_storage()))
            {
                if (Integer.parseInt(mNumber.getText().toString()) < Integer.valueOf(selectGoodsSpec.getGoods_storage()))
                {
                    mNumber.setText(String.valueOf(Integer.parseInt(mNumber.getText().toString()) + 1));
                }else
                {
                    UIUtil.toast(getActivity(), "最大库存了");
                }
            }else
            {
                UIUtil.toast(getActivity(), "没有库存了");
            }
        }else if(v.getId() == R.id.sku_confirm)
        {
            int num = 0;
            // For products flagged "1", a selected variant is still required, and the total uses
            // the variant's own price. For example, count 3 at price "120" gives 360, which is
            // checked against max_money and then max_num. Other products only need a selected
            // variant.
            if("1".equals(detailModel.getIs_haiwaigou()))
            {
                if(!isAddCard)
                {
                    UIUtil.toast(getActivity(), "请选择商品型号");
                    return;
                }
                num = Integer.valueOf(mNumber.getText().toString());
                double totalPrice = num*Double.valueOf(selectGoodsSpec.getPhone_price());
                int maxMoney = detailModel.getMax_money();
                if(totalPrice > maxMoney)
                {
                    UIUtil.toast(getActivity(), "已超过购买金额限制");
                    return;
                }
                int maxNum = detailModel.getMax_num();
                if(num > maxNum)
                {
                    UIUtil.toast(getActivity(), "已超过购买数量限制");
                    return;
                }
            }else
            {
                if(!isAddCard)
                {
                    UIUtil.toast(getActivity(), "请选择商品型号");
                    return;
                }
                num = Integer.valueOf(mNumber.getText().toString());
            }
            // The chosen count is stored on the variant before both events carry it out. The
            // add-to-cart event is posted first, then the price change, and then the picker is
            // hidden like the close path.
            selectGoodsSpec.setAddNum(num);
            //加入购物车
            EventBus.getDefault().post(new GoodsAddCartEvent(selectGoodsSpec, false));
            EventBus.getDefault().post(new SkuPriceChangeEvent(selectGoodsSpec));
            getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .hide(getActivity().getSupportFragmentManager().findFragmentByTag("sku")).commitAllowingStateLoss();
        }
        else if(v.getId() != 33 || specList.contains(v))
        {
            // Any value change resets the count to 1, because the new variant's storage and caps
            // may differ.
            mNumber.setText("1");
            //恢复所有选项的可选状态，重新计算
            for(int i=0;i<specList.size();i++)
            {
                RadioButton selectRbtn = specList.get(i);
                selectRbtn.setBackgroundResource(R.drawable.spec_rbtn_state);
                selectRbtn.setEnabled(true);
            }
            //检索选中项
            sb = new StringBuilder("|");
            for(int i=0;i<specList.size();i++)
            {
                RadioButton selectRbtn = specList.get(i);
                if(selectRbtn.isChecked() && !TextUtils.isEmpty(selectRbtn.getTag().toString()))
                {
                    sb.append(selectRbtn.getTag().toString() + "|");
                    selectRbtn.setEnabled(false);
                    //库存为0，不可选
                    ArrayList<String> specSelect = DBHelper.getInstance(getActivity()).selectGoodsStorageEmpty(selectRbtn.getTag().toString());
                    if(specSelect != null && specSelect.size() > 0)
                    {
                        for(int j=0;j<specSelect.size();j++)
                        {
                            String select1 = specSelect.get(j);
                            if(!TextUtils.isEmpty(select1))
                            {
                                for(int m=0;m<specList.size();m++)
                                {
                                    RadioButton rbtn = specList.get(m);
                                    String tag = rbtn.getTag().toString();
                                    if(!TextUtils.isEmpty(tag) && select1.equals(tag))
                                    {
                                        rbtn.setBackgroundResource(R.drawable.spec_nonel_1);
                                        rbtn.setEnabled(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            sb.deleteCharAt(sb.length()-1);
            // The variant is looked up in DBHelper by the selection key. A null result clears
            // isAddCard, so confirm then asks for a model and close posts nothing.
            selectGoodsSpec = DBHelper.getInstance(getActivity()).selectGoodsSpec(sb.toString(), 0);
            if(selectGoodsSpec != null)
            {
                isAddCard = true;
                if(!TextUtils.isEmpty(selectGoodsSpec.getGoods_image()))
                {
                    // The image changes only when the variant has one, and the price label always
                    // follows the matched variant. The original-price label is left as set at
                    // startup.
                    VolleyTool.getInstance(getActivity()).displayImage(selectGoodsSpec.getGoods_image(), (ImageView)mView.findViewById(R.id.sku_pic), true);
                }
                skuPriceTv.setText("¥" + selectGoodsSpec.getPhone_price());
            }else
            {
                isAddCard = false;
            }
        }
    }

    private void confirmGoods(SpecGoodsItem specGoodsItem)
    {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause are paired under the same name so the
        // analytics library can time the visit.
        MobclickAgent.onPageStart("SkuFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SkuFragment");
    }

}

/*
 * Shows the shopping cart inside BottomNavActivity, which it casts getActivity() to for the extra
 * intent, tab switching and the cart badge. onActivityCreated registers on the event bus, binds
 * views, wires clicks and loads the cart, in that order, because loading uses the views and the
 * activity field set before it. The cart is fetched through ShoppingCartService only when there is
 * a connection and a logged-in user with an access token; without a connection it shows the empty
 * layout and a toast. Two tab buttons flip the global BaseApplication.isNormal flag and restyle
 * themselves, and the pay button opens CartOrderActivity.
 */
package com.belbelio.market.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.util.ConnectionUtil;
import com.quabelor.util.UIUtil;
import com.belbelio.market.R;
import com.belbelio.market.activity.BottomNavActivity;
import com.belbelio.market.activity.CartOrderActivity;
import com.belbelio.market.activity.SwipeBackActivity;
import com.belbelio.market.adapter.ShoppingCartAdapter;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.callback.ShoppingCartCallback;
import com.belbelio.market.custom.MyList;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.event.CartAddEvent;
import com.belbelio.market.model.CartProduct;
import com.belbelio.market.model.CartShopListModel;
import com.belbelio.market.service.ShoppingCartService;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * @description：购物车
 */
public class ShoppingCartFragment extends BaseFragment implements ShoppingCartCallback {
    private View view;
    public LinearLayout llContent;
    public LinearLayout llCartTab;
    public boolean isFromDetail = false;
    public TextView tvTotalPay;//总价
    public TextView tvDiscountPay;
    public Button btnPay;//结算
    public Button btnNormal;
    public Button btnOversea;
    public ListView detailsListView;
    private ShoppingCartAdapter shoppingCartAdapter;

    private Button btnGoHome;
    private RelativeLayout rlShoppingPay;
    /**
     * Set from getActivity() in onActivityCreated before initView, which reads its cartHot badge.
     */
    public BottomNavActivity activity;

    /**
     * The list watched by the listener set in initListener, which calls cartIsNull on removal.
     */
    private MyList cartGoods = new MyList();

    private TitleBar titlebar;

    public static String TAG = ShoppingCartFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shopping_cart, null);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The check keeps this fragment from registering on the bus a second time when the
        // activity is created again.
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().register(this);
        }
        activity = (BottomNavActivity) getActivity();
        initView();
        initListener();
        initNewData();
    }

    private void initView() {
        detailsListView = (ListView) view.findViewById(R.id.cart_detail_list);
        tvTotalPay = (TextView) view.findViewById(R.id.tv_shopping_cart_total_pay);
        tvDiscountPay = (TextView) view.findViewById(R.id.tv_shopping_cart_discount_pay);
        btnPay = (Button) view.findViewById(R.id.btn_shopping_button_pay);
        btnGoHome = (Button) view.findViewById(R.id.btn_go_home);
        titlebar = (TitleBar) view.findViewById(R.id.titlebar);
        rlShoppingPay = (RelativeLayout) view.findViewById(R.id.rl_shopping_cart_pay);
        llContent = (LinearLayout) view.findViewById(R.id.cart_content);
        llCartTab = (LinearLayout) view.findViewById(R.id.cart_tab);
        btnNormal = (Button) view.findViewById(R.id.btn_normal);
        btnOversea = (Button) view.findViewById(R.id.btn_oversea);

        rlShoppingPay.setVisibility(View.GONE);

        // The back arrow shows only when the host's intent carries isFromDetail set to true; a
        // missing extra counts as false. initCartInfo repeats this check after each successful
        // load.
        if (((BottomNavActivity)getActivity()).getExIntent().getBooleanExtra("isFromDetail", false)) {
            titlebar.showLeft();
        } else {
            titlebar.hideLeft();
        }

        activity.cartHot.setVisibility(View.GONE);

        ((SwipeBackActivity) getActivity()).setSwipeBackEnable(false);
        // The adapter starts with an empty list, and this fragment becomes its callback, so cart
        // changes arrive in update and updateAll.
        shoppingCartAdapter = new ShoppingCartAdapter(getActivity(), new ArrayList<CartProduct>());
        shoppingCartAdapter.setShoppingCartCallback(this);
        detailsListView.setAdapter(shoppingCartAdapter);
    }

    private void initListener() {
        cartGoods.setListListener(new MyList.ListListener() {

            @Override
            public void onRemove() {
                cartIsNull();
            }
        });

        btnPay.setOnClickListener(this);
        btnGoHome.setOnClickListener(this);
        btnNormal.setOnClickListener(this);
        btnOversea.setOnClickListener(this);
    }


    public void onEventMainThread(CartAddEvent event) {
        boolean isFresh = event.isFresh;

    }

    /**
     * Three paths: online with a token fetches from the service; online without a user or token
     * only calls cartIsNull; offline hides the cart, tab bar, pay bar and badge, shows the empty
     * layout and a toast.
     */
    public void initNewData() {
        if (ConnectionUtil.haveConnection(getActivity())) {
            if (BaseApplication.getUser_2() != null && BaseApplication.getUser_2().getAccessToken() != null) {
                ShoppingCartService.getCartData_new(activity, new ShoppingCartService.GetCartListener() {

                    // Hides both the content and empty layouts and shows a spinner until
                    // afterModifyCart runs.
                    @Override
                    public void beforeModifyCart() {
                        view.findViewById(R.id.cart_content).setVisibility(View.GONE);
                        view.findViewById(R.id.cart_null).setVisibility(View.GONE);
                        showLoading(false);
                    }

                    @Override
                    public void afterModifyCart(boolean isSuccess, Object object) {
                        if (isSuccess) {
                            initCartInfo();
                        }
                        cartIsNull();
                        hideLoading();
                    }
                });
            } else {
                cartIsNull();
            }
        } else {
            view.findViewById(R.id.cart_content).setVisibility(View.GONE);
            view.findViewById(R.id.cart_null).setVisibility(View.VISIBLE);
            llCartTab.setVisibility(View.GONE);
            rlShoppingPay.setVisibility(View.GONE);
            activity.cartHot.setVisibility(View.GONE);
            hideLoading();

            UIUtil.toast(getActivity(), "无网络状态，请检查");
        }
    }


    /**
     * Refreshes the back arrow, rebuilds the goods list, redraws the adapter, then recomputes
     * totals and tab texts in that order.
     */
    private void initCartInfo() {

        if (((BottomNavActivity)getActivity()).getExIntent().getBooleanExtra("isFromDetail", false)) {
            titlebar.showLeft();
        } else {
            titlebar.hideLeft();
        }

        addSourceForGood();

        shoppingCartAdapter.notifyDataSetChanged();

        calcSumOfPrice();
        setSumPayText();
        setTextTab();

    }

    public void cartIsNull() {}

    public void initCartText(){

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the cart when the result code is 0, the value of Activity.RESULT_CANCELED,
        // whatever the request code.
        if (resultCode == 0) {
            initNewData();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_normal:
                tabSelect(0);
                break;
            case R.id.btn_oversea:
                tabSelect(1);
                break;
            case R.id.btn_shopping_button_pay:
                Intent intent = new Intent(getActivity(), CartOrderActivity.class);
                // Tells CartOrderActivity that the order starts from the cart.
                intent.putExtra("is_shopping_cart",true);
                getActivity().startActivity(intent);
                break;
            // Switches the host activity back to its main-page tab.
            case R.id.btn_go_home:
                ((BottomNavActivity) getActivity()).setTabSelection(BottomNavActivity.MAINPAGE);
                break;
        }
    }

    /**
     * Type 0 selects the normal tab and 1 the overseas tab, each setting the global
     * BaseApplication.isNormal flag and swapping the two buttons' fill and text colours; any other
     * value changes nothing but still resets the adapter below.
     */
    public void tabSelect(int type){
        switch (type){
            case 0:
                BaseApplication.isNormal = true;
                btnNormal.setBackgroundResource(R.drawable.shape_shopping_full_red_left);
                btnOversea.setBackgroundResource(R.drawable.shape_shopping_border_red_right);
                btnNormal.setTextColor(getResources().getColor(R.color.white));
                btnOversea.setTextColor(getResources().getColor(R.color.red));
                setSumPayText();
                addSourceForGood();
                break;
            case 1:
                BaseApplication.isNormal = false;
                btnNormal.setBackgroundResource(R.drawable.shape_shopping_border_red_left);
                btnOversea.setBackgroundResource(R.drawable.shape_shopping_full_red_right);
                btnNormal.setTextColor(getResources().getColor(R.color.red));
                btnOversea.setTextColor(getResources().getColor(R.color.white));
                setSumPayText();
                addSourceForGood();
                break;
            default:
                break;
        }
        // Setting the same adapter again makes the ListView drop its current rows and bind them
        // afresh for the new tab.
        if (shoppingCartAdapter != null) {
            detailsListView.setAdapter(shoppingCartAdapter);
        }
    }


    /**
     * Empties cartGoods, the list watched by the listener from initListener.
     */
    private void addSourceForGood(){
        cartGoods.clear();
    }


    private void calcSumOfPrice() {

    }

    public void setSumPayText(){

    }

    public void setTextTab() {

    }

    /**
     * Called by the adapter when an item changes: totals and pay text are recomputed each time,
     * and cartIsNull runs only when isFreshenNum is true.
     */
    @Override
    public void update(boolean isFreshenNum, CartShopListModel paterModel) {
        calcSumOfPrice();
        setSumPayText();
        if (isFreshenNum) {
            cartIsNull();
        }
    }

    @Override
    public void updateAll(boolean isFreshenNum) {

    }
    @Override
    public void onDestroyView() {
        // Clears any spinner before leaving the bus and tearing down the view.
        hideLoading();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, before the analytics page timing starts; both
        // agents are closed in onPause.
        cartIsNull();
        MobclickAgent.onPageStart("ShoppingCartFragment");
        TCAgent.onPageStart(getActivity(), "page_cart");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShoppingCartFragment");
        TCAgent.onPageEnd(getActivity(), "page_cart");
    }
}

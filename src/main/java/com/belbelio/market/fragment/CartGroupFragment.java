/*
 * Shows the shopping cart with a checkout footer. It loads the cart from the server when a user
 * with an access token exists, and from local storage otherwise. One CartOrdeInfo snapshot then
 * fills the product list, address block, red-packet and coupon rows, payment grid and totals.
 * Every reload goes through initNewData: login and cart events, adapter callbacks, results from
 * the address, red-packet and coupon screens, and a delayed handler message after ordering. The
 * address id, red-packet ids and coupon ids sit in static fields and, with Constant.payType, feed
 * gotoOrderCart. A one-second Timer posts through the main-thread handler to show a countdown in
 * the title bar.
 */
package com.belbelio.market.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.util.AndroidUtil;
import com.quabelor.util.ConnectionUtil;
import com.quabelor.util.UIUtil;
import com.belbelio.market.R;
import com.belbelio.market.activity.BaseFragmentActivity;
import com.belbelio.market.activity.BottomNavActivity;
import com.belbelio.market.activity.CouponActivity;
import com.belbelio.market.activity.LoginActivity;
import com.belbelio.market.activity.ManageAddressActivity;
import com.belbelio.market.activity.PayStatusActivity;
import com.belbelio.market.activity.RedPaperActivity;
import com.belbelio.market.activity.SwipeBackActivity;
import com.belbelio.market.adapter.CartGroupPaterLocalAdapter;
import com.belbelio.market.adapter.CartGroupPaterServerAdapter;
import com.belbelio.market.adapter.PayStatusAdapter;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.callback.CartUpdateCallback;
import com.belbelio.market.callback.ShoppingCartCallback;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.custom.MyList;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.event.CartAddEvent;
import com.belbelio.market.event.LoginEvent;
import com.belbelio.market.helper.PiwikHelper;
import com.belbelio.market.jpush.JPushUtil;
import com.belbelio.market.model.Address;
import com.belbelio.market.model.CartOrdeInfo;
import com.belbelio.market.model.CartProduct;
import com.belbelio.market.model.CartShopListModel;
import com.belbelio.market.model.CouponPullModel;
import com.belbelio.market.model.PayStatusModel;
import com.belbelio.market.service.CacheService;
import com.belbelio.market.service.OrderService;
import com.belbelio.market.service.ShoppingCartService;
import com.belbelio.market.utils.AddressDialogUtils;
import com.belbelio.market.utils.DateUtil;
import com.belbelio.market.utils.IDCard;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.view.SkuGridView;
import com.tendcloud.appcpa.Order;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Receives taps from the views wired in initListener through onClick, and payment-grid taps
 * through updatePayType. Reload and loading callbacks from both cart adapters arrive through the
 * update and updateAll overloads.
 */
public class CartGroupFragment extends BaseFragment implements ShoppingCartCallback, PayStatusAdapter.OnGridViewClickListener, CartUpdateCallback {
    public static String TAG = CartGroupFragment.class.getName();
    private View view;
    private TextView tvCheckAll;
    private Button btnRefersh;
    /**
     * Shows one product adapter at a time: the local one for a guest, or the server one after
     * login. The checkout footer built in initView sits below the rows.
     */
    public ListView detailsListView;
    /**
     * Bottom-navigation host, assigned only when the fragment was not opened from a product
     * detail. It stays null otherwise, so code that touches its cartHot badge first checks
     * isFromDetail or null.
     */
    public BottomNavActivity activity;
    /**
     * Renders cartGoods for a logged-in user and reports changes back through the
     * CartUpdateCallback methods.
     */
    private CartGroupPaterServerAdapter groupPaterAdapter;
    /**
     * Renders localCartList for a guest and reports changes back through the ShoppingCartCallback
     * methods.
     */
    private CartGroupPaterLocalAdapter shopCartLocalAdapter;
    // 立即支付按钮，总的支付金额，优惠的金额，ListView
    private View failView;
    public TextView tvTotalPay, tvDiscountPay;
    public Button btnPay;
    private Button btnGoHome;
    private LinearLayout shoppingDiscountLayout, rlShoppingPay;
    public LinearLayout llPreferential, llContent, nullContent;
    private float redPaket = 0;
    /**
     * Store groups from the latest server snapshot, refilled in place by initCartServerInfo. The
     * check-all, order and tracking code walk their goods lists to collect cart ids and prices.
     */
    private MyList cartGoods = new MyList();
    /**
     * Store groups of a guest cart, refilled in place by initCartLocalInfo and uploaded by
     * mergeCart.
     */
    private ArrayList<CartShopListModel> localCartList = new ArrayList<CartShopListModel>();
    private Intent intent;
    /**
     * True when the fragment arguments set it. The title bar then shows its left button, no
     * bottom-navigation host is used, and the home button starts a fresh BottomNavActivity instead
     * of switching tabs.
     */
    public boolean isFromDetail = false;
    private TitleBar titlebar;
    /**
     * Holds a "code;type;" pair for every payment entry in the last response, including entries
     * left out of the grid. initPayMent and updatePayType search it for pairs such as "alipay;wap"
     * to decide Constant.payType.
     */
    public StringBuilder payMentSb = new StringBuilder();
    // 地址
    private EditText nameET, phoneET, identifiET, cityET, addressET;
    private ImageView identifiIv;
    private TextView nameTelTv, identifiTv, addressTv, loginTv, freightTv;
    private View defaultAddressLayout, addressLayout, nullAddressLayout, identifiLayout, identifiTvLayout, identifiLine, cityLayout;
    private AddressDialogUtils dialogUtils;
    /**
     * Address used for the order. It comes from the cart response, the address picker result or
     * the region dialog. Saving an address writes the typed fields into it before upload.
     */
    private Address defaultAddress;
    /**
     * Static, so it outlives the fragment instance. Empty means no address, and the pay button
     * then refuses to submit. It is set from the cart response, the address picker result or a
     * newly saved address, and is sent with payOrder.
     */
    public static String addrdssId = "";// 地址的id

    // 红包
    private TextView redPacketLeftTv, redPacketTv, redPacketRightTv;
    /**
     * Static comma-joined red-packet ids sent with payOrder. It starts as "-1" and goes back to
     * "-1" whenever initNewData runs with isServerData at 0. It is rebuilt from the cart response
     * or from the red-packet screen result, where an empty selection leaves it empty.
     */
    public static StringBuilder redIdSb = new StringBuilder("-1");
    /**
     * Holds the same ids as redIdSb in list form; it is handed to RedPaperActivity along with the
     * current selection.
     */
    private ArrayList<String> redIdList = new ArrayList<String>();// 存储所使用的红包
    private View redTextLayout;// 红包入口

    // 支付方式
    private SkuGridView payStatusGridView;
    private PayStatusAdapter payStatusAdapter;
    /**
     * Subset of the payment list shown in the grid: the first alipay entry, wxpay when its app
     * package is installed, and unionpay. The first element is preselected.
     */
    private ArrayList<PayStatusModel> payList = new ArrayList<PayStatusModel>();

    /**
     * Self reference that onResume uses to send the cart analytics event only while the fragment
     * is visible.
     */
    private CartGroupFragment cartFragment;
    /**
     * Check-all icons. Their bounds are set once in onActivityCreated because setCompoundDrawables
     * draws with the drawable's own bounds.
     */
    private Drawable checkDraw, checkNoDraw;

    /**
     * Static comma-joined ids of the checked coupons, sent with payOrder and given to
     * CouponActivity. It starts as "-1" and is reset the same way as redIdSb. It becomes empty
     * when the response has coupons but none are checked, or when the coupon screen returns none.
     */
    public static StringBuilder couponSb = new StringBuilder("-1");
    /**
     * Latest cart snapshot, from the server, local storage, an event or the go-pay dialog. The
     * render methods, pay checks and tracking all read it, so it must be set before any of them
     * run.
     */
    private CartOrdeInfo cartOrdeInfo;
    private TextView tvPreferential;
    /**
     * Countdown timer from initTimer. A new one is created on each onResume with items. It is
     * cancelled in onPause, when the cart empties, or when the countdown ends.
     */
    private Timer mTimer;
    private LinearLayout payStatusMainLayout;

    private View couponTextLayout;
    private TextView couponLeftTv, couponTv, couponRightTv;

    /**
     * Counts successful loads since the last reset. initNewData attaches an adapter only at 0 and
     * then increments it. A login event puts it back to 0, so the server adapter replaces the
     * local one and the red-packet and coupon ids return to "-1".
     */
    private int isServerData = 0;// 为0时需重新设置列表的适配器
    private boolean isLocalAllCheck = true;

    /**
     * Hides the failure view, shows loading and reloads through initNewData.
     */
    View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideFail();
            showLoading(false);
            initNewData();
        }
    };

    public int getIsServerData() {
        return isServerData;
    }

    public void setIsServerData(int isServerData) {
        this.isServerData = isServerData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in a field because initView looks up every main view inside it later, in
        // onActivityCreated.
        view = inflater.inflate(R.layout.fragment_shops_cart, null);
        cartFragment = this;

        // The region picker replaces defaultAddress with the chosen Address object. The name,
        // phone and street inputs are read only at save time, so text typed before picking is not
        // lost.
        dialogUtils = new AddressDialogUtils(
                getActivity(),
                new AddressDialogUtils.ConfirmChooseAddressListener() {

                    @Override
                    public void onConfirmChooseCallBack(Object object) {
                        defaultAddress = (Address) object;
                        // Shows the region as province-city-area-street, for example "A-B-C-D".
                        // The save step only checks that this field is not empty.
                        cityET.setText(defaultAddress.getProvince() + "-"
                                + defaultAddress.getCity() + "-" + defaultAddress.getArea() + "-" + defaultAddress.getStreet());
                    }
                });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Missing arguments leave isFromDetail false, which makes initView treat the host as a
        // BottomNavActivity.
        if (getArguments() != null) {
            isFromDetail = getArguments().getBoolean("isFromDetail", false);
        }
        // Guards against registering this instance twice when onActivityCreated runs again for the
        // same fragment.
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().register(this);
        }
        checkDraw = getResources().getDrawable(R.drawable.shop_press);
        checkDraw.setBounds(0, 0, checkDraw.getMinimumWidth(), checkDraw.getMinimumHeight());
        checkNoDraw = getResources().getDrawable(R.drawable.shop_nonel);
        checkNoDraw.setBounds(0, 0, checkNoDraw.getMinimumWidth(), checkNoDraw.getMinimumHeight());
        // Views come first, then listeners, then data: initListener needs the views, and the load
        // callbacks write into them.
        initView();
        initListener();

        initNewData();
    }

    /**
     * Looks up views in the fragment layout and in the inflated footer, sets up the title bar for
     * the host, and creates both product adapters. Neither adapter is attached here, because
     * initNewData picks one once the user state is known.
     */
    private void initView() {
        // 购物车主View
        footer = LayoutInflater.from(getActivity()).inflate(
                R.layout.shops_cart_foot, null);
        detailsListView = (ListView) view.findViewById(R.id.cart_detail_list);
        // TabBottom处的总支付
        tvTotalPay = (TextView) view.findViewById(R.id.tv_shopping_cart_total_pay);
        tvDiscountPay = (TextView) view.findViewById(R.id.tv_shopping_cart_discount_pay);
        shoppingDiscountLayout = (LinearLayout) view.findViewById(R.id.shopping_cart_discount_layout);
        llPreferential = (LinearLayout) view.findViewById(R.id.ll_preferential);
        tvPreferential = (TextView) view.findViewById(R.id.tv_preferential);
        btnPay = (Button) view.findViewById(R.id.btn_shopping_button_pay);
        btnGoHome = (Button) view.findViewById(R.id.btn_go_home);
        titlebar = (TitleBar) view.findViewById(R.id.titlebar);
        rlShoppingPay = (LinearLayout) view
                .findViewById(R.id.rl_shopping_cart_pay);
        llContent = (LinearLayout) view.findViewById(R.id.cart_content);
        nullContent = (LinearLayout) view.findViewById(R.id.cart_null);
        tvCheckAll = (TextView) view.findViewById(R.id.tv_check_all);

        // 脚布局正文
        loginTv = (TextView) footer.findViewById(R.id.loginTv);
        defaultAddressLayout = footer.findViewById(R.id.defaultAddressLayout);
        addressLayout = footer.findViewById(R.id.addressLayout);
        nullAddressLayout = footer.findViewById(R.id.nullAddressLayout);
        identifiLayout = footer.findViewById(R.id.identifiLayout);
        identifiTvLayout = footer.findViewById(R.id.identifiTvLayout);
        identifiLine = footer.findViewById(R.id.identifiLine);
        cityLayout = footer.findViewById(R.id.cityLayout);

        nameTelTv = (TextView) footer.findViewById(R.id.nameTelTv);
        identifiTv = (TextView) footer.findViewById(R.id.identifiTv);
        addressTv = (TextView) footer.findViewById(R.id.addressTv);
        nameET = (EditText) footer.findViewById(R.id.nameET);
        phoneET = (EditText) footer.findViewById(R.id.phoneET);
        identifiET = (EditText) footer.findViewById(R.id.identifiET);
        cityET = (EditText) footer.findViewById(R.id.cityET);
        addressET = (EditText) footer.findViewById(R.id.addressET);
        identifiIv = (ImageView) footer.findViewById(R.id.identifiIv);

        freightTv = (TextView) footer.findViewById(R.id.freightTv);
        redPacketLeftTv = (TextView) footer.findViewById(R.id.redPacketLeftTv);
        redPacketTv = (TextView) footer.findViewById(R.id.redPacketTv);
        redPacketRightTv = (TextView) footer.findViewById(R.id.redPacketRightTv);
        payStatusGridView = (SkuGridView) footer
                .findViewById(R.id.payStatusGridView);
        redTextLayout = footer.findViewById(R.id.redTextLayout);
        couponTextLayout = footer.findViewById(R.id.couponTextLayout);
        couponLeftTv = (TextView) footer.findViewById(R.id.couponLeftTv);
        couponTv = (TextView) footer.findViewById(R.id.couponTv);
        couponRightTv = (TextView) footer.findViewById(R.id.couponRightTv);

        payStatusMainLayout = (LinearLayout) footer
                .findViewById(R.id.payStatusMainLayout);

        failView = view.findViewById(R.id.fail_view);
        btnRefersh = (Button) view.findViewById(R.id.btn_refresh);

        // When not opened from a detail screen, the host must be both a BottomNavActivity and a
        // SwipeBackActivity. The badge stays hidden until a load sets it, and swipe-back is turned
        // off.
        if (isFromDetail) {
            titlebar.showLeft();
        } else {
            titlebar.hideLeft();
            activity = (BottomNavActivity) getActivity();
            activity.cartHot.setVisibility(View.GONE);
            ((SwipeBackActivity) getActivity()).setSwipeBackEnable(false);
        }

        // The adapter shows payList, which initPayMent refills in place, and it reports taps to
        // updatePayType.
        payStatusAdapter = new PayStatusAdapter(payList, getActivity());
        payStatusAdapter.setOnGridViewClickListener(this);
        payStatusGridView.setAdapter(payStatusAdapter);

        // The footer is added before any setAdapter call, which older Android versions require for
        // ListView footers.
        detailsListView.addFooterView(footer);
        shopCartLocalAdapter = new CartGroupPaterLocalAdapter(getActivity(), localCartList);
        groupPaterAdapter = new CartGroupPaterServerAdapter(getActivity(), cartGoods);
        groupPaterAdapter.setCartUpdateCallback(this);
        shopCartLocalAdapter.setShoppingCartPaterLocalCallback(this);

    }

    /**
     * Checkout footer holding the address, freight, red-packet, coupon and payment widgets. It is
     * inflated in initView before any lookup uses it.
     */
    private View footer;

    /**
     * Puts the footer into guest mode. The login button shows, both address blocks hide, freight
     * shows a placeholder, and the red-packet row asks the user to log in.
     */
    private void f5CartLocalView() {
        loginTv.setText("登录");
        loginTv.setVisibility(View.VISIBLE);
        defaultAddressLayout.setVisibility(View.GONE);
        nullAddressLayout.setVisibility(View.GONE);

        freightTv.setText("¥ -- ");
        redPacketLeftTv.setText("");
        redPacketTv.setText("");
        redPacketRightTv.setText("登录后选择使用红包");

    }

    /**
     * The red-packet and coupon rows are not wired here. initCartServerInfo attaches their
     * listeners, so they react only after a server load.
     */
    private void initListener() {
        btnPay.setOnClickListener(this);
        btnGoHome.setOnClickListener(this);
        tvCheckAll.setOnClickListener(this);
        cityLayout.setOnClickListener(this);

        defaultAddressLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        identifiIv.setOnClickListener(this);
        cityET.setOnClickListener(this);
        btnRefersh.setOnClickListener(this);
        detailsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });
    }

    /**
     * With isFresh set, the cart is reloaded, after waiting while Constant.IS_NEW_CART_DATE is
     * set. Otherwise the event already carries a snapshot, which is rendered without a request.
     */
    public void onEventMainThread(CartAddEvent event) {
        LogUtil.d("CartAddEvent", event.isFresh + "");
        if (event.isFresh) {
            getCartAsynchronism();
        } else {
            cartOrdeInfo = event.cartOrdeInfo;
            initCartServerInfo();
        }

    }

    /**
     * Polls every 800 ms through handler message 12 until Constant.IS_NEW_CART_DATE is false, then
     * loads. Example: the flag is true at 0 ms and 800 ms and false at 1600 ms, giving two delayed
     * retries and one initNewData call. onDestroyView ends the poll by clearing the handler.
     */
    private void getCartAsynchronism() {

        if (Constant.IS_NEW_CART_DATE) {
            handler.sendEmptyMessageDelayed(12, 800);
        } else {
            initNewData();
        }
    }

    /**
     * Only a successful login counts. Resetting isServerData makes the next load attach the server
     * adapter and reset the red-packet and coupon ids to "-1".
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent.isLoginSuccess)
        {
            isServerData = 0;
            initNewData();
        }
    }

    // 合并购物车
    private void mergeCart() {
        // Uploads the guest items in localCartList. Success reloads the cart; failure opens
        // initMergeDialog, which retries or logs the user out.
        ShoppingCartService.mergeCart(getActivity(), localCartList,
                new ShoppingCartService.CartListener() {

                    @Override
                    public void beforeModifyCart() {
                        showLoading(false);
                        UIUtil.toast(getActivity(), "正在合并购物车...");
                    }

                    @Override
                    public void afterModifyCart(boolean isSuccess,
                                                JSONObject jsonObject) {
                        if (isSuccess) {
                            UIUtil.toast(getActivity(), "正在刷新购物车...");
                            initNewData();
                        } else {
                            initMergeDialog();
                        }

                    }
                });
    }

    /**
     * Loads the cart and routes the result to a renderer. With a user and access token, it needs
     * an attached activity and a connection, then fetches from the server. Without a token, it
     * reads local storage only when Constant.productsSum is positive; otherwise it shows the
     * empty-cart layout at once. Each failing branch shows the failure view.
     */
    public void initNewData() {
        // Cleared first so a retry starts from the content view; each failing branch makes it
        // visible again.
        failView.setVisibility(View.GONE);
        if (BaseApplication.getUser_2() != null && BaseApplication.getUser_2().getAccessToken() != null) {
            if (getActivity() == null) {
                UIUtil.toast(getActivity(), "网络不佳，请检查重试");
                failView.setVisibility(View.VISIBLE);
            } else if (ConnectionUtil.haveConnection(getActivity())) {
                // Selections are reset only for a fresh adapter setup; later reloads keep the ids
                // chosen on the red-packet and coupon screens.
                if (isServerData == 0) {
                    redIdSb.delete(0, redIdSb.length());
                    redIdSb.append("-1");

                    couponSb.delete(0, couponSb.length());
                    couponSb.append("-1");

                }

                ShoppingCartService.getCartData_new(getActivity(),
                        new ShoppingCartService.GetCartListener() {

                            @Override
                            public void beforeModifyCart() {
                                showLoading(false);
                            }

                            @Override
                            public void afterModifyCart(boolean isSuccess, Object object) {
                                if (isSuccess) {
                                    cartOrdeInfo = (CartOrdeInfo) object;
                                    // The adapter is attached only on the first successful load
                                    // after a reset; later loads just notify it through the render
                                    // methods.
                                    if (isServerData == 0) {
                                        detailsListView.setAdapter(groupPaterAdapter);
                                        isServerData++;
                                    }

                                    // A non-empty message from the server is shown as a toast
                                    // before rendering, and only while the fragment has an
                                    // activity.
                                    if (!TextUtils.isEmpty(cartOrdeInfo.getMessage()) && getActivity() != null) {
                                        UIUtil.toast(getActivity(), cartOrdeInfo.getMessage());
                                    }
                                    initCartServerInfo();
                                } else {
                                    if (getActivity() != null) {
                                        UIUtil.toast(getActivity(), object.toString());
                                    }
                                    failView.setVisibility(View.VISIBLE);
                                }
                                // Runs on success and failure alike, so the loading indicator
                                // comes down once the request returns.
                                hideLoading();
                            }
                        });
            } else {
                failView.setVisibility(View.VISIBLE);
                // Only a bottom-navigation host has a badge to hide.
                if (!isFromDetail) {
                    activity.cartHot.setVisibility(View.GONE);
                }
                hideLoading();
                UIUtil.toast(getActivity(), "无网络状态，请检查");
            }
        } else {// 无token
            // Guest branch. The local read is skipped when the stored count is 0 or less, and the
            // empty-cart layout is shown directly.
            if (Constant.productsSum > 0) {
                ShoppingCartService.getCartDataLocal(getActivity(),
                        new ShoppingCartService.GetCartListener() {

                            @Override
                            public void beforeModifyCart() {
                                showLoading(false);
                            }

                            @Override
                            public void afterModifyCart(boolean isSuccess, Object object) {
                                if (isSuccess) {
                                    localCartList.clear();
                                    cartOrdeInfo = (CartOrdeInfo) object;
                                    if (isServerData == 0) {
                                        detailsListView.setAdapter(shopCartLocalAdapter);
                                        isServerData++;
                                    }
                                    if (!TextUtils.isEmpty(cartOrdeInfo.getMessage()) && getActivity() != null) {
                                        UIUtil.toast(getActivity(), cartOrdeInfo.getMessage());
                                    }
                                    // Sets the guest footer first, then the rows and totals;
                                    // initCartLocalInfo leaves the address and red-packet rows as
                                    // set here.
                                    f5CartLocalView();
                                    initCartLocalInfo();
                                } else {
                                    UIUtil.toast(getActivity(), "购物车获取失败");
                                    failView.setVisibility(View.VISIBLE);
                                }
                                hideLoading();
                            }
                        });
            } else {
                hideLoad();
                llContent.setVisibility(View.GONE);
                nullContent.setVisibility(View.VISIBLE);
                rlShoppingPay.setVisibility(View.GONE);
            }
        }
    }

    // 加载本地数据
    private void initCartLocalInfo() {

        // Renders a guest snapshot. It copies the store groups, then shows the amount to pay, the
        // discount (" ¥ 0.00" when empty) and the check-all icon. It then updates the count and
        // badge and builds the payment grid.
        hideLoading();
        localCartList.clear();

        if (cartOrdeInfo.getStore_cart_list() != null) {
            for (int i = 0, l = cartOrdeInfo.getStore_cart_list().size(); i < l; i++) {
                CartShopListModel cartShopListModel = cartOrdeInfo.getStore_cart_list().get(i);
                localCartList.add(cartShopListModel);
            }
        }
        tvTotalPay.setText(" ¥ " + cartOrdeInfo.getPay_amount());
        if (!TextUtils.isEmpty(cartOrdeInfo.getPromotion_total())) {
            tvPreferential.setText(" ¥ " + cartOrdeInfo.getPromotion_total());
        } else {
            tvPreferential.setText(" ¥ 0.00");
        }
        if (1 == cartOrdeInfo.getAll_checked()) {
            tvCheckAll.setCompoundDrawables(checkDraw, null, null, null);
        } else {
            tvCheckAll.setCompoundDrawables(checkNoDraw, null, null, null);
        }

        // This shared count decides whether initCartText shows the cart or the empty layout. It
        // also decides whether initNewData runs a guest load and whether onResume starts the
        // timer.
        Constant.productsSum = cartOrdeInfo.getGoods_count();
        initCartText();
        if (cartOrdeInfo.getPayment_list() != null) {
            initPayMent(cartOrdeInfo.getPayment_list(), false);
        } else {

            // Without a payment list, the grid is left as it was but the rows are still refreshed.
            shopCartLocalAdapter.notifyDataSetChanged();
        }
    }

    // 加载服务器的数据
    private void initCartServerInfo() {
        // Clears the previous payment choice. It stays 0, and paying then asks for a method,
        // unless initPayMent or updatePayType finds a matching pair.
        Constant.payType = 0;
        hideLoading();

        cartGoods.clear();
        if (cartOrdeInfo.getStore_cart_list() != null) {
            for (int i = 0, l = cartOrdeInfo.getStore_cart_list().size(); i < l; i++) {
                CartShopListModel cartShopListModel = cartOrdeInfo.getStore_cart_list().get(i);
                cartGoods.add(cartShopListModel);
            }
        }
        // May be null or lack an id, in which case initCartAddress shows the new-address form.
        defaultAddress = cartOrdeInfo.getAddress_info();
        initCartAddress();

        // When the response has red packets, all of them are preselected: redIdSb and redIdList
        // are rebuilt from their ids. Example: ids 7 and 9 give "7,9,", trimmed to "7,9". Without
        // red packets the row shows zero and the previous ids stay.
        if (cartOrdeInfo.getRed_packet() != null && cartOrdeInfo.getRed_packet().size() > 0) {
            redTextLayout.setOnClickListener(this);
            redPacketLeftTv.setText("使用红包");
            redPacketTv.setText(" ¥ " + cartOrdeInfo.getRed_packet_total());
            redPacketRightTv.setText(" 元");

            redIdSb.delete(0, redIdSb.length());
            redIdList.clear();
            for (int i = 0; i < cartOrdeInfo.getRed_packet().size(); i++) {
                redIdSb.append(cartOrdeInfo.getRed_packet().get(i).getRed_packet_id() + ",");
                redIdList.add(cartOrdeInfo.getRed_packet().get(i).getRed_packet_id());
            }
            if (redIdSb.toString().length() > 0) {
                char charAt = redIdSb.charAt(redIdSb.length() - 1);
                if (',' == charAt) {
                    redIdSb = redIdSb.deleteCharAt(redIdSb.length() - 1);
                }
            }
        } else {
            // The row stays tappable with no red packets, so the selection screen can still be
            // opened.
            redTextLayout.setOnClickListener(this);
            redPacketLeftTv.setText("使用红包");
            redPacketTv.setText(" ¥ 0.00 ");
            redPacketRightTv.setText("元");
        }

        // 使用优惠券
        if (cartOrdeInfo.getCoupon() != null && cartOrdeInfo.getCoupon().getYesCouponList() != null && cartOrdeInfo.getCoupon().getYesCouponList().size() > 0) {
            // Only checked coupons go into couponSb. If none is checked it ends up empty rather
            // than "-1", because the builder is cleared and the trim below runs only when it is
            // non-empty.
            couponTextLayout.setOnClickListener(this);
            couponLeftTv.setText("使用优惠劵");
            couponTv.setText(" ¥ " + cartOrdeInfo.getPay_amount_coupon());
            couponRightTv.setText(" 元");
            couponSb.delete(0, couponSb.length());
            for (int i = 0; i < cartOrdeInfo.getCoupon().getYesCouponList().size(); i++) {
                CouponPullModel.CouponPullModelItem item = cartOrdeInfo.getCoupon().getYesCouponList().get(i);
                if (item.getIs_coupon_checked()) {
                    couponSb.append(item.getId() + ",");
                }
            }
            if (couponSb.toString().length() > 0) {
                char charAt = couponSb.charAt(couponSb.length() - 1);
                if (',' == charAt) {
                    couponSb = couponSb.deleteCharAt(couponSb.length() - 1);
                }
            }
        } else {
            couponTextLayout.setOnClickListener(this);
            couponLeftTv.setText("使用优惠劵");
            couponTv.setText(" ¥ 0.00 ");
            couponRightTv.setText("元");
        }

        tvTotalPay.setText(" ¥ " + cartOrdeInfo.getPay_amount());
        // Unlike the guest path, the server path writes the promotion total as given, with no
        // fallback for an empty value.
        tvPreferential.setText(" ¥ " + cartOrdeInfo.getPromotion_total());
        if (1 == cartOrdeInfo.getAll_checked()) {
            tvCheckAll.setCompoundDrawables(checkDraw, null, null, null);
        } else {
            tvCheckAll.setCompoundDrawables(checkNoDraw, null, null, null);
        }

        Constant.productsSum = cartOrdeInfo.getGoods_count();
        initCartText();
        // Passing true tells initPayMent to refresh the server adapter rather than the local one.
        if (cartOrdeInfo.getPayment_list() != null) {
            initPayMent(cartOrdeInfo.getPayment_list(), true);
        } else {

            // Without a payment list, the grid is left as it was but the server rows are still
            // refreshed.
            groupPaterAdapter.notifyDataSetChanged();
        }
    }

    // 初始化购物车的地址
    private void initCartAddress() {

        // An address counts only when it has a non-empty id. With one, the summary,
        // default-address icon, identity line and freight are shown. Without one, the inline form
        // appears and the login button becomes the save button. The identity input then shows only
        // when is_foreign is 1.
        if (defaultAddress != null && !TextUtils.isEmpty(defaultAddress.getAddress_id())) {
            addrdssId = defaultAddress.getAddress_id();
            loginTv.setVisibility(View.GONE);
            addrdssId = defaultAddress.getAddress_id();
            nameTelTv.setText(defaultAddress.getTrue_name() + "\t"
                    + defaultAddress.getMob_phone());
            // 设置默认地址
            if ("1".equals(defaultAddress.getIs_default())) {
                Drawable nav_up = getResources()
                        .getDrawable(R.drawable.icon_default_addres);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                        nav_up.getMinimumHeight());
                addressTv.setCompoundDrawables(nav_up, null, null, null);// 需要图标
            } else {
                addressTv.setCompoundDrawables(null, null, null, null);// 不需要图标
            }

            addressTv.setText(defaultAddress.getProvince()
                    + defaultAddress.getCity() + defaultAddress.getArea()
                    + defaultAddress.getStreet() + defaultAddress.getAddress());

            // A stored identity is shown as IDCard.getIdentityContent formats it. A missing
            // identity on an is_foreign cart shows a red warning; otherwise the line hides.
            if (!TextUtils.isEmpty(defaultAddress.getIdentity())) {
                identifiTv.setTextColor(getActivity().getResources().getColor(R.color.default_gray_6));
                identifiTv.setText(IDCard.getIdentityContent(defaultAddress.getIdentity()));
                identifiTvLayout.setVisibility(View.VISIBLE);
            } else {
                if (1 == cartOrdeInfo.getIs_foreign()) {
                    identifiTv.setText("海外购商品需要填写身份证信息");
                    identifiTv.setTextColor(getActivity().getResources().getColor(R.color.red_item));
                    identifiTvLayout.setVisibility(View.VISIBLE);
                } else {
                    identifiTvLayout.setVisibility(View.GONE);
                }
            }
            defaultAddressLayout.setVisibility(View.VISIBLE);
            nullAddressLayout.setVisibility(View.GONE);

            // Freight is parsed as a float. "12.5" shows "¥12.5", while "0" or a negative value
            // shows the free-shipping text. A value that cannot be parsed also shows that text and
            // is logged through CrashHandler.
            try {
                if (Float.valueOf(cartOrdeInfo.getFreight_total()) <= 0) {
                    freightTv.setText("¥0.00(卖家包邮)");
                } else {
                    freightTv.setText("¥" + cartOrdeInfo.getFreight_total());
                }
            } catch (Exception e) {
                e.printStackTrace();
                freightTv.setText("¥0.00(卖家包邮)");
                CrashHandler.saveCrashInfo2File(e, getClass().getName());
            }

        } else {
            // Clearing the id stops the pay button from submitting until an address is saved or
            // picked.
            addrdssId = "";
            loginTv.setText("保存");
            loginTv.setVisibility(View.VISIBLE);
            defaultAddressLayout.setVisibility(View.GONE);
            nullAddressLayout.setVisibility(View.VISIBLE);
            if (1 == cartOrdeInfo.getIs_foreign()) {
                identifiLayout.setVisibility(View.VISIBLE);
            } else {
                identifiLayout.setVisibility(View.GONE);
            }

            // Freight depends on the address, so no amount is shown without one.
            freightTv.setText("--");
        }
    }

    // 初始化支付方式
    private void initPayMent(ArrayList<PayStatusModel> payMentList, boolean isLogin) {

        // Rebuilds the grid list and payMentSb from the response, preselects the first shown
        // entry, and sets Constant.payType from its code. Example: alipay/mobile and alipay/wap
        // entries give "alipay;mobile;alipay;wap;". One alipay item is shown, and payType becomes
        // 24 if the package checked for the mobile pair is installed, else 20.
        payList.clear();
        // The flag named wx marks that an alipay entry is already shown. Later alipay entries with
        // other types are recorded in payMentSb but not added to the grid.
        boolean wx = false;
        payMentSb.delete(0, payMentSb.length());
        for (int i = 0; i < payMentList.size(); i++) {
            PayStatusModel paymentList = payMentList.get(i);
            // Every entry is recorded here, even one that the branches below leave out of the
            // grid.
            payMentSb.append(paymentList.getPayment_code() + ";");
            payMentSb.append(paymentList.getPayment_type() + ";");
            if (paymentList.getPayment_code().equals("alipay")) {
                if (!wx) {
                    paymentList.setPayment_name("支付宝");
                    payList.add(paymentList);
                    wx = true;
                }
            } else if (paymentList.getPayment_code().equals("wxpay")
                    && AndroidUtil.checkApkExist(getActivity(),
                    "com.tencent.mm")) {
                // A wxpay entry is shown only when AndroidUtil.checkApkExist finds its app
                // package.
                payList.add(paymentList);
            } else if (paymentList.getPayment_code().equals("unionpay"))
            {
                payList.add(paymentList);
            }
        }

        if (payList.size() > 0) {
            // The first shown entry is marked checked. If none of its pairs match below, payType
            // keeps its previous value, which the server path has just set to 0.
            payList.get(0).setCheck(true);
            if ("alipay".equals(payList.get(0).getPayment_code())) {
                if ((payMentSb.toString().contains("alipay;mobile") && AndroidUtil
                        .checkApkExist(getActivity(), "com.eg.android.AlipayGphone"))) {// 支付宝客户端
                    Constant.payType = 24;
                } else if (payMentSb.toString().contains("alipay;wap")) {// 网页支付宝
                    Constant.payType = 20;
                }
            } else if ("wxpay".equals(payList.get(0).getPayment_code())) {
                if ((payMentSb.toString().contains("wxpay;app") && AndroidUtil
                        .checkApkExist(getActivity(), "com.tencent.mm"))) {
                    Constant.payType = 23;
                }
            } else if ("unionpay".equals(payList.get(0).getPayment_code())) {
                if (payMentSb.toString().contains("unionpay;mobile")) {
                    Constant.payType = 25;
                }
            }
        }

        // The grid is made visible on every render, even when payList is empty.
        payStatusGridView.setVisibility(View.VISIBLE);
        payStatusAdapter.notifyDataSetChanged();
        // The flag picks which product adapter is refreshed, since only the one for the current
        // user state is attached.
        if (isLogin) {
            groupPaterAdapter.notifyDataSetChanged();
        } else {
            shopCartLocalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches between the cart and empty layouts from Constant.productsSum. With no items it also
     * hides the badge and subtitle and cancels the countdown timer; otherwise it writes the count
     * into the badge.
     */
    public void initCartText() {
        if (Constant.productsSum == 0) {
            if (activity != null) {
                activity.cartHot.setVisibility(View.GONE);
            }
            rlShoppingPay.setVisibility(View.GONE);
            llContent.setVisibility(View.GONE);
            nullContent.setVisibility(View.VISIBLE);
            titlebar.hideSubTitle();
            if (mTimer != null) {
                mTimer.cancel();
            }
        } else {
            if (activity != null) {
                activity.cartHot.setText(String
                        .valueOf(Constant.productsSum));
                activity.cartHot.setVisibility(View.VISIBLE);
            }
            rlShoppingPay.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.VISIBLE);
            nullContent.setVisibility(View.GONE);
        }
    }

    public void setTextTab() {
    }

    /**
     * Only results that carry data count, and resultCode 101 is ignored. The branch is picked by
     * resultCode: 0 is handled as an address result. RESULT_OK is sorted by requestCode, 1002 for
     * red packets and 1003 for coupons, and any RESULT_OK result then reloads the cart.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode != 101) {
            if (resultCode == 0) {// 地址
                defaultAddress = (Address) data.getSerializableExtra("address");
                // A returned address reloads the cart so freight and totals match it. Without one,
                // the form is shown and addrdssId keeps its value.
                if (defaultAddress != null) {
                    addrdssId = defaultAddress.getAddress_id();
                    initNewData();
                } else {
                    defaultAddressLayout.setVisibility(View.GONE);
                    nullAddressLayout.setVisibility(View.VISIBLE);
                }

            } else {
                if (resultCode == getActivity().RESULT_OK) {
                    switch (requestCode) {
                        case 1002:
                            // The returned list replaces the selection; an empty list leaves
                            // redIdSb empty instead of "-1".
                            redIdList.clear();
                            redIdList.addAll(data
                                    .getStringArrayListExtra("PACKET"));

                            // 重新排列红包id
                            redIdSb.delete(0, redIdSb.length());
                            LogUtil.d("redidsb", redIdSb.toString());
                            // Example: ["3", "8"] becomes "3,8,", and removing the trailing comma
                            // gives "3,8".
                            if (redIdList != null && redIdList.size() > 0) {
                                for (int i = 0; i < redIdList.size(); i++) {
                                    redIdSb.append(redIdList.get(i) + ",");
                                }
                                if (redIdSb.toString().length() > 0) {
                                    char charAt = redIdSb.charAt(redIdSb.length() - 1);
                                    if (',' == charAt) {
                                        redIdSb = redIdSb.deleteCharAt(redIdSb.length() - 1);
                                    }
                                }
                            }
                            break;
                        case 1003:

                            ArrayList<String> couponList = data.getStringArrayListExtra("COUPON");

                            couponSb.delete(0, couponSb.length());
                            LogUtil.d("couponSb", couponSb.toString());
                            // When no coupons are returned, couponSb stays empty.
                            if (couponList != null && couponList.size() > 0) {
                                for (int i = 0; i < couponList.size(); i++) {
                                    couponSb.append(couponList.get(i) + ",");
                                }
                                if (couponSb.toString().length() > 0) {
                                    char charAt = couponSb.charAt(couponSb.length() - 1);
                                    if (',' == charAt) {
                                        couponSb = couponSb.deleteCharAt(couponSb.length() - 1);
                                    }
                                }
                            } else {
                                couponSb.append("");
                            }
                            break;
                    }

                    // Reloads so the totals reflect the new red-packet or coupon selection. This
                    // runs for any RESULT_OK request code.
                    initNewData();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                showLoading(false);
                initNewData();
                break;
            case R.id.aliPayCb:
                Constant.payType = 20;// 支付宝网页支付
                break;
            case R.id.btn_shopping_button_pay:
                // Pay checks run in order: login, an address id, an identity for an is_foreign
                // cart, then a payment type. The first failing check shows a toast and stops. The
                // order is built with the snapshot's price hash.
                if (BaseApplication.getUser_2() != null && BaseApplication.getUser_2().getAccessToken() != null) {
                    if (TextUtils.isEmpty(addrdssId)) {
                        UIUtil.toast(getActivity(), "地址不能为空哦");
                    } else if (1 == cartOrdeInfo.getIs_foreign() && TextUtils.isEmpty(defaultAddress.getIdentity())) {
                        UIUtil.toast(getActivity(), "购买海外商品需要填写身份证");
                    } else {
                        if (Constant.payType == 0) {
                            UIUtil.toast(getActivity(), "请选择支付方式");
                        } else {
                            gotoOrderCart(cartOrdeInfo.getPrice_hash());
                        }
                    }
                } else {
                    UIUtil.toast(getActivity(), "请先登录");
                }
                break;
            case R.id.btn_go_home:
                // A detail screen has no bottom-navigation host, so a new BottomNavActivity is
                // opened on the main tab and this screen closes.
                if (isFromDetail) {
                    intent = new Intent(getActivity(), BottomNavActivity.class);
                    intent.putExtra("app_pay", false);
                    intent.putExtra("tabIndex", BottomNavActivity.MAINPAGE);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    ((BottomNavActivity) getActivity()).setTabSelection(BottomNavActivity.MAINPAGE);
                }

                break;
            case R.id.tv_check_all:
                // For a logged-in user, each cart id in cartGoods gets the opposite of the current
                // all_checked state, as "id|0," or "id|1,", in one request. Example: ids 5 and 8
                // while all are checked give "5|0,8|0,". The returned JSON replaces the snapshot.
                if (BaseApplication.getUser_2() != null && BaseApplication.getUser_2().getAccessToken() != null) {

                    StringBuilder cartId = new StringBuilder();
                    if (1 == cartOrdeInfo.getAll_checked()) {
                        for (CartShopListModel item : cartGoods) {
                            for (CartProduct product : item.getGoods_list()) {
                                cartId.append(product.getCart_id() + "|0,");
                            }
                        }
                    } else {
                        for (CartShopListModel item : cartGoods) {
                            for (CartProduct product : item.getGoods_list()) {
                                cartId.append(product.getCart_id() + "|1,");
                            }
                        }
                    }
                    ShoppingCartService.modifyCartDataByOneCheck(getActivity(), cartId.toString(), new ShoppingCartService.CartListenerByOne() {

                        @Override
                        public void beforeModifyCart() {
                            showLoading(false);
                        }

                        @Override
                        public void afterModifyCart(boolean isSuccess,
                                                    JSONObject jsonData) {
                            if (isSuccess) {
                                if (!TextUtils.isEmpty(jsonData.toString())) {
                                    cartOrdeInfo = CartOrdeInfo.parseModel(jsonData.toString(), CartOrdeInfo.class);
                                    initCartServerInfo();
                                } else {
                                    UIUtil.toast(getActivity(), "操作失败");
                                }
                            } else {
                                // On failure only the loading indicator is hidden; the snapshot
                                // and icon stay as they were.
                                hideLoading();
                            }

                        }
                    });
                } else {
                    // Guest carts toggle the local rows through DBHelper, then reload from
                    // storage.
                    if (1 == cartOrdeInfo.getAll_checked()) {
                        DBHelper.getInstance(getActivity()).updateCartGoodsChooseAll(false);
                    } else {
                        DBHelper.getInstance(getActivity()).updateCartGoodsChooseAll(true);
                    }
                    initNewData();
                }

                break;
            case R.id.loginTv:// 保存地址
                // The same view logs in a guest and saves the inline address for a logged-in user.
                // Fields are checked in the order name, phone, city, street, then identity through
                // IDCard.IDCardValidate for an is_foreign cart. The first failure shows a toast
                // and returns without a request.
                if (BaseApplication.getUser_2() != null && BaseApplication.getUser_2().getAccessToken() != null) {
                    if (defaultAddress == null) {
                        defaultAddress = new Address();
                    }

                    if (TextUtils.isEmpty(nameET.getText().toString())) {
                        UIUtil.toast(getActivity(), "收货人姓名不能为空");
                        return;
                    } else {
                        defaultAddress.setTrue_name(nameET.getText().toString());
                    }

                    if (TextUtils.isEmpty(phoneET.getText().toString())) {
                        UIUtil.toast(getActivity(), "手机号码不能为空");
                        return;
                    } else {
                        defaultAddress.setMob_phone(phoneET.getText().toString());
                    }

                    // The city text itself is not copied, because the region is already in
                    // defaultAddress from the picker callback.
                    if (TextUtils.isEmpty(cityET.getText().toString())) {
                        UIUtil.toast(getActivity(), "城市不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(addressET.getText().toString())) {
                        UIUtil.toast(getActivity(), "地址不能为空");
                        return;
                    } else {
                        defaultAddress.setAddress(addressET.getText().toString());
                    }

                    if (1 == cartOrdeInfo.getIs_foreign()) {// 海外商品
                        if (TextUtils.isEmpty(identifiET.getText().toString())) {
                            UIUtil.toast(getActivity(), "购买海外商品需要填写身份证号码");
                            return;
                        } else if (!IDCard.IDCardValidate(identifiET.getText().toString())) {
                            UIUtil.toast(getActivity(), "请填写正确的身份证号码");
                            return;
                        } else {
                            defaultAddress.setIdentity(identifiET.getText().toString());
                        }
                    }

                    ShoppingCartService.saveAddressCart(getActivity(), defaultAddress, new ShoppingCartService.CartListener() {

                        @Override
                        public void beforeModifyCart() {
                            showLoading(false);
                        }

                        @Override
                        public void afterModifyCart(boolean isSuccess, JSONObject jsonObject) {
                            hideLoading();
                            if (isSuccess) {
                                // The server's addr_id becomes the order address, the summary is
                                // redrawn and the form is cleared. On failure the typed values
                                // stay for another try.
                                addrdssId = jsonObject.optString("addr_id");
                                defaultAddress.setAddress_id(addrdssId);
                                initCartAddress();

                                nameET.setText("");
                                phoneET.setText("");
                                identifiET.setText("");
                                cityET.setText("");
                                addressET.setText("");
                            }
                        }
                    });

                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    BaseApplication.getInstance().setLoginType(1);
                }
                break;
            case R.id.defaultAddressLayout:
                // The picker receives the current address id. Its result is handled in the
                // resultCode 0 branch of onActivityResult.
                intent = new Intent(getActivity(), ManageAddressActivity.class);
                intent.putExtra("isSelect", true);
                intent.putExtra("addreId", addrdssId);
                startActivityForResult(intent, 0);
                break;
            case R.id.identifiIv:
                showIdentifiDialog();
                break;
            case R.id.cityET:
                dialogUtils.showAdressDialog(null);
                break;
            case R.id.couponTextLayout:
                // CouponActivity receives the current couponSb, which is "-1" until a selection
                // exists, and replies under request code 1003.
                if (BaseApplication.getUser_2() != null && BaseApplication.getUser_2().getAccessToken() != null) {
                    intent = new Intent(getActivity(), CouponActivity.class);
                    intent.putExtra("coupon", couponSb.toString());
                    startActivityForResult(intent, 1003);
                } else {
                    UIUtil.toast(getActivity(), "登录后才可使用");
                }
                break;
            case R.id.redTextLayout:
                // RedPaperActivity receives the red-packet total and the current id list, and
                // replies under request code 1002.
                if (BaseApplication.getUser_2() != null && BaseApplication.getUser_2().getAccessToken() != null) {
                    intent = new Intent(getActivity(), RedPaperActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("MONEY", cartOrdeInfo.getRed_packet_total());
                    intent.putStringArrayListExtra("PACKET", redIdList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1002);

                } else {
                    UIUtil.toast(getActivity(), "登录后才可使用");
                }
                break;

            default:
                break;
        }

    }

    /**
     * Submits the order for items with goods_state 1 and is_checked 1. The stored coupon ids,
     * address id and red-packet ids go with it, along with the given price hash. A reply with a
     * non-empty model opens PayStatusActivity or the confirmation dialog, sends analytics, and
     * schedules a cart reload 2000 ms later through handler message 11.
     */
    private void gotoOrderCart(String priceHash) {
        StringBuilder cartIds = new StringBuilder();
        for (CartShopListModel item : cartGoods) {
            for (CartProduct product : item.getGoods_list()) {
                if (1 == product.getGoods_state() && 1 == product.getIs_checked()) {
                    // Example: checked available items with cart ids 4 and 6 give "4,6,", and the
                    // trailing comma is sent as is.
                    cartIds.append(product.getCart_id() + ",");
                }
            }
        }

        // With no item selected, nothing is sent.
        if (cartIds != null && cartIds.length() >= 1) {
            OrderService.payOrder(getActivity(), cartIds.toString(), couponSb.toString(), addrdssId, redIdSb.toString(), priceHash, new OrderService.OrderNewListener() {

                @Override
                public void beforeModify() {
                    showLoading(false);
                }

                @Override
                public void afterModify(Object object, Object model) {
                    hideLoading();
                    // An empty or null model leaves the screen as it is, with only the loading
                    // indicator hidden.
                    if (model != null && !TextUtils.isEmpty(model.toString())) {
                        // Analytics record of semicolon-separated fields: device id, user id or
                        // "not login", time, "order", order number, blank, order total, blank, pay
                        // amount, channel and the foreground flag.
                        StringBuilder sb = new StringBuilder();
                        sb.append(BaseApplication.deviceId + ";");
                        // The lookup throws when there is no user, and the catch turns that into
                        // the "not login" field.
                        try {
                            sb.append(BaseApplication.getUser_2().getUserId() + ";");
                        } catch (Exception e) {
                            e.printStackTrace();
                            sb.append("not login" + ";");
                            CrashHandler.saveCrashInfo2File(e, getClass().getName());
                        }

                        sb.append(DateUtil.getNowTime() + ";");
                        sb.append("order" + ";");
                        sb.append(model.toString() + ";");
                        sb.append(" ;");
                        sb.append(cartOrdeInfo.getOrder_total() + ";");
                        sb.append(" ;");
                        sb.append(cartOrdeInfo.getPay_amount() + ";");
                        sb.append(Constant.CHANNEL_NAME + ";");
                        if (1 == BaseFragmentActivity.runingFore) {
                            sb.append(" 1");
                        } else {
                            sb.append(" 0");
                        }

                        HashMap<String, String> hm = new HashMap<String, String>();
                        hm.put("order_pay", sb.toString());

                        // The first reply value picks the route. 1 opens the web payment status
                        // screen. 11111 asks the user through initGoPayDialog, using the model as
                        // a fresh snapshot. Any other value opens the status screen with
                        // Constant.payType.
                        if (1 == ((Integer) object).intValue()) {
                            // 网页支付
                            Intent intent = new Intent(getActivity(), PayStatusActivity.class);
                            intent.putExtra("sign", model.toString());
                            intent.putExtra("wap", true);
                            intent.putExtra("status", true);
                            intent.putExtra("order_status", 1);
                            intent.putExtra("pay_amount", cartOrdeInfo.getPay_amount());//实际支付
                            intent.putExtra("pay_money", cartOrdeInfo.getOrder_total());//总金额
                            startActivity(intent);
                            tackingDataCreateOrder(cartOrdeInfo.getOrder_total(), model.toString());
                            MobclickAgent.onEvent(getActivity(), "order_pay", hm);
                            PiwikHelper.sendCustomValue(5, "pay_sn", model.toString());
                        } else if (11111 == ((Integer) object).intValue()) {
                            // 由用户确认是否继续支付
                            initGoPayDialog((CartOrdeInfo) model);
                        } else {
                            // 其它支付方式
                            Intent intent = new Intent(getActivity(), PayStatusActivity.class);
                            intent.putExtra("sign", model.toString());
                            intent.putExtra("toPay", true);
                            intent.putExtra("payType", Constant.payType);
                            intent.putExtra("pay_money", cartOrdeInfo.getOrder_total());//总金额
                            intent.putExtra("pay_amount", cartOrdeInfo.getPay_amount());//实际支付
                            startActivity(intent);
                            tackingDataCreateOrder(cartOrdeInfo.getOrder_total(), model.toString());
                            MobclickAgent.onEvent(getActivity(), "order_pay", hm);
                            PiwikHelper.sendCustomValue(5, "pay_sn", model.toString());
                        }
                        // Runs for every route, the dialog included, so the cart refreshes after
                        // each order attempt.
                        handler.sendEmptyMessageDelayed(11, 2000);
                    }
                }
            });
        } else {
            UIUtil.toast(getActivity(), "请选择需要购买的商品");
        }
    }

    private void calcSumOfPrice() {
    }

    public void setSumPayText() {
    }

    /**
     * Any change reported by the local adapter reloads the whole cart.
     */
    @Override
    public void update(boolean isFreshenNum, CartShopListModel paterModel) {
        initNewData();
    }

    /**
     * 全选或全不选
     *
     * @param isFreshenNum
     */
    @Override
    public void updateAll(boolean isFreshenNum) {
        // Only redraws the check-all icon; the snapshot is left unchanged.
        if (isFreshenNum) {
            tvCheckAll.setCompoundDrawables(checkDraw, null, null, null);
        } else {
            tvCheckAll.setCompoundDrawables(checkNoDraw, null, null, null);
        }


    }

    @Override
    public void onDestroyView() {
        // Removing all handler messages stops pending reloads, the 800 ms poll and queued
        // countdown updates from touching views after this point.
        hideLoading();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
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
        // A guest sees the check-all icon checked on resume until a load redraws it.
        if (BaseApplication.getUser_2() == null || BaseApplication.getUser_2().getAccessToken() == null) {
            tvCheckAll.setCompoundDrawables(checkDraw, null, null, null);
        }

        // 统计
        StringBuilder sb = new StringBuilder();
        // Analytics record of device id, user id or "unknown", time, the cart page name, "check"
        // and the foreground flag. It is sent only while the fragment is visible.
        sb.append(BaseApplication.deviceId + ";");
        try {
            sb.append(BaseApplication.getUser_2().getUserId() + ";");
        } catch (Exception e) {
            e.printStackTrace();
            sb.append("unknown" + ";");
            CrashHandler.saveCrashInfo2File(e, getClass().getName());
        }

        sb.append(DateUtil.getNowTime() + ";");
        sb.append("购物车" + ";");
        sb.append("check;");
        if (1 == BaseFragmentActivity.runingFore) {
            sb.append(" 1");
        } else {
            sb.append(" 0");
        }
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("cart_pay", sb.toString());
        if (cartFragment.isVisible()) {
            MobclickAgent.onEvent(getActivity(), "cart_pay", hm);
        }

        MobclickAgent.onPageStart("CartGroupFragment");
        TCAgent.onPageStart(getActivity(), "page_cart");

        // The countdown runs only for a non-empty cart; otherwise the subtitle is hidden.
        if (Constant.productsSum > 0) {
            initTimer();
        } else {
            titlebar.hideSubTitle();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CartGroupFragment");
        TCAgent.onPageEnd(getActivity(), "page_cart");
        // Cancelled so the timer stops posting while the page is hidden; onResume creates a new
        // one.
        if (mTimer != null) {
            mTimer.cancel();
        }

    }

    /**
     * Runs a TimerTask every 1000 ms, starting at once. While the cached cart time is more than
     * 1000 ms ahead, it formats both times as yyyy-MM-dd HH:mm:ss and has
     * DateUtil.getCartDistanceTime build the text, posted as message 0. After that it posts
     * message 1 and cancels itself.
     */
    public void initTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Date nowDate = new Date();
                // The task runs on the Timer thread, so views change only through the handler
                // messages.
                Message msg = handler.obtainMessage();
                if ((CacheService.getCartLastTime(getActivity()) - nowDate
                        .getTime()) > 1000) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateString = DateUtil.getCartDistanceTime(sdf.format(nowDate), sdf.format(CacheService.getCartLastTime(getActivity())));

                    msg.what = 0;
                    msg.obj = dateString;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(1);
                    mTimer.cancel();
                }
            }
        }, 0, 1 * 1000);
    }

    /**
     * Created on the main thread, so its messages run there. 0 shows the countdown subtitle, 1
     * hides it, 11 reloads the cart after ordering, and 12 repeats the wait in
     * getCartAsynchronism.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    titlebar.setSubTitle(msg.obj.toString());
                    titlebar.showSubTitle();
                    break;
                case 1:
                    titlebar.hideSubTitle();
                    break;

                case 11:
                    initNewData();
                    break;

                case 12:
                    getCartAsynchronism();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Shows the seas_rule string resource in a dialog with a single dismiss button; opened from
     * the identity icon.
     */
    private void showIdentifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.seas_rule));
        builder.setTitle("温馨提示");
        builder.setNegativeButton("我知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Retry repeats the merge. Cancel clears the cached login, sets the user to null and resets
     * the push alias through JPushUtil.
     */
    private void initMergeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("网络出现异常，是否重试？");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("重试",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        mergeCart();
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CacheService.cleanLoginUser(getActivity());
                        BaseApplication.setUser(null);
                        JPushUtil.setAlias(getActivity(), "_1");
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * The positive button resends the order through gotoOrderCart with an empty price hash. The
     * negative button takes the returned snapshot as the cart and renders it.
     */
    private void initGoPayDialog(final CartOrdeInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(info.getMessage());
        builder.setTitle("提示");
        builder.setPositiveButton("继续支付",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        gotoOrderCart("");
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("重新看看",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cartOrdeInfo = info;
                        initCartServerInfo();
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * This mirrors the preselection rules in initPayMent. When the tapped method has no matching
     * pair, payType is reset to 0, so paying asks for a method.
     */
    @Override
    public void updatePayType(String paymentCode) {
        // Reads payMentSb as built by the last initPayMent, so the choice follows the latest
        // payment list.
        Constant.payType = 0;
        if ("alipay".equals(paymentCode)) {
            if ((payMentSb.toString().contains("alipay;mobile") && AndroidUtil
                    .checkApkExist(getActivity(), "com.eg.android.AlipayGphone"))) {// 支付宝客户端
                Constant.payType = 24;
            } else if (payMentSb.toString().contains("alipay;wap")) {// 网页支付宝
                Constant.payType = 20;
            }
        } else if ("wxpay".equals(paymentCode)) {
            if ((payMentSb.toString().contains("wxpay;app") && AndroidUtil
                    .checkApkExist(getActivity(), "com.tencent.mm"))) {
                Constant.payType = 23;
            }
        } else if ("unionpay".equals(paymentCode)) {
            if (payMentSb.toString().contains("unionpay;mobile")) {
                Constant.payType = 25;
            }
        }
    }

    /**
     * Loading state driven by the server adapter: true shows the indicator, false hides it.
     */
    @Override
    public void update(boolean isUpte, Object object) {
        if (isUpte) {
            showLoading(false);
        } else {
            hideLoading();
        }
    }

    /**
     * Public form of hideLoading, also used by the empty guest branch of initNewData.
     */
    public void hideLoad() {
        hideLoading();
    }

    /**
     * 下单时上报订单数据
     *
     * @param pay_money 总金额
     * @param orderSn   订单号
     */
    private void tackingDataCreateOrder(String pay_money, String orderSn) {
        // Reports the order to TalkingDataAppCpa with amounts in cents. "12.50" becomes 1250 by
        // multiplying by 100 and casting, which drops any fraction. Items use the same goods_state
        // and is_checked filter as gotoOrderCart. A malformed number ends the report and is logged
        // through CrashHandler.
        try {
            Order order = Order.createOrder(orderSn, (int) (Float.parseFloat(pay_money) * 100), "CNY");
            for (CartShopListModel item : cartGoods) {
                for (CartProduct product : item.getGoods_list()) {
                    if (1 == product.getGoods_state() && 1 == product.getIs_checked()) {
                        order.addItem("神爸", product.getGoods_name(), (int) (Float.parseFloat(product.getGoods_price()) * 100), Integer.parseInt(product.getGoods_num()));
                    }

                }
            }

            TalkingDataAppCpa.onPlaceOrder(BaseApplication.getUser_2().getUserName(), order);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            CrashHandler.saveCrashInfo2File(e, getClass().getName());
        }
    }
}

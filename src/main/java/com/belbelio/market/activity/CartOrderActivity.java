/*
 * Runs a checkout screen: it loads an order preview from the server, shows the delivery address,
 * goods, freight and total, and submits the order with the chosen payment option. onCreate reads
 * the mode flags and either the cart ids or the goods id from the intent, then builds the list
 * with its header and footer. onResume then fetches the preview, through getAddressData for cart
 * checkout or getSeasData for overseas goods. Both fetches feed initCartProducts, which fills the
 * list, the totals and the payment buttons. Address and identity choices come back through
 * onActivityResult and update addreId and isDentity, which the submit paths check before posting
 * and then hand off to PayStatusActivity.
 */
package com.belbelio.market.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpManger;
import com.quabelor.util.AndroidUtil;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.adapter.CartOrderAdapter;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.event.CartAddEvent;
import com.belbelio.market.event.PayTypeEvent;
import com.belbelio.market.event.UseCouponEvent;
import com.belbelio.market.fragment.PayTypeFragment;
import com.belbelio.market.model.Address;
import com.belbelio.market.model.AddressItem;
import com.belbelio.market.model.BuyCardModel;
import com.belbelio.market.model.BuyCartConfirm;
import com.belbelio.market.model.CartProduct;
import com.belbelio.market.model.StoreCartList;
import com.belbelio.market.service.OrderService;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.utils.Util;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车 选择提交订单
 */
public class CartOrderActivity extends BaseFragmentActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Header and footer are inflated in initView and attached to the list, so the address,
     * identity, invoice and payment controls scroll together with the goods rows.
     */
    private View header;
    private View footer;

    private CartOrderAdapter newAdapter;

    // express_type
    private RelativeLayout addressLayout;
    /**
     * nullAddressView and addressLayout are shown in turn by nullAddress and hasAddress.
     * expressTypeView shows the delivery-time label picked in expressTypeGroup.
     */
    private TextView nullAddressView, expressTypeView;
    private ImageView expressTypeArrow;
    private RadioGroup expressTypeGroup;
    private LinearLayout expressTypeLayout;
    private LinearLayout addrLayout;

    /**
     * These are the rows shown by the adapter. initCartProducts clears and refills this same list
     * instance, so notifyDataSetChanged is enough and no new adapter is needed.
     */
    private List<CartProduct> cartProducts = new ArrayList<CartProduct>();
    /**
     * areaView holds the name, a tab and the phone, and submitOrder treats its non-empty text as
     * proof that an address is present. idCardView is filled with the street address text in every
     * fill path.
     */
    private TextView areaView, addressView, contactView, payDefaultView,
            payOtherView, payMM, couponTypeView, couponNameView,
            discountTextView, priceView, priceDetailsView, shipTextView;

    private RelativeLayout billView;

    private ListView listView;

    private ImageView billArrow;
    private LinearLayout billLayout;

    private List<Address> addresses = new ArrayList<Address>();

    private RadioGroup billContentGroup;
    private RadioButton billContent1, billContent2, billContent3;

    private RadioGroup billTypeGroup;
    private EditText billTitleView;

    // 优惠券是否被使用
    private int couponPosition = -1; // 默认没选中 初始状态为不可以使用优惠券

    private double sum; // 订单总额
    /**
     * Sum of per-store or per-item freight. initCartProducts rebuilds it, and it is added to
     * basicPrice for the payable total.
     */
    private double store_freight; // 总额运费
    /**
     * Goods total before freight. In cart mode it is summed over the stores; in overseas mode it
     * is taken from the model's totalprice.
     */
    private double basicPrice; // 基准价

    /**
     * Payment code passed to PayStatusActivity. Each payment button overwrites it before calling
     * submitOrder, and the initial value equals the one the pay_other button sets.
     */
    private int payType = 20;

    private Dialog dialog;
    /**
     * Comma-separated cart ids from the intent. getAddressData strips one trailing comma from this
     * builder in place, and addNewOrder later sends the trimmed value.
     */
    private StringBuilder sbCartId;

    /**
     * Mode flags, read once in onCreate. initCartProducts, onResume and submitOrder all test the
     * cart flag first, so the cart behaviour wins there if both flags are true.
     */
    private boolean is_shopping_cart = false;

    private boolean is_seas = false;

    /**
     * Set by showOtherPayType and consumed once by the PayTypeEvent handler. While it is false, a
     * PayTypeEvent closes the screen instead of submitting.
     */
    private boolean isToPay = false;

    private BuyCartConfirm buyCartConfirm;

    /**
     * Parsed preview from whichever fetch ran. initCartProducts reads it without a null check, so
     * that method must only run after a successful parse.
     */
    private BuyCardModel buyCardModel;

    private TextView idCardView;

    /**
     * Set only from returned address results in onActivityResult. The personal invoice option
     * copies its true name into the invoice title.
     */
    private Address defaultAddress;

    /**
     * seasId and seasNum come from the server's goods list and are what addSeasNewOrder posts.
     * seasGoodsId and quantity come from the intent and drive the preview request.
     */
    private String seasId;
    /**
     * Full identity number, kept while identityTv shows a masked form. It is passed to the
     * identity screen only when isDentity is true.
     */
    private String identityStr;
    /**
     * Address id that both submit paths require. It is set from the server's default address or
     * from a returned pick.
     */
    private String addreId;
    private String seasNum;
    private TextView identityTv;
    /**
     * Recipient name forwarded to the identity screen.
     */
    private String name;
    /**
     * The identity row is made visible only in overseas mode.
     */
    private View identityLayout;

    /**
     * 支付类型
     */
    private static final String PAY_TYPE_1 = "alipay;mobile";// 支付宝app
    /**
     * These code;type pairs are matched as substrings of the string that initCartProducts builds
     * from the server payment list, to decide which payment buttons to enable.
     */
    private static final String PAY_TYPE_2 = "wxpay;app";// 微信支付
    private static final String PAY_TYPE_3 = "alipay;wap";// 支付宝网页端

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_order);


        // Fires a custom analytics event each time the screen is created.
        TalkingDataAppCpa.onCustEvent6();


        /**
         * 订阅、注册
         */
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            // The isRegistered check keeps a repeated onCreate from registering twice. onDestroy
            // unregisters, and the two onEventMainThread methods receive coupon and payment events
            // while registered.
            EventBusManager.getEventBust().register(this);
        }

        // Both flags default to false. An intent that sets neither leads to no fetch in onResume
        // and no submit branch in submitOrder.
        is_shopping_cart = getIntent().getBooleanExtra("is_shopping_cart", false);
        is_seas = getIntent().getBooleanExtra("is_seas", false);
        buyCartConfirm = new BuyCartConfirm();
        // initView must run before initListener and before the mode branch below, because both use
        // identityLayout and the other views it assigns.
        initView();
        initListener();
        // Outside overseas mode the comma-separated cartIds extra must be present. An empty value
        // shows a toast and closes the screen before the list is built.
        if (is_seas) {
            // Overseas mode reads the goods id and quantity that getSeasData sends. quantity
            // defaults to 0 if the extra is absent.
            seasGoodsId = getIntent().getStringExtra("goods_id");
            quantity = getIntent().getIntExtra("quantity", 0);
            identityLayout.setVisibility(View.VISIBLE);
        } else {
            String str = getIntent().getStringExtra("cartIds");
            sbCartId = new StringBuilder(str);
            if (sbCartId.toString() == null
                    || sbCartId.toString().length() == 0) {
                UIUtil.toast(this, "商品信息有误");
                finish();
                return;
            }
        }
        // The adapter wraps cartProducts itself, so later refills appear after
        // notifyDataSetChanged.
        newAdapter = new CartOrderAdapter(context, cartProducts, is_seas);
        // Header and footer are added before setAdapter, which older ListView versions require for
        // addHeaderView and addFooterView.
        listView.addHeaderView(header);
        listView.addFooterView(footer);
        listView.setAdapter(newAdapter);

    }


    public void onEventMainThread(UseCouponEvent event) {
        // Records the chosen coupon index from the event and redraws the price lines.
        // updatePriceView computes from basicPrice and store_freight.
        couponPosition = event.currentPosition;
        updatePriceView();

    }

    /**
     * 初始化View控件
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        // Inflated with a null parent, so both views are attached later by addHeaderView and
        // addFooterView in onCreate.
        header = LayoutInflater.from(this).inflate(
                R.layout.header_activity_cart_order, null);
        footer = LayoutInflater.from(this).inflate(
                R.layout.footer_activity_cart_order, null);
        addressLayout = (RelativeLayout) header
                .findViewById(R.id.address_layout);
        nullAddressView = (TextView) header.findViewById(R.id.null_address);
        expressTypeView = (TextView) header.findViewById(R.id.express_type);
        expressTypeArrow = (ImageView) header
                .findViewById(R.id.express_type_arrow);
        expressTypeGroup = (RadioGroup) header
                .findViewById(R.id.express_type_group);
        expressTypeLayout = (LinearLayout) header
                .findViewById(R.id.express_type_layout);

        areaView = (TextView) header.findViewById(R.id.default_cart_area);
        addressView = (TextView) header.findViewById(R.id.default_cart_address);
        contactView = (TextView) header.findViewById(R.id.default_cart_contact);
        idCardView = (TextView) header.findViewById(R.id.default_id_cart);

        priceDetailsView = (TextView) footer.findViewById(R.id.price_details);
        priceView = (TextView) footer.findViewById(R.id.price);

        //发票
        billTitleView = ((EditText) footer.findViewById(R.id.bill_title));
        billView = (RelativeLayout) footer.findViewById(R.id.bill);
        billArrow = (ImageView) footer.findViewById(R.id.bill_arrow);
        billLayout = (LinearLayout) footer.findViewById(R.id.bill_layout);
        billContentGroup = (RadioGroup) footer
                .findViewById(R.id.bill_content_group);

        billContent1 = (RadioButton) footer.findViewById(R.id.bill_content_1);
        billContent2 = (RadioButton) footer.findViewById(R.id.bill_content_2);
        billContent3 = (RadioButton) footer.findViewById(R.id.bill_content_3);
        billTypeGroup = (RadioGroup) footer.findViewById(R.id.bill_type_group);
        // removeChecked needs billContentGroup and the three content buttons, so it runs only
        // after they are found. It also runs before initListener registers the group listener, so
        // clearing the check fires no onCheckedChanged.
        removeChecked(false);
        payDefaultView = (TextView) footer.findViewById(R.id.pay_default);
        payOtherView = (TextView) footer.findViewById(R.id.pay_other);
        payMM = (TextView) footer.findViewById(R.id.pay_wx);
        couponTypeView = (TextView) footer.findViewById(R.id.label_coupon_type);
        couponNameView = (TextView) footer.findViewById(R.id.label_coupon_name);
        discountTextView = (TextView) footer
                .findViewById(R.id.discount_text_count);
        shipTextView = (TextView) footer.findViewById(R.id.ship_text_count);
        identityLayout = header.findViewById(R.id.identityLayout);
        identityTv = (TextView) header.findViewById(R.id.identityTv);
    }

    /**
     * 初始化Listener
     */
    private void initListener() {
        billView.setOnClickListener(this);
        nullAddressView.setOnClickListener(this);
        expressTypeView.setOnClickListener(this);
        footer.findViewById(R.id.btn_cancle).setOnClickListener(this);
        footer.findViewById(R.id.use_coupon_content).setOnClickListener(this);
        // payDefaultView gets its listener here and again in initCartProducts. payMM and
        // payOtherView get listeners only there, when the server lists their method.
        payDefaultView.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        // One listener serves the bill content, express type and bill type groups, and
        // onCheckedChanged dispatches on the group id.
        billContentGroup.setOnCheckedChangeListener(this);

        expressTypeGroup.setOnCheckedChangeListener(this);
        billTypeGroup.setOnCheckedChangeListener(this);

        identityLayout.setOnClickListener(this);

    }

    /**
     * 初始化订单信息
     */
    private void initCartProducts() {
        // Resets the list and both totals first, so a repeated fetch does not add to earlier
        // values.
        cartProducts.clear();
        basicPrice = 0;
        store_freight = 0;
        // In cart mode each store adds its goods total and freight, parsed from strings with
        // Double.valueOf. For example, two stores with totals 50 and 30 and freight 5 and 0 give
        // basicPrice 80 and store_freight 5.
        if (is_shopping_cart) {
            ArrayList<StoreCartList> store_cart_list = buyCardModel
                    .getStore_cart_list();
            if (store_cart_list != null && store_cart_list.size() > 0) {
                for (int i = 0; i < store_cart_list.size(); i++) {
                    StoreCartList list = store_cart_list.get(i);
                    ArrayList<CartProduct> goods_list = list.getGoods_list();
                    basicPrice += Double.valueOf(list.getStore_goods_total());
                    store_freight += Double.valueOf(list.getStore_freight());
                    for (int k = 0; k < goods_list.size(); k++) {
                        cartProducts.add(goods_list.get(k));
                    }
                }
            }
        } else if (is_seas) {
            // In overseas mode freight is summed per item. seasId and seasNum are overwritten on
            // each pass and end up holding the last item's values. basicPrice comes from
            // totalprice, not from the items.
            ArrayList<CartProduct> goods_list = buyCardModel.getGoods_list();
            if (goods_list != null && goods_list.size() > 0) {
                for (int i = 0; i < goods_list.size(); i++) {
                    cartProducts.add(goods_list.get(i));
                    store_freight += Double.valueOf(goods_list.get(i).getGoods_freight());
                    seasId = goods_list.get(i).getGoods_id();
                    seasNum = goods_list.get(i).getGoods_num();
                }
                basicPrice = Double.valueOf(buyCardModel.getTotalprice());
            }
        }
        newAdapter.notifyDataSetChanged();

        ArrayList<BuyCardModel.PaymentList> payment_list = buyCardModel.getPayment_list();
        // Each entry is appended as code;type with nothing between entries, so an entry whose code
        // and type match PAY_TYPE_1 puts that exact substring into the string. sb stays null when
        // the list is null or empty, and then none of the three checks below passes.
        StringBuilder sb = null;
        if (payment_list != null && payment_list.size() > 0) {
            sb = new StringBuilder();
            for (int i = 0; i < payment_list.size(); i++) {
                BuyCardModel.PaymentList paymentList = payment_list.get(i);
                sb.append(paymentList.getPayment_code() + ";"
                        + paymentList.getPayment_type());
            }
        }

        // The first two buttons need both a server entry and an installed app, checked by package
        // name. The third option needs only the server entry.
        payDefaultView.setBackgroundResource(R.drawable.btn_pay_alipay);
        if (sb != null
                && sb.toString().contains(PAY_TYPE_1)
                && AndroidUtil.checkApkExist(CartOrderActivity.this,
                "com.eg.android.AlipayGphone")) {
            payDefaultView.setVisibility(View.VISIBLE);
            payDefaultView.setOnClickListener(this);
        }
        if (sb != null
                && sb.toString().contains(PAY_TYPE_2)
                && AndroidUtil.checkApkExist(CartOrderActivity.this,
                "com.tencent.mm")) {
            payMM.setVisibility(View.VISIBLE);
            payMM.setOnClickListener(this);
        }
        if (sb != null && sb.toString().contains(PAY_TYPE_3)) {
            payOtherView.setVisibility(View.VISIBLE);
            payOtherView.setOnClickListener(this);
        }

        // Price lines are refreshed after the totals are rebuilt. The freight label shows a
        // free-shipping text when the summed freight is exactly 0 and otherwise the raw double,
        // e.g. 8.0.
        updatePriceView();
        if (0 == store_freight) {
            shipTextView.setText("卖家包邮");
        } else {
            shipTextView.setText(new StringBuilder(String
                    .valueOf(store_freight)).toString());
        }
    }

    /**
     * 提交普通订单
     */
    private void addNewOrder() {
        TCAgent.onEvent(this, "button_activityPay");
        // An order is sent only when an address id is known; otherwise a toast asks for an
        // address.
        if (TextUtils.isEmpty(addreId)) {
            UIUtil.toast(context, "收货地址不能为空");
        } else {
            // Sends the trimmed cart ids and the address id, with the other three arguments empty.
            // beforeModify shows the loader, and afterModify receives the payment sign as model.
            OrderService.payOrder(this, sbCartId.toString(), "", addreId, "",
                    "", new OrderService.OrderNewListener() {
                        @Override
                        public void beforeModify() {
                            showLoading(false);
                        }

                        @Override
                        public void afterModify(Object s, Object model) {
                            hideLoading();
                            try {
                                CartAddEvent cartEvent = new CartAddEvent(true);

                                // Payment continues in PayStatusActivity with the sign, a toPay
                                // flag and the payType set by the clicked button. This screen then
                                // finishes, so the submitted checkout is not left on the back
                                // stack.
                                Intent intent = new Intent(CartOrderActivity.this, PayStatusActivity.class);
                                intent.putExtra("sign", model.toString());
                                intent.putExtra("toPay", true);
                                intent.putExtra("payType", payType);
                                startActivity(intent);

                                finish();
                            } catch (Exception e) {
                                // Any exception while launching is written to the crash file and
                                // followed by a submit-failed toast.
                                CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
                                e.printStackTrace();
                                hideLoading();
                                CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
                                UIUtil.toast(CartOrderActivity.this, "提交订单失败,请检查网络!");
                            }
                        }
                    });
        }
    }

    /**
     * 提交海外商品订单
     */
    private void addSeasNewOrder() {
        // Checks run in order: the address id first, then a verified identity. The request is sent
        // only when both pass.
        if (TextUtils.isEmpty(addreId)) {
            UIUtil.toast(context, "收货地址不能为空");
        } else if (!isDentity) {
            UIUtil.toast(context, "请填写正确的身份证号码");
        } else {

            // The body carries the access token, the goods id and quantity taken from the server
            // preview, the address id, and fixed pay_name and client values.
            RequestParams params = new RequestParams();
            params.addBodyParameter("accessToken", BaseApplication.getUser_2()
                    .getAccessToken());
            params.addBodyParameter("goods_id", seasId);
            params.addBodyParameter("address_id", addreId);
            params.addBodyParameter("pay_name", "online");
            params.addBodyParameter("quantity", seasNum);
            params.addBodyParameter("client", "android");

            showLoading(false);
            HttpManger.HttpSend(context, HttpRequest.HttpMethod.POST,
                    BaseUrl.URL_BUY_FOREIGN_ORDER, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            LogUtil.e("addNewOrder", responseInfo.result);
                            hideLoading();
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        responseInfo.result);
                                LogUtil.e("pay", responseInfo.result);
                                // Code 00000 marks success. data.pay_sn becomes the sign for
                                // PayStatusActivity, and data.msgOver is appended to a toast. Any
                                // other code toasts desc and keeps the screen open.
                                if (jsonObject.getString("code").equals(
                                        "00000")) {
                                    String pay_sn = jsonObject
                                            .optJSONObject("data").optString(
                                                    "pay_sn");
                                    String msg = jsonObject.optJSONObject(
                                            "data").optString("msgOver");
                                    UIUtil.toast(context,
                                            "正在请求支付  " + msg);
                                    Intent intent = new Intent(
                                            CartOrderActivity.this,
                                            PayStatusActivity.class);
                                    intent.putExtra("sign", pay_sn);
                                    intent.putExtra("toPay", true);
                                    intent.putExtra("payType", payType);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    UIUtil.toast(
                                            context,
                                            jsonObject.getString("desc"));
                                }

                            } catch (JSONException e) {
                                // A malformed body is only logged. The loader was already hidden
                                // above, so the screen stays usable.
                                e.printStackTrace();
                                CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            hideLoading();
                            UIUtil.toast(context, msg);
                            LogUtil.e("error", msg);

                        }

                        @Override
                        public boolean onBeforeSuccess() {
                            if (context == null) {
                                return false;
                            }
                            return true;
                        }
                    });
        }

    }

    /**
     * 获取地址数据 普通订单
     */
    private void getAddressData() {
        // Drops a single trailing comma from the cart id list, e.g. 12,15, becomes 12,15. The same
        // builder is modified, so the order request later uses the trimmed value.
        if (sbCartId.toString().length() > 0) {
            char charAt = sbCartId.charAt(sbCartId.length() - 1);
            if (',' == charAt) {
                sbCartId = sbCartId.deleteCharAt(sbCartId.length() - 1);
            }
        }
        RequestParams params = new RequestParams();
        // When BaseApplication.getUser_2() returns null, nothing is requested and no loader is
        // shown.
        if (BaseApplication.getUser_2() != null) {
            params.addBodyParameter("accessToken", BaseApplication.getUser_2()
                    .getAccessToken());
            params.addBodyParameter("cart_id", sbCartId.toString());
            params.addBodyParameter("client", "android");
            showLoading(true);
            HttpManger.HttpSend(context, HttpRequest.HttpMethod.POST,
                    BaseUrl.URL_BUY_CART, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                LogUtil.e("result", responseInfo.result);
                                JSONObject data = new JSONObject(
                                        responseInfo.result);
                                if (data.getString("code").equals("00000")) {
                                    buyCardModel = BuyCardModel.parseModel(
                                            data.optString("data"),
                                            BuyCardModel.class);
                                    // With an address in the response, the header shows the name
                                    // and phone, the area and the street, and addreId, the
                                    // identity row and the name are filled from it. Without one,
                                    // the add-address prompt replaces the address block.
                                    if (buyCardModel.getAddress_info() != null) {

                                        areaView.setText(new StringBuilder(String.valueOf(
                                                buyCardModel.getAddress_info()
                                                        .getTrue_name()))
                                                .append("\t")
                                                .append(buyCardModel
                                                        .getAddress_info()
                                                        .getMob_phone())
                                                .toString());
                                        addressView.setText(buyCardModel
                                                .getAddress_info().getArea_info());
                                        idCardView.setText(buyCardModel
                                                .getAddress_info().getAddress());
                                        addreId = buyCardModel.getAddress_info().getAddress_id();
                                        setIdentityContent(buyCardModel.getAddress_info().getIdentity());
                                        initNameAndAddressId(buyCardModel.getAddress_info().getTrue_name());
                                    } else {
                                        nullAddress();
                                    }
                                    // initCartProducts runs in both branches, after buyCardModel
                                    // is assigned, and only then is the loader hidden.
                                    initCartProducts();
                                    hideLoading();
                                } else {
                                    // A non-success response prefers data.error over desc for the
                                    // message and then closes the screen. If data is absent,
                                    // desc is used.
                                    JSONObject dataObj = data.optJSONObject("data");
                                    String error = dataObj != null ? dataObj
                                            .optString("error") : "";
                                    if (!TextUtils.isEmpty(error)) {
                                        UIUtil.toast(
                                                CartOrderActivity.this, error);
                                    } else {
                                        UIUtil.toast(
                                                CartOrderActivity.this,
                                                data.getString("desc"));
                                    }
                                    finish();
                                }

                            } catch (JSONException e) {
                                // Parse errors toast and call goBack, which leaves the screen only
                                // outside cart mode. Since this fetch runs in cart mode, the
                                // screen stays open.
                                CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
                                hideLoading();
                                UIUtil.toast(CartOrderActivity.this, "地址数据解析失败");
                                goBack();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A request failure also toasts and calls goBack, with the same
                            // cart-mode result: the screen stays open.
                            hideLoading();
                            UIUtil.toast(CartOrderActivity.this, "地址数据获取失败");
                            goBack();
                        }

                        @Override
                        public boolean onBeforeSuccess() {
                            return true;
                        }
                    }, true);
        }
    }

    /**
     * 空地址
     */
    private void nullAddress() {
        // nullAddress and hasAddress are exact opposites, each showing one of the two header
        // blocks and hiding the other.
        nullAddressView.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.GONE);
    }

    /**
     * 有地址
     */
    private void hasAddress() {
        nullAddressView.setVisibility(View.GONE);
        addressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Becomes true once any non-identity result with data returns, and onResume then skips the
     * refetch so the server default does not replace the user's pick. Once true it stays true for
     * the life of the activity.
     */
    private boolean isManageAddress = false;

    /**
     * Tells whether an identity number is on file for the current address. Overseas submission
     * requires it, and setIdentityContent and the address result paths set it.
     */
    private boolean isDentity = false;

    @Override
    protected
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 身份认证 获取数据更新
        if (resultCode == IdentityAuthenticationActivity.IDENTITY_AUTHENTICATION) {
            // Results are told apart by resultCode alone, not requestCode. The identity screen's
            // code routes here and reads its identity extra.
            String identity = data.getStringExtra("identity");
            setIdentityContent(identity);
        } else {
            // Any other result counts only when it carries data, so a pick that returns no intent
            // leaves the current address in place.
            if (data != null) {
                isManageAddress = true;
                // Result 101 takes the address from the extra. When that address has an empty
                // identity, isDentity turns false but identityTv keeps its previous text.
                if (resultCode == 101) {
                    defaultAddress = (Address) data.getSerializableExtra("address");
                    if (defaultAddress != null) {
                        areaView.setText(new StringBuilder(String.valueOf(defaultAddress
                                .getTrue_name())).append("\t")
                                .append(defaultAddress.getMob_phone())
                                .toString());
                        // The area text joins province, city, area and street with no separators,
                        // e.g. parts A, B, C and D give ABCD.
                        addressView.setText(new StringBuilder(String.valueOf(defaultAddress
                                .getProvince())).append(
                                defaultAddress.getCity()).append(
                                defaultAddress.getArea()).append(
                                defaultAddress.getStreet()).toString());
                        idCardView.setText(defaultAddress.getAddress());
                        if (TextUtils.isEmpty(defaultAddress.getIdentity())) {
                            isDentity = false;
                        } else {
                            String identity = defaultAddress.getIdentity();
                            setIdentityContent(identity);
                            isDentity = true;
                        }

                        addreId = defaultAddress.getAddress_id();
                        hasAddress();
                        initNameAndAddressId(defaultAddress.getTrue_name());
                    } else {
                        nullAddress();
                    }
                } else {
                    // Other results also store the list position and always pass the identity to
                    // setIdentityContent, so an empty identity resets identityTv to the hint.
                    defaultAddress = (Address) data.getSerializableExtra("address");
                    addressPosition = data.getIntExtra("position", 0);
                    if (defaultAddress != null) {
                        areaView.setText(new StringBuilder(String.valueOf(defaultAddress
                                .getTrue_name())).append("\t")
                                .append(defaultAddress.getMob_phone())
                                .toString());
                        addressView.setText(new StringBuilder(String.valueOf(defaultAddress
                                .getProvince())).append(
                                defaultAddress.getCity()).append(
                                defaultAddress.getArea()).append(
                                defaultAddress.getStreet()).toString());
                        idCardView.setText(defaultAddress.getAddress());
                        if (TextUtils.isEmpty(defaultAddress.getIdentity())) {
                            isDentity = false;
                        } else {
                            isDentity = true;
                        }
                        addreId = defaultAddress.getAddress_id();
                        setIdentityContent(defaultAddress.getIdentity());
                        initNameAndAddressId(defaultAddress.getTrue_name());
                        hasAddress();
                    } else {
                        nullAddress();
                    }
                }
            }
        }

    }

    private int addressPosition;

    private int quantity;

    private String seasGoodsId = "";

    /**
     * 返回
     */
    private void goBack() {
        // Only outside cart mode does it open the shopping tab of BottomNavActivity and finish; in
        // cart mode it does nothing.
        if (!is_shopping_cart) {
            Intent intent = new Intent(this, BottomNavActivity.class);
            intent.putExtra("app_pay", false);
            intent.putExtra("tabIndex", BottomNavActivity.SHOPPING);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Fetches the overseas preview by GET with the goods id and quantity from the intent. On
     * success it fills the header from the first entry of the address list, sets isDentity from
     * its identity and calls initCartProducts.
     */
    private void getSeasData() {
        RequestParams params = new RequestParams();
        if (BaseApplication.getUser_2() != null) {
            params.addQueryStringParameter("accessToken", BaseApplication
                    .getUser_2().getAccessToken());
            params.addQueryStringParameter("goods_id", seasGoodsId);
            params.addQueryStringParameter("quantity", quantity + "");
            params.addQueryStringParameter("client", "android");
            showLoading(true);
            HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET,
                    BaseUrl.URL_BUY_FOREIGN, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                LogUtil.e("result", responseInfo.result);
                                JSONObject data = new JSONObject(
                                        responseInfo.result);
                                if (data.getString("code").equals("00000")) {
                                    buyCardModel = BuyCardModel.parseModel(
                                            data.optString("data"),
                                            BuyCardModel.class);
                                    if (buyCardModel.getAddressLists() != null
                                            && buyCardModel.getAddressLists()
                                            .size() > 0) {
                                        AddressItem addressItem = buyCardModel
                                                .getAddressLists().get(0);
                                        areaView.setText(new StringBuilder(String.valueOf(
                                                addressItem.getTrue_name()))
                                                .append("\t")
                                                .append(addressItem
                                                        .getMob_phone())
                                                .toString());
                                        addressView.setText(addressItem
                                                .getArea_info());
                                        idCardView.setText(addressItem
                                                .getAddress());
                                        initNameAndAddressId(addressItem.getTrue_name());
                                        // An empty identity here only clears isDentity and leaves
                                        // identityTv unchanged. A non-empty one goes through
                                        // setIdentityContent.
                                        if (TextUtils.isEmpty(addressItem.getIdentity())) {
                                            isDentity = false;
                                        } else {
                                            setIdentityContent(addressItem.getIdentity());
                                            isDentity = true;
                                        }
                                        addreId = addressItem.getAddress_id();
                                    } else {
                                        nullAddress();
                                    }
                                    initCartProducts();
                                    hideLoading();
                                } else {
                                    JSONObject dataObj = data.optJSONObject("data");
                                    String error = dataObj != null ? dataObj
                                            .optString("error") : "";
                                    if (!TextUtils.isEmpty(error)) {
                                        UIUtil.toast(
                                                CartOrderActivity.this, error);
                                    } else {
                                        UIUtil.toast(
                                                CartOrderActivity.this,
                                                data.getString("desc"));
                                    }
                                    finish();
                                }
                            } catch (JSONException e) {
                                CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
                                // Errors toast and call goBack. Because this fetch runs only
                                // outside cart mode, goBack leaves for the shopping tab.
                                UIUtil.toast(CartOrderActivity.this, "地址数据解析失败");
                                goBack();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            UIUtil.toast(CartOrderActivity.this, "地址数据获取失败");
                            goBack();
                        }

                        @Override
                        public boolean onBeforeSuccess() {
                            return true;
                        }
                    }, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each payment button stores its own payType code before calling submitOrder, which then
        // chooses the cart or the overseas path.
        switch (v.getId()) {
            case R.id.bill:
                toggleBill();
                break;
            case R.id.pay_default:
                payType = 24;
                submitOrder();
                break;
            case R.id.pay_wx:
                payType = 23;
                submitOrder();
                break;
            case R.id.pay_other:
                payType = 20;
                submitOrder();
                break;
            case R.id.null_address:
                addAddress();
                break;
            case R.id.address_layout:
                manageAddress();
                break;
            case R.id.identityLayout:
                // Opens the identity screen with the recipient name and the address id, plus the
                // stored full number when one is verified. Its result returns through
                // onActivityResult by result code.
                Intent intent = new Intent(context, IdentityAuthenticationActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("addressId", addreId);
                if (isDentity) {
                    intent.putExtra("identity", identityStr);
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.express_type:
                toggleExpreeType();
            default:
                break;
        }
    }

    private void showOtherPayType() {
        isToPay = true;
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The fragment is created and added hidden only once, then shown on every call.
        // commitAllowingStateLoss lets the commit go through even after the state was saved.
        if (payTypeFragment == null) {
            payTypeFragment = PayTypeFragment.newInstance("");
            transaction.add(R.id.pay_type_fragment_layout, payTypeFragment,
                    "pay_type").hide(payTypeFragment);
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .show(payTypeFragment).commitAllowingStateLoss();
    }

    private PayTypeFragment payTypeFragment;

    private void toggleBill() {
        // Flips the invoice panel and then picks the arrow from the new visibility: a right arrow
        // when collapsed, a down arrow when open.
        billLayout
                .setVisibility((billLayout.getVisibility() == View.GONE) ? View.VISIBLE
                        : View.GONE);
        billArrow.setImageResource((billLayout.getVisibility() == View.GONE) ? R.drawable.mine_right
                : R.drawable.arrow_down);
    }

    private void toggleExpreeType() {
        expressTypeLayout
                .setVisibility((expressTypeLayout.getVisibility() == View.GONE) ? View.VISIBLE
                        : View.GONE);
        expressTypeArrow
                .setImageResource((expressTypeLayout.getVisibility() == View.GONE) ? R.drawable.mine_right
                        : R.drawable.arrow_down);
    }

    private void addAddress() {
        // Request code 100 opens the new-address form. The result is handled by its resultCode in
        // onActivityResult.
        Intent intent = new Intent(this, ModifyAddressActivity.class);
        intent.putExtra("status", true);
        startActivityForResult(intent, 100);
    }

    private void manageAddress() {
        Intent intent = new Intent(this, ManageAddressActivity.class);
        // Passes isSelect and the current address id to the address list, whose result arrives
        // through the non-101 branch unless it returns 101.
        intent.putExtra("isSelect", true);
        intent.putExtra("addreId", addreId);
        startActivityForResult(intent, 0);
    }

    /**
     * 提交订单的方法
     */
    private void submitOrder() {
        // An empty areaView means no address has been shown yet, so a toast asks for one. Cart
        // mode submits without an identity check; overseas mode requires isDentity first.
        if (!areaView.getText().equals("")) {
            if (is_shopping_cart) {
                addNewOrder();
            } else if (is_seas) {
                if (!isDentity) {
                    UIUtil.toast(context, "购买海外商品需要进行实名认证");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    addSeasNewOrder();
                }
            }
        } else {
            UIUtil.toast(context, "请先选择地址");
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 取消订阅、注册
        EventBusManager.unRegister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking end here pairs with the page start calls in onResume.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("CartOrderActivity");
        TCAgent.onPageEnd(context, "CartOrderActivity");
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("CartOrderActivity");
        TCAgent.onPageStart(context, "CartOrderActivity");

        // The first resume fetches the preview for the active mode. A returned address is
        // delivered before onResume, so the flag is already set and the chosen address is not
        // overwritten.
        if (!isManageAddress) {
            if (is_shopping_cart) {
                getAddressData();
                isManageAddress = false;
            } else if (is_seas) {
                getSeasData();
                isManageAddress = false;
            }
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.bill_type_group:
                // The title field is disabled first and re-enabled only for the personal and
                // company choices.
                billTitleView.setEnabled(false);
                switch (checkedId) {
                    case R.id.bill_type_no:
                        removeChecked(false);
                        billTitleView.setText("");
                        break;
                    case R.id.bill_type_person:
                        // The name prefill uses defaultAddress, which only a returned address
                        // sets, so a server-default address leaves the title empty.
                        if (defaultAddress != null
                                && defaultAddress.getTrue_name() != null) {
                            billTitleView.setText(defaultAddress.getTrue_name());
                        }
                        billTitleView.setEnabled(true);
                        removeChecked(true);
                        // Both invoice kinds make the content options clickable again and
                        // preselect the first one.
                        billContentGroup.check(R.id.bill_content_1);
                        break;
                    case R.id.bill_type_company:
                        billTitleView.setText("");
                        billTitleView.setEnabled(true);
                        removeChecked(true);
                        billContentGroup.check(R.id.bill_content_1);
                        break;

                    default:
                        break;
                }

                billContentGroup.setFocusable(true);
                billContentGroup.requestFocus();

                break;

            case R.id.bill_content_group:
                switch (checkedId) {
                    case R.id.bill_content_1:

                        break;
                    case R.id.bill_content_2:

                        break;
                    case R.id.bill_content_3:


                    default:
                        break;
                }
                break;
            case R.id.express_type_group:
                switch (checkedId) {
                    case R.id.express_type_all:
                        expressTypeView
                                .setText("工作日、双休日均可送货");
                        break;
                    case R.id.express_type_work:
                        expressTypeView
                                .setText("工作日送货");
                        break;
                    case R.id.express_type_weekend:
                        expressTypeView
                                .setText("双休日送货");
                        break;

                    default:
                        break;
                }
                // Toggling after the label update closes the panel the choice was made from.
                toggleExpreeType();
                break;

            default:
                break;
        }
    }

    private void removeChecked(boolean clickble) {
        // Clears the content choice and sets whether the three content buttons accept clicks:
        // false when no invoice is wanted, true for either invoice kind.
        billContentGroup.clearCheck();
        billContent1.setClickable(clickble);
        billContent2.setClickable(clickble);
        billContent3.setClickable(clickble);
    }

    /**
     * 更新订单总额
     */
    private void updatePriceView() {
        StringBuilder sb = new StringBuilder();
        // With basicPrice 100 and store_freight 8, the detail line shows both amounts formatted by
        // Util.formatPrice, and the payable line shows their sum, 108.
        sb.append("￥").append(Util.formatPrice(basicPrice)).append("总价");
        sb.append(" + ￥").append(Util.formatPrice(store_freight)).append("运费");
        priceDetailsView.setText(sb.toString());
        priceView.setText("需付: ￥"
                + Util.formatPrice(basicPrice + store_freight));
    }

    /**
     * 支付类型
     */
    public void onEventMainThread(PayTypeEvent event) {
        // Submits only when showOtherPayType armed the flag, resetting it first so a second event
        // cannot resubmit. Otherwise the event closes this screen.
        if (isToPay) {
            isToPay = false;
            payType = event.payType;
            submitOrder();

        } else {
            finish();
        }
    }

    /**
     * 设置验证身份状态 身份证
     *
     * @param identity 身份证号
     */
    private void setIdentityContent(String identity) {
        // A null or empty identity shows the hint text and clears isDentity.
        if (identity == null || "".equals(identity)) {
            identityTv.setText(getString(R.string.identity_hint));
            isDentity = false;
        } else {
            try {
                identityStr = identity;
                // Masks all but the first and last four characters with ten fixed stars, e.g.
                // ABCD5678WXYZ shows as ABCD**********WXYZ. identityStr is stored before the
                // substring calls, so a number shorter than four characters throws, is logged, and
                // leaves identityStr set while isDentity keeps its previous value.
                String stStr = identity.substring(0, 4);
                String endStr = identity.substring(identity.length() - 4,
                        identity.length());
                identityTv.setText(stStr + "**********" + endStr);
                isDentity = true;
            } catch (Exception e) {
                CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
            }
        }
    }

    private void initNameAndAddressId(String name) {
        // Stores only the recipient name, which the identity screen receives. The callers set
        // addreId separately.
        this.name = name;
    }

    /**
     * 身份证号*号隐藏
     *
     * @param addr 身份证号
     * @return 隐藏中间部分后的号码
     */
    private String hideIdentityNum(String addr) {
        StringBuffer sb = new StringBuffer();
        // Keeps indices 0 to 2 and the last three characters and stars the rest, e.g. 1234567890
        // becomes 123****890. Input of six characters or fewer comes back unchanged.
        for (int i = 0; i < addr.length(); i++) {
            if (i > 2 && i < addr.length() - 3) {
                sb.append("*");
            } else {
                sb.append(addr.charAt(i));
            }
        }
        return sb.toString();
    }
}

/*
 * Shows the shopping cart as a tab or as a page opened from a product detail screen, with a list
 * footer holding address, ID, freight, red packet and payment fields. The startup order is fixed:
 * onActivityCreated reads the arguments, registers for bus events, finds views, attaches click
 * listeners and then calls initNewData. initNewData loads the cart from the local database when no
 * access token is present, or from the server when one is present and the device is online. On
 * success, initCartInfo and initCartText switch between the content and empty layouts and set the
 * tab badge. While resumed, a Timer posts a countdown to a main-thread Handler, which writes it
 * onto the pay button.
 */
package com.belbelio.market.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.util.ConnectionUtil;
import com.quabelor.util.UIUtil;
import com.belbelio.market.R;
import com.belbelio.market.activity.BottomNavActivity;
import com.belbelio.market.activity.CartOrderActivity;
import com.belbelio.market.activity.LoginActivity;
import com.belbelio.market.activity.ManageAddressActivity;
import com.belbelio.market.activity.SwipeBackActivity;
import com.belbelio.market.adapter.PayStatusAdapter;
import com.belbelio.market.adapter.ShoppingCartAdapter;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.callback.ShoppingCartCallback;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.custom.MyList;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.event.CartAddEvent;
import com.belbelio.market.event.LoginEvent;
import com.belbelio.market.model.Address;
import com.belbelio.market.model.CartProduct;
import com.belbelio.market.model.CartShopListModel;
import com.belbelio.market.model.PayStatusModel;
import com.belbelio.market.service.CacheService;
import com.belbelio.market.service.ShoppingCartService;
import com.belbelio.market.utils.AddressDialogUtils;
import com.belbelio.market.utils.DateUtil;
import com.belbelio.market.utils.IDCard;
import com.belbelio.market.view.SkuGridView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ShopsCartFragment extends BaseFragment implements ShoppingCartCallback,PayStatusAdapter.OnGridViewClickListener {

	/**
	 * Fully qualified class name, usable as a log or fragment tag.
	 */
	public static String TAG = ShopsCartFragment.class.getName();
	
	private ShoppingCartAdapter shoppingCartAdapter;//购物车适配器
    private MyList cartGoods = new MyList();//商品数据
	public ListView detailsListView;//购物车列表
	public Button btnPay;//进入订单
	private Button btnGoHome;//返回首页
	private TextView loginTv;
	
	private TextView allPayCb;//全选/反选钮
	/**
	 * Select-all state; onResume resets it to true each time, and updateAll sets it from the
	 * adapter's callback flag.
	 */
	private boolean allPayChecked = true;
	public TextView tvTotalPay;//总价
	public TextView tvDiscountPay;//显示合计钱
	private TitleBar titlebar;
	
	/**
	 * Read from the "isFromDetail" argument in onActivityCreated. When it is false the host is
	 * treated as BottomNavActivity and the activity field is assigned.
	 */
	public boolean isFromDetail = false;//是否是从详情界面跳转过来的
	
	private LinearLayout rlShoppingPay;//底部结算栏
	public LinearLayout llContent;//购买有内容时显示列表
	public LinearLayout nullContent;//购物车内容为空时显示文案
	
    private View view;
    private View footer;
    /**
     * Assigned only in initView when isFromDetail is false, so it stays null on the detail path;
     * that is why the badge updates check it for null first.
     */
    public BottomNavActivity activity;
    private Intent intent;

    private Timer mTimer;
    private View defaultAddressLayout,addressLayout,nullAddressLayout;
    private View identifiLayout,cityLayout,identifiLine;//身份证或店家地址
    private TextView  nameTelTv,identifiTv,addressTv;
    private EditText  nameET,phoneET,identifiET,cityET,addressET;
    private ImageView identifiIv;
    private Address defaultAddress;
    private TextView freightTv;//运费
    private TextView redPacketLeftTv,redPacketRightTv,redPacketTv;//红包
    /**
     * Red packet amount shown by f5View. With the default 0 the label reads " ¥0.0" because float
     * concatenation prints one decimal place.
     */
    private float redPaket = 0;
    private SkuGridView payStatusGridView;
    private ArrayList<PayStatusModel> payList = new ArrayList<>();
    private CheckBox aliPayCb,wxPayCb;
    private AddressDialogUtils dialogUtils;
    private boolean isSeas=false;

    // 设置倒计时时间
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage( Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    btnPay.setText("立即购买 "+msg.obj.toString());
                    break;
                case 1:
                    btnPay.setText("立即购买");
                    break;
            }
        }
    };
	@Override
	public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params come from the layout itself rather than
		// from the container.
		view = inflater.inflate(R.layout.fragment_shops_cart, null);
        // Cleared first so that recreating the view does not duplicate the two payment entries.
        payList.clear();
        PayStatusModel aliM = new PayStatusModel();
        // The two payment entries use fixed type codes 20 and 23, each paired with its own icon
        // and label for PayStatusAdapter.
        aliM.setPayType(20);
        aliM.setImageId(R.drawable.alipay_app);
        aliM.setPayName("支付宝");
        payList.add(aliM);
        PayStatusModel wxM = new PayStatusModel();
        wxM.setPayType(23);
        wxM.setImageId(R.drawable.wxpay_app);
        wxM.setPayName("微信支付");
        payList.add(wxM);
        // City picker callback; only the chosen Address's province is written into cityET.
        dialogUtils = new AddressDialogUtils(getActivity(), new AddressDialogUtils.ConfirmChooseAddressListener() {
            @Override
            public void onConfirmChooseCallBack(Object object) {
                cityET.setText(((Address)object).getProvince());
            }
        });
		return view;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no arguments, isFromDetail stays false and the fragment behaves as a tab.
		if (getArguments() != null) {
			isFromDetail = getArguments().getBoolean("isFromDetail", false);
		}
		// The check prevents a second registration when the view is recreated while the fragment
		// is still registered.
		if (!EventBusManager.getEventBust().isRegistered(this)) {
			EventBusManager.getEventBust().register(this);
		}
		// Views must be found before listeners attach to them, and both must exist before the data
		// load writes into them.
		initView();		
		initListener();
		initNewData();
	}

	/** 初始化界面 */
	private void initView() {
        // The footer is inflated on its own, so every address and payment view below is looked up
        // in footer, not in view.
        footer = LayoutInflater.from(getActivity()).inflate(R.layout.shops_cart_foot,null);
		detailsListView =  view.findViewById(R.id.cart_detail_list);
		tvTotalPay =  view.findViewById(R.id.tv_shopping_cart_total_pay);
		tvDiscountPay =  view.findViewById(R.id.tv_shopping_cart_discount_pay);
		btnPay =  view.findViewById(R.id.btn_shopping_button_pay);
		btnGoHome = view.findViewById(R.id.btn_go_home);
		allPayCb = view.findViewById(R.id.tv_check_all);
		titlebar =  view.findViewById(R.id.titlebar);
		rlShoppingPay =  view.findViewById(R.id.rl_shopping_cart_pay);
		llContent =  view.findViewById(R.id.cart_content);
		nullContent =  view.findViewById(R.id.cart_null);
        loginTv = footer.findViewById(R.id.loginTv);
        defaultAddressLayout = footer.findViewById(R.id.defaultAddressLayout);
        addressLayout = footer.findViewById(R.id.addressLayout);
        nullAddressLayout = footer.findViewById(R.id.nullAddressLayout);
        identifiLayout = footer.findViewById(R.id.identifiLayout);
        identifiLine = footer.findViewById(R.id.identifiLine);
        cityLayout = footer.findViewById(R.id.cityLayout);
        nameTelTv = footer.findViewById(R.id.nameTelTv);
        identifiTv = footer.findViewById(R.id.identifiTv);
        addressTv = footer.findViewById(R.id.addressTv);
        nameET = footer.findViewById(R.id.nameET);
        phoneET = footer.findViewById(R.id.phoneET);
        identifiET = footer.findViewById(R.id.identifiET);
        cityET = footer.findViewById(R.id.cityET);
        addressET = footer.findViewById(R.id.addressET);
        identifiIv = footer.findViewById(R.id.identifiIv);
        freightTv = footer.findViewById(R.id.freightTv);//运费
        redPacketLeftTv = footer.findViewById(R.id.redPacketLeftTv);
        redPacketTv = footer.findViewById(R.id.redPacketTv);
        redPacketRightTv = footer.findViewById(R.id.redPacketRightTv);
        payStatusGridView = footer.findViewById(R.id.payStatusGridView);

        aliPayCb = footer.findViewById(R.id.aliPayCb);

		if (isFromDetail) {
			titlebar.showLeft();
		} else {
			titlebar.hideLeft();
			// 设置选项卡右上角的数量
			activity = (BottomNavActivity)getActivity();
			activity.cartHot.setVisibility(View.GONE);			
			((SwipeBackActivity) getActivity()).setSwipeBackEnable(false);
		}
        // This fragment receives payment grid clicks through the OnGridViewClickListener
        // interface.
        PayStatusAdapter adapter = new PayStatusAdapter(payList,getActivity());
        adapter.setOnGridViewClickListener(this);
        payStatusGridView.setAdapter(adapter);
        // The adapter starts empty and is set again in initCartInfo after a successful load.
        shoppingCartAdapter = new ShoppingCartAdapter(getActivity(), new ArrayList<CartProduct>());
        shoppingCartAdapter.setShoppingCartCallback(this);
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        detailsListView.addFooterView(footer);
        detailsListView.setAdapter(shoppingCartAdapter);
	}

	/** 刷新界面 */
	private void f5View() {
		// Logged-in means a user exists and has an access token. Otherwise the address layouts are
		// hidden, freight reads zero and the red packet label shows only the right-hand prompt.
		if(BaseApplication.getUser_2()!= null && BaseApplication.getUser_2().getAccessToken() != null){
            loginTv.setVisibility(View.GONE);
            redPacketLeftTv.setText("使用红包");
            redPacketTv.setText(" ¥"+redPaket);
            redPacketRightTv.setText(" 元");
        }else {
            defaultAddressLayout.setVisibility(View.GONE);
            nullAddressLayout.setVisibility(View.GONE);
            freightTv.setText("¥ 0 " );
            redPacketLeftTv.setText("");
            redPacketTv.setText("");
            redPacketRightTv.setText("选择使用红包");
        }
	}

	/** 初始化事件 */
	private void initListener() {
		// Every listener is this fragment, so all of these clicks go to onClick, which dispatches
		// by view id.
		btnPay.setOnClickListener(this);
		btnGoHome.setOnClickListener(this);
		allPayCb.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        redPacketLeftTv.setOnClickListener(this);
        redPacketTv.setOnClickListener(this);
        redPacketRightTv.setOnClickListener(this);
        defaultAddressLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        identifiIv.setOnClickListener(this);
        cityET.setOnClickListener(this);
	}

	public void onEventMainThread(CartAddEvent event) {
		boolean isFresh = event.isFresh;
	}

	
	public void onEventMainThread(LoginEvent loginEvent){
		if (loginEvent.isLoginSuccess) {
			UIUtil.toast(getActivity(), "登录成功");
		}
	}
	
	public void initNewData(){
	    // Same logged-out test as f5View. The local cart is read only when the database reports a
	    // positive item count.
	    if(BaseApplication.getUser_2() == null || BaseApplication.getUser_2().getAccessToken() == null){
	    	int num = DBHelper.getInstance(getActivity()).getCartSum();
	    	if(num > 0){
	    		// beforeModifyCart shows loading and afterModifyCart hides it on both outcomes.
	    		// Success rebuilds the list and then the empty or content layout; failure forces
	    		// the empty layout.
	    		ShoppingCartService.getCartDataLocal(getActivity(), new ShoppingCartService.GetCartListener() {					
					@Override
					public void beforeModifyCart() {
						showLoading(false);
					}

					@Override
					public void afterModifyCart(boolean isSuccess, Object msg) {
						if(isSuccess){
							initCartInfo();
							initCartText();
						}else{
							UIUtil.toast(getActivity(), "购物车获取失败");					
							llContent.setVisibility(View.GONE);
							nullContent.setVisibility(View.VISIBLE);				    	
					    	rlShoppingPay.setVisibility(View.GONE);
						}
						hideLoading();
					}
				}, llContent);
	    	}else{
				// activity is null on the detail path, so the badge is touched only on the tab
				// path.
				if(activity!=null){
					activity.cartHot.setVisibility(View.GONE);
				}
	    		llContent.setVisibility(View.GONE);
				nullContent.setVisibility(View.VISIBLE);				    	
		    	rlShoppingPay.setVisibility(View.GONE);
	    	}
	    }else{
	    	// For a logged-in user with no connection, no request is made and the empty layout is
	    	// shown at once.
	    	if(ConnectionUtil.haveConnection(getActivity())){
	    		ShoppingCartService.getCartData_new(getActivity(), new ShoppingCartService.GetCartListener() {
					@Override
					public void beforeModifyCart() {
						showLoading(false);
					}
					@Override
					public void afterModifyCart(boolean isSuccess, Object msg) {
						if(isSuccess){
							initCartInfo();		
							initCartText();
						}else {
							// A failed server call is expected to supply a non-null msg, because
							// it is shown directly as the toast text.
							UIUtil.toast(getActivity(), msg.toString());
							llContent.setVisibility(View.GONE);
							nullContent.setVisibility(View.VISIBLE);				    	
					    	rlShoppingPay.setVisibility(View.GONE);
						}
						hideLoading();
					}
				});
    		}else{
				llContent.setVisibility(View.GONE);
				nullContent.setVisibility(View.VISIBLE);
		    	rlShoppingPay.setVisibility(View.GONE);
                // This is equivalent to a null check, because activity is assigned only when
                // isFromDetail is false.
                if(!isFromDetail){
                    activity.cartHot.setVisibility(View.GONE);
                }
    			hideLoading();
    			UIUtil.toast(getActivity(), "无网络状态，请检查");
    		}
	    }
	}
	private void initCartInfo(){
	    // Reapplies the title bar mode, sets the adapter again and recomputes the totals after
	    // each successful load.
	    if (isFromDetail) {
			titlebar.showLeft();
		} else {
			titlebar.hideLeft();
		}
		addSourceForGood();
		detailsListView.setAdapter(shoppingCartAdapter);
		calcSumOfPrice();
		setSumPayText();
	}
	
	/**
	 * 判断是否显示购物车为满的布局
	 */
	public void initCartText() {
		String accessToken = "";
		// Visibility follows the global Constant.productsSum, not the adapter's rows. For example,
		// 3 sets the badge to "3" and shows the pay bar and list, while 0 shows the empty layout.
		int num = Constant.productsSum;
		if (BaseApplication.getUser_2() != null) {
			accessToken = BaseApplication.getUser_2().getAccessToken();
		}
		if (num == 0) {
			if(activity!=null){
				activity.cartHot.setVisibility(View.GONE);
			}
			rlShoppingPay.setVisibility(View.GONE);
			llContent.setVisibility(View.GONE);
			nullContent.setVisibility(View.VISIBLE);
		} else {
			if(activity!=null){
				activity.cartHot.setText(String.valueOf(num));
			    activity.cartHot.setVisibility(View.VISIBLE);	
			}		
			rlShoppingPay.setVisibility(View.VISIBLE);
			llContent.setVisibility(View.VISIBLE);
			nullContent.setVisibility(View.GONE);
		}
	}

	private void addSourceForGood() {
	}

	private void calcSumOfPrice() {
	}
	
	public void setSumPayText() {
	}
	
   public void setTextTab(){
   }
	
	@Override
	public void onClick( View view) {
		switch (view.getId()) {
		case R.id.btn_shopping_button_pay:// 进入订单填写页面
            // Opens the order screen with is_shopping_cart set to true, so it can tell it was
            // started from the cart.
            intent = new Intent(getActivity(),CartOrderActivity.class);
            intent.putExtra("is_shopping_cart", true);
            getActivity().startActivity(intent);
			break;
		case R.id.btn_go_home: // 返回首页	
			 ((BottomNavActivity)getActivity()).setTabSelection(BottomNavActivity.MAINPAGE);
			break;
		case R.id.tv_check_all: // 设置全选/全不选/反选
			// Both branches recompute the totals and redraw the rows, so the footer total follows
			// the new selection state.
			if(allPayChecked == true){
                calcSumOfPrice();
				setSumPayText();
				shoppingCartAdapter.notifyDataSetChanged();
			}else{
                calcSumOfPrice();//选中状态改变，刷新总价格
				setSumPayText();
				shoppingCartAdapter.notifyDataSetChanged();
			}
			break;
            case R.id.loginTv:
                intent = new Intent(getActivity(),LoginActivity.class);
                // Login type 1 is stored on the application before LoginActivity starts;
                // LoginEvent later reports the outcome.
                BaseApplication.getInstance().setLoginType(1);
                startActivity(intent);
                break;
            case  R.id.defaultAddressLayout:
                intent = new Intent(getActivity(), ManageAddressActivity.class);
                intent.putExtra("isSelect",true);
                // Request code 0 with isSelect true asks the address manager to return one choice,
                // handled in onActivityResult.
                startActivityForResult(intent,0);
                break;
            case  R.id.identifiIv:
                showIdentifiDialog();
                break;
            case  R.id.cityET:
                // Opens the region picker; its callback fills cityET with the province.
                dialogUtils.showAdressDialog(null);
                break;
            case  R.id.redPacketLeftTv://红包
                UIUtil.toast(getActivity(),"选择红包");
                break;
            case  R.id.redPacketTv://红包
                UIUtil.toast(getActivity(),"选择红包");
                break;
            case  R.id.redPacketRightTv://红包
                UIUtil.toast(getActivity(),"选择红包");
                break;
		}		
	}
	@Override
	public void update(boolean isFreshenNum, CartShopListModel paterModel) {
		initCartText();
		calcSumOfPrice();
		setSumPayText();
		if(isFreshenNum){
			initNewData();
		}
	}
	
	@Override
	public void updateAll(boolean isFreshenNum){
		if(isFreshenNum){
			allPayChecked = true;
		}else{
			allPayChecked = false;
		}
	}
	
	@Override
	public void onDestroyView() {
		hideLoading();
		// The fragment unregisters from the default EventBus instance when its view is destroyed.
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
		// Each return to the screen restores the all-selected state and restarts the countdown;
		// onPause stops it.
		allPayChecked = true;
		MobclickAgent.onPageStart("ShoppingCartFragment"); //统计页面
		TCAgent.onPageStart(getActivity(), "page_cart");
        initTimer();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShoppingCartFragment"); //统计页面
		TCAgent.onPageEnd(getActivity(), "page_cart");

        // The null check covers a pause before any timer was created. Cancelling stops the ticks
        // while the screen is not visible.
        if(mTimer != null){
            mTimer.cancel();
        }
	}
	@Override  
    public void onActivityResult( int requestCode,  int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with null data or resultCode 101 leave the address untouched. A returned null
        // address switches to the empty-address layout.
        if (data != null && resultCode!=101) {
            defaultAddress = (Address) data.getSerializableExtra("address");
            if (defaultAddress != null) {
                nameTelTv.setText(defaultAddress.getTrue_name()+"\t"+ defaultAddress.getMob_phone());
                // Province, city, area and street are joined without separators, and the detailed
                // address goes on a second line.
                addressTv.setText(defaultAddress.getProvince() + defaultAddress.getCity() + defaultAddress.getArea() + defaultAddress.getStreet() + "\n" + defaultAddress.getAddress());
                if(!TextUtils.isEmpty(defaultAddress.getIdentity())){
                    // The stored identity is passed through IDCard formatting; an empty identity
                    // clears the label.
                    identifiTv.setText(IDCard.getIdentityContent(defaultAddress.getIdentity()));
                }else {
                    identifiTv.setText("");
                }
            } else {
                defaultAddressLayout.setVisibility(View.GONE);
                nullAddressLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * 倒计时，每秒刷新一次结算按钮上的剩余时间
     */
    public void initTimer() {
        // The task runs at once and then every 1000 ms on the Timer's background thread, so it
        // only posts messages.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Date nowDate = new Date();
                Message msg = handler.obtainMessage();
                // The remaining time is the cached deadline minus now, in milliseconds. With 5000
                // ms left, both instants are formatted and DateUtil produces the text for message
                // 0. At 1000 ms or less, message 1 resets the button and the task cancels its own
                // timer.
                if (CacheService.getCartLastTime(getActivity())- nowDate.getTime()> 1000) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                     String dateString = DateUtil.getDistanceTime(sdf.format(nowDate), sdf.format(CacheService.getCartLastTime(getActivity())), true);
                    msg.what = 0;
                    msg.obj = dateString;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(1);
                    mTimer.cancel();
                }
            }
        }, 0, 1000);
    }

    private void showIdentifiDialog(){
        // A single-button notice that shows the seas_rule string resource and only dismisses
        // itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.seas_rule));
        builder.setTitle("温馨提示");
        builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Accessors for the red packet amount that f5View displays.
     */
    public float getRedPaket() {
        return redPaket;
    }

    public void setRedPaket(float redPaket) {
        this.redPaket = redPaket;
    }

    @Override
    public void updatePayType(String paymentCode) {
                UIUtil.toast(getActivity(),paymentCode);
    }
}

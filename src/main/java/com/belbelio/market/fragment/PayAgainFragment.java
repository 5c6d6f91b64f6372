/*
 * Bottom pay-method chooser for paying again on a pay_sn. initPayMent asks ShoppingCartService for
 * the payment list. It keeps the first alipay entry, wxpay only when the com.tencent.mm package is
 * installed, and unionpay, and drops any other code. Every code;type pair in the reply goes into
 * payMentSb. initPayMent, for the pre-checked first entry, and updatePayType, for a grid tap, both
 * turn a code plus those pairs into the shared Constant.payType. goPayTv posts that value as a
 * PayTypeEvent and hides the fragment tagged pay_type; a value of 0 blocks payment.
 */
package com.belbelio.market.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quabelor.model.JSONModel;
import com.quabelor.util.AndroidUtil;
import com.quabelor.util.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.belbelio.market.R;
import com.belbelio.market.adapter.PayStatusAdapter;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.event.PayTypeEvent;
import com.belbelio.market.model.PayStatusModel;
import com.belbelio.market.service.ShoppingCartService;
import com.belbelio.market.view.SkuGridView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayAgainFragment extends BaseFragment implements PayStatusAdapter.OnGridViewClickListener {
    private View mView;
    private CheckBox aliPayCb;
    private static int payType;
    public static String DATA_PRODUCT = "product";
    private ArrayList<PayStatusModel> payMentList = new ArrayList<>();
    /**
     * Passed as-is to getCartPayment, so setPay_sn must come before initPayMent or the request
     * uses the empty default.
     */
    private String pay_sn = "";
    /**
     * Holds every code;type pair of the last reply; alipay/mobile followed by wxpay/app gives
     * "alipay;mobile;wxpay;app;", which the contains checks search.
     */
    private StringBuilder payMentSb = new StringBuilder();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pay_again, null);
        aliPayCb = (CheckBox) mView.findViewById(R.id.aliPayCb);
        payStatusGridView = (SkuGridView) mView.findViewById(R.id.payStatusGridView);
        payTotal = (TextView) mView.findViewById(R.id.payTotalTv);
        goPayTv = (TextView) mView.findViewById(R.id.goPayTv);
        return mView;
    }

    private SkuGridView payStatusGridView;
    private PayStatusAdapter payStatusAdapter;
    private TextView payTotal, goPayTv;
    private String payMoney;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only hideLoading in the initPayMent callback clears this loading state.
        showLoading(true);
        payStatusAdapter = new PayStatusAdapter(payMentList, getActivity());
        payStatusGridView.setAdapter(payStatusAdapter);
        // goPayTv and pay_type_root clicks go to onClick; grid taps reach updatePayType through
        // the adapter listener set next.
        goPayTv.setOnClickListener(this);
        payStatusAdapter.setOnGridViewClickListener(this);
        mView.findViewById(R.id.pay_type_root).setOnClickListener(this);
    }

    public void initPayMent() {
        // Reset first so a failed request or an empty list leaves 0, which onClick treats as no
        // method chosen.
        Constant.payType = 0;
        ShoppingCartService.getCartPayment(getActivity(), pay_sn, new ShoppingCartService.CartListener() {
            @Override
            public void beforeModifyCart() {
                showLoading(true);
            }

            @Override
            public void afterModifyCart(boolean success, JSONObject result) {
                hideLoading();
                if (success) {
                    // Cleared before parsing, so a null or empty result leaves the grid empty
                    // after the notify below.
                    payMentList.clear();
                    List<PayStatusModel> payList = JSONModel.parseList(result.optString("payment_list"), new TypeToken<List<PayStatusModel>>() {
                    });
                    if (payList == null || payList.size() == 0) {
                        payStatusAdapter.notifyDataSetChanged();
                        return;
                    }
                    // Only the first alipay entry is kept and renamed; later alipay entries still
                    // add their pairs to payMentSb but are not shown.
                    boolean aliPayType = false;
                    // Cleared so pairs from an earlier call do not match this call's contains
                    // checks.
                    if(payMentSb.length()>0){
                        payMentSb.delete(0,payMentSb.length());
                    }
                    for (int i = 0; i < payList.size(); i++) {
                        PayStatusModel statusModel = payList.get(i);
                        payMentSb.append(statusModel.getPayment_code()+";");
                        payMentSb.append(statusModel.getPayment_type()+";");
                        if (statusModel.getPayment_code().equals("alipay")) {
                            if (!aliPayType) {
                                statusModel.setPayment_name("支付宝");
                                payMentList.add(statusModel);
                                aliPayType = true;
                            }
                        } else if (statusModel.getPayment_code().equals("wxpay")) {
                            if (AndroidUtil.checkApkExist(getActivity(), "com.tencent.mm")) {
                                payMentList.add(statusModel);
                            }
                        } else if (statusModel.getPayment_code().equals("unionpay")) {
                            payMentList.add(statusModel);
                        }
                    }
                    // The first kept entry is pre-checked, and its code sets the starting payType
                    // by the same rules as updatePayType. Example: alipay/wap then wxpay/app gives
                    // "alipay;wap;wxpay;app;" with alipay first; "alipay;mobile" is absent, so
                    // payType becomes 20.
                    if (payMentList.size() > 0) {
                        payMentList.get(0).setCheck(true);
                        if("alipay".equals(payMentList.get(0).getPayment_code())){
                            if(payMentSb.toString().contains("alipay;mobile") && AndroidUtil.checkApkExist(getActivity(), "com.eg.android.AlipayGphone")){
                                Constant.payType = 24;
                            }else if(payMentSb.toString().contains("alipay;wap")){
                                Constant.payType = 20;
                            }
                        }else if("wxpay".equals(payMentList.get(0).getPayment_code())){
                            if(payMentSb.toString().contains("wxpay;app") && AndroidUtil.checkApkExist(getActivity(), "com.tencent.mm")){
                                Constant.payType = 23;
                            }
                        }else if("unionpay".equals(payMentList.get(0).getPayment_code())){
                            if(payMentSb.toString().contains("unionpay;mobile")){
                                Constant.payType = 25;
                            }
                        }
                    }
                    payStatusAdapter.notifyDataSetChanged();
                    payStatusGridView.setVisibility(View.VISIBLE);
                } else {
                    // The reply can arrive after the fragment has detached, when getActivity() is
                    // null and no toast or hide is attempted.
                    if (getActivity() != null) {
                        UIUtil.toast(getActivity(), "获取支付方式失败，请稍后重试！");
                        // commitAllowingStateLoss lets the hide go through even after the activity
                        // has saved its state, where commit would throw.
                        getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).hide(getActivity().getSupportFragmentManager().findFragmentByTag("pay_type")).commitAllowingStateLoss();
                    }
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_type_root:
                // A tap on the root area hides this chooser without posting a choice.
                getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).hide(getActivity().getSupportFragmentManager().findFragmentByTag("pay_type")).commitAllowingStateLoss();
                break;
            case R.id.aliPayCb:
                Constant.payType = 20;
                break;
            case R.id.goPayTv:
                // 0 means no method resolved: none was picked, or the picked code had no matching
                // pair or installed app.
                if (Constant.payType != 0) {
                    EventBus.getDefault().post(new PayTypeEvent(Constant.payType));
                    getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).hide(getActivity().getSupportFragmentManager().findFragmentByTag("pay_type")).commitAllowingStateLoss();
                } else {
                    UIUtil.toast(getActivity(), "请选择支付方式");
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the amount stored by setPayMoney; if no amount was set, payMoney is null and the
        // label reads "¥null".
        payTotal.setText("¥" + payMoney);
        MobclickAgent.onPageStart("PayAgainFragment");
        TCAgent.onPageStart(getActivity(), "PayAgainFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayAgainFragment");
        TCAgent.onPageEnd(getActivity(), "PayAgainFragment");
    }

    /**
     * Listener method of the adapter registered in onActivityCreated. It resets to 0 first, so
     * alipay with only the mobile pair and no app installed, or a code with no matching pair,
     * leaves 0 and blocks goPayTv.
     */
    @Override
    public void updatePayType(String payment_code) {
        Constant.payType = 0;
        if("alipay".equals(payment_code)){
            if(payMentSb.toString().contains("alipay;mobile") && AndroidUtil.checkApkExist(getActivity(), "com.eg.android.AlipayGphone")){
                Constant.payType = 24;
            }else if(payMentSb.toString().contains("alipay;wap")){
                Constant.payType = 20;
            }
        }else if("wxpay".equals(payment_code)){
            if(payMentSb.toString().contains("wxpay;app") && AndroidUtil.checkApkExist(getActivity(), "com.tencent.mm")){
                Constant.payType = 23;
            }
        }else if("unionpay".equals(payment_code)){
            if(payMentSb.toString().contains("unionpay;mobile")){
                Constant.payType = 25;
            }
        }
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        // The null check lets this run before the view exists; onResume later writes the stored
        // amount to the label.
        if(payTotal!=null){
            payTotal.setText("¥" + payMoney);
        }
        this.payMoney = payMoney;
    }

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }
}

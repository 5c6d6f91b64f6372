/*
 * Simpler pay-method chooser whose visible options depend on a text of allowed code;type pairs
 * given to newInstance, and on which apps are installed. The alipay app option needs the
 * alipay;mobile pair and its package, the com.tencent.mm option needs wxpay;app and that package,
 * and the web option needs alipay;wap. With no text, only the installed packages decide. A tap on
 * an option posts a PayTypeEvent with a fixed value, and every click hides the fragment tagged
 * pay_type.
 */
package com.belbelio.market.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabelor.util.AndroidUtil;
import com.belbelio.market.R;
import com.belbelio.market.event.PayTypeEvent;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class PayTypeFragment extends BaseFragment {
    public static String DATA_PRODUCT = "product";
    private View mView;
    private TextView payAlipay, payWeixin, payWeb;
    private static final String ARG = "arg";
    /**
     * Pairs searched for with contains in the argument text, in the same code;type form that
     * PayAgainFragment builds.
     */
    private static final String PAY_TYPE_1 = "alipay;mobile";
    private static final String PAY_TYPE_2 = "wxpay;app";
    private static final String PAY_TYPE_3 = "alipay;wap";
    private String payType;

    /**
     * 创建带可用支付方式参数的实例
     *
     * @param param 可用的支付方式
     * @return 新的PayTypeFragment
     */

    public static PayTypeFragment newInstance(String param) {
        PayTypeFragment fragment = new PayTypeFragment();
        Bundle args = new Bundle();
        args.putString(ARG, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pay_type, null);
        payAlipay = (TextView) mView.findViewById(R.id.pay_alipay);
        payWeixin = (TextView) mView.findViewById(R.id.pay_weixin);
        payWeb = (TextView) mView.findViewById(R.id.pay_web);
        // getArguments() is null when the fragment is built with the constructor instead of
        // newInstance, and this line then throws.
        payType = getArguments().getString(ARG);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!TextUtils.isEmpty(payType)){
            payAlipay.setVisibility((payType.toString().contains(PAY_TYPE_1) && AndroidUtil.checkApkExist(getActivity(), "com.eg.android.AlipayGphone")) ? View.VISIBLE : View.GONE);
            payWeixin.setVisibility((payType.contains(PAY_TYPE_2) && AndroidUtil.checkApkExist(getActivity(), "com.tencent.mm")) ? View.VISIBLE : View.GONE);
            payWeb.setVisibility((payType.contains(PAY_TYPE_3)) ? View.VISIBLE : View.GONE);
        }else{
            // With no argument text, payWeb keeps whatever visibility the layout gives it.
            payAlipay.setVisibility(AndroidUtil.checkApkExist(getActivity(), "com.eg.android.AlipayGphone") ? View.VISIBLE : View.GONE);
            payWeixin.setVisibility(AndroidUtil.checkApkExist(getActivity(), "com.tencent.mm") ? View.VISIBLE : View.GONE);
        }
        payAlipay.setOnClickListener(this);
        payWeixin.setOnClickListener(this);
        payWeb.setOnClickListener(this);
        mView.findViewById(R.id.pay_type_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_alipay:
                // Fixed values matching what PayAgainFragment derives for the same pairs: 24 for
                // alipay;mobile, 23 for wxpay;app and 20 for alipay;wap.
                EventBus.getDefault().post(new PayTypeEvent(24));
                break;
            case R.id.pay_weixin:
                EventBus.getDefault().post(new PayTypeEvent(23));
                break;
            case R.id.pay_web:
                EventBus.getDefault().post(new PayTypeEvent(20));
                break;
        }
        // Runs after the switch for every click, so a tap on pay_type_root hides the chooser
        // without posting.
        getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).hide(getActivity().getSupportFragmentManager().findFragmentByTag("pay_type")).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PayTypeFragment");
        TCAgent.onPageStart(getActivity(), "page_pay_type"); 
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayTypeFragment");
        TCAgent.onPageEnd(getActivity(), "page_pay_type");
    }
}

/*
 * Wallet screen with two entries, coupons and bonuses. A tap on either one opens its screen only
 * when UserService.isNeedLogin returns true for this activity.
 */
package com.belbelio.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belbelio.market.R;
import com.belbelio.market.service.UserService;

/**
 * 我的钱包：优惠券和奖金
 */
public class MineWalletActivity extends BaseFragmentActivity {


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_coupon:// 优惠券
                // A false result from isNeedLogin means the click starts nothing here.
                if (UserService.isNeedLogin(this)) {
                    startActivity(new Intent(this, MineCouponActivity.class));
                }
                break;
            case R.id.tv_bonuses:// 奖金
                if (UserService.isNeedLogin(this)) {
                    startActivity(new Intent(this, BonusesActivity.class));
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.mine_wallet_activity);
        bindViews();
    }


    private void bindViews() {
        // Both entries share the onClick above, which tells them apart by view id.
        findViewById(R.id.tv_coupon).setOnClickListener(this);
        findViewById(R.id.tv_bonuses).setOnClickListener(this);
    }


    //启动指定的选项卡
    private void startTabActivity(Activity activity, int tab, String tag) {
        Intent intent = new Intent(activity, FragmentNavActivity.class);
        intent.putExtra("tab", tab);
        intent.putExtra("tag", tag);
        startActivity(intent);
    }

}

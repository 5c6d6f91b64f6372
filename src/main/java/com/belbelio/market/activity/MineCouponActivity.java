/*
 * Shows the user's coupons under three tabs, each backed by a MineCouponItemFragment that shares
 * the fl_content container. setTabSelect recolors the tab labels, hides every fragment that
 * already exists, and then either shows the chosen one or creates it with its tab number and adds
 * it, all in a single transaction. Each fragment is tagged with its tab number as a string.
 * initData looks fragments up by those tags, so fragments the manager already holds are reused
 * rather than added again. A separate button opens the activation screen.
 */
package com.belbelio.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbelio.market.R;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.fragment.MineCouponItemFragment;

public class MineCouponActivity extends BaseFragmentActivity {

    /**
     * Each of these values is used in three ways: as the tab id, as the fragment tag (through
     * String.valueOf, giving "1", "2", "3"), and as the argument to newInstance.
     */
    public static final int LEFT = 1;
    public static final int CENTER = 2;
    public static final int RIGHT = 3;
    private RelativeLayout rl_titlebar;
    private TitleBar titlebar;
    private Button btn_activation;
    private TextView tv_left;
    private TextView tv_center;
    private TextView tv_right;
    private FrameLayout fl_content;

    /**
     * Each stays null until its tab is first shown or a fragment with its tag is found in
     * initData.
     */
    private MineCouponItemFragment leftFragment, centerFragment, rightFragment; // Fragment对象
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.mine_coupon_activity);
        // bindViews must run before initData, because setTabSelect recolors the tv_ views that
        // bindViews assigns.
        bindViews();
        initData();
    }

    private void initData() {
        fragmentManager = getSupportFragmentManager();
        leftFragment = (MineCouponItemFragment) fragmentManager.findFragmentByTag(String.valueOf(LEFT));
        centerFragment = (MineCouponItemFragment) fragmentManager.findFragmentByTag(String.valueOf(CENTER));
        rightFragment = (MineCouponItemFragment) fragmentManager.findFragmentByTag(String.valueOf(RIGHT));
        // The first tab is the one selected on open.
        setTabSelect(LEFT);
    }

    private void setTabSelect(int index) {
        setTabStatus(index);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Hiding every existing fragment before the show or add leaves only the chosen tab
        // visible. Example: on the first tap on CENTER, left is hidden and center is added with
        // tag "2".
        hideFragments(ft);
        // An index other than 1, 2 or 3 matches no case, so the transaction only hides the
        // fragments and nothing is shown.
        switch (index) {
            case LEFT:
                if (leftFragment == null) {
                    leftFragment = MineCouponItemFragment.newInstance(index);
                    ft.add(R.id.fl_content, leftFragment, String.valueOf(index));
                } else {
                    ft.show(leftFragment);
                }
                break;

            case CENTER:
                if (centerFragment == null) {
                    centerFragment = MineCouponItemFragment.newInstance(index);
                    ft.add(R.id.fl_content, centerFragment, String.valueOf(index));
                } else {
                    ft.show(centerFragment);
                }
                break;

            case RIGHT:
                if (rightFragment == null) {
                    rightFragment = MineCouponItemFragment.newInstance(index);
                    ft.add(R.id.fl_content, rightFragment, String.valueOf(index));
                } else {
                    ft.show(rightFragment);
                }
                break;
        }
        // Unlike commit, this does not throw when called after onSaveInstanceState; the tradeoff
        // is that the change may be lost if the state is restored.
        ft.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction ft) {
        if (leftFragment != null) {
            ft.hide(leftFragment);
        }
        if (centerFragment != null) {
            ft.hide(centerFragment);
        }
        if (rightFragment != null) {
            ft.hide(rightFragment);
        }
    }

    //设置选项卡状态
    private void setTabStatus(int index) {
        // The chosen tab's label gets login_btn_bg and the other two get text_default_3; an
        // unknown index leaves every color as it was.
        switch (index) {
            case LEFT:
                tv_left.setTextColor(getResources().getColor(R.color.login_btn_bg));
                tv_center.setTextColor(getResources().getColor(R.color.text_default_3));
                tv_right.setTextColor(getResources().getColor(R.color.text_default_3));
                break;

            case CENTER:
                tv_center.setTextColor(getResources().getColor(R.color.login_btn_bg));
                tv_left.setTextColor(getResources().getColor(R.color.text_default_3));
                tv_right.setTextColor(getResources().getColor(R.color.text_default_3));
                break;

            case RIGHT:
                tv_right.setTextColor(getResources().getColor(R.color.login_btn_bg));
                tv_left.setTextColor(getResources().getColor(R.color.text_default_3));
                tv_center.setTextColor(getResources().getColor(R.color.text_default_3));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activation:
                Intent actIntent = new Intent(MineCouponActivity.this, ActivationActivity.class);
                // The "from_coupon" extra tells ActivationActivity that it was opened from this
                // screen.
                actIntent.putExtra("from_coupon", true);
                startActivity(actIntent);
                break;

            case R.id.tv_left:
                setTabSelect(LEFT);
                break;

            case R.id.tv_center:
                setTabSelect(CENTER);
                break;

            case R.id.tv_right:
                setTabSelect(RIGHT);
                break;
            default:
                break;
        }

    }

    private void bindViews() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        btn_activation = (Button) findViewById(R.id.btn_activation);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_center = (TextView) findViewById(R.id.tv_center);
        tv_right = (TextView) findViewById(R.id.tv_right);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);

        // All four views send their clicks to this activity's onClick, which dispatches on the
        // view id.
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_center.setOnClickListener(this);
        btn_activation.setOnClickListener(this);
    }

}

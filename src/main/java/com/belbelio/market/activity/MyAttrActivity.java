/*
 * Lets the user pick a shopper category, broadcasts it over EventBus as a MyAttrEvent filter code,
 * then returns to the index page. Each choice button posts a fixed code: 1 baby, 3 small, 4 boy, 5
 * girl, 2 pregnant. The title bar's right button posts 0. After every click the screen navigates
 * to the index page and finishes.
 */
package com.belbelio.market.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belbelio.market.R;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.event.MyAttrEvent;
import com.belbelio.market.nav.Nav;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * @类说明: 个人属性筛选
 */
public class MyAttrActivity extends BaseFragmentActivity {
    /**
     * Choice buttons; their ids select the code in onClick.
     */
    private LinearLayout baby, small, boy, girl, pregnant;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_attr);
        initView();
    }

    private void initView() {
        baby = (LinearLayout) findViewById(R.id.baby_layout);
        small = (LinearLayout) findViewById(R.id.small_layout);
        boy = (LinearLayout) findViewById(R.id.boy_layout);
        girl = (LinearLayout) findViewById(R.id.girl_layout);
        pregnant = (LinearLayout) findViewById(R.id.pregnant_layout);

        titleBar = (TitleBar) findViewById(R.id.titlebar);

        baby.setOnClickListener(this);
        small.setOnClickListener(this);
        boy.setOnClickListener(this);
        girl.setOnClickListener(this);
        pregnant.setOnClickListener(this);

        // The right button posts filter 0 and ends with the same navigation as a choice.
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
                EventBus.getDefault().post(new MyAttrEvent(true, 0));
                Nav.from(MyAttrActivity.this).toUri("http://m.mall.example/index.html");
                finish();

            }
        });
    }

    @Override
    public void onClick(View v) {
        // These codes match the ones MotherInfoActivity and PersonSelectActivity derive from a
        // date, so subscribers read one scheme.
        switch (v.getId()) {
        case R.id.baby_layout:
            EventBus.getDefault().post(new MyAttrEvent(true, 1));
            break;
        case R.id.small_layout:
            EventBus.getDefault().post(new MyAttrEvent(true, 3));
            break;
        case R.id.boy_layout:
            EventBus.getDefault().post(new MyAttrEvent(true, 4));
            break;
        case R.id.girl_layout:
            EventBus.getDefault().post(new MyAttrEvent(true, 5));
            break;
        case R.id.pregnant_layout:// 孕妇
            EventBus.getDefault().post(new MyAttrEvent(true, 2));
            break;
        default:
            break;
        }
        // Runs after the switch for any id, including unmatched ones, so every click leaves the
        // screen.
        Nav.from(this).toUri("http://m.mall.example/index.html");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking, paired with onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MyAttrActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MyAttrActivity");
    }
}

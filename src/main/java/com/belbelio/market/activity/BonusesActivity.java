/*
 * Screen with two tabs that each show a BonusesFragment, one built with MY_BONUSES and one with
 * SHARE_BONUSES, inside the fl_content container. initData reuses fragments already registered
 * under the two tags, so recreating the activity does not add duplicates. setTabSelect restyles
 * the buttons, hides both fragments, then adds or shows the chosen one in a single transaction. A
 * third button opens ActivationActivity.
 */
package com.belbelio.market.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.belbelio.market.R;
import com.belbelio.market.fragment.BonusesFragment;
import com.umeng.analytics.MobclickAgent;

public class BonusesActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Used both as tab ids in setTabSelect and as the argument to BonusesFragment.newInstance.
	 */
	public static final int MY_BONUSES = 0x11;
	public static final int SHARE_BONUSES = 0x22;
	private FragmentManager fragmentManager;
	/** 红包 */
	private Button tab_radpaper;
	/** 分享加码 */
	private Button tab_share;
	private Button btn_activation;

	private BonusesFragment myBonusesFragment;
	private BonusesFragment shareBonusesFragment;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_radpaper:
			setTabSelect(MY_BONUSES);
			break;
		case R.id.tab_share:
			setTabSelect(SHARE_BONUSES);
			break;
			case R.id.btn_activation:
				Intent intent = new Intent(this, ActivationActivity.class);
				startActivity(intent);
			// The activation case has no break and reaches default, which only breaks.
			default:
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bonuses_activity);
		initView();
		initData();
		// Must run after initView and initData, since it uses the tab buttons and the fragment
		// manager they set.
		setTabSelect(MY_BONUSES);
		
	}
	private void initView() {
		tab_radpaper = (Button)findViewById(R.id.tab_radpaper);
		tab_share = (Button)findViewById(R.id.tab_share);
		btn_activation = (Button)findViewById(R.id.btn_activation);
		tab_radpaper.setOnClickListener(this);
		tab_share.setOnClickListener(this);
		btn_activation.setOnClickListener(this);
	}
	private void initData() {
		fragmentManager =getSupportFragmentManager();
		// Fragments restored by the fragment manager are found here by tag; both are null on a
		// fresh start and are created later in setTabSelect.
		myBonusesFragment = (BonusesFragment) fragmentManager.findFragmentByTag("tab_my_bonuses");
		shareBonusesFragment = (BonusesFragment) fragmentManager.findFragmentByTag("tab_share_bonuses");
	}
	/**
	 * 选择tab
	 * @param index
	 */
	private void setTabSelect(int index) {
		setTabStatus(index);
		FragmentTransaction transaction = fragmentManager.beginTransaction();  
		// Hiding both first means only the chosen fragment is visible after the commit.
		hideFragments(transaction);
		switch (index) {
		case MY_BONUSES:
			if (myBonusesFragment == null) {
				myBonusesFragment = BonusesFragment.newInstance(MY_BONUSES);
				// The tag used here must match the lookup in initData, or a restored fragment
				// would be added a second time.
				transaction.add(R.id.fl_content, myBonusesFragment, "tab_my_bonuses");
				
			} else {
				transaction.show(myBonusesFragment);
			}
			break;
		case SHARE_BONUSES:
			if (shareBonusesFragment == null) {
				shareBonusesFragment = BonusesFragment.newInstance(SHARE_BONUSES);
				transaction.add(R.id.fl_content, shareBonusesFragment, "tab_share_bonuses");
			} else {
				transaction.show(shareBonusesFragment);
			}
			break;
		}
		// Allows committing after state has been saved, at the cost of losing this change if the
		// state is later restored.
		transaction.commitAllowingStateLoss();
		
	}
	/**
	 * 隐藏所有的Fragment，避免fragment混乱
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (myBonusesFragment != null) {
			transaction.hide(myBonusesFragment);
		}
		if (shareBonusesFragment != null) {
			transaction.hide(shareBonusesFragment);
		}
	}
	 
	
	/**
	 * The selected tab gets the filled background and title bar color text, the other the outline
	 * background and white text; other index values change nothing.
	 */
	private void setTabStatus(int index) {
		switch (index) {
		case MY_BONUSES:
			tab_radpaper.setBackgroundResource(R.drawable.redpaper_left);
			tab_share.setBackgroundResource(R.drawable.unredpaper_right);
			tab_radpaper.setTextColor(getResources().getColor(R.color.title_bar_bg));
			tab_share.setTextColor(Color.WHITE);
			break;
		case SHARE_BONUSES:
			tab_radpaper.setBackgroundResource(R.drawable.unredpaper_left);
			tab_share.setBackgroundResource(R.drawable.redpaper_right);
			tab_radpaper.setTextColor(Color.WHITE);
			tab_share.setTextColor(getResources().getColor(R.color.title_bar_bg));
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("BonusesActivity");
	}

	@Override
	protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("BonusesActivity");
	}

	

}

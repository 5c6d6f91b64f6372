package com.belbelio.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.belbelio.market.R;
import com.belbelio.market.model.AdvertFullViewModel;
import com.belbelio.market.service.CacheService;
import com.belbelio.market.splash.SplashControler;
import com.belbelio.market.utils.PreferenceUtil;

import java.util.List;

/**
 * The launcher: shows the start page while the splash data is fetched, lets a splash show on top
 * when there is one, then opens the saved full-screen adverts or BottomNavActivity. The first run
 * shows no splash.
 */
public class StartActivity extends BaseFragmentActivity {
    static final String KEY_STARTED = "app_started";
    static final long START_TIME = 2000;

    private boolean resumed;
    private boolean timeUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        boolean firstRun = !PreferenceUtil.getBooleanValue(this, KEY_STARTED);
        PreferenceUtil.saveBoolean(this, KEY_STARTED, true);
        SplashControler splash = SplashControler.getInstance();
        splash.init(this);
        splash.setAppFirstRunFlag(firstRun);
        splash.toGetDataFormServer();

        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                timeUp = true;
                // A splash on top keeps this page paused; the home page opens once it closes.
                if (resumed) {
                    openMain();
                }
            }
        }, START_TIME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (timeUp) {
            openMain();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /** The full-screen adverts AdvertFullViewService saved open in place of the main screen; their button leads home. */
    private void openMain() {
        List<AdvertFullViewModel> adverts = AdvertFullViewModel.parseList(CacheService.getFullViewAdvertJson(this),
                new TypeToken<List<AdvertFullViewModel>>() {
                });
        boolean showAdverts = adverts != null && adverts.size() > 0;
        startActivity(new Intent(this, showAdverts ? AdvertFullScreenActivity.class : BottomNavActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Welcome screen whose enter button opens BottomNavActivity and finishes itself, so back from the
 * home page does not return here.
 */
package com.belbelio.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belbelio.market.R;

/**
 * A welcome page; its button enters the home page.
 */
public class WelcomeActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.welcome_enter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // onClick serves only the enter button, so the view id is not checked.
        startActivity(new Intent(this, BottomNavActivity.class));
        finish();
    }
}

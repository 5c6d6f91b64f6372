package com.belbelio.market.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belbelio.market.R;
import com.belbelio.market.fragment.MyOrderFragment;

/**
 * Hosts one fragment: the one named by the "tag" extra, or for a page link the fragment of that
 * page. The intent's extras become the fragment's arguments.
 */
public class FragmentNavActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_nav);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        String tag = intent.getStringExtra("tag");
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            tag = pageTag(intent.getData());
        }
        Fragment fragment = findFragment(tag, true);
        if (fragment == null) {
            finish();
            return;
        }
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        if (intent.getExtras() != null) {
            args.putAll(intent.getExtras());
        }
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.content, fragment, tag).commit();
    }

    /** The fragment for each page this screen serves (see its intent filter). */
    private static String pageTag(Uri uri) {
        if ("/my_order.html".equals(uri.getPath())) {
            return MyOrderFragment.TAG;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}

package com.belbelio.market.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belbelio.market.activity.BrowserActivity;

import java.util.List;

/**
 * Opens a page of the site: the activity whose manifest intent filter names the page, or
 * BrowserActivity for a page no activity of this app handles.
 */
public class Nav {
    private final Context mContext;

    private Nav(Context context) {
        mContext = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    public void toUri(String uri) {
        toUri(Uri.parse(uri));
    }

    public void toUri(NavUri uri) {
        toUri(uri.build());
    }

    private void toUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(mContext.getPackageName());
        List<ResolveInfo> infos = mContext.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (infos != null && infos.size() > 0) {
            intent.setClassName(mContext, infos.get(0).activityInfo.name);
        } else {
            intent = new Intent(mContext, BrowserActivity.class);
            intent.putExtra("url", uri.toString());
        }
        // A receiver or the application has no task to start the page in.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}

/*
 * Robolectric test of the splash flow over two app starts. The first StartActivity run is expected
 * to fetch and save the server's splash but show none. The next start must launch the splash
 * screen with the saved Splasher. Tapping its image then opens the splash's link and finishes the
 * page. External storage is marked mounted before each test, since the splash image is checked as
 * a saved file.
 */
package com.belbelio.market.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.belbelio.market.Loop;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.activity.StartActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void theServersSplashIsDownloadedShownAtTheNextStartAndOpensItsPage() {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Three seconds of loop time let the first start fetch and save the splash before the
        // second start looks for it.
        Loop.run(3000);
        assertNull(splashStartedBy(first)); // the first run shows no splash

        StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
        final Intent[] splash = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Loop.until(() -> (splash[0] = splashStartedBy(next)) != null);
        Splasher shown = (Splasher) splash[0].getSerializableExtra(SplashShowActivity.DATA);
        assertEquals("sp-1", shown.getId());
        assertTrue(new File(SplashSaveUtil.getSavedFullPath(shown.getImg())).isFile());

        SplashShowActivity page = Robolectric.buildActivity(SplashShowActivity.class, splash[0]).setup().get();
        ImageView image = (ImageView) page.findViewById(R.id.splash_img);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        image.performClick();
        Intent target = shadowOf(page).getNextStartedActivity();
        // The link is accepted either as intent data or as a url extra, so the check does not
        // depend on which screen receives it.
        String url = target.getData() != null ? target.getDataString() : target.getStringExtra("url");
        assertEquals("http://m.shop.example/product_detail.html?goods_id=1", url);
        assertTrue(page.isFinishing());
    }

    private static Intent splashStartedBy(StartActivity start) {
        // Takes started intents one at a time and skips any without the splash action, so other
        // started activities cannot hide it; each call consumes what it reads, so a later call
        // sees only newer intents.
        for (Intent i; (i = shadowOf(start).getNextStartedActivity()) != null; ) {
            if (SplashShowActivity.ACTION.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }
}

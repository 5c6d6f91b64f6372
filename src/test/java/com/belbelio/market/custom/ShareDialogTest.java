/*
 * Exercises `ShareDialog` as a `BrowserActivity` page with share enabled opens it from its
 * title-bar button. The grid's size and order depend on which packages the shadow package manager
 * reports as installed. Picking a platform that cannot complete a share ends in the "分享失败" toast
 * and a dismissed dialog. The third entry instead opens `SinaShareActivity`, whose text is
 * prefilled from the page's title and url.
 */
package com.belbelio.market.custom;

import static com.belbelio.market.Loop.until;
import static com.belbelio.market.OrdersHelp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.belbelio.market.R;
import com.belbelio.market.activity.BrowserActivity;
import com.belbelio.market.activity.SinaShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void theDialogOffersThePlatformsAndAShareThatDoesNotCompleteIsReportedFailed() {
        // The url and title extras are what the share text is built from. The title-bar right
        // button is what opens the dialog.
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, new Intent()
                .putExtra("url", "http://m.shop.example/index.html").putExtra("title", "Alpine Milk Week")
                .putExtra("isShare", true)).setup().get();
        page.findViewById(R.id.titlebar_right).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gridView1);
        // without WeChat installed: QQ zone, QQ, Weibo, copy link
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("QQ好友", text(grid.getAdapter().getView(1, null, grid), R.id.share_name));

        // The share started here does not complete in the test environment. So the test waits up
        // to 15000 ms for the failure toast and then expects the dialog to be closed.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        until(15000, () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());

        page.findViewById(R.id.titlebar_right).performClick();
        // The grid captured from the first dialog is clicked again after the button is pressed a
        // second time. This relies on the page showing the same dialog instance.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        until(15000, () -> shadowOf(page).peekNextStartedActivity() != null);
        SinaShareActivity weibo = Robolectric.buildActivity(SinaShareActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("Alpine Milk Weekhttp://m.shop.example/index.html",
                ((EditText) weibo.findViewById(R.id.content)).getText().toString());
        // Clearing toasts is needed because the earlier failure toast would otherwise satisfy the
        // next wait at once.
        ShadowToast.reset();
        weibo.findViewById(R.id.titlebar_right).performClick();
        until(15000, () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed send leaves the share screen open rather than finishing it.
        assertFalse(weibo.isFinishing());
    }

    @Test
    public void withWeChatInstalledItsTwoPlatformsLeadTheGrid() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // Registering the package with the shadow package manager makes the dialog offer two more
        // entries. That raises the count from 4 to 6, with the new ones at positions 0 and 1.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, new Intent()
                .putExtra("url", "http://m.shop.example/index.html").putExtra("isShare", true)).setup().get();
        page.findViewById(R.id.titlebar_right).performClick();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView1);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("朋友圈", text(grid.getAdapter().getView(0, null, grid), R.id.share_name));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        until(15000, () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}

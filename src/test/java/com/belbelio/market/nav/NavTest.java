/*
 * Robolectric tests of Nav.toUri routing a link to an activity from the application context,
 * reading the started intent from the application shadow. A goods detail link goes to
 * ProductDetailActivity as an ACTION_VIEW intent that carries the link as data. A page no screen
 * handles goes to BrowserActivity with the link in the url extra.
 */
package com.belbelio.market.nav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belbelio.market.activity.BrowserActivity;
import com.belbelio.market.activity.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavTest {

    @Test
    public void goodsDetailLinkOpensTheGoodsScreenWithItsId() {
        Application app = RuntimeEnvironment.getApplication();
        Nav.from(app).toUri("http://m.store.example/detail.html?goods_id=42");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The goods id is read back from the intent's data URI, so the link itself is passed on,
        // not only the id.
        assertEquals("42", started.getData().getQueryParameter("goods_id"));
    }

    @Test
    public void pageNoActivityServesOpensInTheBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        Nav.from(app).toUri("http://m.mall.example/about.html");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://m.mall.example/about.html", started.getStringExtra("url"));
    }
}

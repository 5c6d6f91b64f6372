package com.belbelio.market.activity;

import static com.belbelio.market.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbelio.market.GoodsCartHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.view.DeleteBtnEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailCartTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    /** Opens the goods page and taps "add to cart" once it has loaded its default spec. */
    private void addToCart(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", goodsId);
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        View page = activity.findViewById(R.id.viewPager);
        until(() -> ((TextView) page.findViewById(R.id.selectSizeTv)).getText().toString().startsWith("已选"));
        activity.findViewById(R.id.addcart).performClick();
    }

    @Test
    public void localCartWhileLoggedOutMergesAtLoginThenAddsGoToServer() throws Exception {
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        GoodsCartHelp.reset(RuntimeEnvironment.getApplication());

        addToCart("6");
        assertEquals(1, db.getCartSum());
        ShopCartActivity cartPage = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        until(() -> "¥ 99.00".equals(((TextView) cartPage.findViewById(R.id.tv_shopping_cart_total_pay)).getText().toString().trim()));

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((DeleteBtnEditText) login.get().findViewById(R.id.ebe_acount)).getEdittext().setText("13800000000");
        ((EditText) login.get().findViewById(R.id.et_psw)).setText("abcd1234");
        login.get().findViewById(R.id.login).performClick();
        until(() -> login.get().isFinishing());
        String token = BaseApplication.getUser_2().getAccessToken();
        assertTrue(GoodsCartHelp.serverGoods(token).contains("6"));
        assertEquals(0, db.getCartSum());

        addToCart("9");
        until(() -> GoodsCartHelp.serverGoods(token).contains("9"));
        assertEquals(0, db.getCartSum());
    }
}

package com.belbelio.market.service;

import static com.belbelio.market.Loop.until;
import static org.junit.Assert.assertEquals;

import com.belbelio.market.GoodsCartHelp;
import com.belbelio.market.OrdersHelp;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.model.Product;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CollectServiceTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    /** Collects whatever the listener is handed last. */
    private static class Got implements CollectService.CollectListener {
        final AtomicReference<Object> data = new AtomicReference<>();
        final AtomicReference<Object> my = new AtomicReference<>();
        volatile boolean called;

        @Override
        public void getData(Object obj) {
            data.set(obj);
            called = true;
        }

        @Override
        public void getMyData(Object obj) {
            my.set(obj);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Product> wishList() {
        Got got = new Got();
        CollectService.getCollect(RuntimeEnvironment.getApplication(), got);
        until(() -> got.called);
        return (List<Product>) got.data.get();
    }

    @Test
    public void favouriteIsSavedAndRemoved() throws Exception {
        GoodsCartHelp.reset(RuntimeEnvironment.getApplication());
        OrdersHelp.login(RuntimeEnvironment.getApplication());

        Got added = new Got();
        CollectService.addCollect(RuntimeEnvironment.getApplication(), "2", added);
        until(() -> added.called);
        List<Product> list = wishList();
        assertEquals(1, list.size());
        assertEquals("2", list.get(0).getProductid());

        Got removed = new Got();
        CollectService.removeCollect(RuntimeEnvironment.getApplication(), "2", removed);
        until(() -> removed.my.get() != null);
        assertEquals("00000", removed.my.get());
        assertEquals(0, wishList().size());
    }

    @Test
    public void loggedOutFavouriteIsNotSent() throws Exception {
        GoodsCartHelp.reset(RuntimeEnvironment.getApplication());
        Got added = new Got();
        CollectService.addCollect(RuntimeEnvironment.getApplication(), "2", added);
        assertEquals("请先登录再添加商品进心愿单", ShadowToast.getTextOfLatestToast());

        OrdersHelp.login(RuntimeEnvironment.getApplication());
        assertEquals(0, wishList().size());
        assertEquals(false, added.called);
    }
}

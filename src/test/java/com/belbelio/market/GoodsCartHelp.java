package com.belbelio.market;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.model.Goods;
import com.belbelio.market.service.CacheService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Resets the app's static cart and login state and talks to the shop-server stand-in for the goods and cart tests. */
public final class GoodsCartHelp {
    private GoodsCartHelp() {
    }

    /** Starts logged out with an empty local cart: the app keeps both in static state between tests. */
    public static void reset(Context context) {
        CacheService.cleanLoginUser(context);
        BaseApplication.setUser(null);
        DBHelper.getInstance(context).deleteAll("tb_cart_local");
        Constant.productsSum = 0;
    }

    /** The signed-in user's cart as the server totals it (v1.3/cart/list). */
    public static JSONObject serverCart(String token) throws Exception {
        return OrdersHelp.post(CheckoutHelp.CART + "v1.3/cart/list", "accessToken=" + token).getJSONObject("data");
    }

    /** The goods ids in the signed-in user's server cart. */
    public static Set<String> serverGoods(String token) throws Exception {
        Set<String> ids = new HashSet<>();
        JSONArray stores = serverCart(token).getJSONArray("store_cart_list");
        for (int i = 0; i < stores.length(); i++) {
            JSONArray goods = stores.getJSONObject(i).getJSONArray("goods_list");
            for (int j = 0; j < goods.length(); j++) {
                ids.add(goods.getJSONObject(j).getString("goods_id"));
            }
        }
        return ids;
    }

    /** The names of the goods the list or grid's adapter holds, in order. */
    public static List<String> goodsNames(AbsListView grid) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Goods) {
                names.add(((Goods) item).getGoods_name());
            }
        }
        return names;
    }

    /** The row the list's adapter makes for its first item of that type, or null. */
    public static View firstRow(ListView list, Class<?> type) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }
}

/*
 * Checks the local cart table in `DBHelper`. Goods are written as `SpecGoodsItem` and read back as
 * `CartProduct`, and both the quantity sum and the phone-price sum are computed. Because the
 * helper is obtained as a shared instance, the table is emptied before each test. Adding goods
 * whose id is already stored raises that row's quantity instead of adding a second row.
 */
package com.belbelio.market.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbelio.market.model.CartProduct;
import com.belbelio.market.model.SpecGoodsItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	private DBHelper db;

	@Before
	public void setUp() {
		db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		// The instance comes from `getInstance`, so rows could outlive a test. Clearing
		// `TB_CART_LOCAL` first keeps counts and sums exact.
		db.deleteAll(DbConfig.TB_CART_LOCAL);
	}

	/**
	 * Builds goods with fixed field values, varying only the id (also used in the image url) and
	 * the quantity added.
	 */
	private static SpecGoodsItem goods(String id, int addNum) {
		SpecGoodsItem item = new SpecGoodsItem();
		item.setGoods_id(id);
		item.setGoods_name("婴儿奶粉");
		item.setGoods_image("http://upload.store-two.example/" + id + ".jpg");
		item.setGoods_price("99.00");
		item.setGoods_marketprice("120.00");
		item.setPhone_price("89.5");
		item.setSpec_value("900g|1段");
		item.setGoods_seas("0");
		item.setGoods_storage("50");
		item.setIs_seckill("0");
		item.setStroe_id("7");
		item.setStore_name("母婴旗舰店");
		item.setAddNum(addNum);
		return item;
	}

	@Test
	public void storesCartGoodsAndReadsThemBack() {
		assertTrue(db.insertCartItem(goods("1001", 2)));

		ArrayList<CartProduct> cart = db.getCartGoodsLocal();
		assertEquals(1, cart.size());
		CartProduct product = cart.get(0);
		assertEquals("1001", product.getGoods_id());
		assertEquals("婴儿奶粉", product.getGoods_name());
		assertEquals("2", product.getGoods_num());
		assertEquals("89.5", product.getPhone_price());
		// The stored spec "900g|1段" comes back with the "|" replaced by a space.
		assertEquals("900g 1段", product.getGoods_spec_str());
		assertEquals("7", product.getStore_id());
		assertEquals(2, db.getCartSum());
		// The sum uses the phone price, not `goods_price`: 2 × 89.5 = 179.0.
		assertEquals(179.0, Double.parseDouble(db.getCartPhonePriceSum()), 0.001);
	}

	@Test
	public void addingTheSameGoodsAgainRaisesItsQuantity() {
		db.insertCartItem(goods("1001", 2));
		// Same id "1001" again, so quantities merge: 2 + 3 = 5 on one row, and the phone-price sum
		// becomes 5 × 89.5 = 447.5.
		assertTrue(db.insertCartItem(goods("1001", 3)));

		ArrayList<CartProduct> cart = db.getCartGoodsLocal();
		assertEquals(1, cart.size());
		assertEquals("5", cart.get(0).getGoods_num());
		assertEquals(447.5, Double.parseDouble(db.getCartPhonePriceSum()), 0.001);
	}
}

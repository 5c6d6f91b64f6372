/*
 * Keeps the shop's local SQLite data: spec-goods batches, the offline cart, login-advert flags,
 * brand-page JSON cache, per-goods view counts and search history. The class is used as one shared
 * instance from getInstance, and every data method opens the database through that static
 * instance, so getInstance must have run before any of them is called. Each method reassigns the
 * shared db field, runs its own statement and closes its cursor before returning. Values are
 * mostly kept as TEXT, and cart price sums are worked out in Java and written back with the count.
 */
package com.belbelio.market.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.model.CartProduct;
import com.belbelio.market.model.SearchHotModel;
import com.belbelio.market.model.SpecGoodsItem;
import com.belbelio.market.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = "DBHelper";
	private Context context;
	/**
	 * Shared instance built lazily from the application context; all data methods reach the
	 * database through it rather than through this.
	 */
	private static DBHelper dbHelper;
	/**
	 * Reassigned at the start of each data method with a readable or writable handle; no method
	 * depends on a value left by another.
	 */
	private SQLiteDatabase db;

	/**
	 * Returns the same instance on later calls; the context passed after the first call is not
	 * used.
	 */
	public static DBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context.getApplicationContext());
		}
		return dbHelper;
	}

	/**
	 * Version 8 is the schema version; raising it makes SQLiteOpenHelper call onUpgrade on
	 * existing installs.
	 */
	public DBHelper(Context context) {
		super(context, "belbelio_market.db", null, 8);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every CREATE uses IF NOT EXISTS, so onUpgrade can call this method again without failing
		// on tables that still exist.
		db.execSQL("create table IF NOT EXISTS tb_product"
				+ "(_id integer primary key autoincrement,goods_id TEXT ,goods_storage TEXT ,goods_price TEXT ," + "phone_price TEXT ,goods_image TEXT ,spec_value TEXT , phone_save TEXT ,create_time Long  );");

		// 购物车信息表
		db.execSQL("create table IF NOT EXISTS tb_cart_local(_id integer primary key autoincrement,goods_id TEXT ,cart_id TEXT "
				+ ",goods_image_url TEXT ,goods_name TEXT ,goods_price TEXT ,phone_price TEXT ,goods_market TEXT ,goods_spec_str TEXT "
				+ ",goods_num TEXT ,goods_seas TEXT ,goods_storage TEXT ,goods_total TEXT ,store_id TEXT ,store_name TEXT , phone_price_sum TEXT "
				+ ", is_foreign TEXT , market_price_sum TEXT , is_seckill TEXT , is_choose TEXT  );");

		// 创建标记新人有礼表
		db.execSQL("create table IF NOT EXISTS tb_login_ad(user_id TEXT, has_closed INTEGER )");

		// 品牌页缓存表
		db.execSQL("create table IF NOT EXISTS tb_brand_cache(brand_id TEXT, brand_page TEXT, brand_cache TEXT )");

		// 商品浏览数表
		db.execSQL("create table IF NOT EXISTS tb_goods_push ( _id integer primary key autoincrement ,goods_id TEXT, push_sum Integer )");

		// 历史搜索表
		db.execSQL("create table IF NOT EXISTS tb_search_history( _id integer primary key autoincrement , search_name TEXT )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only tb_product loses its rows on upgrade; the cart, advert, brand, view-count and
		// history tables keep their data and onCreate just adds any that are missing.
		db.execSQL("drop table if exists tb_product");
		db.execSQL("create table IF NOT EXISTS tb_brand_cache(brand_id TEXT, brand_page TEXT, brand_cache TEXT )");
		onCreate(db);
	}

	/**
	 * 向商品存储数据表中插入记录
	 * 
	 * @param list
	 * @param mTime
	 */
	public void insertSpecGoods(ArrayList<SpecGoodsItem> list, long mTime) {
		// Writes one row per item, all tagged with the same mTime in create_time so the select
		// methods and deleteAll(tb_name, create_time) can address this batch alone.
		db = dbHelper.getWritableDatabase();
		// One ContentValues is reused; every key is put again on each pass, so no value leaks from
		// the previous item.
		ContentValues values = new ContentValues();
		for (int i = 0; i < list.size(); i++) {
			SpecGoodsItem item = list.get(i);

			values.put("goods_id", item.getGoods_id());
			values.put("goods_storage", item.getGoods_storage());
			// The goods_price column receives the market price, and selectGoodsSpec and
			// selectGoodsItem read it back into setGoods_price.
			values.put("goods_price", item.getGoods_marketprice());
			values.put("phone_price", item.getPhone_price());
			values.put("goods_image", item.getGoods_image());
			values.put("phone_save", item.getPhone_save());

			// The leading "|" lets the "%|value|%" pattern in selectGoodsStorageEmpty match the
			// first spec value too. Example: "A|B" is stored as "|A|B", so both "%|A|%" and "%|B|%"
			// match it once the query appends a trailing "|".
			values.put("spec_value", "|" + item.getSpec_value());
			values.put("create_time", mTime);

			db.insert("tb_product", null, values);
		}
	}

	/**
	 * 查询某一规格下被点击规格值的所有货品库存为0的规格值列表
	 * 
	 * @param item_spec_str
	 * @return
	 */
	public synchronized ArrayList<String> selectGoodsStorageEmpty(String item_spec_str) {
		// Returns the other spec values that appear in zero-storage rows together with the clicked
		// value, each once, without the clicked value itself; with no match the list is empty.
		ArrayList<String> specList = new ArrayList<String>();
		db = dbHelper.getReadableDatabase();
		// goods_storage has TEXT affinity, so the literal 0 is compared as the text "0" and only
		// rows stored exactly as "0" match.
		String sql = "select spec_value from tb_product where (spec_value || '|') like ?  and goods_storage=0";
		LogUtil.i(TAG, "sql=" + sql);
		Cursor cursor = db.rawQuery(sql, new String[] { "%|" + item_spec_str + "|%" });
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			String spec_str = cursor.getString(cursor.getColumnIndex("spec_value"));
			if (!TextUtils.isEmpty(spec_str)) {
				// Splitting a stored value such as "|A|B" gives "", "A" and "B"; the empty first
				// piece differs from any non-empty clicked value, so it can be added to the list
				// as well.
				String[] spec_strs = spec_str.split("\\|");
				for (int i = 0; i < spec_strs.length; i++) {
					// With clicked value "A" and rows "|A|B" and "|A|C", the result is "", "B" and
					// "C".
					if (!spec_strs[i].equals(item_spec_str))
						if (specList != null && !specList.contains(spec_strs[i]))
							specList.add(spec_strs[i]);
				}
			}
		}
		cursor.close();
		return specList;
	}

	/**
	 * 查询某一商品某一规格值对应的货品规格 以获取货品ID和货品数量等信息
	 * 
	 * @param sp_value
	 * @param mTime
	 * @return
	 */
	public SpecGoodsItem selectGoodsSpec(String sp_value, long mTime) {
		// Zero is read as 1 before the query below.
		if (mTime == 0) {
			mTime = 1;
		}
		// Every matching row overwrites the same item, so the last row returned wins; with no
		// match the fresh item comes back with none of its fields set.
		SpecGoodsItem item = new SpecGoodsItem();
		db = dbHelper.getReadableDatabase();
		// mTime is compared to create_time, so only rows of that batch match; 0 is mapped to 1
		// above.
		String sql = "select * from tb_product where spec_value=? and create_time=?";
		LogUtil.i(TAG, "sql=" + sql);
		// spec_value is matched exactly against the stored text, which carries the leading "|"
		// added by insertSpecGoods, so sp_value must include it.
		Cursor cursor = db.rawQuery(sql, new String[] { sp_value, String.valueOf(mTime) });

		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			item.setGoods_id(cursor.getString(cursor.getColumnIndex("goods_id")));
			item.setGoods_image(cursor.getString(cursor.getColumnIndex("goods_image")));
			item.setGoods_price(cursor.getString(cursor.getColumnIndex("goods_price")));
			item.setGoods_storage(cursor.getString(cursor.getColumnIndex("goods_storage")));
			item.setPhone_price(cursor.getString(cursor.getColumnIndex("phone_price")));
			item.setSpec_value(cursor.getString(cursor.getColumnIndex("spec_value")));
			item.setPhone_save(cursor.getString(cursor.getColumnIndex("phone_save")));
		}
		cursor.close();
		return item;
	}

	/**
	 * 根据商品ID查询货品信息
	 * 
	 * @param goods_id
	 * @param mTime
	 * @return
	 */
	public SpecGoodsItem selectGoodsItem(String goods_id, long mTime) {
		if (mTime == 0) {
			mTime = 1;
		}
		// As in selectGoodsSpec, the last matching row wins, and an item with no fields set means
		// no row had this goods_id in the batch.
		SpecGoodsItem item = new SpecGoodsItem();
		db = dbHelper.getReadableDatabase();
		// mTime is compared to create_time, so only rows of that batch match; 0 is mapped to 1
		// above.
		String sql = "select * from tb_product where goods_id=? and create_time=?";
		LogUtil.i(TAG, "sql=" + sql);
		Cursor cursor = db.rawQuery(sql, new String[] { goods_id, String.valueOf(mTime) });

		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			item.setGoods_id(cursor.getString(cursor.getColumnIndex("goods_id")));
			item.setGoods_image(cursor.getString(cursor.getColumnIndex("goods_image")));
			item.setGoods_price(cursor.getString(cursor.getColumnIndex("goods_price")));
			item.setGoods_storage(cursor.getString(cursor.getColumnIndex("goods_storage")));
			item.setPhone_price(cursor.getString(cursor.getColumnIndex("phone_price")));
			item.setSpec_value(cursor.getString(cursor.getColumnIndex("spec_value")));
			item.setPhone_save(cursor.getString(cursor.getColumnIndex("phone_save")));
		}
		cursor.close();
		return item;
	}

	/**
	 * 清空表
	 * 
	 * @param tb_name
	 */
	public void deleteAll(String tb_name) {
		db = dbHelper.getWritableDatabase();
		// A null where clause removes every row of the named table; the name is used as given.
		db.delete(tb_name, null, null);
	}

	/**
	 * 清空缓存
	 * 
	 * @param tb_name
	 * @param create_time
	 */
	public void deleteAll(String tb_name, String create_time) {
		db = dbHelper.getWritableDatabase();
		// Of the tables made in onCreate, only tb_product has a create_time column, so this
		// overload fits that table alone.
		db.delete(tb_name, "create_time=?", new String[] { create_time });
	}

	/**
	 * 向购物车本地数据表中插入记录
	 * 
	 * @param item
	 * @return
	 */
	public boolean insertCartItem(SpecGoodsItem item) {
		boolean insertOk = true;
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		// isExistCart returns the stored count, and 0 both when no row exists and when the stored
		// count is "0"; either way the insert branch below runs.
		int isExistCartNum = isExistCart(item.getGoods_id());
		if (isExistCartNum != 0) { // 存在该商品记录
			// 已加入购物车的商品购物车更新
			isExistCartNum = isExistCartNum + item.getAddNum();
			// Existing count plus the added amount becomes the new count, and both sums are
			// recomputed from it, e.g. 2 + 3 = 5 at phone price "9.5" gives phone_price_sum
			// "47.5".
			values.put("goods_num", String.valueOf(isExistCartNum));
			// Float.valueOf throws on a null or non-numeric price, and the exception leaves this
			// method before anything is written.
			values.put("phone_price_sum", String.valueOf(isExistCartNum * Float.valueOf(item.getPhone_price())));
			values.put("market_price_sum", String.valueOf(isExistCartNum * Float.valueOf(item.getGoods_marketprice())));

			// Only count and sums change here; is_choose and the other columns keep what the first
			// insert stored.
			int updateResultNum = db.update("tb_cart_local", values, "goods_id=?", new String[] { item.getGoods_id() });
			if (updateResultNum > 0) {
				insertOk = true;
			} else {
				insertOk = false;
			}
		} else { // 没有该商品记录
			// 未加入购物车的商品购物车插入
			values.put("goods_id", item.getGoods_id());
			values.put("cart_id", "");
			values.put("goods_image_url", item.getGoods_image());
			values.put("goods_name", item.getGoods_name());
			values.put("goods_price", item.getGoods_price());
			values.put("phone_price", item.getPhone_price());
			values.put("goods_market", item.getGoods_marketprice());
			values.put("goods_spec_str", item.getSpec_value());
			values.put("goods_num", item.getAddNum());
			values.put("goods_seas", item.getGoods_seas());
			values.put("goods_storage", item.getGoods_storage());
			// is_foreign is filled from the same getter as goods_seas, and getCartGoodsLocal reads
			// it back as the overseas flag.
			values.put("is_foreign", item.getGoods_seas());
			values.put("is_seckill", item.getIs_seckill());

			values.put("goods_total", "");
			values.put("store_id", item.getStroe_id());
			values.put("store_name", item.getStore_name());
			values.put("phone_price_sum", item.getAddNum() * Float.valueOf(item.getPhone_price()));
			// New cart rows start selected, so they count in the selected-price sums at once.
			values.put("is_choose", "1");
			values.put("market_price_sum", item.getAddNum() * Float.valueOf(item.getGoods_marketprice()));

			long insertResultCode = db.insert("tb_cart_local", null, values);
			// insert returns -1 on failure and a row id from 1 up on success, so a positive value
			// means the row was written.
			if (0 < insertResultCode) {
				insertOk = true;
			} else {
				insertOk = false;
			}
		}
		return insertOk;
	}

	/**
	 * 查询该商品是否已存在购物车中，存在的话再次添加时增加数量
	 * 
	 * @param goods_id
	 * @return
	 */
	public int isExistCart(String goods_id) {
		int goods_num = 0;
		db = dbHelper.getReadableDatabase();

		String sql = "select goods_num  from tb_cart_local where goods_id= ?";

		Cursor cursor = db.rawQuery(sql, new String[] { goods_id });
		// Only the first matching row is read; Integer.valueOf throws if goods_num holds
		// non-integer text such as "2.0".
		cursor.moveToFirst();
		if (!cursor.isAfterLast() && cursor.getString(0) != null) {
			goods_num = Integer.valueOf(cursor.getString(0));
			cursor.close();
		} else {
			cursor.close();
		}
		return goods_num;
	}

	/**
	 * 统计购物车中总的商品数量
	 * 
	 * @return
	 */
	public int getCartSum() {
		int cart_num = 0;
		db = dbHelper.getReadableDatabase();

		// Sums over every row, selected or not; on an empty table SUM yields NULL and the method
		// returns 0.
		String sql = "select sum(goods_num)  from tb_cart_local";

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast() && cursor.getString(0) != null) {
			cart_num = Integer.valueOf(cursor.getString(0));
			cursor.close();
		} else {
			cursor.close();
		}
		return cart_num;
	}

	/**
	 * 统计已选中购物车中总的商品PhonePrice价格
	 * 
	 * @return
	 */
	public String getCartPhonePriceSum() {
		db = dbHelper.getReadableDatabase();

		// Returns SQLite's text form of the sum, such as "47.5", or "0" when no row is selected
		// because SUM over no rows is NULL.
		String sql = "select sum(phone_price_sum)  from tb_cart_local where is_choose=1";

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		String cart_sum = "0";
		if (!cursor.isAfterLast() && cursor.getString(0) != null) {
			cart_sum = cursor.getString(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return cart_sum;
	}

	/**
	 * 统计已选中购物车中总的商品MarketPrice价格
	 * 
	 * @return
	 */
	public String getCartMarketPriceSum() {
		db = dbHelper.getReadableDatabase();

		// Same as getCartPhonePriceSum but over market_price_sum, the column insertCartItem and
		// updateCartLocalGoodsNum fill from the market price.
		String sql = "select sum(market_price_sum)  from tb_cart_local where is_choose=1";

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		String cart_sum = "0";
		if (!cursor.isAfterLast() && cursor.getString(0) != null) {
			cart_sum = cursor.getString(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return cart_sum;
	}

	/**
	 * 更新购物车中商品选中状态
	 * 
	 * @param goods_id
	 * @param is_choose
	 * @return
	 */
	public boolean updateCartGoodsChoose(String goods_id, int is_choose) {
		boolean is_update = false;
		db = dbHelper.getWritableDatabase();
		// is_choose is an int, so only digits and a sign are concatenated into the statement;
		// goods_id is passed as a bound argument.
		String sql = " update tb_cart_local  set is_choose=" + is_choose + " where goods_id=?";

		Cursor cursor = db.rawQuery(sql, new String[] { goods_id });
		// rawQuery only runs its statement when the cursor is first moved, so this moveToFirst is
		// what applies the update before close.
		cursor.moveToFirst();
		cursor.close();
		// changes() gives the row count of the last statement on this connection, so true means at
		// least one row with this goods_id was updated.
		cursor = db.rawQuery("select changes()", null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast() && cursor.getInt(0) != 0) {
			cursor.close();
			is_update = true;
		} else {
			cursor.close();
		}
		return is_update;
	}

	/**
	 * 更新购物车中商品全部选中 或 全部非选中
	 * 
	 * @param is_all
	 * @return
	 */
	public boolean updateCartGoodsChooseAll(boolean is_all) {
		boolean is_update = false;
		db = dbHelper.getWritableDatabase();

		String sql = "";

		if (is_all) {
			// Only rows in the opposite state are touched, so the method returns false when every
			// row was already in the requested state or the cart is empty.
			sql = " update tb_cart_local  set is_choose= 1  where is_choose= 0";
		} else {
			sql = " update tb_cart_local  set is_choose= 0  where is_choose= 1";
		}

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		cursor.close();
		cursor = db.rawQuery("select changes()", null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast() && cursor.getInt(0) != 0) {
			cursor.close();
			is_update = true;
		} else {
			cursor.close();
		}
		return is_update;
	}

	/**
	 * 查询本地购物车商品信息
	 * 
	 * @return
	 */
	public ArrayList<CartProduct> getCartGoodsLocal() {
		ArrayList<CartProduct> specList = new ArrayList<CartProduct>();
		db = dbHelper.getReadableDatabase();
		// Ordering by store_id keeps rows of one store next to each other; the ids compare as
		// text.
		String sql = "select * from tb_cart_local  order by store_id asc";
		LogUtil.i(TAG, "sql=" + sql);
		Cursor cursor = db.rawQuery(sql, null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			CartProduct item = new CartProduct();
			// Every item starts checked here whatever is_choose holds in its row.
			item.setCheck(true);

			item.setGoods_id(cursor.getString(cursor.getColumnIndex("goods_id")));
			item.setStore_id(cursor.getString(cursor.getColumnIndex("store_id")));
			item.setStore_name(cursor.getString(cursor.getColumnIndex("store_name")));
			item.setGoods_image_url(cursor.getString(cursor.getColumnIndex("goods_image_url")));
			item.setGoods_name(cursor.getString(cursor.getColumnIndex("goods_name")));
			item.setPhone_price(cursor.getString(cursor.getColumnIndex("phone_price")));
			item.setGoods_marketprice(cursor.getString(cursor.getColumnIndex("goods_market")));
			item.setIs_haiwaigou(cursor.getString(cursor.getColumnIndex("is_foreign")));
			item.setIs_seckill(cursor.getString(cursor.getColumnIndex("is_seckill")));
			item.setGoods_storage(cursor.getString(cursor.getColumnIndex("goods_storage")));
			// Each "|" separator becomes a space, so a stored "|Red|XL" shows as " Red XL".
			String spec_str = cursor.getString(cursor.getColumnIndex("goods_spec_str")).replaceAll("\\|", " ");
			item.setGoods_spec_str(spec_str);
			item.setGoods_num(cursor.getString(cursor.getColumnIndex("goods_num")));
			specList.add(item);
		}
		cursor.close();

		return specList;
	}

	/**
	 * 查询本地购物车商品信息返回Json
	 * 
	 * @return
	 */
	public String getCartGoodsLocalJson() {
		JSONArray data_array = new JSONArray();
		db = dbHelper.getReadableDatabase();
		String sql = "select * from tb_cart_local  order by store_id asc";
		LogUtil.i(TAG, "sql=" + sql);
		Cursor cursor = db.rawQuery(sql, null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			JSONObject goods_object = new JSONObject();
			try {
				goods_object.put("store_id", cursor.getString(cursor.getColumnIndex("store_id")));
				// cart_id is filled from goods_id, and goods_price from phone_price, not from the
				// columns of those names.
				goods_object.put("cart_id", cursor.getString(cursor.getColumnIndex("goods_id")));
				goods_object.put("goods_id", cursor.getString(cursor.getColumnIndex("goods_id")));
				goods_object.put("goods_name", cursor.getString(cursor.getColumnIndex("goods_name")));
				goods_object.put("goods_price", cursor.getString(cursor.getColumnIndex("phone_price")));
				goods_object.put("goods_image", cursor.getString(cursor.getColumnIndex("goods_image_url")));
				goods_object.put("goods_num", cursor.getString(cursor.getColumnIndex("goods_num")));
				goods_object.put("is_checked", cursor.getString(cursor.getColumnIndex("is_choose")));
				data_array.put(goods_object);
			} catch (Exception e) {
				e.printStackTrace();
				CrashHandler.saveCrashInfo2File(e, getClass().getName());
			}
		}
		cursor.close();
		return data_array.toString();
	}

	/**
	 * 更新单个商品在购物车本地数据库中的数量
	 * 
	 * @param goodsItem
	 * @param num
	 * @return
	 */
	public boolean updateCartLocalGoodsNum(CartProduct goodsItem, int num) {
		db = dbHelper.getWritableDatabase();
		// Sums are worked out here from the item's prices, e.g. phone price "9.5" times num 4
		// gives 38.0, and written as Java's float text.
		float sumPhone = Float.valueOf(goodsItem.getPhone_price()) * num;
		float sumMarket = Float.valueOf(goodsItem.getGoods_marketprice()) * num;
		String sql = " update tb_cart_local  set goods_num=" + num + ",phone_price_sum=" + sumPhone
				+ ",market_price_sum=" + sumMarket + " where goods_id=?";
		LogUtil.i(TAG, "sql=" + sql);
		Cursor cursor = db.rawQuery(sql, new String[] { goodsItem.getGoods_id() });
		boolean is_ok = false;
		// Moving the cursor is what runs the update; before that the statement has not executed.
		cursor.moveToFirst();
		if (cursor != null) {
			is_ok = true;
			cursor.close();
		} else {
			is_ok = false;
			cursor.close();
		}
		return is_ok;
	}

	/**
	 * 删除购物车本地数据库中的某一条商品（根据商品ID）
	 * 
	 * @param goodsId
	 * @return
	 */
	public boolean deleteCartLocalGoods(String goodsId) {
		db = dbHelper.getWritableDatabase();
		String sql = " delete from tb_cart_local where goods_id=?";
		LogUtil.i(TAG, "sql=" + sql);
		// Removes every cart row with this goods_id; as in the update methods, moveToFirst below
		// is what runs the delete.
		Cursor cursor = db.rawQuery(sql, new String[] { goodsId });
		boolean is_ok = false;
		cursor.moveToFirst();
		if (cursor != null) {
			is_ok = true;
			cursor.close();
		} else {
			is_ok = false;
			cursor.close();
		}
		return is_ok;
	}

	// ======================登陆后的广告是否展示 表结构操作===============================//

	/**
	 * 插入广告展示结果
	 * 
	 * @param userId
	 * @param hasClosed
	 * @return 是否插入成功
	 */
	public boolean insertLoginUserInfo(String userId, int hasClosed) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The stored key is the user id followed by the current advert type, so one user keeps a
		// separate flag for each advert type.
		values.put("user_id", userId + BaseApplication.getInstance().getAdvertType());
		values.put("has_closed", hasClosed);
		// The table has no unique key, so inserting the same key twice adds a second row; the read
		// methods return only the first row's value.
		long isInsert = db.insert("tb_login_ad", null, values);
		return 0 < isInsert;
	}

	/**
	 * 修改是否应该展示广告页
	 * 
	 * @param tempUserId
	 * @param hasClosed
	 * @return
	 */
	public boolean updateLoginUserInfo(String tempUserId, int hasClosed) {
		String userId = tempUserId + BaseApplication.getInstance().getAdvertType();
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("has_closed", hasClosed);
		// Changes only an existing row; returns false when no row has this key, and then an insert
		// is needed.
		int isUpdate = db.update("tb_login_ad", values, "user_id= ? ", new String[] { userId });
		return isUpdate > 0;
	}

	/**
	 * 获取登陆广告展示信息
	 * 
	 * @param tempUserId
	 * @return -1未插入过，反之为插入结果
	 */
	public int getLoginUserInfo(String tempUserId) {
		String userId = tempUserId + BaseApplication.getInstance().getAdvertType();
		db = dbHelper.getWritableDatabase();
		String sql = "select has_closed from tb_login_ad where user_id = ?";

		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		// -1 marks that no row exists for this user and advert type; otherwise the stored
		// has_closed value is returned.
		int loginResultNum = -1;
		cursor.moveToFirst();
		if (!cursor.isAfterLast() && cursor.getString(0) != null) {
			loginResultNum = Integer.valueOf(cursor.getString(0));
			cursor.close();
		} else {
			cursor.close();
		}
		return loginResultNum;
	}

	/**
	 * 判断是否存在广告用户表某一行数据
	 * 
	 * @param tempUserId
	 * @return
	 */
	public int isExitsLoginUserInfo(String tempUserId) {
		String userId = tempUserId + BaseApplication.getInstance().getAdvertType();
		db = dbHelper.getWritableDatabase();
		String sql = "select has_closed from tb_login_ad where user_id = ?";

		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		// Same query and result as getLoginUserInfo: -1 when absent, the stored has_closed value
		// otherwise.
		int tempHasCloseValue = -1;
		cursor.moveToFirst();
		if (!cursor.isAfterLast() && cursor.getString(0) != null) {
			tempHasCloseValue = Integer.valueOf(cursor.getString(0));
			cursor.close();
		} else {
			cursor.close();
		}
		return tempHasCloseValue;
	}

	// ======================品牌页缓存 表结构操作===============================//
	/**
	 * 通过品牌ID 品牌页Index类型标识来缓存Json数据
	 * 
	 * @param brand_id
	 * @param brand_cache
	 * @param brand_page
	 * @return
	 */
	public boolean insertBrandCache(String brand_id, String brand_cache, String brand_page) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("brand_id", brand_id);
		values.put("brand_cache", brand_cache);
		values.put("brand_page", brand_page);
		// A brand page is keyed by the pair brand_id and brand_page; this adds a new row even if
		// the pair already exists.
		long isInsert = db.insert("tb_brand_cache", null, values);
		return 0L < isInsert;
	}

	/**
	 * 修改品牌ID 品牌Index类型标识来缓存Json数据
	 * 
	 * @param brand_id
	 * @param brand_cache
	 * @param brand_page
	 * @return
	 */
	public boolean updateBrandInfo(String brand_id, String brand_cache, String brand_page) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("brand_cache", brand_cache);
		// Replaces only the JSON of rows matching both brand_id and brand_page; returns false when
		// none match.
		int isUpdate = db.update("tb_brand_cache", values, "brand_id= ? and brand_page= ?", new String[] { brand_id, brand_page });

		return isUpdate > 0;
	}

	/**
	 * 根据品牌ID 品牌Index类型标识拿缓存
	 * 
	 * @param brand_id
	 * @param brand_page
	 * @return
	 */
	public String getBrandInfo(String brand_id, String brand_page) {
		db = dbHelper.getWritableDatabase();
		String sql = "select brand_cache from tb_brand_cache where brand_id = ? and brand_page = ?";

		Cursor cursor = db.rawQuery(sql, new String[] { brand_id, brand_page });
		// An empty string is returned both when no row matches and when brand_cache is NULL.
		String brand_cache = "";
		cursor.moveToFirst();
		if (!cursor.isAfterLast() && cursor.getString(0) != null) {
			brand_cache = cursor.getString(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return brand_cache;
	}

	/**
	 * Returns the brand_id of a matching row, or an empty string when the pair brand_id and
	 * brand_page has no row.
	 */
	public String isExitsBrandInfo(String brand_id, String brand_page) {
		db = dbHelper.getWritableDatabase();
		String sql = "select brand_id from tb_brand_cache where brand_id = ? and brand_page = ?";

		Cursor cursor = db.rawQuery(sql, new String[] { brand_id, brand_page });
		String is_exist = "";
		cursor.moveToFirst();
		if (!cursor.isAfterLast() && cursor.getString(0) != null) {
			is_exist = cursor.getString(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return is_exist;
	}

	// ======================商品浏览数 表结构操作===============================//

	public int getGoodsPushSum(String goodsId) {
		// 0 is returned both for goods never counted and for a stored count of 0.
		int pushSum = 0;
		db = dbHelper.getReadableDatabase();
		String sql = "select push_sum from tb_goods_push where goods_id = ? ";

		Cursor cursor = db.rawQuery(sql, new String[] { goodsId });
		cursor.moveToFirst();
		if (!cursor.isAfterLast() && cursor.getString(0) != null) {
			pushSum = cursor.getInt(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return pushSum;
	}

	// 更新商品浏览数，没有该商品记录时插入
	public boolean insertGoodsPushSum(String goodsId, Integer pushSum) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("goods_id", goodsId);
		values.put("push_sum", pushSum);
		long isUpdate = 0;
		try {
			// Update first, then insert when no row changed, so each goods_id normally keeps a
			// single count row; an exception here is logged and leaves isUpdate at 0, which sends
			// it to the insert.
			isUpdate = db.update("tb_goods_push", values, "goods_id=?", new String[] { goodsId });
		} catch (Exception e) {
			e.printStackTrace();
			CrashHandler.saveCrashInfo2File(e, getClass().getName());
		}
		if (0 == isUpdate) {
			// 更新失败则插入
			try {
				isUpdate = db.insert("tb_goods_push", null, values);
			} catch (Exception e) {
				e.printStackTrace();
				CrashHandler.saveCrashInfo2File(e, getClass().getName());
			}

		}
		// True when the update changed a row or the insert returned a row id; -1 from a failed
		// insert gives false.
		return 0 < isUpdate;
	}

	// 历史搜索表
	/**
	 * 添加一条搜索历史
	 * 
	 * @param content
	 * @return
	 */
	public boolean insertHistoryOne(String content) {
		boolean is_ok = false;
		// Null or empty text is skipped and gives false; repeated text is stored again as a new
		// row.
		if (!TextUtils.isEmpty(content)) {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("search_name", content);
			long insertResultCode = db.insert("tb_search_history", null, values);
			if (0 < insertResultCode) {
				is_ok = true;
			}
		}
		return is_ok;
	}

	/**
	 * 查询历史记录
	 * 
	 * @return
	 */
	public ArrayList<SearchHotModel> getSearchHistory() {
		ArrayList<SearchHotModel> tempList = new ArrayList<SearchHotModel>();
		db = dbHelper.getReadableDatabase();
		// Returns up to ten distinct names, newest first by _id; on an empty table the list is
		// empty.
		String sql = "select distinct search_name from tb_search_history order by  _id desc limit 0,10 ";
		LogUtil.i(TAG, "sql=" + sql);
		Cursor cursor = db.rawQuery(sql, null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			SearchHotModel item = new SearchHotModel();
			// History items are flagged "0" for is_recommend.
			item.setIs_recommend("0");
			item.setKw_name(cursor.getString(cursor.getColumnIndex("search_name")));
			tempList.add(item);
		}
		cursor.close();
		return tempList;
	}

}

/*
 * Shows a bottom dialog with four linked wheels for province, city, area and town. It fills them
 * from DbService and hands the chosen names and ids back through ConfirmChooseAddressListener. The
 * first showAdressDialog call builds and shows the dialog, then ProgressBarAsyncTask runs
 * initDatas off the UI thread and bindDialogData on it. Turning a wheel goes through onChanged,
 * which cascades updateCities to updateAreas to updateTown, so each lower wheel is rebuilt from
 * the one above. The name-to-id maps and the current* names are shared state that getAddressData
 * reads on confirm, and a preset Address is applied only until the user has confirmed once.
 */
package com.belbelio.market.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belbelio.market.R;
import com.belbelio.market.custom.CustomDialog;
import com.belbelio.market.custom.kankan.wheel.widget.OnWheelChangedListener;
import com.belbelio.market.custom.kankan.wheel.widget.WheelView;
import com.belbelio.market.custom.kankan.wheel.widget.adapters.ArrayWheelAdapter;
import com.belbelio.market.model.Address;
import com.belbelio.market.service.DbService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AddressDialogUtils implements OnWheelChangedListener{
	private Context context;

	private CustomDialog customDialog;
	private WheelView wv_province;
	private WheelView wv_city;
	private WheelView wv_area;
	private WheelView wv_street;
	private LinearLayout ll_address;
	private ProgressBar pb_loading;

	private ConfirmChooseAddressListener addressListener;

	/**
	 * Name-to-id maps for each level; getAddressData turns the selected names into ids through
	 * them.
	 */
	private Map<String, String> provinceMap;
	private Map<String, String> cityMap;
	private Map<String, String> areaMap;
	private Map<String, String> streetMap;
	/**
	 * Set once the user confirms; after that a preset Address is no longer applied to the wheels.
	 */
	private boolean hasSelect;

	private DbService dbService;
	/**
	 * Address to preselect, set by showAdressDialog; null means no preset.
	 */
	private Address address;
	/**
	 * 省份名称集合
	 */
	private String[] wv_provinceDatas;

	/**
	 * 省份包含的城市，键：省 值：城市集合
	 */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * 城市包含的县，键:城市 值:县集合
	 */
	private Map<String, String[]> wv_areaDatasMap = new HashMap<String, String[]>();
	/**
	 * 县包含的镇，键:县 值:镇集合
	 */
	private Map<String, String[]> wv_streetDatasMap = new HashMap<String, String[]>();

	/**
	 * 当前选中城市名称
	 */
	private String mCurrentCityName = "北京市";
	/**
	 * 当前选中的区域
	 */
	private String mCurrentAreaName = "东城区";

	/**
	 * 当前选中省名称
	 */
	private String currentProviceName = "";

	/**
	 * 当前选中城市名称
	 */
	private String currentCityName = "";

	/**
	 * 当前选中区域
	 */

	private String currentAreaName = "";
	/**
	 * 当前选中镇
	 */
	private String currentTownName = "";


	/**
	 * Only stores the listener and opens a DbService; the dialog and its data are built on the
	 * first showAdressDialog call.
	 */
	public AddressDialogUtils(Context context,
			ConfirmChooseAddressListener addressListener) {
		this.context = context;
		this.addressListener = addressListener;

		dbService = new DbService(context);
	}

	/**
	 * 初始化底部地址选择框
	 * 
	 * @param context
	 */
	private void initCustomDialog(final Context context) {
		// The dialog is shown before any data is loaded, so the wheels stay empty until
		// bindDialogData hides pb_loading and shows ll_address.
		View view = LayoutInflater.from(context).inflate(
				R.layout.address_dialog, null);
		customDialog = new CustomDialog(context, R.style.AddressDialog, view);
		customDialog.setCancelable(true);
		customDialog.setCanceledOnTouchOutside(true);

		// 地址相关
		wv_province = (WheelView) customDialog.getView(R.id.id_province);
		wv_city = (WheelView) customDialog.getView(R.id.id_city);
		wv_area = (WheelView) customDialog.getView(R.id.id_area);
		wv_street = (WheelView) customDialog.getView(R.id.id_town);

		ll_address = (LinearLayout) customDialog.getView(R.id.ll_address);
		pb_loading = (ProgressBar) customDialog.getView(R.id.pb_loading);

		customDialog.show();
		// All four wheels report to onChanged, which tells them apart by reference.
		wv_province.addChangingListener(this);
		wv_city.addChangingListener(this);
		wv_area.addChangingListener(this);
		wv_street.addChangingListener(this);
		
		wv_province.setVisibleItems(5);// 设置可见条目数
		wv_city.setVisibleItems(5);
		wv_area.setVisibleItems(5);
		wv_street.setVisibleItems(5);

		// 选择城市确定选择
		customDialog.getView(R.id.city_choose).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds the Address from the current selection before the dialog closes,
						// so the listener sees the final wheel state.
						addressListener
								.onConfirmChooseCallBack(getAddressData());
						customDialog.cancel();

						// 已经选择
						hasSelect = true;
					}
				});
		// 取消选择
		customDialog.getView(R.id.city_cancle).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.cancel();
					}
				});
	}

	/**
	 * 数据绑定
	 */
	private void bindDialogData() {
		// Runs on the UI thread after initDatas; updateCities cascades down to fill the city, area
		// and town wheels for the first province before the wheels are made visible.
		wv_province.setViewAdapter(new ArrayWheelAdapter<String>(context,
				wv_provinceDatas));

		updateCities();

		pb_loading.setVisibility(View.GONE);
		ll_address.setVisibility(View.VISIBLE);

		// Applied last so the preset overrides the first-province choices made by the cascade.
		setDefaultProvinceForModify();
	}

	/**
	 * 异步初始化地址选择数据库数据
	 */
	private void initDatas() {
		// Runs on the background thread, so it only reads the database and fills fields; no view
		// is touched here.
		provinceMap = new HashMap<String, String>();
		cityMap = new HashMap<String, String>();
		areaMap = new HashMap<String, String>();
		streetMap = new HashMap<String, String>();

		// The 其他 entry maps to id 0 and is kept as the first item of each town list built later.
		streetMap.put("其他", "0");

		// 数据准备
		provinceMap.putAll(dbService.getMap("45056", "province"));
		// Loads every city of every province in one query, using getSql's in-list of province ids.
		cityMap.putAll(dbService.getAllMap(getSql(provinceMap), "city"));
		// Areas and towns are preloaded only for the default city and area in mCurrentCityName and
		// mCurrentAreaName; other cities' areas are added later through updateAreas.
		areaMap.putAll(dbService.getMap(cityMap.get(mCurrentCityName), "area"));// 北京市
		streetMap.putAll(dbService.getMap(areaMap.get(mCurrentAreaName),
				"town"));// 东城区

		// Province names follow provinceMap's iteration order; setDefaultProvinceForModify walks
		// the same unchanged map to get matching wheel indices.
		wv_provinceDatas = new String[provinceMap.size()];
		int i = 0;

		Set<Entry<String, String>> set = provinceMap.entrySet();
		Iterator<Entry<String, String>> iter = set.iterator();
		while (iter.hasNext()) {
			Entry<String, String> entry = iter.next();
			wv_provinceDatas[i] = entry.getKey();
			i++;
		}

		getDatasMap(provinceMap, mCitisDatasMap, "city");// 省和市city

		getDatasMap(cityMap, wv_areaDatasMap, "area");// 市和县area

		// Town lists are prepared only for the default area; updateTown builds the others on
		// demand.
		Map<String, String> tempMap = new HashMap<String, String>();
		tempMap.put(mCurrentAreaName, areaMap.get(mCurrentAreaName));
		getDatasMap(tempMap, wv_streetDatasMap, "town");// 县和镇town
	}

	/**
	 * For each name-to-id entry, stores the child names returned by getLocalMap for that id under
	 * the name, so the target map goes from a parent name to its children's names.
	 */
	public void getDatasMap(Map<String, String> loaclMap,
			Map<String, String[]> tagerMap, String table_name) {
		Set<Entry<String, String>> set = loaclMap.entrySet();
		Iterator<Entry<String, String>> iter = set.iterator();
		while (iter.hasNext()) {
			Entry<String, String> entry = iter.next();
			tagerMap.put(entry.getKey(),
					dbService.getLocalMap(entry.getValue(), table_name));
			LogUtil.e("data", entry.getValue() + "");
		}
	}

	/**
	 * 查询多个市
	 * 
	 * @return selection sql脚本采用in(1,2,3)形式
	 */
	public String getSql(Map<String, String> map) {
		// Appends each id followed by a comma, then swaps the last comma for a closing
		// parenthesis: ids 1 and 2 give (1,2, and then (1,2). Order follows the map's key
		// iteration.
		String tempid = "(";
		for (Iterator<String> iterator = map.keySet().iterator(); iterator
				.hasNext();) {
			String s = iterator.next();
			tempid += map.get(s) + ",";
		}
		tempid = tempid.substring(0, tempid.length() - 1) + ")";
		return tempid;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Province and city changes rebuild every wheel below them; an area change records the new
		// area and then rebuilds the towns; a town change only records the selection.
		if (wheel == wv_province) {
			updateCities();
		} else if (wheel == wv_city) {
			updateAreas();
		} else if (wheel == wv_area) {
			currentAreaName = wv_areaDatasMap.get(currentCityName)[newValue];
			updateTown();
		} else if (wheel == wv_street) {
			currentTownName = wv_streetDatasMap.get(currentAreaName)[newValue];
		}
	}

	/**
	 * 根据当前的区，更新镇ComboBox,并更新相应的界面显示
	 */
	private void updateTown() {
		// Reads the area from the wheel position, so it also works when updateAreas calls it right
		// after resetting the area wheel to 0.
		int pCurrent = wv_area.getCurrentItem();
		if (wv_areaDatasMap.get(currentCityName) != null
				&& wv_areaDatasMap.get(currentCityName).length > 0)
			currentAreaName = wv_areaDatasMap.get(currentCityName)[pCurrent];

		Map<String, String> tempStreet = null;
		// No town lookup is made for the 其他 area, so that area gets only the 其他 town.
		if (!"其他".equals(currentAreaName)) {
			tempStreet = dbService.getMap(
					dbService.getId("area", currentAreaName,
							cityMap.get(currentCityName)), "town");
		}

		String[] towns = null;
		if (tempStreet != null && tempStreet.size() > 0) {
			// One extra slot keeps 其他 first: three towns from the database give an array of four,
			// with h running from 1 to 3.
			towns = new String[tempStreet.size() + 1];
			towns[0] = "其他";
			// streetMap is replaced so it holds only this area's towns, and getAddressData cannot
			// pick up another area's town id.
			streetMap = new HashMap<String, String>();// temp 用来保存街道在本县区的值
			String street, id;
			int h = 1;
			for (Entry<String, String> entry : tempStreet.entrySet()) {
				street = entry.getKey();
				id = entry.getValue();
				towns[h] = street;
				streetMap.put(street, id);
				h++;
			}
			streetMap.put("其他", "0");
		} else {
			towns = new String[] { "其他" };
			streetMap.put("其他", "0");
		}
		// Cached by area name so onChanged can turn a town wheel index back into its name.
		wv_streetDatasMap.put(currentAreaName, towns);

		// 设置当前选中的镇
		currentTownName = towns[0];
		// 设置显示
		wv_street.setVisibility(View.VISIBLE);
		wv_street.setViewAdapter(new ArrayWheelAdapter<String>(context, towns));
		wv_street.setCurrentItem(0);
	}

	/**
	 * 根据当前的市，更新区ComboBox,并更新相应的界面显示
	 */
	private void updateAreas() {
		// A province without cities leaves the city name empty.
		int pCurrent = wv_city.getCurrentItem();

		if (mCitisDatasMap.get(currentProviceName) != null
				&& mCitisDatasMap.get(currentProviceName).length > 0)
			currentCityName = mCitisDatasMap.get(currentProviceName)[pCurrent];
		else
			currentCityName = "";
		String[] areas = dbService.getLocalMap(cityMap.get(currentCityName),
				"area");
		// Null and empty results both fall back to a single 其他 entry, so the area wheel is never
		// empty and index 0 is valid.
		if (areas == null) {
			areas = new String[] { "其他" };
			currentAreaName = areas[0];
		} else {
			if (areas.length == 0) {
				areas = new String[] { "其他" };
			}
			currentAreaName = areas[0];
		}
		wv_area.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
		wv_area.setCurrentItem(0);
		updateTown();
		// areaMap is added to, not replaced, so it collects the ids of every visited city's areas
		// for getAddressData.
		areaMap.putAll(dbService.getMap(cityMap.get(currentCityName), "area"));
	}

	/**
	 * 根据当前的省，更新市ComboBox,并更新相应的界面显示
	 */
	private void updateCities() {
		// A province with no cities gets a single empty entry, which keeps index 0 of the city
		// wheel valid.
		int pCurrent = wv_province.getCurrentItem();

		currentProviceName = wv_provinceDatas[pCurrent];

		String[] cities = mCitisDatasMap.get(currentProviceName);

		if (cities == null) {
			cities = new String[] { "" };
		}

		wv_city.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
		wv_city.setCurrentItem(0);

		updateAreas();
	}

	/**
	 * 弹出地址选择Dialog
	 */
	public void showAdressDialog(Address address) {
		// A later call reuses the built dialog and reapplies the preset; only the first call
		// builds the views and starts the background load.
		this.address = address;
		
		if (customDialog != null) {
			customDialog.show();
			
			setDefaultProvinceForModify();
		} else {
			initCustomDialog(context);
			new ProgressBarAsyncTask().execute(1);
		}
	}

	public void hideAdressDialog() {
		if (customDialog != null)
			customDialog.cancel();
	}

	/**
	 * Moves each wheel to the preset address; the province is matched by id, the other levels by
	 * name, and a name that is not found leaves that wheel on its first item.
	 */
	private void setDefaultProvinceForModify() {
		if (hasSelect || address==null)
			return;

		int i = 0;
		Set<Entry<String, String>> set = provinceMap.entrySet();
		Iterator<Entry<String, String>> iter = set.iterator();
		while (iter.hasNext()) {
			Entry<String, String> entry = iter.next();
		
			if (address.getProvince_id().equals(entry.getValue())) {
				wv_province.setCurrentItem(i);
				
				break;
			}
			i++;
		}

		// Area names come straight from the database for the preset city, not from the area
		// wheel's current adapter.
		String[] citys = mCitisDatasMap.get(address.getProvince());
		String[] areas = dbService.getLocalMap(cityMap.get(address.getCity()),
				"area");

		setDefaultAddress(citys, address.getCity(), wv_city);
		setDefaultAddress(areas, address.getArea(), wv_area);
		setDefaultAddress(getTownsData(), address.getStreet(), wv_street);
	}

	/**
	 * Searches by exact name and falls back to index 0 when the name is absent or the list is
	 * null.
	 */
	private void setDefaultAddress(String[] addressInfo, String content,
			WheelView view) {
		if (hasSelect || address==null)
			return;

		int index = 0;
		for (int i = 0; addressInfo != null && i < addressInfo.length; i++) {
			if (content.equals(addressInfo[i])) {
				index = i;
				break;
			}
		}

		view.setCurrentItem(index);
	}

	/**
	 * 获取镇数据，存在则返回，不存在则返回“其他”
	 */
	private String[] getTownsData() {
		// Builds the towns of currentAreaName within currentCityName, again with 其他 first; a
		// preset street of 其他 or an empty result gives only 其他. Unlike updateTown, it leaves
		// streetMap untouched.
		Map<String, String> tempStreet = null;
		if (!"其他".equals(address.getStreet())) {
			tempStreet = dbService.getMap(
					dbService.getId("area", currentAreaName,
							cityMap.get(currentCityName)), "town");
		}

		String[] towns = null;
		if (tempStreet != null && tempStreet.size() > 0) {
			towns = new String[tempStreet.size() + 1];
			towns[0] = "其他";
			String street;
			int h = 1;
			for (Entry<String, String> entry : tempStreet.entrySet()) {
				street = entry.getKey();

				towns[h] = street;

				h++;
			}
		} else {
			towns = new String[] { "其他" };
		}

		return towns;
	}

	/**
	 * Moves initDatas off the UI thread and binds its results on the UI thread in onPostExecute;
	 * the Integer argument is not read.
	 */
	public class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			initDatas();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			bindDialogData();
		}

	}

	/**
	 * 获取当前的地址信息的数据链
	 */
	private Address getAddressData() {
		// Ids are looked up by the selected names, so a name missing from its map yields a null
		// id; the town id comes from streetMap, which updateTown keeps in step with the town
		// wheel.
		Address newAddress = new Address();
		newAddress.setProvince(currentProviceName);
		newAddress.setProvince_id(provinceMap.get(currentProviceName));
		
		newAddress.setCity(currentCityName);
		newAddress.setCity_id(cityMap.get(currentCityName));
		
		newAddress.setArea(currentAreaName);
		newAddress.setArea_id(areaMap.get(currentAreaName)); 
		
		newAddress.setStreet(currentTownName);
		newAddress.setStreet_id(streetMap.get(currentTownName));
		
		return newAddress;
	}
	
	/**
	 * 确认选择接口回调
	 *
	 */
	public interface ConfirmChooseAddressListener {
		/**
		 * Called on confirm with the Address built by getAddressData, passed as an Object.
		 */
		public void onConfirmChooseCallBack(Object flag);
	}

}

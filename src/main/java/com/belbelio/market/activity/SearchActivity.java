/*
 * Lets the user pick a search term and hands it to the results screen. The term can be typed into
 * the box, tapped in the stored history, or tapped in a hot-word list that arrives as JSON in the
 * launching intent. Each path records the term in the history database, posts a SearchInfoEvent,
 * starts SearchInfoActivity with the term and then finishes this screen. SearchInfoActivity
 * handles that event by finishing, so only the newly started result screen stays open. onCreate
 * builds views, data and listeners in that order, and onStart reloads history and schedules the
 * soft keyboard through the handler.
 */
package com.belbelio.market.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belbelio.market.R;
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.event.SearchInfoEvent;
import com.belbelio.market.model.SearchHotModel;
import com.belbelio.market.model.SimpleUrlItem;
import com.belbelio.market.service.SearchService;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.view.MultipleTextViewGroup;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchActivity extends BaseFragmentActivity implements MultipleTextViewGroup.OnMultipleTVItemClickListener, TextWatcher,
		AdapterView.OnItemClickListener {

	private ImageView backIv;
	private ImageView deleteHistoryIv;
	private ListView listView;
	private MultipleTextViewGroup historySearchTvgp;
	private MultipleTextViewGroup hotSearchTvgp;
	private EditText searchContenEt;
	private TextView searchConfirmTv;
	private View hotWordLayout;
	private View historyLayout;
	private View lineLayout;

	/**
	 * Built once in initData and reused by every launch path. The hot-word JSON extra is copied
	 * onto it at creation, and search_default_name is overwritten just before each startActivity.
	 */
	private Intent intentSearchInfo;

	/**
	 * Null when no hot-word JSON was passed. Tap positions from hotSearchTvgp index straight into
	 * it, so it must stay the same list given to setTextViews.
	 */
	private List<SearchHotModel> hotWordList;
	/**
	 * Replaced from the database on every onStart. Tap positions from historySearchTvgp index into
	 * it.
	 */
	private List<SearchHotModel> searchHistoryList;

	/**
	 * Shown as the input hint, and used as the query when the box is left blank.
	 */
	private String defaultSearch;
	private String inputStr;
	/**
	 * Message codes for handler: INPUT_OK runs a match query, and SHOW_SOFT opens the keyboard.
	 */
	private final int INPUT_OK = 1;
	private final int SHOW_SOFT = 2;
	private DBHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// The views must exist before initData fills them and before initListener attaches to
		// them.
		initViews();
		initData();
		initListener();
	}

	private void initViews() {
		backIv = (ImageView) findViewById(R.id.iv_back);
		historySearchTvgp = (MultipleTextViewGroup) findViewById(R.id.mtvg_search_history);
		hotSearchTvgp = (MultipleTextViewGroup) findViewById(R.id.mtvg_search_hot);
		deleteHistoryIv = (ImageView) findViewById(R.id.iv_search_history_delete);
		historyLayout = findViewById(R.id.ll_search_history);
		lineLayout = findViewById(R.id.layoutLine);
		hotWordLayout = findViewById(R.id.ll_search_hot);
		searchContenEt = (EditText) findViewById(R.id.et_search_name);
		searchConfirmTv = (TextView) findViewById(R.id.tv_search_confirm);
		listView = (ListView) findViewById(R.id.listView);
	}

	private void initData() {
		intentSearchInfo = new Intent(this, SearchInfoActivity.class);
		String keyWordStr = getIntent().getStringExtra("search_hot_json");
		// The JSON is passed on unchanged. SearchInfoActivity copies all its extras into the
		// intent that reopens this screen, so the hot words survive that round trip.
		intentSearchInfo.putExtra("search_hot_json", keyWordStr);
		// The hot section and its divider line are hidden together in both cases: when no JSON was
		// passed, and when it parses to null or an empty list.
		if (!TextUtils.isEmpty(keyWordStr)) {
			hotWordList = SimpleUrlItem.parseList(keyWordStr,
					new TypeToken<List<SearchHotModel>>() {
					});
			if (hotWordList != null && hotWordList.size() > 0) {
				hotSearchTvgp.setTextViews(hotWordList);
				hotWordLayout.setVisibility(View.VISIBLE);
				lineLayout.setVisibility(View.VISIBLE);
			} else {
				hotWordLayout.setVisibility(View.GONE);
				lineLayout.setVisibility(View.GONE);
			}
		} else {
			hotWordLayout.setVisibility(View.GONE);
			lineLayout.setVisibility(View.GONE);
		}
		defaultSearch = getIntent().getStringExtra("search_default_name");
		if (!TextUtils.isEmpty(defaultSearch)) {
			// Only the hint is set and the text stays empty, so confirming with an empty box falls
			// back to defaultSearch.
			searchContenEt.setHint(defaultSearch);
		}
	}

	private void initListener() {
		backIv.setOnClickListener(this);
		deleteHistoryIv.setOnClickListener(this);
		historySearchTvgp.setOnMultipleTVItemClickListener(this);
		hotSearchTvgp.setOnMultipleTVItemClickListener(this);
		searchContenEt.addTextChangedListener(this);
		searchConfirmTv.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the history chips match the database each time the screen
		// becomes visible.
		searchHistoryList = DBHelper.getInstance(context).getSearchHistory();
		if (searchHistoryList != null && searchHistoryList.size() != 0) {
			historySearchTvgp.setTextViews(searchHistoryList);
			historyLayout.setVisibility(View.VISIBLE);
		} else {
			historyLayout.setVisibility(View.GONE);
		}
		// The keyboard opens 500 ms later through SHOW_SOFT. onDestroy removes pending messages,
		// so it cannot fire after the screen is destroyed.
		handler.sendEmptyMessageDelayed(SHOW_SOFT, 500);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.d(getClass().getName(), "onWindowFocusChanged==" + hasFocus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_search_confirm:
			// Trimmed input that is blank falls back to defaultSearch. For example, "  " trims to
			// "" and becomes the hint text; if the hint is empty too, the tap does nothing.
			String searchContent = searchContenEt.getText().toString().trim();
			if (TextUtils.isEmpty(searchContent) || searchContent.isEmpty()) {
				searchContent = defaultSearch;
			}
			if (!TextUtils.isEmpty(searchContent)) {
				intentSearchInfo.putExtra("search_default_name", searchContent);
				// The term is stored in history first. The event is then posted so an already open
				// result screen closes before the new one starts.
				DBHelper.getInstance(context).insertHistoryOne(searchContent);
				EventBus.getDefault().post(new SearchInfoEvent());
				startActivity(intentSearchInfo);
				finish();
			}
			break;
		case R.id.iv_search_history_delete:
			deleteHistoryDialog();
			break;
		}

	}

	/**
	 * Created at field initialisation on the main thread, so its messages run on the UI thread and
	 * can touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INPUT_OK:
				inputStr = searchContenEt.getText().toString().trim();
				// A query runs only when the trimmed text differs from the last one queried.
				// Because tempInputStr starts as "", the first non-empty input triggers it.
				if (!inputStr.equals(tempInputStr)) {
					getSearchMatchData();
					tempInputStr = inputStr;
				}
				break;
			case SHOW_SOFT:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchContenEt, 0);
				break;
			default:
				break;
			}
		};
	};
	private String tempInputStr = "";

	private void getSearchMatchData() {
		// Sends the current inputStr, which the INPUT_OK case sets just before calling here.
		SearchService.getSearchMatchData(inputStr, new SearchService.ISearchListener() {
			@Override
			public void beforeModify() {
			}

			@Override
			public void afterModify(boolean isSuccess, Object o) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SearchActivity");
		TCAgent.onPageStart(context, "SearchActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SearchActivity");
		TCAgent.onPageEnd(context, "SearchActivity");
	}

	@Override
	public void onMultipleTVItemClick(View clickView, int position) {
		switch (clickView.getId()) {
		// Handles both groups through the same launch sequence as the confirm button, differing
		// only in which list the position indexes.
		case R.id.mtvg_search_history:
			intentSearchInfo.putExtra("search_default_name",
					searchHistoryList.get(position).getKw_name());
			DBHelper.getInstance(context).insertHistoryOne(
					searchHistoryList.get(position).getKw_name());
			EventBus.getDefault().post(new SearchInfoEvent());
			startActivity(intentSearchInfo);
			finish();
			break;

		case R.id.mtvg_search_hot:
			intentSearchInfo.putExtra("search_default_name",
					hotWordList.get(position).getKw_name());
			DBHelper.getInstance(context).insertHistoryOne(
					hotWordList.get(position).getKw_name());
			EventBus.getDefault().post(new SearchInfoEvent());
			startActivity(intentSearchInfo);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 清除搜索历史记录
	 */
	private void deleteHistoryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("\n   确认清空搜索记录\n");
		builder.setTitle("清空提示");

		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This clears the whole history table. Only the layout is hidden here, and
						// searchHistoryList is refreshed on the next onStart.
						DBHelper.getInstance(context).deleteAll(
								"tb_search_history");
						historyLayout.setVisibility(View.GONE);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		LogUtil.i("beforeTextChanged", s.toString());
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtil.i("onTextChanged", s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
		LogUtil.i("afterTextChanged", s.toString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending SHOW_SOFT or INPUT_OK message so the handler does not touch the views
		// after destroy.
		handler.removeCallbacksAndMessages(null);
	}

}

/*
 * Drives the search screen end to end against the test shop server held by `ShopServerRule`.
 * `open()` builds `SearchActivity` with a default word and a hot-word JSON list, as the screen is
 * started elsewhere in the app. Each test confirms a search and takes the intent the shadow
 * recorded. It then starts `SearchInfoActivity` from that intent and waits on the main looper
 * until the result grid is filled.
 */
package com.belbelio.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belbelio.market.GoodsCartHelp;
import com.belbelio.market.Loop;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.quabelor.uikit.component.refresh.PullToRefreshGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void aWordShowsMatchingGoodsAndIsKeptInTheHistory() {
        SearchActivity search = open();
        ((EditText) search.findViewById(R.id.et_search_name)).setText("diaper");
        search.findViewById(R.id.tv_search_confirm).performClick();
        // The shadow only records the started intent and does not run the next screen, so the test
        // builds `SearchInfoActivity` from it itself.
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("diaper", results.getStringExtra("search_default_name"));

        SearchInfoActivity info = Robolectric.buildActivity(SearchInfoActivity.class, results).setup().get();
        // Results arrive asynchronously from the server, so `Loop.until` keeps running the looper
        // until the grid holds exactly one name.
        Loop.until(() -> names(info).size() == 1);
        assertEquals("Cloud Soft Diapers", names(info).get(0));
        assertEquals("diaper", ((TextView) info.findViewById(R.id.tv_search_word)).getText().toString());

        // the next search screen lists the word in its history
        ViewGroup history = (ViewGroup) open().findViewById(R.id.mtvg_search_history);
        // Visibility is read from the history group's parent, so the check is on the container
        // that wraps the word list.
        assertEquals(View.VISIBLE, ((View) history.getParent()).getVisibility());
        assertEquals("diaper", ((TextView) history.getChildAt(0)).getText().toString());
    }

    @Test
    public void anEmptyWordSearchesTheDefaultWord() {
        SearchActivity search = open();
        // The text field is left empty, so confirming must fall back to the "formula" default that
        // `open()` put into the intent.
        search.findViewById(R.id.tv_search_confirm).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("formula", results.getStringExtra("search_default_name"));

        SearchInfoActivity info = Robolectric.buildActivity(SearchInfoActivity.class, results).setup().get();
        // The default word matches two goods on the server, so the wait is for a count of 2.
        Loop.until(() -> names(info).size() == 2);
        assertTrue(names(info).contains("Alpine Milk Infant Formula 800g"));
    }

    /** The search screen as the home page opens it: default word and hot words from the server. */
    private static SearchActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("search_default_name", "formula");
        intent.putExtra("search_hot_json", "[{\"kw_name\":\"formula\",\"is_recommend\":\"1\"},{\"kw_name\":\"wipes\",\"is_recommend\":\"0\"}]");
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * The names are read through the inner `AbsListView` of the pull-to-refresh grid, not from the
     * wrapper.
     */
    private static List<String> names(SearchInfoActivity info) {
        return GoodsCartHelp.goodsNames(((PullToRefreshGridView) info.findViewById(R.id.pull_gv_search_info)).getRefreshableView());
    }
}

/*
 * Covers browsing goods by category on the local server. A sub-category cell opens
 * CategoryShowActivity, its price header toggles the sort order, and GroupFilterActivity narrows
 * the goods to a picked value. Each next screen is built from the intent its caller recorded, and
 * after the filter confirms, the narrowed list is read again on the show screen. A second test
 * opens the filter for a category with no filter groups and expects it to close with a toast.
 */
package com.belbelio.market.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belbelio.market.GoodsCartHelp;
import com.belbelio.market.Loop;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.quabelor.uikit.component.refresh.PullToRefreshGridView;
import com.quabelor.uikit.component.refresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void categoryOpensItsGoodsAndFilterAndSortNarrowAndOrderThem() {
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // The grid exists only once the category data has loaded.
        Loop.until(() -> categories.findViewById(R.id.cgv_category) != null);
        // the first category's first sub-category: Milk & Food / Infant Formula
        GridView grid = (GridView) categories.findViewById(R.id.cgv_category);
        // A fresh view for item 0 is built and clicked; it is never attached to the grid, so only
        // a listener set in getView can open the goods.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent open = shadowOf(categories).getNextStartedActivity();
        assertEquals(CategoryShowActivity.class.getName(), open.getComponent().getClassName());

        CategoryShowActivity show = Robolectric.buildActivity(CategoryShowActivity.class, open).setup().get();
        Loop.until(() -> names(show).size() == 2);
        assertEquals("Infant Formula分类", ((android.widget.TextView) show.findViewById(R.id.title)).getText().toString());

        show.findViewById(R.id.ll_price).performClick();           // cheapest first
        // The category holds two goods, and which name comes first shows the direction of the
        // sort.
        Loop.until(() -> names(show).get(0).startsWith("Alpine Milk Goat"));
        assertEquals("Alpine Milk Infant Formula 800g", names(show).get(1));
        show.findViewById(R.id.ll_price).performClick();           // dearest first
        Loop.until(() -> names(show).get(0).startsWith("Alpine Milk Infant"));

        show.findViewById(R.id.ll_filter).performClick();
        GroupFilterActivity filter = Robolectric.buildActivity(GroupFilterActivity.class,
                shadowOf(show).getNextStartedActivity()).setup().get();
        ListView rows = ((PullToRefreshListView) filter.findViewById(R.id.listViewPull)).getRefreshableView();
        // Waits for the filter groups to load, because pick reads only the rows that exist at that
        // moment.
        Loop.until(() -> rows.getAdapter().getCount() > 1);
        pick(rows, "Age", "6-12 months");
        filter.findViewById(R.id.btn_confirm).performClick();

        // After confirming, the show screen's list must shrink to the single goods for 6-12
        // months.
        Loop.until(() -> names(show).size() == 1);
        assertEquals("Alpine Milk Goat Formula 400g", names(show).get(0));
    }

    @Test
    public void aCategoryWithNothingToFilterSaysSoAndClosesTheFilter() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupFilterActivity.class);
        // A category id for which the expected toast says there are no filter options.
        intent.putExtra("catId", "99");
        GroupFilterActivity filter = Robolectric.buildActivity(GroupFilterActivity.class, intent).setup().get();
        Loop.until(filter::isFinishing);
        assertEquals("此分类没有筛选项", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the value chip of one filter group, as a person does. */
    private static void pick(ListView rows, String group, String value) {
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, rows);
            // Rows are matched on their group label, and rows with any other label are skipped.
            if (!group.equals(((android.widget.TextView) row.findViewById(R.id.tv_filter_name)).getText().toString())) {
                continue;
            }
            GridView values = (GridView) row.findViewById(R.id.gv_filter_content);
            for (int j = 0; j < values.getAdapter().getCount(); j++) {
                View cell = values.getAdapter().getView(j, null, values);
                android.widget.TextView name = (android.widget.TextView) cell.findViewById(R.id.tv_grid_brand_name);
                if (value.equals(name.getText().toString())) {
                    // The click goes to the name TextView, not the cell, so the chip's listener
                    // has to sit on that view.
                    name.performClick();
                    return;
                }
            }
        }
        // Reached when no row has the group or none of its chips has the value, so a misspelled
        // pick fails here instead of leaving the filter unset.
        throw new AssertionError("no filter value " + group + "/" + value);
    }

    private static List<String> names(CategoryShowActivity show) {
        return GoodsCartHelp.goodsNames(((PullToRefreshGridView) show.findViewById(R.id.pull_gv_category_show)).getRefreshableView());
    }
}

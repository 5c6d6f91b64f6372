/*
 * Robolectric test that product 1's goods page shows its comments and opens a comment's pictures
 * in a pager dialog. It resets the cart helper state and builds ProductDetailActivity with the
 * productId extra. It then waits for the comment count text and clicks it. Finally it finds the
 * first Reputation row in the list and checks its text and the picture dialog it opens.
 */
package com.belbelio.market.fragment;

import static com.belbelio.market.GoodsCartHelp.firstRow;
import static com.belbelio.market.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belbelio.market.GoodsCartHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.activity.ProductDetailActivity;
import com.belbelio.market.adapter.BigPicAdapter;
import com.belbelio.market.model.Reputation;
import com.quabelor.uikit.component.Banner;
import com.quabelor.uikit.component.refresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReputationFragmentTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void commentsAndTheirPicturesOpenFromTheGoodsPage() {
        GoodsCartHelp.reset(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", "1");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        View page = activity.findViewById(R.id.viewPager);
        TextView count = (TextView) page.findViewById(R.id.tv_comment_count);
        // An empty count means the comment data has not arrived yet; clicking before then would
        // race the load.
        until(() -> count.getText().length() > 0);
        count.performClick();

        ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
        // firstRow is called twice: once as the wait condition and once to take the row, which is
        // assumed to be the same row both times.
        until(() -> firstRow(list, Reputation.class) != null);
        View first = firstRow(list, Reputation.class);
        assertEquals("My baby loves it.", ((TextView) first.findViewById(R.id.userCommentTv)).getText().toString());

        first.findViewById(R.id.imageView12).performClick();
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing());
        // The pager is taken as the Banner's first child, so the Banner's child order matters
        // here.
        ViewPager pager = (ViewPager) ((Banner) big.findViewById(R.id.banner)).getChildAt(0);
        assertTrue(pager.getAdapter() instanceof BigPicAdapter);
        // Two pictures with the current item at 1 show the tapped image opening the pager at the
        // second picture rather than the first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}

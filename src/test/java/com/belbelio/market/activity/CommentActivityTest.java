/*
 * Covers writing a goods comment. The comment screen is reached from a completed order's detail;
 * it refuses empty or too-short text and sends a rated comment with one album picture to the local
 * server. comments() reads a goods item's comments straight from the server. Each test compares
 * that count before and after to prove whether anything was stored.
 */
package com.belbelio.market.activity;

import static com.belbelio.market.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.belbelio.market.OrdersHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    private static JSONArray comments(String goodsId) throws Exception {
        // Returns only the comments array under data; its length is the count the tests compare.
        return OrdersHelp.post("http://item.api.store-two.example/goods/comments", "goods_id=" + goodsId)
                .getJSONObject("data").getJSONArray("comments");
    }

    @Test
    public void aRatedCommentWithAPictureIsSentAndAnEmptyOneIsRefused() throws Exception {
        String token = OrdersHelp.login(RuntimeEnvironment.getApplication());
        JSONObject done = OrdersHelp.firstOrder(token, "state_success");
        String goodsId = done.getJSONArray("goods_list").getJSONObject(0).getString("goods_id");
        // Counted before the screen opens, so the later count can show exactly one more.
        int before = comments(goodsId).length();
        OrderDetailActivity detail = OrdersHelp.openDetail(done, "", "已完成");
        ListView goods = (ListView) detail.findViewById(R.id.list);
        until(() -> goods.getAdapter() != null);
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.btn_comment).performClick();
        // The comment screen is started for a result, and its intent is reused for the two
        // separate activities below.
        Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;

        // A first instance takes the empty submit, so the filled one below starts from a fresh
        // screen.
        CommentActivity empty = Robolectric.buildActivity(CommentActivity.class, open).setup().get();
        empty.findViewById(R.id.btn_upload).performClick();
        assertEquals(empty.getString(R.string.empty_comment), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, open).setup().get();
        ((RatingBar) comment.findViewById(R.id.rb_score)).setRating(4);
        ((EditText) comment.findViewById(R.id.et_comment)).setText("Soft and calming, works well.");
        // The picture is written to the app's cache directory and handed back as a file URI, as an
        // album pick would return it.
        File picture = new File(comment.getCacheDir(), "skin.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        comment.findViewById(R.id.iv_add_photo).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        // The dialog's layout root sits under its content frame, and the root's second child is
        // the album choice.
        ViewGroup choices = (ViewGroup) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0);
        choices.getChildAt(1).performClick();
        Intent album = shadowOf(comment).getNextStartedActivityForResult().intent;
        // Delivering the picked file's URI must add exactly one thumbnail to the photo row.
        shadowOf(comment).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(1, ((ViewGroup) comment.findViewById(R.id.ll_photos)).getChildCount());
        comment.findViewById(R.id.btn_upload).performClick();
        until(comment::isFinishing);

        JSONArray after = comments(goodsId);
        assertEquals(before + 1, after.length());
        // Index 0 is taken as the newest comment, the one just sent.
        JSONObject mine = after.getJSONObject(0);
        assertEquals("Soft and calming, works well.", mine.getString("geval_content"));
        // The score comes back as the string "4", from the four-star rating.
        assertEquals("4", mine.getString("geval_scores"));
        assertEquals(1, mine.getJSONArray("geval_image").length());
        // The picture must have been uploaded and replaced by a URL on the server's upload host.
        assertTrue(mine.getJSONArray("geval_image").getString(0).startsWith("http://upload.store-two.example/"));
    }

    @Test
    public void aCommentShorterThanFiveCharactersIsRefused() throws Exception {
        String token = OrdersHelp.login(RuntimeEnvironment.getApplication());
        JSONObject line = OrdersHelp.firstOrder(token, "state_success").getJSONArray("goods_list").getJSONObject(0);
        int before = comments(line.getString("goods_id")).length();
        // Builds the screen's intent directly from the order line parsed into GoodsList, skipping
        // the order detail.
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra(CommentActivity.DATA_TAG,
                com.belbelio.market.model.GoodsList.parseModel(line.toString(), com.belbelio.market.model.GoodsList.class))).setup().get();
        ((EditText) comment.findViewById(R.id.et_comment)).setText("Nice");
        // "Nice" has four characters, which the screen must refuse with its length message.
        comment.findViewById(R.id.btn_upload).performClick();
        assertEquals(comment.getString(R.string.length_of_comment), ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());
        // The unchanged count shows that no comment was stored.
        assertEquals(before, comments(line.getString("goods_id")).length());
    }
}

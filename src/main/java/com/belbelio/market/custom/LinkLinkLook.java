/*
 * Shows a pairing game in a dialog: a title over a four-column grid of eight tiles, two of each of
 * four Product subclasses, in shuffled order. A tap toggles a tile's selection. If another
 * selected tile has the same class, both become linked; otherwise that other tile is deselected.
 * After each tap the win check runs and the grid redraws. list keeps the tiles in fixed order, and
 * newList holds the shuffled order the adapter shows.
 */
package com.belbelio.market.custom;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelor.util.AndroidUtil;
import com.belbelio.market.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 连连看效果
 */
public class LinkLinkLook {

    Context context;
    Dialog dialog;

    MyAdapter adapter;
    List<Product> list, newList;//打乱顺序的集合

    /**
     * The default does nothing, so success can be called even when no listener was set.
     */
    OnResultListener onResultListener = new OnResultListener() {
        @Override
        public void success() {

        }
    };

    public LinkLinkLook(Context context) {
        this.context = context;
        init();
    }

    public OnResultListener getOnResultListener() {
        return onResultListener;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public void init() {
        dialog = new Dialog(context, R.style.dialog_loaing);
        LinearLayout bg = new LinearLayout(context);
        bg.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setText("连连看");
        title.setHeight(AndroidUtil.dpToPx(45, context));
        title.setGravity(Gravity.CENTER);
        title.setTextColor(context.getResources().getColor(R.color.white));
        bg.addView(title);
        GridView gridView = new GridView(context);
        bg.addView(gridView);
        gridView.setPadding(0, AndroidUtil.dpToPx(20, context), 0, 0);
        gridView.setNumColumns(4);
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(context.getResources().getDrawable(android.R.color.transparent));
        gridView.setVerticalSpacing(24);
        list = new ArrayList<Product>();
        newList = new ArrayList<Product>();

        // The adapter is backed by newList itself, so tiles appear once initData fills newList and
        // notifyDataSetChanged runs.
        adapter = new MyAdapter(context, newList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkSelect(position);
                // Once every tile is linked this stays true, so each further tap calls success
                // again.
                if (checkWin()) {
                    onResultListener.success();
                }

                adapter.notifyDataSetChanged();
            }
        });

        dialog.addContentView(bg, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        initData();
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        list.add(new Nipple());
        list.add(new Car());
        list.add(new Sock());
        list.add(new Milk());
        list.add(new Sock());
        list.add(new Car());
        list.add(new Milk());
        list.add(new Nipple());

        newList.addAll(randomSort(list));
    }

    public interface OnResultListener {
        void success();
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }

    void checkSelect(int position) {
        Product currentProduct = newList.get(position);
        if (currentProduct.isSelected) {
            currentProduct.isSelected=false;
        }else {
            currentProduct.isSelected=true;
        }
        // This runs even when the tap just cleared the current tile. Linked tiles keep isSelected
        // true, so tapping a different kind later deselects them, with no visible change because
        // getDrawable checks isLinked first.
        for (Product product : newList) {
            if (product != currentProduct && product.isSelected) {//如果有其他选中的物品
                // Kinds are compared by class name. Each of the four subclasses is its own inner
                // class, so a tile matches only the other tile of its kind.
                if (product.getClass().getName().equals(currentProduct.getClass().getName())) {//其他选中的和当前选中的物品一样,都是同一个类
                    product.isLinked = true;
                    currentProduct.isLinked = true;
                } else {//其他选中的和当前选中的物品不一样
                    product.isSelected = false;
                }
            }
        }
    }

    boolean checkWin() {
        int i = 0;
        for (Product product : newList) {
            if (product.isLinked) {
                i++;
            }
        }
        // With eight tiles, all eight must be linked. An empty list would count as a win.
        return i >= newList.size();
    }

    /**
     * 传进来集合元素打乱顺序新得到一个集合
     *
     * @param list 原集合
     * @return 返回新集合
     */
    private List<Product> randomSort(List<Product> list) {
        int len = list.size();
        List<Product> newList = new ArrayList<Product>();
        // seed holds the indexes not yet taken in its first len - i slots. Each pick takes a
        // random live slot and moves the last live index into it. For len 3 and picks r = 1, 1, 0:
        // [0,1,2] yields item 1 and becomes [0,2,2], then yields item 2, then item 0, giving
        // [1,2,0].
        int[] seed = new int[len];

        int i;
        for (i = 0; i < len; i++) {
            seed[i] = i;
        }

        Random ran = new Random();
        for (i = 0; i < len; i++) {
            int r = ran.nextInt(len - i);
            newList.add(list.get(seed[r]));
            seed[r] = seed[len - 1 - i];
        }

        return newList;
    }

    class Product {
        boolean isSelected, isLinked;

        int selectedRes, unselectRes;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public boolean isLinked() {
            return isLinked;
        }

        public void setLinked(boolean isLinked) {
            this.isLinked = isLinked;
        }



        int getDrawable() {
            // Linked outranks selected, so a matched tile always shows button_game_null.
            return isLinked? R.drawable.button_game_null : (isSelected? selectedRes : unselectRes);
        }

    }

    class Nipple extends Product {//奶嘴

    }

    class Milk extends Product {//奶粉

    }

    class Car extends Product {//玩具小车

    }

    class Sock extends Product {//袜子

    }

    class MyAdapter extends ArrayAdapter<Product> {

        public MyAdapter(Context context, List<Product> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call and convertView is not reused. The layout id
            // 0 passed to super is not used by this getView.
            ImageView image = new ImageView(getContext());
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Product product = getItem(position);
            image.setBackgroundResource(product.getDrawable());



            return image;
        }
    }
}

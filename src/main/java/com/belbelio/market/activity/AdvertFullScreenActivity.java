/*
 * Shows a full-screen, non-looping pager of cached adverts with a row of dots, and sends the user
 * to the home page when they reach the end or tap the home button. onCreate wires the views and an
 * image loader, initData parses the cached advert JSON into pages and dots, and the Banner's page
 * callbacks keep the dots in step and trigger navigation. dotList mirrors the children of dotView
 * index for index, so both are cleared and filled together. Each exit path shown navigates first
 * and then finishes this activity.
 */
package com.belbelio.market.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quabelor.uikit.component.Banner;
import com.quabelor.uikit.component.IndicatorView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.belbelio.market.R;
import com.belbelio.market.model.AdvertFullViewModel;
import com.belbelio.market.nav.Nav;
import com.belbelio.market.service.CacheService;

import java.util.ArrayList;
import java.util.List;

public class AdvertFullScreenActivity extends BaseFragmentActivity implements Banner.IPageChangeListener  {

    private List<AdvertFullViewModel> list;

    private BitmapUtils bitmapUtils;

    private Banner banner;

    private LinearLayout dotView;

    /**
     * One dot per advert in page order; pageChangeIndex highlights by index into this list.
     */
    private List<ImageView> dotList = new ArrayList<ImageView>();
    private Button btnGoHome;
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_advert_full_screen);
        this.context = this;

        // Swipe-back is turned off so a swipe gesture does not close the advert screen.
        this.setSwipeBackEnable(false);

        this.banner = (Banner)this.findViewById(R.id.banner);
        this.dotView = (LinearLayout)this.findViewById(R.id.ll_dot);
        this.btnGoHome = (Button)this.findViewById(R.id.btn_goto_main);
        this.list = new ArrayList<AdvertFullViewModel>();
        if(this.bitmapUtils == null){
            this.bitmapUtils = new BitmapUtils(this.context);
            // Failed loads show a placeholder, and RGB_565 uses two bytes per pixel instead of
            // four, halving memory for these full-screen images.
            this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.place_240x240);
            this.bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        }

        this.initData();

        this.initListener();
   }
    private void initData(){
        String advFullJson =  CacheService.getFullViewAdvertJson(context);

        // The guard below handles a null or empty result by building no pages and no dots.
        this.list =  AdvertFullViewModel.parseList(advFullJson,new TypeToken<List<AdvertFullViewModel>>(){});

        // Clearing both first keeps dots and list indexes aligned if initData runs again.
        dotView.removeAllViews();
        dotList.clear();
        if(this.list != null && this.list.size() > 0){
            ArrayList<View> viewList = new ArrayList<View>();

            for(int i=0;i< this.list.size();i++){
                AdvertFullViewModel item =  this.list.get(i);
                ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.banneritem, null);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bitmapUtils.display(imageView, item.getAdv_image());
                viewList.add(imageView);
                //加入底部小点

                ImageView dotIv = new ImageView(context);

                dotIv.setPadding(5, 0, 5, 0);
                // The first page's dot starts in the pressed state; all later dots start
                // unselected.
                if (i == 0) {
                    dotIv.setImageResource(R.drawable.icon_dot_press);
                } else {
                    dotIv.setImageResource(R.drawable.icon_dot_nonel);
                }

                dotView.addView(dotIv);
                dotList.add(dotIv);
            }
            SimpleAdapter adapter = new SimpleAdapter(viewList);
            this.banner.setAdapter(adapter,false);

            // Touch paging and looping are turned off; page changes are reported back through this
            // activity's IPageChangeListener methods.
            this.banner.setmInTouchEnable(false);
            this.banner.setmLoopEnable(false);
            this.banner.setOnIPageChangeListener(this);

            IndicatorView indicatorView = this.banner.getIndicatorView();
            if(indicatorView != null){
                indicatorView.setFocusColor(this.getResources().getColor(R.color.banner_focus_color));
                indicatorView.setUnfocusColor(this.getResources().getColor(R.color.banner_unfocus_color));
            }
        }
    }
    private void initListener(){
        this.btnGoHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == this.btnGoHome){
            Nav.from(this.context).toUri("http://m.market.example/index.html");
            this.finish();
        }
    }
    /**
     * Pages are the prebuilt ImageViews themselves, and each View doubles as its page key, so
     * isViewFromObject is a plain identity test.
     */
    class SimpleAdapter extends PagerAdapter{
        private ArrayList<View> mViewList = new ArrayList<View>();

        public SimpleAdapter(ArrayList<View> list){
            mViewList = list;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
        @Override
        public int getItemPosition(Object object){
            // POSITION_NONE makes the pager drop and re-create every page whenever the adapter's
            // data set is reported changed.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = mViewList.get(position);
            // The same View instance is reused for a position, so it is detached first; adding a
            // child that already has this container as parent would throw.
            container.removeView(view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
    @Override
    public void pageChangeLastIndex() {
        Nav.from(this.context).toUri("http://m.market.example/index.html");
        this.finish();
    }

    @Override
    public void pageChangeIndex(String linkUrl) {

    }

    @Override
    public void pageChangeIndex(int index,int allSize) {
        // A size of zero means there is nothing to show, so it goes straight to the home page as
        // if the end were reached.
        if(allSize == 0){
            Nav.from(this.context).toUri("http://m.market.example/index.html");
            this.finish();
        }
        else{
            // Remembers the index only when the last page is shown.
            if(index == (allSize-1)){
                this.pageIndex = index;
            }
            // Exactly one dot, the one at index, gets the pressed image; the others are reset to
            // the unselected image.
            for(int i=0;i<this.dotList.size();i++){
                if(i == index){
                    this.dotList.get(i).setImageResource(R.drawable.icon_dot_press);
                }
                else{
                    this.dotList.get(i).setImageResource(R.drawable.icon_dot_nonel);
                }
            }
        }
    }
}

package com.quabelor.geetionlib;


public final class R {

  public static final class anim {
    public static final int slide_in_from_bottom = 0x7f040008;
    public static final int slide_in_from_top = 0x7f040009;
    public static final int slide_out_to_bottom = 0x7f04000b;
    public static final int slide_out_to_top = 0x7f04000c;
  }

  public static final class attr {
    public static final int autoScaleTextViewStyle = 0x7f0100a0;
    public static final int behindOffset = 0x7f010095;
    public static final int behindScrollScale = 0x7f010097;
    public static final int behindWidth = 0x7f010096;
    public static final int fadeDegree = 0x7f01009d;
    public static final int fadeEnabled = 0x7f01009c;
    public static final int minTextSize = 0x7f0100a1;
    public static final int mode = 0x7f010092;
    public static final int ptrAdapterViewBackground = 0x7f01008f;
    public static final int ptrAnimationStyle = 0x7f01008b;
    public static final int ptrDrawable = 0x7f010085;
    public static final int ptrDrawableBottom = 0x7f010091;
    public static final int ptrDrawableEnd = 0x7f010087;
    public static final int ptrDrawableStart = 0x7f010086;
    public static final int ptrDrawableTop = 0x7f010090;
    public static final int ptrHeaderBackground = 0x7f010080;
    public static final int ptrHeaderSubTextColor = 0x7f010082;
    public static final int ptrHeaderTextAppearance = 0x7f010089;
    public static final int ptrHeaderTextColor = 0x7f010081;
    public static final int ptrListViewExtrasEnabled = 0x7f01008d;
    public static final int ptrMode = 0x7f010083;
    public static final int ptrOverScroll = 0x7f010088;
    public static final int ptrRefreshableViewBackground = 0x7f01007f;
    public static final int ptrRotateDrawableWhilePulling = 0x7f01008e;
    public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01008c;
    public static final int ptrShowIndicator = 0x7f010084;
    public static final int ptrSubHeaderTextAppearance = 0x7f01008a;
    public static final int selectorDrawable = 0x7f01009f;
    public static final int selectorEnabled = 0x7f01009e;
    public static final int shadowDrawable = 0x7f01009a;
    public static final int shadowWidth = 0x7f01009b;
    public static final int touchModeAbove = 0x7f010098;
    public static final int touchModeBehind = 0x7f010099;
    public static final int viewAbove = 0x7f010093;
    public static final int viewBehind = 0x7f010094;
  }

  public static final class style {
    public static final int AppTheme = 0x7f0d0008;
    public static final int autoScaleTextView = 0x7f0d0009;
    public static final int AppBaseTheme = 0x7f0d0007;
  }

  public static final class id {
    public static final int both = 0x7f0b0012;
    public static final int disabled = 0x7f0b0013;
    public static final int fl_inner = 0x7f0b03cb;
    public static final int flip = 0x7f0b0019;
    public static final int fullscreen = 0x7f0b0022;
    public static final int gridview = 0x7f0b0000;
    public static final int left = 0x7f0b0020;
    public static final int manualOnly = 0x7f0b0014;
    public static final int margin = 0x7f0b0023;
    public static final int pullDownFromTop = 0x7f0b0015;
    public static final int pullFromEnd = 0x7f0b0016;
    public static final int pullFromStart = 0x7f0b0017;
    public static final int pullUpFromBottom = 0x7f0b0018;
    public static final int pull_to_refresh_image = 0x7f0b03cc;
    public static final int pull_to_refresh_progress = 0x7f0b03cd;
    public static final int pull_to_refresh_sub_text = 0x7f0b03cf;
    public static final int pull_to_refresh_text = 0x7f0b03ce;
    public static final int right = 0x7f0b0021;
    public static final int rotate = 0x7f0b001a;
    public static final int scrollview = 0x7f0b0002;
    public static final int selected_view = 0x7f0b0003;
    public static final int slidingmenumain = 0x7f0b0406;
    public static final int webview = 0x7f0b0001;
  }

  public static final class dimen {
    public static final int header_footer_left_right_padding = 0x7f0a0015;
    public static final int header_footer_top_bottom_padding = 0x7f0a0016;
    public static final int indicator_corner_radius = 0x7f0a0013;
    public static final int indicator_internal_padding = 0x7f0a0014;
    public static final int indicator_right_padding = 0x7f0a0012;
  }

  public static final class drawable {
    public static final int border = 0x7f020020;
    public static final int default_ptr_flip = 0x7f020043;
    public static final int default_ptr_rotate = 0x7f020044;
    public static final int ic_launcher = 0x7f02005e;
    public static final int indicator_arrow = 0x7f020080;
    public static final int indicator_bg_bottom = 0x7f020081;
    public static final int indicator_bg_top = 0x7f020082;
  }

  public static final class layout {
    public static final int pull_to_refresh_header_horizontal = 0x7f0300af;
    public static final int pull_to_refresh_header_vertical = 0x7f0300b0;
    public static final int slidingmenumain = 0x7f0300bd;
  }

  public static final class string {
    public static final int app_name = 0x7f0c0015;
    public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0c0008;
    public static final int pull_to_refresh_from_bottom_pull_release_label = 0x7f0c0014;
    public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0c000a;
    public static final int pull_to_refresh_from_bottom_release_label = 0x7f0c0009;
    public static final int pull_to_refresh_pull_label = 0x7f0c0005;
    public static final int pull_to_refresh_refreshing_label = 0x7f0c0007;
    public static final int pull_to_refresh_release_label = 0x7f0c0006;
  }

  public static final class styleable {
    public static final int[] AutoScaleTextView = {
		0x7f0100a1
	};
    public static final int[] PullToRefresh = {
		0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084, 
		0x7f010085, 0x7f010086, 0x7f010087, 0x7f010088, 0x7f010089, 0x7f01008a, 
		0x7f01008b, 0x7f01008c, 0x7f01008d, 0x7f01008e, 0x7f01008f, 0x7f010090, 
		0x7f010091
	};
    public static final int[] SlidingMenu = {
		0x7f010092, 0x7f010093, 0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097, 
		0x7f010098, 0x7f010099, 0x7f01009a, 0x7f01009b, 0x7f01009c, 0x7f01009d, 
		0x7f01009e, 0x7f01009f
	};

    public static final int AutoScaleTextView_minTextSize = 0;
    public static final int PullToRefresh_ptrAdapterViewBackground = 16;
    public static final int PullToRefresh_ptrAnimationStyle = 12;
    public static final int PullToRefresh_ptrDrawable = 6;
    public static final int PullToRefresh_ptrDrawableBottom = 18;
    public static final int PullToRefresh_ptrDrawableEnd = 8;
    public static final int PullToRefresh_ptrDrawableStart = 7;
    public static final int PullToRefresh_ptrDrawableTop = 17;
    public static final int PullToRefresh_ptrHeaderBackground = 1;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
    public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
    public static final int PullToRefresh_ptrHeaderTextColor = 2;
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
    public static final int PullToRefresh_ptrMode = 4;
    public static final int PullToRefresh_ptrOverScroll = 9;
    public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
    public static final int PullToRefresh_ptrShowIndicator = 5;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    public static final int SlidingMenu_behindOffset = 3;
    public static final int SlidingMenu_behindScrollScale = 5;
    public static final int SlidingMenu_behindWidth = 4;
    public static final int SlidingMenu_fadeDegree = 11;
    public static final int SlidingMenu_fadeEnabled = 10;
    public static final int SlidingMenu_mode = 0;
    public static final int SlidingMenu_selectorDrawable = 13;
    public static final int SlidingMenu_selectorEnabled = 12;
    public static final int SlidingMenu_shadowDrawable = 8;
    public static final int SlidingMenu_shadowWidth = 9;
    public static final int SlidingMenu_touchModeAbove = 6;
    public static final int SlidingMenu_touchModeBehind = 7;
    public static final int SlidingMenu_viewAbove = 1;
    public static final int SlidingMenu_viewBehind = 2;
  };
}

/*
 * Stacks a header, the refreshable content view and a footer vertically, then hides the header and
 * footer with negative padding so only the content shows. A touch is intercepted once a vertical
 * drag passes the touch slop while the subclass reports that its content is at the matching edge.
 * The drag then scrolls this layout to reveal the header or footer. The state moves from RESET
 * through PULL_TO_REFRESH to RELEASE_TO_REFRESH as the pull passes the layout's height. A release
 * past that height enters REFRESHING and calls the listener, and onRefreshComplete scrolls back.
 */
package com.quabelor.uikit.component.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.quabelor.geetionlib.R;

/**
 * 下拉刷新/上拉加载的基类：头部和尾部藏在内容视图上下，拖动时露出，松手超过头部高度即刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The scroll moves half as far as the finger.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Length in milliseconds of each animated scroll, both back to rest and to the refreshing
     * position.
     */
    private static final int SCROLL_DURATION = 200;

    public enum Mode {
        /**
         * The int values match the ptrMode attribute read in the constructor.
         */
        DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3), MANUAL_REFRESH_ONLY(0x4);

        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        private final int mIntValue;

        Mode(int value) {
            mIntValue = value;
        }

        static Mode mapIntToValue(int value) {
            for (Mode mode : values()) {
                if (mode.mIntValue == value) {
                    return mode;
                }
            }
            // An unknown attribute value falls back to pulling from the start.
            return PULL_FROM_START;
        }

        boolean permitsPullToRefresh() {
            // Both DISABLED and MANUAL_REFRESH_ONLY make the two touch methods return false at
            // once.
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final int mTouchSlop;
    /**
     * The down position is the origin of the pull distance; the last position is updated as the
     * drag goes on.
     */
    private float mInitialMotionY, mLastMotionY;
    private boolean mIsBeingDragged = false;
    private State mState = State.RESET;
    private Mode mMode;
    /**
     * The end being pulled right now. It is never BOTH, since BOTH starts as PULL_FROM_START and
     * each drag start sets the end it moves toward.
     */
    private Mode mCurrentMode;

    T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private SmoothScrollRunnable mSmoothScrollRunnable;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // The default 0x1 is PULL_FROM_START.
        mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0x1));
        a.recycle();
        mCurrentMode = mMode == Mode.BOTH ? Mode.PULL_FROM_START : mMode;

        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = new LoadingLayout(context, Mode.PULL_FROM_START);
        mFooterLayout = new LoadingLayout(context, Mode.PULL_FROM_END);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the content all the height left after the header and
        // footer.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        // Only one listener kind is kept, so setting one drops the other.
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 头部、尾部用负的内边距藏到可见区域之外
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Measured with no height limit, so the padding below equals each layout's full natural
        // height.
        mHeaderLayout.measure(widthMeasureSpec, unspecified);
        mFooterLayout.measure(widthMeasureSpec, unspecified);
        int top = -mHeaderLayout.getMeasuredHeight();
        int bottom = -mFooterLayout.getMeasuredHeight();
        // Compares first, so the padding isn't set again on every measure pass.
        if (getPaddingTop() != top || getPaddingBottom() != bottom) {
            setPadding(0, top, 0, bottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // No pull starts while refreshing or in a mode without touch pulls; those touches are left
        // to the content.
        if (!mMode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has started, every later move is taken from the content.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = mInitialMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event.getY());
                break;
        }
        // True only after checkStartDrag sees a pull past the slop; from then on onTouchEvent
        // receives the events.
        return mIsBeingDragged;
    }

    private void checkStartDrag(float y) {
        // Measured from the last position, which stays at the down point until a drag starts.
        float diff = y - mLastMotionY;
        if (Math.abs(diff) > mTouchSlop) {
            // A downward move opens the header and an upward move opens the footer. Each also
            // needs the mode to allow that end and the content to be at that edge. Example: with a
            // slop of 8, a finger 20 px down with the list at its top starts a header pull.
            if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                mLastMotionY = y;
                mIsBeingDragged = true;
                mCurrentMode = Mode.PULL_FROM_START;
            } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                mLastMotionY = y;
                mIsBeingDragged = true;
                mCurrentMode = Mode.PULL_FROM_END;
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = mInitialMotionY = event.getY();
                // Claims the gesture only when some end could be pulled, so the later moves come
                // here.
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(event.getY());
                } else {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A release short of the layout height, or one with no listener set, only
                    // scrolls back.
                    if (mState == State.RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        int newScroll;
        int itemDimension;
        LoadingLayout layout;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // Footer pulls scroll by a positive amount and header pulls by a negative one; each is
            // clamped so that moving the other way gives 0. Example: a finger 300 px below the
            // down point gives -150.
            newScroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            layout = mFooterLayout;
        } else {
            newScroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            layout = mHeaderLayout;
        }
        itemDimension = layout.getHeight();
        scrollTo(0, newScroll);
        if (newScroll != 0) {
            // Past the layout's own height, a release will refresh. With a 100 px header, -150
            // gives RELEASE_TO_REFRESH and -80 gives PULL_TO_REFRESH.
            if (itemDimension >= Math.abs(newScroll)) {
                // Calls setState only on a change, so the labels and arrow aren't set again on
                // every move.
                if (mState != State.PULL_TO_REFRESH) {
                    setState(State.PULL_TO_REFRESH);
                }
            } else if (mState != State.RELEASE_TO_REFRESH) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void setState(State state) {
        mState = state;
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case RESET:
                // Both layouts are reset whichever end was pulled, and the view scrolls back until
                // only the content shows.
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                // Holds the pulled end fully visible during the refresh: negative for the header,
                // positive for the footer.
                smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout.getHeight() : -mHeaderLayout.getHeight());
                // Called after mState is REFRESHING, so isRefreshing is already true and touches
                // are ignored until onRefreshComplete.
                callRefreshListener();
                break;
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        if (mSmoothScrollRunnable != null) {
            // Cancels a scroll that is still running, so two animations don't both set the scroll
            // position.
            removeCallbacks(mSmoothScrollRunnable);
        }
        // Starts from the current scroll, so a scroll back continues from wherever the drag left
        // it.
        mSmoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), y);
        post(mSmoothScrollRunnable);
    }

    private final class SmoothScrollRunnable implements Runnable {
        private final int mFrom, mTo;
        private long mStartTime = -1;

        SmoothScrollRunnable(int from, int to) {
            mFrom = from;
            mTo = to;
        }

        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // Timing starts at the first frame run, not when the runnable was built.
            if (mStartTime == -1) {
                mStartTime = now;
            }
            // Linear over SCROLL_DURATION: going from -150 to 0, after 100 ms the fraction is 0.5
            // and the scroll is -75.
            float fraction = Math.min(1f, (now - mStartTime) / (float) SCROLL_DURATION);
            scrollTo(0, Math.round(mFrom + (mTo - mFrom) * fraction));
            if (fraction < 1f) {
                // Posts again about every 16 ms until the fraction reaches 1, which lands exactly
                // on mTo.
                postDelayed(this, 16);
            }
        }
    }
}

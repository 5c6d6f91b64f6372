/*
 * Runs a repeating countdown. A background thread sweeps the pie progress, decrements a shared
 * counter and posts each value to a Handler, which shows it and animates as it nears zero. The
 * constructor reads three integer attributes, inflates clock_layout and starts the thread at once.
 * Below zero, the listener hears onTimeUp and the count restarts from mTime. stopClock ends the
 * thread and startClock starts a new one.
 */
package com.belbelio.market.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbelio.market.R;

public class ClockView extends RelativeLayout {

    private int mTime = 30;
    private int mShankTime = 6;
    private int mScaleTime = 25;
    /**
     * volatile, so the worker loop sees the false written by stopClock without locking.
     */
    private volatile boolean mIsRun = true;
    private int mPie = 0;

    private PieProgress mPieProgress;
    private TranslateAnimation mAnim;
    private ScaleAnimation mScaleAnim;

    private TextView mClockTime;
    private RelativeLayout mClockBg;
    private CountOutListener mCountOutListener;

    private Thread mClocktThread;

    /**
     * Shared by the worker and the Handler; each touches it only while synchronized on this view.
     */
    private int mCount;

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClockView);
        parseAttributes(a);
        initView();
    }

    private void initView() {

        mClocktThread = new Thread(indicatorRunnable);

        initAnimation();

        inflate(getContext(), R.layout.clock_layout, this);

        mClockTime = (TextView) findViewById(R.id.count);
        mClockTime.setText(mTime + "");

        mClockBg = (RelativeLayout) findViewById(R.id.clock_bg);

        mPieProgress = (PieProgress) findViewById(R.id.pie_progress2);

        mCount = mTime;

        startClock();
    }

    private void parseAttributes(TypedArray a) {
        // Read by position 0, 1 and 2 of the ClockView styleable, so their order there decides
        // which field each one sets.
        mTime = a.getInteger(0, mTime);
        mShankTime = a.getInteger(1, mShankTime);
        mScaleTime = a.getInteger(2, mScaleTime);
        a.recycle();
    }

    /**
     * Changes the shown number at once. mCount keeps counting from its old value and restarts from
     * the new mTime only after the next time-up.
     */
    public void setmTime(int time) {
        mTime = time;
        mClockTime.setText(time + "");
    }

    public void setmShankTime(int shankTime) {
        mShankTime = shankTime;
    }

    public void startClock() {
        mIsRun = true;
        mClocktThread = new Thread(indicatorRunnable);
        mClocktThread.start();
    }

    public void stopClock() {
        mIsRun = false;
        // The interrupt makes a sleeping worker return. mPie is not reset, so the next startClock
        // resumes the sweep where it stopped.
        mClocktThread.interrupt();
        mClocktThread = null;
    }

    public void setOnCountOutListener(CountOutListener countOutListener) {
        mCountOutListener = countOutListener;
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if(msg.arg1 >= 0) {
                mClockTime.setText(msg.arg1 + "");

                // Both animations replay on every tick at or below their thresholds. With the
                // defaults, scaling starts at 25 and shaking joins at 6.
                if(msg.arg1 <= mShankTime)
                    mClockBg.startAnimation(mAnim); //开始动画

                if(msg.arg1 <= mScaleTime)
                    mClockTime.startAnimation(mScaleAnim);

            }else {
                // A negative count marks time-up. With mTime 30 the label shows 29 down to 0, the
                // next tick gives -1, onTimeUp fires and 30 is shown again, so one cycle takes 31
                // sweeps.
                mCountOutListener.onTimeUp();
                int count;
                synchronized (ClockView.this) {
                    mCount = mTime;
                    count = mCount;
                }
                mClockTime.setText(count + "");
            }
        }
    };

    final Runnable indicatorRunnable = new Runnable() {

        @Override
        public void run() {

            while (mIsRun) {
                // mPie takes the values 0, 16, ..., 352, which is 23 steps of 50 ms, so each tick
                // lasts about 1.15 s.
                while (mPie <= 360) {
                    mPieProgress.setProgress(mPie);
                    mPie = mPie + 16;
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                mPie = 0;
                int count;
                synchronized (ClockView.this) {
                    mCount--;
                    count = mCount;
                }

                Message msg = handler.obtainMessage();
                msg.arg1 = count;
                handler.sendMessage(msg);
            }
        }
    };

    private void initAnimation() {
        // Built in the constructor before layout, while width and height are still 0. It therefore
        // swings the background up to 10 px sideways, two cycles in 300 ms.
        mAnim = new TranslateAnimation(getWidth(), getWidth()+10,
                getHeight(), getHeight());
        mAnim.setInterpolator(new CycleInterpolator(2));
        mAnim.setDuration(300);

        // Shrinks the number from double size to normal about its centre over 500 ms.
        mScaleAnim = new ScaleAnimation(2, 1, 2, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnim.setDuration(500);
    }

    public interface CountOutListener{
        public void onTimeUp();
    }

}

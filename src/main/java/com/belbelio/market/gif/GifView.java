/*
 * Plays a GIF while it is still decoding. setGifImage starts a decoder thread, the first-frame
 * callback posts mStep, and mStep walks the frame list on the UI thread, rescheduling itself by
 * each frame's delay. Detaching stops the loop; reattaching resumes from the current frame.
 */
package com.belbelio.market.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Plays a GIF: the stream is decoded on a worker thread and each frame is shown for its own delay
 * (100 ms when the file gives none), looping once the whole file is read.
 */
public class GifView extends ImageView implements GifAction {

    private GifDecoder mDecoder;
    private GifFrame mCurrent;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            GifDecoder decoder = mDecoder;
            if (decoder == null) {
                return;
            }
            // next returns the same frame while decoding lags behind, so nothing is redrawn and
            // the loop just waits.
            GifFrame frame = mCurrent == null ? decoder.getFirst() : decoder.next(mCurrent);
            if (frame != null && frame != mCurrent) {
                mCurrent = frame;
                setImageBitmap(frame.image);
            }
            postDelayed(this, mCurrent == null || mCurrent.delay <= 0 ? 100 : mCurrent.delay);
        }
    };

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(InputStream is) {
        removeCallbacks(mStep);
        mCurrent = null;
        mDecoder = new GifDecoder(is, this);
        new Thread(mDecoder, "gif-decoder").start();
    }

    @Override
    public void parseOk(boolean isSuccess, int frameIndex) {
        // Arrives on the decoder thread; post moves playback to the UI thread, and starting only
        // at frame 1 keeps later frames from restarting it.
        if (isSuccess && frameIndex == 1) {
            removeCallbacks(mStep);
            post(mStep);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mDecoder != null) {
            removeCallbacks(mStep);
            post(mStep);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mStep);
    }
}

/*
 * Holds one GIF frame's bitmap and delay; nextFrame links frames into a chain.
 */
package com.belbelio.market.gif;

import android.graphics.Bitmap;

public class GifFrame {
    public Bitmap image;
    public int delay;//延迟
    public GifFrame nextFrame = null;
 
    public GifFrame(Bitmap im, int del) {
        image = im;
        delay = del;
    }
}

/*
 * Decodes a GIF on the thread that calls run. Every image is painted onto one shared canvas the
 * size of the screen, and a bitmap copy of that canvas is saved for each frame. decode walks the
 * blocks in order: a graphic control block sets disposal, transparency and delay, then the next
 * readImage undoes the previous frame, paints the new one and appends it. Frames form a linked
 * list guarded by this object's lock, so the UI thread can walk it with getFirst and next while
 * decoding continues.
 */
package com.belbelio.market.gif;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a GIF (87a/89a) from a stream, building each frame as a full-size bitmap linked to the
 * next. After every frame the action hears parseOk(true, frames so far); at the end
 * parseOk(true, -1); on a bad stream parseOk(false, -1).
 */
class GifDecoder implements Runnable {

    private static final int MAX_CODES = 4096;

    private final InputStream in;
    private final GifAction action;

    private int width, height;
    private int[] globalTable;
    /**
     * Canvas of width*height ARGB pixels, kept across frames; an entry of 0 is fully transparent.
     */
    private int[] image;
    /**
     * dispose belongs to the pending frame and resets after it; lastDispose is the previous
     * frame's value, acted on before the next paint.
     */
    private int dispose, lastDispose;
    private boolean transparency;
    private int transIndex;
    private int delay;
    private int lastX, lastY, lastW, lastH;
    /**
     * Canvas saved before a disposal-3 frame paints, copied back before the next frame.
     */
    private int[] restore;

    private GifFrame first, last;
    private int frameCount;
    private volatile boolean done;

    GifDecoder(InputStream in, GifAction action) {
        this.in = new BufferedInputStream(in);
        this.action = action;
    }

    @Override
    public void run() {
        boolean ok;
        try {
            ok = decode();
        } catch (IOException | RuntimeException e) {
            // A stream that fails after some frames still counts as success, so what was decoded
            // keeps playing.
            ok = frameCount > 0;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        done = true;
        action.parseOk(ok && frameCount > 0, -1);
    }

    synchronized GifFrame getFirst() {
        return first;
    }

    /** The frame after f; after the last one, once all are read, the first again. */
    synchronized GifFrame next(GifFrame f) {
        if (f.nextFrame != null) {
            return f.nextFrame;
        }
        return done ? first : f;
    }

    private synchronized void addFrame(GifFrame frame) {
        if (first == null) {
            first = frame;
        } else {
            last.nextFrame = frame;
        }
        last = frame;
        frameCount++;
    }

    private boolean decode() throws IOException {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            id.append((char) read());
        }
        if (!id.toString().startsWith("GIF")) {
            return false;
        }
        width = readShort();
        height = readShort();
        // Bit 7 flags a global table and the low 3 bits give its size; the background index and
        // aspect bytes that follow are skipped.
        int packed = read();
        read();
        read();
        if ((packed & 0x80) != 0) {
            // Size is 2 << n: n = 0 gives 2 entries, n = 7 gives 256.
            globalTable = readTable(2 << (packed & 7));
        }
        image = new int[width * height];
        while (true) {
            int code = read();
            // 0x2C starts an image and 0x21 an extension; any other byte, including the 0x3B
            // trailer, ends decoding.
            if (code == 0x2C) {
                readImage();
            } else if (code == 0x21) {
                // 0xF9 is the graphic control block: after its size byte, bits 2-4 give disposal
                // and bit 0 transparency; the delay is in hundredths of a second, e.g. 5 becomes
                // 50 ms.
                if (read() == 0xF9) {
                    read();
                    int p = read();
                    dispose = (p >> 2) & 7;
                    transparency = (p & 1) != 0;
                    delay = readShort() * 10;
                    transIndex = read();
                    read();
                } else {
                    readBlocks();
                }
            } else {
                return code == 0x3B || frameCount > 0;
            }
        }
    }

    private void readImage() throws IOException {
        int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
        int packed = read();
        boolean interlace = (packed & 0x40) != 0;
        int[] table = (packed & 0x80) != 0 ? readTable(2 << (packed & 7)) : globalTable;
        int minCodeSize = read();
        byte[] pixels = lzw(readBlocks(), minCodeSize, iw * ih);
        if (table == null) {
            throw new IOException("no colour table");
        }

        // Undo the previous frame as its disposal asks: 2 clears its area, 3 puts back what was under it.
        if (lastDispose == 2) {
            for (int y = lastY; y < Math.min(height, lastY + lastH); y++) {
                for (int x = lastX; x < Math.min(width, lastX + lastW); x++) {
                    image[y * width + x] = 0;
                }
            }
        } else if (lastDispose == 3 && restore != null) {
            System.arraycopy(restore, 0, image, 0, image.length);
        }
        // Saved after undoing the previous frame and before painting, so the next frame returns to
        // this state.
        if (dispose == 3) {
            restore = image.clone();
        }

        // Interlaced rows come in four passes: from 0 every 8, from 4 every 8, from 2 every 4,
        // from 1 every 2. E.g. ih = 10 fills rows 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
        int pass = 0, step = 8, line = 0;
        for (int row = 0; row < ih; row++) {
            int y = row;
            if (interlace) {
                while (line >= ih) {
                    pass++;
                    line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                    step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                }
                y = line;
                line += step;
            }
            y += iy;
            if (y >= height) {
                continue;
            }
            for (int x = 0; x < iw; x++) {
                int index = pixels[row * iw + x] & 0xFF;
                if ((transparency && index == transIndex) || ix + x >= width || index >= table.length) {
                    continue;
                }
                image[y * width + ix + x] = table[index];
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888);
        addFrame(new GifFrame(bitmap, delay));
        lastDispose = dispose;
        lastX = ix;
        lastY = iy;
        lastW = iw;
        lastH = ih;
        dispose = 0;
        transparency = false;
        delay = 0;
        // Called on the decoding thread, not the UI thread.
        action.parseOk(true, frameCount);
    }

    /** Expands LZW codes into npix colour indexes (missing ones stay 0). */
    private static byte[] lzw(byte[] data, int minCodeSize, int npix) {
        byte[] out = new byte[npix];
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        // E.g. minCodeSize 2 gives clear 4, end 5 and first new code 6, and codes start 3 bits
        // wide with mask 7.
        int clear = 1 << minCodeSize, end = clear + 1;
        int avail = clear + 2, codeSize = minCodeSize + 1, mask = (1 << codeSize) - 1;
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int old = -1, firstByte = 0, datum = 0, bits = 0, pos = 0, n = 0;
        while (n < npix) {
            // Bytes enter datum low bits first, as GIF packs codes; running out of data returns
            // the pixels so far.
            while (bits < codeSize) {
                if (pos >= data.length) {
                    return out;
                }
                datum |= (data[pos++] & 0xFF) << bits;
                bits += 8;
            }
            int code = datum & mask;
            datum >>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                mask = (1 << codeSize) - 1;
                avail = clear + 2;
                old = -1;
                continue;
            }
            // A code past the next free slot cannot be valid, so decoding stops and the rest stay
            // 0.
            if (code == end || code > avail) {
                break;
            }
            if (old == -1) {
                out[n++] = suffix[code];
                old = firstByte = code;
                continue;
            }
            int inCode = code, top = 0;
            // A code not yet defined stands for old's string plus its own first byte, so that byte
            // is pushed and old is expanded instead.
            if (code == avail) {
                stack[top++] = (byte) firstByte;
                code = old;
            }
            // Following prefix links pushes the string in reverse; popping below outputs it in
            // order.
            while (code > clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            firstByte = suffix[code] & 0xFF;
            stack[top++] = (byte) firstByte;
            // The new entry is old plus this string's first byte. When avail reaches a power of
            // two the width grows, e.g. avail 8 turns mask 7 into 15. At 4096 the table stays full
            // until a clear.
            if (avail < MAX_CODES) {
                prefix[avail] = (short) old;
                suffix[avail] = (byte) firstByte;
                avail++;
                if ((avail & mask) == 0 && avail < MAX_CODES) {
                    codeSize++;
                    mask += avail;
                }
            }
            old = inCode;
            while (top > 0 && n < npix) {
                out[n++] = stack[--top];
            }
        }
        return out;
    }

    private int[] readTable(int colours) throws IOException {
        int[] table = new int[colours];
        for (int i = 0; i < colours; i++) {
            table[i] = 0xFF000000 | (read() << 16) | (read() << 8) | read();
        }
        return table;
    }

    private byte[] readBlocks() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size;
        while ((size = read()) > 0) {
            for (int i = 0; i < size; i++) {
                out.write(read());
            }
        }
        return out.toByteArray();
    }

    private int readShort() throws IOException {
        return read() | (read() << 8);
    }

    private int read() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("end of GIF data");
        }
        return b;
    }
}

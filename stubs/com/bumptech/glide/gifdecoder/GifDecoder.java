package com.bumptech.glide.gifdecoder;

/**
 * Stand-in (Glide 3's gifdecoder, the part the app reads): walks the GIF's blocks and keeps one
 * frame per image with the delay of its graphic control extension (1/100 s units, in ms here).
 * Pixels are not decoded (the Glide stand-in shows the first frame).
 */
public class GifDecoder {
    private GifHeader header = new GifHeader();

    public GifDecoder(byte[] data) {
        try {
            read(data);
        } catch (RuntimeException e) {
            // a truncated GIF keeps the frames read so far
        }
    }

    public int getFrameCount() {
        return header.frames.size();
    }

    public int getDelay(int n) {
        return n >= 0 && n < header.frames.size() ? header.frames.get(n).delay : -1;
    }

    private void read(byte[] d) {
        if (d == null || d.length < 13 || d[0] != 'G' || d[1] != 'I' || d[2] != 'F') return;
        int p = 13;
        if ((d[10] & 0x80) != 0) p += 3 * (1 << ((d[10] & 7) + 1)); // global colour table
        int delay = 0;
        while (p < d.length) {
            int b = d[p++] & 0xff;
            if (b == 0x21) { // extension
                int label = d[p++] & 0xff;
                if (label == 0xf9) delay = ((d[p + 2] & 0xff) | (d[p + 3] & 0xff) << 8) * 10;
                p = skipBlocks(d, p);
            } else if (b == 0x2c) { // image
                int flags = d[p + 8] & 0xff;
                p += 9;
                if ((flags & 0x80) != 0) p += 3 * (1 << ((flags & 7) + 1));
                p = skipBlocks(d, p + 1);
                GifFrame frame = new GifFrame();
                frame.delay = delay;
                header.frames.add(frame);
                delay = 0;
            } else {
                return; // 0x3b trailer or an unknown block
            }
        }
    }

    private static int skipBlocks(byte[] d, int p) {
        int size;
        while ((size = d[p++] & 0xff) != 0) p += size;
        return p;
    }
}

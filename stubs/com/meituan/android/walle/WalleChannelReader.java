package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for Walle's channel reader (not served): reads the channel that Walle writes into the
 * APK Signing Block (id 0x71777777, a JSON object with "channel"). No APK or no block: null.
 */
public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try {
            String json = readBlock(context.getApplicationInfo().sourceDir);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    static String readBlock(String apkPath) throws Exception {
        if (apkPath == null) return null;
        try (RandomAccessFile f = new RandomAccessFile(apkPath, "r")) {
            long len = f.length();
            // End of central directory: signature 0x06054b50, searched backwards past the comment.
            long eocd = -1;
            for (long p = len - 22; p >= Math.max(0, len - 22 - 0xFFFF); p--) {
                f.seek(p);
                if (Integer.reverseBytes(f.readInt()) == 0x06054b50) {
                    eocd = p;
                    break;
                }
            }
            if (eocd < 0) return null;
            f.seek(eocd + 16);
            long cdOffset = Integer.reverseBytes(f.readInt()) & 0xFFFFFFFFL;
            if (cdOffset < 32) return null;
            byte[] footer = new byte[24];
            f.seek(cdOffset - 24);
            f.readFully(footer);
            ByteBuffer fb = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            long blockSize = fb.getLong();
            if (!"APK Sig Block 42".equals(new String(footer, 8, 16, "US-ASCII"))) return null;
            byte[] block = new byte[(int) (blockSize - 24)];
            // Unlike Walle, which compares the size at the block's start with this footer size,
            // this stub never reads the leading size.
            f.seek(cdOffset - blockSize);
            f.readFully(block);
            ByteBuffer b = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
            while (b.remaining() >= 12) {
                long pairLen = b.getLong();
                int id = b.getInt();
                byte[] value = new byte[(int) pairLen - 4];
                b.get(value);
                if (id == CHANNEL_BLOCK_ID) return new String(value, "UTF-8");
            }
            return null;
        }
    }
}

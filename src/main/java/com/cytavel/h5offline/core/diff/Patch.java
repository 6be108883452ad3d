/*
 * Rebuilds a new package from an old one and a BSDIFF40 patch, all in memory. The 32-byte header
 * gives the lengths of two bzip2 blocks, control and diff; the extra block is the rest of the
 * patch. Each control triple (x, y, z) adds x diff bytes to old bytes, copies y extra bytes, then
 * moves the old position by z. The new bytes reach the output only after the whole loop succeeds.
 */
package com.cytavel.h5offline.core.diff;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Applies a BSDIFF40 patch (the format bsdiff writes) to the bytes of the old package, writing
 * the new package.
 */
public final class Patch {

    private static final String MAGIC = "BSDIFF40";

    private Patch() {
    }

    public static void apply(byte[] oldBuf, byte[] patch, OutputStream out) throws IOException {
        // The 32 bytes are the 8-byte magic plus three 8-byte numbers.
        if (patch.length < 32 || !MAGIC.equals(new String(patch, 0, 8, "US-ASCII"))) {
            throw new IOException("not a bsdiff patch");
        }
        long ctrlLen = offtin(patch, 8);
        long diffLen = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        // The control and diff blocks must fit inside the patch; the extra block takes whatever
        // remains and may be empty.
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || 32 + ctrlLen + diffLen > patch.length) {
            throw new IOException("corrupt patch header");
        }
        DataInputStream ctrl = new DataInputStream(bz(patch, 32, ctrlLen));
        InputStream diff = bz(patch, 32 + ctrlLen, diffLen);
        InputStream extra = bz(patch, 32 + ctrlLen + diffLen, patch.length - 32 - ctrlLen - diffLen);

        byte[] newBuf = new byte[(int) newSize];
        int newPos = 0;
        int oldPos = 0;
        byte[] eight = new byte[8];
        while (newPos < newSize) {
            long[] c = new long[3];
            // Each control entry is three 8-byte numbers, read in order x, y, z.
            for (int i = 0; i < 3; i++) {
                ctrl.readFully(eight);
                c[i] = offtin(eight, 0);
            }
            // This keeps x from running past the declared size before readFully writes into
            // newBuf.
            if (newPos + c[0] > newSize) throw new IOException("corrupt patch");
            readFully(diff, newBuf, newPos, (int) c[0]);
            for (int i = 0; i < c[0]; i++) {
                // Byte addition wraps modulo 256, e.g. diff 0x03 plus old 0x41 gives 0x44; outside
                // the old buffer the diff byte stays as is.
                if (oldPos + i >= 0 && oldPos + i < oldBuf.length) newBuf[newPos + i] += oldBuf[oldPos + i];
            }
            newPos += c[0];
            oldPos += c[0];
            if (newPos + c[1] > newSize) throw new IOException("corrupt patch");
            readFully(extra, newBuf, newPos, (int) c[1]);
            newPos += c[1];
            // z may be negative and moves only the old position, for the next triple.
            oldPos += c[2];
        }
        // If any step threw, out received nothing.
        out.write(newBuf);
    }

    private static InputStream bz(byte[] data, long offset, long length) throws IOException {
        return new BZip2CompressorInputStream(new ByteArrayInputStream(data, (int) offset, (int) length));
    }

    private static void readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        int done = 0;
        while (done < len) {
            // read may return fewer bytes than asked, so this loops; -1 means the block ran out
            // early.
            int n = in.read(buf, off + done, len - done);
            if (n < 0) throw new IOException("patch ended early");
            done += n;
        }
    }

    /** bsdiff's signed 64-bit little-endian number (sign in the top bit). */
    static long offtin(byte[] buf, int offset) {
        // Example: bytes 2C 01 00 00 00 00 00 00 give 300; the same bytes with the last one set to
        // 80 give -300.
        long y = buf[offset + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = y * 256 + (buf[offset + i] & 0xFF);
        }
        return (buf[offset + 7] & 0x80) != 0 ? -y : y;
    }
}

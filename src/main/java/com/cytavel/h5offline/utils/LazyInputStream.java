/*
 * Wraps an InputStream whose opening is put off: the factory runs on the first read or available
 * call, and the opened stream serves all later calls. close only closes a stream that was opened,
 * so a stream that is never read never opens its source.
 */
package com.cytavel.h5offline.utils;

import java.io.IOException;
import java.io.InputStream;

/** A stream opened only when the WebView first reads it. */
public class LazyInputStream extends InputStream {

    public interface StreamFactory {
        InputStream open() throws IOException;
    }

    private final StreamFactory factory;
    private InputStream stream;

    public LazyInputStream(final InputStream stream) {
        // Wraps a ready stream in a factory that hands it back unchanged.
        this.factory = () -> stream;
    }

    public LazyInputStream(StreamFactory factory) {
        this.factory = factory;
    }

    private InputStream stream() throws IOException {
        if (stream == null) stream = factory.open();
        return stream;
    }

    @Override
    public int read() throws IOException {
        return stream().read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return stream().read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        return stream().available();
    }

    @Override
    public void close() throws IOException {
        if (stream != null) stream.close();
    }
}

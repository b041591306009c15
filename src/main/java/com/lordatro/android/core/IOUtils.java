/*
 * Reads text from readers, byte streams and app assets into strings by pumping characters through
 * a fixed buffer into an in-memory Writer backed by a StringBuilder. Byte streams are decoded with
 * a given charset or with the platform default. Only the asset variant opens and closes its own
 * stream; the other methods leave closing to the caller.
 */
package com.lordatro.android.core;

import android.content.res.AssetManager;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.nio.charset.Charset;

public class IOUtils {
    private IOUtils() {
    }

    public static void closeQuietly(final Closeable stream) {
        // A null stream is ignored and an IOException from close is swallowed, so this can run in
        // finally blocks without replacing an exception already being thrown.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (final IOException ex) {
            // do nothing
        }
    }

    public static String toString(final Reader input) throws IOException {
        final StringBuilderWriter sw = new StringBuilderWriter();
        copy(input, sw);
        return sw.toString();
    }

    public static String toString(final InputStream input) throws IOException {
        return toString(input, Charset.defaultCharset());
    }

    public static String toString(final InputStream input,
                                  final Charset encoding) throws IOException {
        final StringBuilderWriter sw = new StringBuilderWriter();
        copy(input, sw, encoding);
        return sw.toString();
    }

    public static void copy(final InputStream input, final Writer output,
                            final Charset encoding) throws IOException {
        final InputStreamReader in = new InputStreamReader(input, encoding.name());
        copy(in, output);
    }

    private static void copy(final Reader input, final Writer output)
            throws IOException {
        char[] buffer = new char[1024 * 4];
        int n = 0;
        // Reads up to 4096 chars at a time and writes exactly the count read, until read returns
        // -1 at the end of input; an empty input yields an empty string.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
    }

    public static String toString(final AssetManager assets, final String asset)
            throws IOException {
        InputStream stream = null;
        try {
            // If open throws, stream stays null and the finally call does nothing; otherwise the
            // stream is closed even when decoding fails.
            stream = assets.open(asset);
            return toString(stream);
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * Collects everything written in memory, so close and flush have nothing to do and the writer
     * stays usable after close.
     */
    static class StringBuilderWriter extends Writer implements Serializable {
        private final StringBuilder mBuilder;

        public StringBuilderWriter() {
            mBuilder = new StringBuilder();
        }

        @Override
        public void close() {

        }

        @Override
        public void flush() {

        }

        @Override
        public void write(final String value) {
            mBuilder.append(value);
        }

        @Override
        public void write(final char[] value, final int offset, final int length) {
            mBuilder.append(value, offset, length);
        }

        @Override
        public Writer append(final CharSequence value) {
            mBuilder.append(value);
            return this;
        }

        @Override
        public Writer append(final CharSequence value, final int start, final int end) {
            mBuilder.append(value, start, end);
            return this;
        }

        @Override
        public Writer append(final char value) {
            mBuilder.append(value);
            return this;
        }

        @Override
        public String toString() {
            return mBuilder.toString();
        }
    }
}

/*
 * Wraps a Reader so that every character read is also copied to a side Appendable. Failures
 * writing that copy are rethrown as unchecked TeeWriteException, keeping them apart from
 * IOExceptions of the input.
 */
package com.ibm.ralsalor.admin.restclient;

import java.io.IOException;
import java.io.Reader;
import java.nio.CharBuffer;

class TeeReader extends Reader {
    
    private final Reader input;
    private final Appendable sideOutput;
    
    public TeeReader(Reader input, Appendable sideOutput) {
        this.input = input;
        this.sideOutput = sideOutput;
    }

    @Override
    public int read() throws IOException {
        int c = input.read();
        // At end of input (-1) nothing is appended.
        if (c != -1) {
            try {
                sideOutput.append((char)c);
            }
            catch (IOException e) {
                throw new TeeWriteException(e);
            }
        }
        return c;
    }

    @Override
    public int read(char[] c, int off, int len) throws IOException {
        int n = input.read(c, off, len);
        if (n >= 0) {
            try {
                // Only the n characters actually read are copied; a read of zero characters
                // appends an empty sequence.
                sideOutput.append(CharBuffer.wrap(c, off, n));
            }
            catch (IOException e) {
                throw new TeeWriteException(e);
            }
        }
        return n;
    }

    @Override
    public void close() throws IOException {
        // Only the input is closed; the side output stays open.
        input.close();
    }
}

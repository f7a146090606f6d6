package com.ibm.ralsalor.admin.restclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Input stream that copies every byte it reads to a side output, in read order.
 */
class TeeInputStream extends InputStream {

	private final InputStream input;
	private final OutputStream sideOutput;

	public TeeInputStream(InputStream input, OutputStream sideOutput) {
		this.input = input;
		this.sideOutput = sideOutput;
	}

	@Override
	public int read() throws IOException {
		// Only a real byte is copied. At end of stream (-1) the side output receives nothing.
		int b = input.read();
		if (b != -1) {
			try {
				sideOutput.write(b);
			} catch (IOException e) {
				// Wrapped so callers can tell a side-output failure from a failure of the input.
				throw new TeeWriteException(e);
			}
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// Only the n bytes actually read, starting at off, go to the side output. n is -1 at end
		// of stream and 0 when len is 0; in both cases nothing is copied.
		int n = input.read(b, off, len);
		if (n > 0) {
			try {
				sideOutput.write(b, off, n);
			} catch (IOException e) {
				throw new TeeWriteException(e);
			}
		}
		return n;
	}

	@Override
	public void close() throws IOException {
		// Only the input is closed; the side output belongs to the caller.
		input.close();
	}
}

/*
 * Unchecked wrapper for an IOException raised while copying characters to a side output.
 */
package com.ibm.ralsalor.admin.restclient;

import java.io.IOException;

@SuppressWarnings("serial")
class TeeWriteException extends RuntimeException {

    public TeeWriteException(IOException e) {
        super(e);
    }

    public IOException getWrappedException() {
        // The only constructor stores the IOException as the cause, so this cast does not fail.
        return (IOException)getCause();
    }
}

package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream helper class that prevent reading more than specified amount of bytes.
 */
public class BoundedInputStream extends InputStream 
{
    /**
     * InputStream to read data from
     */
    private final InputStream in;

    /**
     * Maximum bytes left in the stream.
     */
    private long remaining;
    
    /**
     * Constructor, receives an InputStream and specifies limit of bytes.
     * @param pIn The stream to read from.
     * @param pSize The maximum number of bytes to read.
     * @throws IOException
     */
    public BoundedInputStream(final InputStream pIn, long pSize) throws IOException 
    {
        this.in = pIn;
        remaining = pSize;
    }

    /**
     * Read a byte from the stream.
     * @return The read byte.
     * @throws IOException In case of an error while reading.
     */
    @Override
    public int read() throws IOException 
    {
        if (remaining-- > 0) 
        {
            return in.read();
        }
        return -1;
    }

    /**
     * Read bytes from the stream.
     * @param pBuffer The buffer to read into.
     * @return Number of bytes read.
     * @throws IOException In case of an error while reading.
     */
    @Override
    public int read(byte[] pBuffer) throws IOException 
    {
        if (remaining <= 0) 
        {
            return -1;
        }
        else if (remaining > pBuffer.length) 
        {
            remaining -= pBuffer.length;
            return in.read(pBuffer);
        }
        else 
        {
            int count = in.read(pBuffer, 0, (int)remaining);
            remaining = 0;
            return count;
        }
    }
}

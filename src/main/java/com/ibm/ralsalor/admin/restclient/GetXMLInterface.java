package com.ibm.ralsalor.admin.restclient;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;

import org.apache.http.impl.client.CloseableHttpClient;
import org.w3c.dom.Element;

/**
 * Internal interface implemented by GETxxxxXML commands.
 */
abstract public class GetXMLInterface extends RESTClient {
    
    private static Charset ASCII = Charset.forName("US-ASCII");
    private static Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Set the developer mode flag on the URL sent to the server.
     */
    abstract public void setDeveloperMode(boolean developerMode);

    /**
     * Execute the command, writing the actual response received directly into a file.
     * @param destination The file to which the XML content will be written.
     * @param xmlValidation The level of XML validation to be applied (see
     * {@link RESTClient#getDefaultedXMLValidationMode}).  If <code>null</code>, the default
     * validation level will be used.
     * @param client The HTTP client to be used.
     * @param cp The connection parameters for the REST call.
     * @throws RESTException An error returned from the server (including I/O and validation errors).
     * @throws IOException
     */
    abstract public void execute(File destination, String xmlValidation, CloseableHttpClient client, ConnectionParams cp)
            throws RESTException, IOException;

    /**
     * Writes the response into output, for example the stream from getSystemOutForXML.
     */
    abstract public void execute(Appendable output, String xmlValidation, CloseableHttpClient client, ConnectionParams cp)
            throws RESTException, IOException;

    /**
     * Returns the whole response body as a string.
     */
    abstract public String execute(String xmlValidation, CloseableHttpClient client, ConnectionParams cp)
            throws RESTException, IOException;

    /**
     * Parses the response and returns its root element, or throws RESTException with the body if
     * parsing fails.
     */
    abstract public Element executeToDOMRootElement(String xmlValidation, CloseableHttpClient client, ConnectionParams cp)
            throws RESTException, IOException;

    public static Appendable getSystemOutForXML() {
        // On a Windows console the output is encoded as US-ASCII, elsewhere with the default
        // charset. If that charset is UTF-8, System.out is used directly.
        PrintStream out = System.out;
        Charset cs;
        // A backslash separator with an attached console is taken as a Windows console; redirected
        // output uses the default charset.
        if (File.separatorChar == '\\' && System.console() != null) {
            cs = ASCII;
        }
        else {
            cs = Charset.defaultCharset();
        }
        // UTF-8 output needs no re-encoding, so System.out is returned as is.
        if (cs.equals(UTF8)) {
            return out;
        }
        else {
            // A high surrogate is held back until its pair arrives, so a surrogate pair split
            // across append calls is encoded together; every other character is written at once.
            return new Appendable() {
                
                private StringBuilder sb = new StringBuilder();

                @Override
                public Appendable append(char c) {
                    sb.append(c);
                    if (!Character.isHighSurrogate(c)) {
                        try {
                            // Characters the charset cannot represent are replaced during getBytes
                            // rather than raising an error.
                            out.write(sb.toString().getBytes(cs));
                        }
                        catch (IOException e) {}
                        sb.setLength(0);
                    }
                    return this;
                }

                @Override
                public Appendable append(CharSequence csq, int start, int end) {
                    for (int i = start; i < end; i++) {
                        append(csq.charAt(i));
                    }
                    return this;
                }

                @Override
                public Appendable append(CharSequence csq) {
                    return append(csq, 0, csq.length());
                }
            };
        }
    }

}

/*
 * Base for server-side Bluetooth connection notifiers. Static helpers validate a service record
 * against a sample protocol descriptor list and copy records to a new owner. store persists the
 * service database for push notifiers, and negotiatePush runs the handshake on an incoming push
 * connection: it reads the client's address line, applies the push filter and answers with one
 * byte, 0 to reject or 1 to accept. Subclasses supply initServerNotifier, and getPushFlags encodes
 * the security settings.
 */
package com.sun.kvem.jsr082.impl.bluetooth;

import com.sun.kvem.jsr082.bluetooth.BluetoothNotifier;
import com.sun.kvem.jsr082.bluetooth.SDDBImpl;
import com.sun.kvem.jsr082.bluetooth.ServiceRecordImpl;
import com.sun.kvem.jsr082.impl.BTPushFilter;
import com.sun.kvem.jsr082.impl.JSR082PushRegistry;
import com.sun.kvem.jsr082.impl.io.JSR082Connection;
import com.sun.kvem.jsr082.impl.io.JSR082Notifier;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.DataElement;
import javax.bluetooth.UUID;

public abstract class BTNotifierBase extends BTHandlerBase
        implements BluetoothNotifier {

    protected static final DataElement DE_L2CAP_UUID = new DataElement(DataElement.UUID,
            new UUID(0x100));
    protected static final DataElement DE_RFCOMM_UUID = new DataElement(DataElement.UUID,
            new UUID(0x3));
    protected static final DataElement DE_OBEX_UUID = new DataElement(DataElement.UUID,
            new UUID(0x8));
    protected static final DataElement DE_SERIAL_PORT_UUID = new DataElement(DataElement.UUID,
            new UUID(0x1101));
    protected static final int SERVICE_HANDLE_ATTR_ID = 0x0000;
    protected static final int SERVICE_CLASS_ATTR_ID = 0x0001;
    protected static final int PROTOCOL_ATTR_ID = 0x0004;
    protected static final int NAME_ATTR_ID = 0x0100;
    protected UUID serverUUID;
    protected ServiceRecordImpl serRec;
    /**
     * Lock object paired with serRec.
     */
    protected Object serRecLock = new Object();
    protected DataElement protocolListMC;
    protected JSR082Notifier notif;
    private static final boolean DEBUG = false;
    protected boolean master;
    protected boolean authorize;
    protected boolean authenticate;
    protected boolean encrypt;
    protected boolean isSystemUse;

    /**
     * Requires the handle, class and protocol-list attributes, and the protocol list must be a
     * DATSEQ. Every element of sample must then be matched in that list by checkContains, and the
     * first failure throws IllegalArgumentException. The list is copied into a vector because
     * checkContains can remove matched leaf elements from the vector it is given.
     */
    protected static void checkRecord(ServiceRecordImpl rec, DataElement sample) {
        String msg = null;
        if (rec.getAttributeValue(SERVICE_HANDLE_ATTR_ID) == null) {
            msg = "missed service handle attribue";
            throw new java.lang.IllegalArgumentException(msg);
        }
        if (rec.getAttributeValue(SERVICE_CLASS_ATTR_ID) == null) {
            msg = "missed service class attribue";
            throw new java.lang.IllegalArgumentException(msg);
        }
        DataElement proto = rec.getAttributeValue(PROTOCOL_ATTR_ID);
        if (proto == null) {
            msg = "missed protocol description list attribue";
            throw new java.lang.IllegalArgumentException(msg);
        }
        msg = "wrong protocol description list attribue";
        if (proto.getDataType() != DataElement.DATSEQ) {
            throw new java.lang.IllegalArgumentException(msg);
        }
        Vector protoVec = enum2vector(null, (Enumeration) proto.getValue());
        Enumeration sampleEnum = (Enumeration) sample.getValue();
        while (sampleEnum.hasMoreElements()) {
            DataElement de = (DataElement) sampleEnum.nextElement();
            if (!checkContains(de, protoVec)) {
                msg = "wrong protocol description list attribue";
                throw new java.lang.IllegalArgumentException(msg);
            }
        }
    }

    /**
     * The new record is owned by parent and keeps the source's handle and push flag. The handle
     * attribute is skipped because the constructor already received the handle, and every other
     * attribute is set on the new record.
     */
    protected static ServiceRecordImpl copyRecord(BTNotifierBase parent, ServiceRecordImpl src) {
        ServiceRecordImpl dst = new ServiceRecordImpl(parent, src.getHandle(), src.isPush());
        dst.setDeviceServiceClasses(src.getDeviceServiceClasses());
        int[] attrIDs = src.getAttributeIDs();
        for (int i = 0; i < attrIDs.length; i++) {
            if (attrIDs[i] == SERVICE_HANDLE_ATTR_ID) {
                continue;
            }
            DataElement value = src.getAttributeValue(attrIDs[i]);
            dst.setAttributeValue(attrIDs[i], value);
        }
        return dst;
    }

    /**
     * Writes the service database only when the inherited isPush flag is set. Write failures are
     * printed, not thrown.
     */
    protected void store() {
        if (isPush) {
            try {
                SDDBImpl.getSDDBInstance().store();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * A leaf sample matches when an equal element can be removed from main. A sequence sample
     * matches when each of its children is found inside some sequence element of main. Example:
     * sample (RFCOMM) against main [(L2CAP),(RFCOMM,5)]: the first candidate gives tmpVector
     * [L2CAP], which has no match; the second gives [RFCOMM,5], where RFCOMM is removed, so the
     * result is true. tmpVector is refilled for each candidate, so removals never touch main. An
     * empty sequence sample returns true.
     */
    private static boolean checkContains(DataElement sample, Vector main) {
        if (sample.getDataType() != DataElement.DATSEQ) {
            return main.removeElement(sample);
        }
        Enumeration sampleEnum = (Enumeration) sample.getValue();
        Vector tmpVector = new Vector();
        while (sampleEnum.hasMoreElements()) {
            boolean res = false;
            DataElement childDE = (DataElement) sampleEnum.nextElement();
            for (int i = 0; i < main.size(); i++) {
                DataElement de = (DataElement) main.elementAt(i);
                if (de.getDataType() == DataElement.DATSEQ) {
                    enum2vector(tmpVector, (Enumeration) de.getValue());
                    if (checkContains(childDE, tmpVector)) {
                        res = true;
                        break;
                    }
                }
            }
            if (!res) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reuses dst after clearing it, or allocates a new one when it is null, and drains src into
     * it.
     */
    private static Vector enum2vector(Vector dst, Enumeration src) {
        if (dst == null) {
            dst = new Vector();
        } else {
            dst.removeAllElements();
        }
        while (src.hasMoreElements()) {
            dst.addElement(src.nextElement());
        }
        return dst;
    }

    /**
     * Initializes server connection notifier.
     */
    protected abstract void initServerNotifier(JSR082Notifier notif, int serverChannel,
            String connStr, boolean master, boolean authorize,
            boolean authenticate, boolean encrypt, boolean isSystemUse, BTPushFilter pushFilter) 
            throws IOException, BluetoothConnectionException;

    /**
     * Reads one byte at a time. It stops after a newline (which stays in the buffer), when the
     * buffer is full, or when a read does not return exactly one byte. Unread slots stay zero.
     */
    private void readClientAddress(byte[] address, JSR082Connection transport) throws IOException {
        int index = 0;
        while (index < address.length && transport.read(address, index, 1) == 1) {
            if (address[index++] == '\n') {
                return;
            }
        }
    }

    protected boolean negotiatePush(JSR082Connection transport) throws IOException {
        try {
            byte[] clientAddressBytes = new byte[256];
            String clientAddress;

            // With fewer than 12 bytes ready, it returns false and consumes nothing.
            if (transport.ready() < 12) {
                return false;
            }
            // Read the client address followed by its friendly name

            readClientAddress(clientAddressBytes, transport);
            clientAddress = new String(clientAddressBytes);
            // The filter sees only the first 12 characters, which hold the client address.
            if (!pushFilter.accepts(clientAddress.substring(0,12))) {
                if (transport != null) {
                    byte[] response = new byte[1];
                    response[0] = 0;
                    transport.write(response);
                    transport.close();
                }
                // Rethrown by its own catch below, so the generic Exception handler does not
                // swallow the rejection.
                throw new BluetoothConnectionException(BluetoothConnectionException.SECURITY_BLOCK,
                        "Client not allowed to connect");            
            }
            // The friendly name is the text from index 12 up to the first newline; for a
            // 12-character address followed by "Phone\n" it is "Phone".
            int lastIndex = clientAddress.indexOf('\n');
            JSR082PushRegistry.setCurrentFriendlyName(clientAddress.substring(12, lastIndex));
         
            // Send ack
            byte[] response = new byte[1];
            response[0] = 1;
            transport.write(response);
            transport.close();
        } catch (BluetoothConnectionException bce) {
            // Rethrow the "client not allowed to connect" exception
            throw bce;
        } catch (Exception e) {
            e.printStackTrace();
            // Other failures are printed and still return true, the same as a successful
            // handshake.
            return true;
        }
        return true;
    }

    /**
     * Authenticate plus encrypt gives 2 and authenticate alone gives 1. Otherwise it returns 0,
     * including when encrypt is set without authenticate.
     */
    protected int getPushFlags() {
        if (authenticate && encrypt) {
            return 2;
        } else if (authenticate && !encrypt) {
            return 1;
        }
        return 0;
    }

}

/*
 * Runs a Bluetooth device inquiry on its own worker thread: it polls the controller with command 2
 * until it gets a non-empty comma-separated list of "address:class" entries or the timeout passes,
 * then reports each device and a final status to the listener. startDiscover moves the state from
 * READY to RUNNING and starts the thread. cancelDiscover only marks RUNNING as CANCELED, and the
 * worker polls for that through checkCanceled. Every exit path goes through notifyDone, which
 * resets the state to READY and tells both the listener and the agent that the inquiry is over.
 */
package com.sun.kvem.jsr082.impl.bluetooth;

import com.sun.kvem.jsr082.bluetooth.DiscoveryAgentImpl;
import com.sun.kvem.jsr082.impl.JSR082Controller;
import com.sun.kvem.jsr082.impl.Utilites;

import java.io.IOException;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;

class BTDeviceDiscoverer implements Runnable {

    private static final boolean DEBUG = false;
    private static final String cn = "BTDeviceDiscoverer";
    /**
     * Pause in milliseconds between controller polls.
     */
    private static final int DISCOVERING_RETRY_TIME = 50;

    private static final int STATE_READY = 1;
    private static final int STATE_RUNNING = 2;
    private static final int STATE_CANCELED = 4;

    private int state = STATE_READY;
    /**
     * Guards state, which is shared between the caller's thread and the worker thread.
     */
    private Object state_lock = new Object();

    private DiscoveryAgentImpl agent;
    private DiscoveryListener listener;
    private int accessCode;
    private int discoveryTimeout;

    public void run() {
        long start_time = System.currentTimeMillis();
        // The command text is "discoverBTDevices\n<accessCode>\n"; it is built once and resent on
        // every poll.
        StringBuffer args = new StringBuffer("discoverBTDevices");
        args.append('\n').append(Integer.toString(accessCode)).append('\n');
        String addrsStr = null;
        do {
            try {
                addrsStr = JSR082Controller.processCommand(2,
                        args.toString());
            } catch (IOException e) {
                // A transport failure ends the whole inquiry with INQUIRY_ERROR and no retry.
                notifyDone(DiscoveryListener.INQUIRY_ERROR);
                return;
            }
            // Checked after each blocking controller call, so a cancel made during the call is
            // reported as INQUIRY_TERMINATED.
            if (checkCanceled()) {
                return;
            }
            // A null or empty reply means no result yet, so the loop sleeps and retries. The first
            // non-empty reply is taken as the full result and ends the inquiry.
            if (addrsStr != null && addrsStr.length() > 0) {
                String[] addrsArr = Utilites.splitString(addrsStr, ',');
                for (int i = 0; i < addrsArr.length; i++) {
                    if (checkCanceled()) {
                        return;
                    }
                    RemoteDevice rem_dev = null;
                    DeviceClass rem_rec = null;
                    try {
                        // Each entry is split at its first colon, so "X:12" gives address "X" and
                        // class 12. Without a colon, index is -1 and substring throws, which the
                        // catch below handles.
                        int index = addrsArr[i].indexOf(':');
                        String addr = addrsArr[i].substring(0, index);
                        rem_dev = agent.getRemoteDevice(addr);
                        int rec = Integer.parseInt(addrsArr[i].substring(index + 1));
                        rem_rec = new DeviceClass(rec);
                    } catch (Throwable e) {                        
                        System.err.println("Internal Error: wrong dev disc information: " + addrsArr[i]);
                        notifyDone(DiscoveryListener.INQUIRY_ERROR);
                        return;
                    }
                    // Listener exceptions are printed and skipped, so the remaining devices are
                    // still delivered.
                    try {
                        listener.deviceDiscovered(rem_dev, rem_rec);
                    } catch (Throwable e) {
                        e.printStackTrace();
		    }
                }
                notifyDone(DiscoveryListener.INQUIRY_COMPLETED);
                return;
            }

            try {
                Thread.sleep(DISCOVERING_RETRY_TIME);
            } catch (InterruptedException ie) {
            }
        } while (System.currentTimeMillis() - start_time < discoveryTimeout);
        // Running out of time with no devices is still reported as INQUIRY_COMPLETED, not as an
        // error.
        notifyDone(DiscoveryListener.INQUIRY_COMPLETED);
    }

    /**
     * Milliseconds, compared against elapsed currentTimeMillis. If this is never set it stays 0,
     * and the do-while polls exactly once.
     */
    void initialize(int discoveryTimeout) {
        this.discoveryTimeout = discoveryTimeout;
    }

    /**
     * Legal only from READY, otherwise it throws. The thread is started inside the lock, so the
     * worker always sees RUNNING and the new agent, listener and code.
     */
    void startDiscover(DiscoveryAgentImpl agent, DiscoveryListener listener, int accessCode) {
        synchronized (state_lock) {
            if (state != STATE_READY) {
                throw new RuntimeException("Internal error: wrong device discoverer state: " + state);
            }
            this.agent = agent;
            this.listener = listener;
            this.accessCode = accessCode;
            state = STATE_RUNNING;
            new Thread(this).start();
        }
    }

    /**
     * Only marks the request, and the worker acts on it at its next check. A call when the state
     * is not RUNNING is ignored.
     */
    void cancelDiscover() {
        synchronized (state_lock) {
            if (state == STATE_RUNNING) {
                state = STATE_CANCELED;
            }
        }
    }

    /**
     * The lock is released before notifyDone, so listener callbacks do not run while holding
     * state_lock.
     */
    private boolean checkCanceled() {
        synchronized (state_lock) {
            if (state != STATE_CANCELED) {
                return false;
            }
        }
        notifyDone(DiscoveryListener.INQUIRY_TERMINATED);
        return true;
    }

    /**
     * The state becomes READY before the callbacks, so a listener may start a new discovery from
     * inquiryCompleted without getting the wrong-state exception.
     */
    private void notifyDone(int discType) {
        synchronized (state_lock) {
            state = STATE_READY;
        }
        try {
            listener.inquiryCompleted(discType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        agent.inquiryCompleted();
    }
}

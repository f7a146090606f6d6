/*
 * Manages the local Bluetooth device and turns each operation into a text command sent through
 * JSR082Controller.processCommand, then parses the string reply. The constructor creates the
 * single instance, and getInstance returns it only after initialize has finished without error.
 * initialize reads device settings into fields, may replace bluetoothAddress while registering the
 * device, pushes the device class, and starts discovery and the security listener. Most commands
 * carry bluetoothAddress, so they rely on initialize having run first. Inquiry is handed to a
 * BTDeviceDiscoverer, per-device security questions go to SecurityState, and authorization goes to
 * PermissionsHandler.
 */
package com.sun.kvem.jsr082.impl.bluetooth;

import com.sun.kvem.jsr082.bluetooth.BCC;
import com.sun.kvem.jsr082.bluetooth.BluetoothConnection;
import com.sun.kvem.jsr082.bluetooth.DiscoveryAgentImpl;
import com.sun.kvem.jsr082.bluetooth.RemoteDeviceImpl;
import com.sun.kvem.jsr082.impl.JSR082Controller;
import com.sun.kvem.jsr082.impl.PermissionsHandler;
import com.sun.kvem.jsr082.impl.Utilites;
import com.sun.midp.io.j2me.btl2cap.Protocol;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

/**
 *  Class that wraps all private BT calls;
 */
final public class BluetoothController implements BCC{
    /**
     * Passed as the tag to the Utilites property readers and used as the prefix of the error
     * messages printed by extractFromProperties.
     */
    private static final String cn = "BluetoothController";
    private static final boolean DEBUG = false;

    /** <br>The keys for accessing Bluetooth device parameters: **/

    /** key to access Bluetooth address. **/
    private final static String BLUETOOTH_DEVICE_ADDRESS = "bluetooth.device.address";

    /** key to access Bluetooth friendly name. **/
    private final static String BLUETOOTH_DEVICE_FRIENDLY_NAME = "bluetooth.device.friendlyName";

    /** key to access Bluetooth default device class. **/
    private final static String BLUETOOTH_DEVICE_RECORD = "bluetooth.device.classRecord";

    /**
     * key to access Bluetooth default discoverability mode.
     **/
    private final static String BLUETOOTH_DEVICE_DISCOVERABLE = "bluetooth.device.discoverable";

    /**
     * key to access Bluetooth default device discovery time out.
     **/
    private final static String BLUETOOTH_DEVICE_DISCOVERY_TIMEOUT = "bluetooth.device.discovery.timeout";

    /**
     * key to access Bluetooth device on/off state.
     * **/
    private final static String BLUETOOTH_ENABLE  = "bluetooth.enable";

    /**
     * Key to access  Bluetooth discovery enable state.
     **/
    private final static String BLUETOOTH_DEVICE_DISCOVERY_ENABLE  = "bluetooth.device.discovery.enable";

    /** Values for this property:
      * "off"   - encryption is not used.
      * "on"    - encryption may be used.
      * "force" - encryption is required.
      * **/
    private final static String BLUETOOTH_DEVICE_ENCRYPTION  = "bluetooth.device.encryption";

    /** Values for this property:
      * "on"    - authorization is not forced.
      * "force" - authorization is forced.
      **/
    private final static String BLUETOOTH_DEVICE_AUTHORIZATION  = "bluetooth.device.authorization";

    /** Values for this property:
      * "on"    - authentication is not forced.
      * "force" - authentication is forced.
      * **/
    private final static String BLUETOOTH_DEVICE_AUTHENTCATION  = "bluetooth.device.authentication";

    /** undefined friendly name **/
    private static final String UNDEFINED_FRIENDLY_NAME = "-u-n-d-e-f-i-n-e-d-";


/*
    ****************************************** private fields
 */
    private DiscoveryAgentImpl agent;

    private JSR082Controller finalizerObj;

/*
    unique for whole system commands
 */
    static final String COMMAND_DISCOVER_DEVICES = "discoverBTDevices";
    static final String COMMAND_GET_DEVICE_ATTRIBUTES = "getBTDeviceAttributes";

/*
    Bluetooth device level commands
 */
    private static final String COMMAND_REGISTER_BTDEVICE = "registerBTDevice";
    private static final String COMMAND_UPDATE_DEVICE_CLASS = "updateDeviceClass";
    private static final String COMMAND_GET_FRIENDLY_NAME = "getFriendlyName";
/*
    commands related to listeners
 */
    private static final String COMMAND_REGISTER_L2CAP_NOTIFIER = "registerBTL2CAPNotifier";
    private static final String COMMAND_REMOVE_PUSH_CONNECTION = "removePushConnection";
    private static final String COMMAND_ADD_PUSH_CONNECTION = "addPushConnection";
    private static final String COMMAND_UNREGISTER_L2CAP_NOTIFIER = "unregisterBTL2CAPNotifier";
    private static final String COMMAND_GET_L2CAP_NOTIFIER_PORT = "getBTL2CAPNotifierPort";

    /* accessCode == 0 - device is not discoverable
     accessCode == 1 - only trusted devices are discoverable, push not allowed
     accessCode == 2 - only trusted devices are discoverable, push allowed
     accessCode == 3 - all devices are discoverable, push not allowed
     accessCode == 0x3f - all devices are discoverable, push allowed
     accessCode in[0x1;0xff];
   */
    private static final String COMMAND_SET_BTDEVICE_ACCESS_CODE = "setBTDeviceAccessCode";

    private static final String COMMAND_REGISTER_SPP_NOTIFIER = "registerBTSPPNotifier";

    private static final String COMMAND_UNREGISTER_SPP_NOTIFIER = "unregisterBTSPPNotifier";

    private static final String COMMAND_GET_SPP_NOTIFIER_PORT = "getBTSPPNotifierPort";

    private static final String COMMAND_REGISTER_SECURITY_LISTENER =
        "registerSecurityListener";

    private static final String COMMAND_GET_SECURITY_LISTENER_PORT =
        "getSecurityListenerPort";

/*
    ****************************************************************************
 */

    private static BluetoothController instance;
    /**
     * getDevicePinCode returns this array itself, not a copy.
     */
    private static final byte[] pinCode = { 1, 2, 3, 4, 5, 6 };

    private static final int DEFAULT_DEVICE_CLASS = 0x0204;
    /**
     * Static, and set to true only at the end of a successful initialize; getInstance refuses to
     * return the instance until then, even though the instance already exists.
     */
    private static boolean isInitialized = false;
    private String bluetoothAddress;
    private String friendlyName;

    /** Its lower 24 bit describe Bluetooth Class of Device */
    private int baseDeviceClass;

    /** Overall 32 bit Device class including service classes */
    private int deviceClass;

    private DeviceClass deviceClassObj;
    /**
     * Starts from the discoverable property and is then overwritten only when
     * setBTDeviceAccessCode gets a reply from the engine without an IOException.
     */
    private int discoverable;
    private int discoveryTimeout;
    /**
     * Filled by the second device-info query in initialize, and each entry is also pushed into
     * native system properties; getProperties hands out this same table.
     */
    private Hashtable ldProperties = new Hashtable();
    private BTDeviceDiscoverer deviceDiscoverer;
    /**
     * Both flags default to true and are replaced by extractFromProperties; discoveringEnable
     * makes setBTDeviceAccessCode return false without contacting the engine.
     */
    private boolean bluetoothEnable = true;
    private boolean discoveringEnable = true;
    /**
     * These four flags are set only by extractFromProperties from the encryption, authentication
     * and authorization properties; in this class only forceEncrypt is read, by encrypt.
     */
    boolean forceNoEncrypt = false;
    boolean forceEncrypt = false;
    boolean forceAuthenticate = false;
    boolean forceAuthorize = false;

    /**
     *
     * Creates the singleton instance; only one may be created.
     */
    public BluetoothController() {
        // Locking on the class object stops two threads from both passing the null check and each
        // registering itself as the instance.
        synchronized(BluetoothController.class){
            if( instance != null ){
                throw new RuntimeException(
                    "BluetoothController is created already.");
            }

            // The instance is published before initialize runs, yet it cannot be reached through
            // getInstance until isInitialized is set.
            instance = this;
        }

        // The discoverer exists from construction but receives its timeout only in initialize.
        deviceDiscoverer = new BTDeviceDiscoverer();
    }

    /**
     *
     * @return singleton instance
     */
    public static BluetoothController getInstance() {
        // Fails both before construction and after a failed initialize, because isInitialized
        // stays false in both cases.
        if (instance == null || !isInitialized){
            throw new RuntimeException("Not initialized...");
        }

        return instance;
    }

/*
         push related part
*/

    public void removePushConnection(String fileDescriptor) throws IOException{
        // Every command has the same layout: the command name, then each field, with each part
        // ended by a newline. For example, removePushConnection("fd") sends
        // "removePushConnection\n<address>\nfd\n".
        StringBuffer args = new StringBuffer(COMMAND_REMOVE_PUSH_CONNECTION);
        args.append('\n').append(bluetoothAddress).append('\n');
        args.append(fileDescriptor).append('\n');

        // The engine's reply is ignored here; only an IOException from processCommand reaches the
        // caller.
        JSR082Controller.processCommand(
            2,
            args.toString());
    }

    public void addPushConnection(String fileDescriptor) throws IOException{
        StringBuffer args = new StringBuffer(COMMAND_ADD_PUSH_CONNECTION);
        args.append('\n').append(bluetoothAddress).append('\n');
        args.append(fileDescriptor).append('\n');

        JSR082Controller.processCommand(
            2,
            args.toString());
    }

    public void registerBTL2CAPNotifier(int psm, int port) throws IOException{
        // Delegates with isPush set to false.
        registerBTL2CAPNotifier(psm, port, false);
    }


    public void registerBTL2CAPNotifier(int psm, int port, boolean isPush) throws IOException {
        StringBuffer args = new StringBuffer(COMMAND_REGISTER_L2CAP_NOTIFIER);
        args.append('\n').append(bluetoothAddress).append('\n');
        args.append(Integer.toString(psm)).append('\n');
        args.append(Integer.toString(port)).append('\n');
        // The push flag is sent as the literal text "true" or "false".
        args.append(isPush ? "true" : "false").append('\n');

        JSR082Controller.processCommand(
            2,
            args.toString());
    }

    public void unregisterBTL2CAPNotifier(int port) throws IOException {
        StringBuffer args = new StringBuffer(COMMAND_UNREGISTER_L2CAP_NOTIFIER);
        args.append('\n').append(bluetoothAddress).append('\n');
        args.append(Integer.toString(port)).append('\n');

        JSR082Controller.processCommand(
            2,
            args.toString());
    }

    /**
     * The address of the remote device comes first and the local bluetoothAddress comes last. The
     * reply is expected to be a decimal TCP port.
     */
    public int getBTL2CAPNotifierPort(String btaddress, int psm) throws IOException{
        StringBuffer args = new StringBuffer(COMMAND_GET_L2CAP_NOTIFIER_PORT);
        args.append('\n').append(btaddress).append('\n');
        args.append(Integer.toString(psm)).append('\n');
        args.append(bluetoothAddress).append('\n');

        String res = null;

        // Repeats the same command every 500 ms for as long as the engine answers
        // "pushregistry_pending", with no limit on the number of tries.
        do {
            res = JSR082Controller.processCommand(
                2,
                args.toString());

            if (res.equals("pushregistry_pending")) {
                //wait a little so issued actions has time to complete
                try{
                    // An interrupted sleep is swallowed, and the loop then simply asks again.
                    Thread.sleep(500);
                }catch(Exception e) { }
            }

        } while (res.equals("pushregistry_pending"));

        // An empty reply means no notifier was found for this address and PSM.
        if(res.length() == 0){
            throw new IOException("Can't connect");
        }

        int port = 0;
        try{
            // A reply such as "5012" returns 5012; text that is not a number is logged and
            // reported as the same "Can't connect" IOException.
            port = Integer.parseInt(res);

        }catch(NumberFormatException e){
            System.err.println("Internal error: wrong tcp port format: " + res);

            throw new IOException("Can't connect");
        }

        return port;
    }

    /**
     * Always returns true.
     *
     * @return true
     */
    public boolean isDeviceConnectable() {
        return true;
    }

    /**
     * Returns true only when the engine accepted the code, and false when discovery is disabled or
     * the command failed; a BluetoothStateException is declared but is not raised here.
     */
    public boolean setBTDeviceAccessCode(int accessCode) throws BluetoothStateException {
        //quick return
        if(discoveringEnable == false) {
            // Discovery is disabled, so the engine is not contacted and discoverable keeps its old
            // value.
            return false;
        }

        StringBuffer args = new StringBuffer(COMMAND_SET_BTDEVICE_ACCESS_CODE);
        args.append('\n').append(bluetoothAddress).append('\n');
        args.append(Integer.toString(accessCode)).append('\n');

        /** Process command */
        try{
            JSR082Controller.processCommand(
                2,
                args.toString());
        }catch(IOException e){
            // An engine failure is reported as false and leaves discoverable unchanged.
            return false;
        }

        // The new code is stored only after the engine accepted it, so getDiscoverable reflects
        // what the engine was told.
        discoverable = accessCode;

        return true;
    }

    /**
     * Same layout as registerBTL2CAPNotifier, with an RFCOMM channel sent in place of the PSM.
     */
    public void registerBTSPPNotifier(int channel, int port, boolean isPush) throws IOException {
        //create command
        StringBuffer args = new StringBuffer(COMMAND_REGISTER_SPP_NOTIFIER);
        args.append('\n').append(bluetoothAddress).append('\n');
        args.append(Integer.toString(channel)).append('\n');
        args.append(Integer.toString(port)).append('\n');
        args.append(isPush ? "true" : "false").append('\n');

        //send command
        JSR082Controller.processCommand(
            2,
            args.toString());

    }

    public void unregisterBTSPPNotifier(int port) throws IOException{
        //create command
        StringBuffer args = new StringBuffer(COMMAND_UNREGISTER_SPP_NOTIFIER);
        args.append('\n').append(bluetoothAddress).append('\n');
        args.append(Integer.toString(port)).append('\n');

        //send command
        JSR082Controller.processCommand(
            2,
            args.toString());
    }

    /**
     * Follows the same polling and parsing rules as getBTL2CAPNotifierPort, keyed by channel
     * instead of PSM.
     */
    public int getBTSPPNotifierPort(String btaddress, int channel) throws IOException{
        StringBuffer args = new StringBuffer(COMMAND_GET_SPP_NOTIFIER_PORT);
        args.append('\n').append(btaddress).append('\n');
        args.append(Integer.toString(channel)).append('\n');
        args.append(bluetoothAddress).append('\n');

        String res = null;

        do {
            res = JSR082Controller.processCommand(
                2,
                args.toString());

            if (res.equals("pushregistry_pending")) {
                //wait a little so issued actions has time to complete
                try{
                    Thread.sleep(500);
                }catch(Exception e) { }
            }

        } while (res.equals("pushregistry_pending"));

        if(res.length() == 0){
            throw new IOException("Can't connect");
        }

        int port = 0;
        try{
            port = Integer.parseInt(res);

        }catch(NumberFormatException e){
            System.err.println("Internal error: wrong tcp port format: " + res);

            throw new IOException("Can't connect");
        }

        return port;
    }

    public void registerSecurityListener(int port) throws IOException {
        StringBuffer args =
            new StringBuffer(COMMAND_REGISTER_SECURITY_LISTENER);
        args.append('\n').append(bluetoothAddress).append('\n');
        args.append(Integer.toString(port)).append('\n');

        JSR082Controller.processCommand(
            2,
            args.toString());
    }

    public int getSecurityListenerPort(String btaddress) throws IOException {
        StringBuffer args =
            new StringBuffer(COMMAND_GET_SECURITY_LISTENER_PORT);
        // Unlike the other lookups, this command sends no local address and no polling is done.
        args.append('\n').append(btaddress).append('\n');

        String res = JSR082Controller.processCommand(
            2,
            args.toString());

        // A null reply is turned into "Can't connect"; a non-numeric reply is handled in the
        // parsing step below.
        if (res == null) {
            throw new IOException("Can't connect");
        }

        int port = 0;
        try {
            port = Integer.parseInt(res);

        } catch(NumberFormatException e) {
            System.err.println("Internal error: wrong tcp port format: " +
                res);

            throw new IOException("Can't connect");
        }

        return port;
    }


    /**
     * Method Description:
     *  Start Device Discovery asynchronocally
     *
     * @param agent - discovery agent
     * @param listener - discovery listener
     * @param accessCode - inquiry access code
     */
    public void startInquiry(DiscoveryAgentImpl agent, DiscoveryListener listener, int accessCode) {
        // Returns at once; results reach the listener through the discoverer.
        deviceDiscoverer.startDiscover(agent, listener, accessCode);
    }

    /**
     * Cancel current Bluetooth Discovery
     */
    public void cancelInquiry() {
        deviceDiscoverer.cancelDiscover();
    }

    /**
     * The steps must run in this order. Properties must be read before any command can carry
     * bluetoothAddress, and registration can change that address before later commands use it. Any
     * failure in the try block is printed and rethrown as a plain Exception holding only the
     * message, and isInitialized then stays false. A second call after success throws a
     * RuntimeException.
     */
    public synchronized void  initialize() throws Exception{
        if(isInitialized) {
            throw new RuntimeException("BluetoothController is initialized already.");
        }

        try{
            // Asks the user, or otherwise checks, whether Bluetooth should be on; the result feeds
            // the enable check below.
            bluetoothEnable = BTEnableAlert.checkAndEnableBluetooth();

            String propsStr =
                JSR082Controller.getDeviceInfo(
                2,
                17);

            Hashtable propsTable = new Hashtable();
            
            Utilites.parseInfo(propsStr, propsTable);
            
            // Putting "true" here makes extractFromProperties keep bluetoothEnable true. If the
            // alert returned false, the engine's own value decides instead, and that value
            // defaults to true when it is absent.
            if ( bluetoothEnable  ){
              propsTable.put(BLUETOOTH_ENABLE, "true");
            }   
            
            extractFromProperties( propsTable );

            // Stops initialization when the final enable state is false, so the engine is never
            // asked for the second property set.
            if(bluetoothEnable == false){
                throw new Exception("Bluetooth disabled");
            }

            propsStr =
                JSR082Controller.getDeviceInfo(
                2,
                18);

            // The second info query fills ldProperties, which later becomes visible through
            // getProperties and the system properties.
            Utilites.parseInfo(propsStr, ldProperties);

            setSystemProperties(ldProperties);
            checkSystemProperties();

            // Must come after extractFromProperties, because it sends the address, class and name
            // read there, and it may replace bluetoothAddress.
            registerBTDevice();

            // Passing 0 makes deviceClass equal to baseDeviceClass with no service bits and tells
            // the engine about it.
            updateDeviceClass(0);

            deviceDiscoverer.initialize(discoveryTimeout);

            // Keep a reference to the controller instance
            finalizerObj = JSR082Controller.getInstance();

            SecurityListener.start(this);

        }catch(Throwable e){
            e.printStackTrace();

            throw new Exception(e.getMessage());
        }

        // Reached only when every step above succeeded.
        isInitialized = true;

        // A non-zero preset access code turns discovery on even when the property disabled it.
        // With a preset of 0 and discovery disabled, setBTDeviceAccessCode returns false and
        // nothing is sent.
        int acc = getPresetDiscoverable();
        if(acc != 0) {
            discoveringEnable = true;
        }
        setBTDeviceAccessCode(acc);
    }

    private void setSystemProperties(Hashtable props){
        Enumeration e = props.keys();
        String key;

        while(e.hasMoreElements()){
            key = (String)e.nextElement();

            // The values are cast to String, so each entry is expected to be a String; any other
            // value type fails with a ClassCastException.
            setSystemProperty(key, (String)props.get(key));
        }
    }

    /**
     * Set a value for system property.
     *
     * @param key name of the property
     * @param value value of the property
     */
    private static native void setSystemProperty(String key, String value);


    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public String getFriendlyName() {
      // Returns null when the engine gave the sentinel name, so callers never see the sentinel
      // itself.
      return friendlyName.equals( UNDEFINED_FRIENDLY_NAME ) ? null : friendlyName;  
    }
    public DeviceClass getDeviceClass() {
        return deviceClassObj;
    }

    /**
     * Update device class with the new service summary bits.
     *
     * @param serviceSummaryClass service summary bits of the device
     */
    public void updateDeviceClass(int serviceSummaryClass){
        /**
         * Re-create device class with the service summary values.
         */
        this.deviceClass = this.baseDeviceClass | serviceSummaryClass;
        // The service bits are ORed onto the base class each time, so earlier service bits are not
        // kept. For example, base 0x0204 with 0x100000 gives 0x100204, sent as "1049092".
        this.deviceClassObj = new DeviceClass(deviceClass);

        StringBuffer args = new StringBuffer(COMMAND_UPDATE_DEVICE_CLASS);
        args.append('\n').append(bluetoothAddress).append('\n');
        args.append(Integer.toString(deviceClass)).append('\n');

        // The local DeviceClass is replaced before the command is sent, so it already shows the
        // new value even if the engine cannot be reached.
        try{
            JSR082Controller.processCommand(
                2,
                args.toString());

        }catch(IOException e){
            // An IOException becomes an unchecked RuntimeException, so callers of this method do
            // not need to declare IOException.
            String msg = "JSR082 engine is unreachable.";
            System.err.println(msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Asks the engine by the remote device's address instead of using local state.
     */
    public String getFriendlyName(RemoteDeviceImpl rd) throws IOException {
        StringBuffer args = new StringBuffer(COMMAND_GET_FRIENDLY_NAME);
        args.append('\n').append(rd.getBluetoothAddress()).append('\n');

        String res = JSR082Controller.processCommand(
            2,
            args.toString());

        // A null reply means the remote device is not available; a reply equal to the sentinel
        // text is returned as an empty string instead of null.
        if(res == null){
            throw new IOException("device is not available");
        }

        if(res.equals("-u-n-d-e-f-i-n-e-d-")){
            res = "";
        }

        return res;
    }

    public int getDiscoverable() {
        return discoverable;
    }

    public Hashtable getProperties(){
        return ldProperties;
    }

    public boolean isTrustedDevice(RemoteDeviceImpl rdi) {
      // Every device is treated as untrusted, whatever is passed in.
      return false;
    }
    
    public boolean authorize(RemoteDeviceImpl rd,  BluetoothConnection btconn) {
        PermissionsHandler ph = new PermissionsHandler();
        String friendlyName = null;
        String n = null;
    
        // A failed name lookup is ignored, and the address alone is then used as the label.
        try {
          friendlyName = rd.getFriendlyName(false);
        }catch(IOException e) { }
    
        n = rd.getBluetoothAddress();
        if(friendlyName != null ) {
            // The label becomes "name(address)" when a name is known. For example, a device named
            // "Phone" becomes "Phone(<address>)".
            n = friendlyName + "(" + n + ")";
        }
    
        try {
          // A permission denial, or any other Throwable from the check, makes this method return
          // false instead of throwing.
          ph.checkForPermission(null, 35,
                                  n);
      
          return true;
        }catch(Throwable ie) {
          return false;
        }
    }

    public boolean authenticate(RemoteDeviceImpl rd)  throws IOException {  
        // Security state is kept per remote device by SecurityState; this class only forwards the
        // request.
        SecurityState state = SecurityState.getSecurityState(rd);
        return state.authenticate();
  }
  
      public boolean encrypt(RemoteDeviceImpl rd, BluetoothConnection btconn, boolean on) 
        throws IOException {
        SecurityState state = SecurityState.getSecurityState(rd);
        // When the encryption property is "force", turning encryption off is refused with a
        // BluetoothConnectionException before SecurityState is consulted; turning it on is always
        // passed through.
        if( forceEncrypt && !on) {
          throw new BluetoothConnectionException(
                6,
                 "Must encrypt");
        }
        
        return state.encrypt(btconn, on);
  }
  
  public boolean isEncrypted(RemoteDeviceImpl rd) {
        SecurityState state = SecurityState.getSecurityState(rd);
        return state.isEncrypted();
  }
  
  public boolean isAuthenticated(RemoteDeviceImpl rd) {
        SecurityState state = SecurityState.getSecurityState(rd);
        return state.isAuthenticated();
  }
  /**
     *
     * @return 6 bytes device pin code
     */
    byte[] getDevicePinCode(){
        return pinCode;
    }

    /**
     * Returns null until setDiscoveryAgent has been called.
     */
    DiscoveryAgentImpl getDiscoveryAgent(){
        return agent;
    }

    public void setDiscoveryAgent(DiscoveryAgentImpl agent){
        this.agent = agent;
    }

    /**
     * Construct connection to L2CAP connection
     *
     * @param name URL to connect
     * @return javax.microedition.io.Connection object
     * @throws IOException
     */
    public Connection getL2CAPConnection(String name) throws IOException{
        Protocol protocol = new Protocol();
        // Passes this controller to the protocol together with read-write mode and a false flag,
        // and returns the connection opened by openPrim.
        return protocol.openPrim(this, name, Connector.READ_WRITE, false);
    }

    /**
     * Registers this device with the engine; the engine may assign
     * a new Bluetooth address.
     *
     * @throws IOException
     */
    private void registerBTDevice() throws IOException{
        StringBuffer args = new StringBuffer(COMMAND_REGISTER_BTDEVICE);
        
        // Sends the address, class and friendly name read from properties; a null name is sent as
        // the text "null".
        args.append('\n').append(bluetoothAddress).append('\n');
        args.append(Integer.toString(deviceClass)).append('\n');
        args.append(friendlyName).append('\n');

        String res = JSR082Controller.processCommand(
            2,
            args.toString());

        if (res == null) {
            throw new IOException("null server respose");
        }

        // "OK" means the engine accepted the current address unchanged.
        if(res.equals("OK")){
            return;
        }

        // Any other reply that Utilites accepts as a Bluetooth address replaces bluetoothAddress,
        // which every later command then uses.
        if(Utilites.checkBluetoothAddress(res)){
            bluetoothAddress = res;
            
            System.out.println("Device Bluetooth Address: " + bluetoothAddress);

            return;
        }

        // A reply that is neither "OK" nor a valid address ends initialization through the catch
        // block in initialize.
        throw new RuntimeException("Internal error: unexpected address response: " +
                    res);
    }

    /**
     * Reads the device settings from the given properties.
     */
    private void extractFromProperties(Hashtable props){

        /** default initialization of bluetoothAddress, FriendlyName, DeviceClass */
        bluetoothAddress = (String)props.get(BLUETOOTH_DEVICE_ADDRESS);
        // Both values may be null when their keys are absent; they are not given defaults here.
        friendlyName = (String)props.get(BLUETOOTH_DEVICE_FRIENDLY_NAME);

        // Missing values fall back to defaults: DEFAULT_DEVICE_CLASS for the class, 0 for
        // discoverable, 10000 for the timeout, and true for both enable flags.
        baseDeviceClass = Utilites.getIntProperty(cn, props, BLUETOOTH_DEVICE_RECORD, 0x10, DEFAULT_DEVICE_CLASS);
        // deviceClassObj is built from the base class here and rebuilt by updateDeviceClass.
        this.deviceClassObj = new DeviceClass(baseDeviceClass);
        discoverable = Utilites.getIntProperty(cn, props, BLUETOOTH_DEVICE_DISCOVERABLE, 0x10, 0);
        discoveryTimeout = Utilites.getIntProperty(cn, props, BLUETOOTH_DEVICE_DISCOVERY_TIMEOUT, 10000);
        bluetoothEnable = Utilites.getBooleanProperty(cn, props, BLUETOOTH_ENABLE, true);
        discoveringEnable = Utilites.getBooleanProperty(cn, props, BLUETOOTH_DEVICE_DISCOVERY_ENABLE, true);

        // When the value is missing or unrecognised, only a message is printed and both encryption
        // flags keep their earlier values.
        String encryptionStateStr = (String)props.get( BLUETOOTH_DEVICE_ENCRYPTION );

        if(encryptionStateStr == null) {
            System.err.println(cn + ": Internal error: Can't get property: " +
                           BLUETOOTH_DEVICE_ENCRYPTION);
        }else if(encryptionStateStr.equals("off") == true) {
            // "off" and "force" each set exactly one of the two encryption flags, and "on" clears
            // both.
            forceNoEncrypt = true;
            forceEncrypt = false;
        }else if(encryptionStateStr.equals("on") == true) {
            forceNoEncrypt = false;
            forceEncrypt = false;
        }else if(encryptionStateStr.equals("force") == true) {
            forceNoEncrypt = false;
            forceEncrypt = true;
        }else {
            System.err.println(cn + ": Internal error: wrong value: " +
                        BLUETOOTH_DEVICE_ENCRYPTION + "=" + encryptionStateStr);
        }

        // Only "force" makes forceAuthenticate true; a missing or unknown value leaves it
        // unchanged.
        String authenticationStateStr = ( String )props.get( BLUETOOTH_DEVICE_AUTHENTCATION );

        if(authenticationStateStr == null) {
            System.err.println(cn + ": Internal error: Can't get property: " +
                           BLUETOOTH_DEVICE_AUTHENTCATION);
        }else if(authenticationStateStr.equals("on") == true) {
            forceAuthenticate = false;
        }else if(authenticationStateStr.equals("force") == true) {
            forceAuthenticate = true;
        }else {
            System.err.println(cn + ": Internal error: wrong value: " +
                        BLUETOOTH_DEVICE_AUTHENTCATION + "=" + authenticationStateStr);
        }

        // Follows the same rules as authentication: "force" sets forceAuthorize, "on" clears it,
        // and anything else only prints a message.
        String authorizationStateStr = ( String )props.get( BLUETOOTH_DEVICE_AUTHORIZATION );

        if(authorizationStateStr == null) {
            System.err.println(cn + ": Internal error: Can't get property: " +
                           BLUETOOTH_DEVICE_AUTHORIZATION);
        }else if(authorizationStateStr.equals("on") == true) {
            forceAuthorize = false;
        }else if(authorizationStateStr.equals("force") == true) {
            forceAuthorize = true;
        }else {
            System.err.println(cn + ": Internal error: wrong value: " +
                        BLUETOOTH_DEVICE_AUTHORIZATION + "=" + authorizationStateStr);
        }

    }
    
    private void checkSystemProperties(){
    }

    private static native int getPresetDiscoverable();
}

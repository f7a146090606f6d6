package com.ibm.ralsalor.admin.ant;

import com.ibm.ralsalor.admin.ant.types.AdapterElement;
import com.ibm.ralsalor.admin.ant.types.AppVersionElement;
import com.ibm.ralsalor.admin.ant.types.DeleteAdapterElement;
import com.ibm.ralsalor.admin.ant.types.DeleteAppElement;
import com.ibm.ralsalor.admin.ant.types.DeleteAppVersionElement;
import com.ibm.ralsalor.admin.ant.types.DeleteBeaconTriggerAssociationElement;
import com.ibm.ralsalor.admin.ant.types.DeleteBeaconTriggerElement;
import com.ibm.ralsalor.admin.ant.types.DeleteRuntimeElement;
import com.ibm.ralsalor.admin.ant.types.DeployAdapterElement;
import com.ibm.ralsalor.admin.ant.types.DeployAppElement;
import com.ibm.ralsalor.admin.ant.types.DeviceElement;
import com.ibm.ralsalor.admin.ant.types.EnableExtendedAuthenticityElement;
import com.ibm.ralsalor.admin.ant.types.ListAdaptersElement;
import com.ibm.ralsalor.admin.ant.types.ListAppsElement;
import com.ibm.ralsalor.admin.ant.types.ListBeaconTriggerAssociationsElement;
import com.ibm.ralsalor.admin.ant.types.ListBeaconTriggersElement;
import com.ibm.ralsalor.admin.ant.types.ListBeaconsElement;
import com.ibm.ralsalor.admin.ant.types.ListDevicesElement;
import com.ibm.ralsalor.admin.ant.types.ListFarmMembersElement;
import com.ibm.ralsalor.admin.ant.types.ListRuntimesElement;
import com.ibm.ralsalor.admin.ant.types.RemoveBeaconElement;
import com.ibm.ralsalor.admin.ant.types.RemoveDeviceElement;
import com.ibm.ralsalor.admin.ant.types.RemoveFarmMemberElement;
import com.ibm.ralsalor.admin.ant.types.SetBeaconElement;
import com.ibm.ralsalor.admin.ant.types.SetBeaconTriggerAssociationElement;
import com.ibm.ralsalor.admin.ant.types.SetBeaconTriggerElement;
import com.ibm.ralsalor.admin.ant.types.ShowAdapterElement;
import com.ibm.ralsalor.admin.ant.types.ShowAppElement;
import com.ibm.ralsalor.admin.ant.types.ShowBeaconElement;
import com.ibm.ralsalor.admin.ant.types.ShowBeaconTriggerAssociationElement;
import com.ibm.ralsalor.admin.ant.types.ShowBeaconTriggerElement;
import com.ibm.ralsalor.admin.ant.types.ShowInfoElement;
import com.ibm.ralsalor.admin.ant.types.ShowRuntimeElement;
import com.ibm.ralsalor.admin.ant.types.ShowVersionsElement;
import com.ibm.ralsalor.admin.ant.types.WladmChild;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.RESTClient;
import com.ibm.ralsalor.admin.textui.Wladm;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task corresponding to the command line {@code wladm} tool.
 * 
 * <p><code>wladm</code> is an Ant task that executes
 * administration commands on a server or (for a few commands)
 * locally.</p>
 * 
 * <h3>Syntax</h3>
 * <pre>&lt;wladm
 *   [url="<i>{@link #getUrl()}</i>"]
 *   [secure="<i>{@link #getSecure()}</i>"]
 *   [user="<i>{@link #getUser()}</i>"]
 *   [password="<i>{@link #getPassword()}</i>" | passwordfile="<i>{@link #getPasswordFile()}</i>"]
 *   [timeout="<i>{@link #getTimeout()}</i>"]
 *   [connectTimeout="<i>{@link #getConnectTimeout()}</i>"]
 *   [socketTimeout="<i>{@link #getSocketTimeout()}</i>"]
 *   [connectionRequestTimeout="<i>{@link #getConnectionRequestTimeout()}</i>"]
 *   [developerMode="<i>{@link #getDeveloperMode()}</i>"]
 *   &gt;
 *   <i>child elements</i>
 * &lt;/wladm&gt;
 * </pre>
 * 
 * <p><b>Attributes:</b></p>
 * <table border="1" cellspacing="0" cellpadding="5" style="border-collapse: collapse">
 * <tr><th>ATTRIBUTE</th><th>REQUIRED AND/OR DEFAULT</th><th>DESCRIPTION</th></tr>
 * <tr><td><code>url</code></td><td align="center">Not required, unless the<br/>element executes commands<br/>on a server.</td>
 *  <td>The root URL of a server.<br/>
 *      This attribute starts with <code>http://</code> or <code>https://</code>.</td></tr>
 * <tr><td><code>secure</code></td><td align="center"><i>Optional.</i><br/><code>true</code></td>
 *  <td><code>true</code> or <code>false</code>. When <code>true</code>, a <code>user</code> attribute<br/>
 *     and a <code>password</code> or <code>passwordfile</code> attribute are required.</td></tr>
 * <tr><td><code>user</code></td><td align="center">Required when the element<br/>executes commands on a server.</td>
 *  <td>The user name for authentication to a server.</td></tr>
 * <tr><td><code>password</code></td><td align="center">Required when the element<br/>executes commands on a server,<br/>unless <code>passwordfile</code> is specified.</td>
 *  <td>The user's password for authentication to a server.<br/>
 *      This attribute cannot be combined with <code>passwordfile</code>.</td></tr>
 * <tr><td><code>passwordfile</code></td><td align="center">Required when the element<br/>executes commands on a server,<br/>unless <code>password</code> is specified.</td>
 *  <td>The name of a properties file whose property <code>password</code><br/>holds the user's password.</td></tr>
 * <tr><td><code>timeout</code></td><td align="center">Optional.</td>
 *  <td>The time to wait for a response to a request.</td></tr>
 * <tr><td><code>connectTimeout</code></td><td align="center">Optional.</td>
 *  <td>The time to wait for a connection.</td></tr>
 * <tr><td><code>socketTimeout</code></td><td align="center">Optional.</td>
 *  <td>The time to wait for a response with no bytes received.</td></tr>
 * <tr><td><code>connectionRequestTimeout</code></td><td align="center">Optional.</td>
 *  <td>The time to wait for a connection to be granted from a connection pool.</td></tr>
 * <tr><td><code>developerMode</code></td><td align="center"><i>Optional.</i><br/><code>false</code></td>
 *  <td><code>true</code> or <code>false</code>, which indicates whether developer mode is set.</td></tr>
 * </table>
 * 
 * @see com.ibm.ralsalor.admin.textui.Wladm
 */
public class WladmTask extends Task {
    
    /**
     * Attribute {@code <wladm url>}.
     * Default: None.
     */
    private String url;
    public String getUrl() {return url;}
    public void setUrl(String url) {this.url = url;}

    /**
     * Attribute {@code <wladm secure>}.
     * Default: {@code true}.
     */
    private String secure;
    public String getSecure() {return secure;}
    public void setSecure(String secure) {this.secure = secure;}

    /**
     * Attribute {@code <wladm user>}.
     * Default: None.
     */
    private String user;
    public String getUser() {return user;}
    public void setUser(String user) {this.user = user;}

    /**
     * Attribute {@code <wladm password>}.
     * Default: None.
     */
    private String password;
    public String getPassword() {return password;}
    public void setPassword(String password) {this.password = password;}

    /**
     * Attribute {@code <wladm passwordfile>}.
     * Default: None.
     */
    private String passwordFile;
    public String getPasswordFile() {return passwordFile;}
    public void setPasswordFile(String passwordFile) {this.passwordFile = passwordFile;}

    /**
     * Attribute {@code <wladm timeout>}.
     * Default: {@code -1}.
     */
    private String timeout;
    public String getTimeout() {return timeout;}
    public void setTimeout(String timeout) {this.timeout = timeout;}
    
    /**
     * Attribute {@code <wladm connectTimeout>}.
     * Default: {@code -1}.
     */
    private String connectTimeout;
    public String getConnectTimeout() {return connectTimeout;}
    public void setConnectTimeout(String connectTimeout) {this.connectTimeout = connectTimeout;}
    
    /**
     * Attribute {@code <wladm socketTimeout>}.
     * Default: {@code -1}.
     */
    private String socketTimeout;
    public String getSocketTimeout() {return socketTimeout;}
    public void setSocketTimeout(String socketTimeout) {this.socketTimeout = socketTimeout;}
    
    /**
     * Attribute {@code <wladm connectionRequestTimeout>}.
     * Default: {@code -1}.
     */
    private String connectionRequestTimeout;
    public String getConnectionRequestTimeout() {return connectionRequestTimeout;}
    public void setConnectionRequestTimeout(String connectionRequestTimeout) {this.connectionRequestTimeout = connectionRequestTimeout;}

    /**
     * Attribute {@code <wladm developerMode>}.
     * Default: {@code false}.
     */
    private String developerMode;
    public String getDeveloperMode() {return developerMode;}
    public void setDeveloperMode(String developerMode) {this.developerMode = developerMode;}
    
    // -------- Child elements --------
    
    /** 
     * A list of the child elements, in the order in which they are specified
     * in the Ant build file.
     */
    private List<WladmChild> children
        = new ArrayList<WladmChild>();
    public List<WladmChild> getChildren() {return Collections.unmodifiableList(children);}
    
    /**
     * Adds the <code>wladm</code> child element <code>showInfo</code>.<br/>
     * 
     * This child element retrieves and returns information about a server.
     * 
     * @param element   The {@link ShowInfoElement} to add. 
     * 
     * @see ShowInfoElement
     */
    public void add(ShowInfoElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>showVersions</code>.<br/>
     * 
     * This child element retrieves and prints versions of a specific item.
     * 
     * @param element   The {@link ShowVersionsElement} to add. 
     * 
     * @see ShowVersionsElement
     */
    public void add(ShowVersionsElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>listRuntimes</code>.<br/>
     * 
     * This child element retrieves and prints information about all runtimes.
     * 
     * @param element   The {@link ListRuntimesElement} to add. 
     * 
     * @see ListRuntimesElement
     */
    public void add(ListRuntimesElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>showRuntime</code>.<br/>
     * 
     * This child element retrieves and prints information about a single runtime.
     * 
     * @param element   The {@link ShowRuntimeElement} to add. 
     * 
     * @see ShowRuntimeElement
     */
    public void add(ShowRuntimeElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>deleteRuntime</code>.<br/>
     * 
     * This child element deletes a runtime.
     * 
     * @param element   The {@link DeleteRuntimeElement} to add. 
     * 
     * @see DeleteRuntimeElement
     */
    public void add(DeleteRuntimeElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>listFarmMembers</code>.<br/>
     * 
     * This child element retrieves and prints information about server members
     * for a runtime.
     * 
     * @param element   The {@link ListFarmMembersElement} to add. 
     * 
     * @see ListFarmMembersElement
     */
    public void add(ListFarmMembersElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>removeFarmMember</code>.<br/>
     * 
     * This child element removes a server member from a runtime farm.
     * 
     * @param element   The {@link RemoveFarmMemberElement} to add. 
     * 
     * @see RemoveFarmMemberElement
     */
    public void add(RemoveFarmMemberElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>listAdapters</code>.<br/>
     * 
     * This child element retrieves and prints information
     * about the adapters deployed to the server. 
     * 
     * @param element   The {@link ListAdaptersElement} to add. 
     * 
     * @see ListAdaptersElement
     */
    public void add(ListAdaptersElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>deployAdapter</code>.<br/>
     * 
     * This child element deploys an adapter.
     * 
     * @param element   The {@link DeployAdapterElement} to add. 
     * 
     * @see DeployAdapterElement
     */
    public void add(DeployAdapterElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>showAdapter</code>.<br/>
     * 
     * This child element retrieves and prints information
     * about a single adapter. 
     * 
     * @param element   The {@link ShowAdapterElement} to add. 
     * 
     * @see ShowAdapterElement
     */
    public void add(ShowAdapterElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>deleteAdapter</code>.<br/>
     * 
     * This child element deletes an adapter.
     * 
     * @param element   The {@link DeleteAdapterElement} to add. 
     * 
     * @see DeleteAdapterElement
     */
    public void add(DeleteAdapterElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>adapter</code>.<br/>
     * 
     * This child compound element works on a set of adapters. 
     * 
     * @param element   The {@link AdapterElement} to add. 
     * 
     * @see AdapterElement
     */
    public void add(AdapterElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>enableExtendedAuthenticity</code>.<br/>
     * 
     * This child element enables extended app authenticity.
     * 
     * @param element   The {@link EnableExtendedAuthenticityElement} to add. 
     * 
     * @see EnableExtendedAuthenticityElement
     */
    public void add(EnableExtendedAuthenticityElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>listApps</code>.<br/>
     * 
     * This child element retrieves and prints information about all applications.
     * 
     * @param element   The {@link ListAppsElement} to add. 
     * 
     * @see ListAppsElement
     */
    public void add(ListAppsElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>deployApp</code>.<br/>
     * 
     * This child element deploys an application.
     * 
     * @param element   The {@link DeployAppElement} to add. 
     * 
     * @see DeployAppElement
     */
    public void add(DeployAppElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>showApp</code>.<br/>
     * 
     * This child element retrieves and prints information about an application.
     * 
     * @param element   The {@link ShowAppElement} to add. 
     * 
     * @see ShowAppElement
     */
    public void add(ShowAppElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>deleteApp</code>.<br/>
     * 
     * This child element deletes an application.
     * 
     * @param element   The {@link DeleteAppElement} to add. 
     * 
     * @see DeleteAppElement
     */
    public void add(DeleteAppElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>deleteAppVersion</code>.<br/>
     * 
     * This child element deletes an application version.
     * 
     * @param element   The {@link DeleteAppVersionElement} to add. 
     * 
     * @see DeleteAppVersionElement
     */
    public void add(DeleteAppVersionElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>appVersion</code>.<br/>
     * 
     * This child compound element works on a set of application versions.
     * 
     * @param element   The {@link AppVersionElement} to add. 
     * 
     * @see AppVersionElement
     */
    public void add(AppVersionElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>listBeacons</code>.<br/>
     * 
     * This child element retrieves and prints information about the configured beacons.
     * 
     * @param element   The {@link ListBeaconsElement} to add. 
     * 
     * @see ListBeaconsElement
     */
    public void add(ListBeaconsElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>showBeacon</code>.<br/>
     * 
     * This child element retrieves and prints information
     * about a specific beacon.
     * 
     * @param element   The {@link ShowBeaconElement} to add. 
     * 
     * @see ShowBeaconElement
     */
    public void add(ShowBeaconElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>setBeacon</code>.<br/>
     * 
     * This child element sets a single beacon. 
     * 
     * @param element   The {@link SetBeaconElement} to add. 
     * 
     * @see SetBeaconElement
     */
    public void add(SetBeaconElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>removeBeacon</code>.<br/>
     * 
     * This child element removes a single beacon. 
     * 
     * @param element   The {@link RemoveBeaconElement} to add. 
     * 
     * @see RemoveBeaconElement
     */
    public void add(RemoveBeaconElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>listBeaconTriggers</code>.<br/>
     * 
     * This child element retrieves and prints information about beacon triggers.
     * 
     * @param element   The {@link ListBeaconTriggersElement} to add. 
     * 
     * @see ListBeaconTriggersElement
     */
    public void add(ListBeaconTriggersElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>showBeaconTrigger</code>.<br/>
     * 
     * This child element retrieves and prints information about the specified beacon trigger. 
     * 
     * @param element   The {@link ShowBeaconTriggerElement} to add. 
     * 
     * @see ShowBeaconTriggerElement
     */
    public void add(ShowBeaconTriggerElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>setBeaconTrigger</code>.<br/>
     * 
     * This child element sets a beacon trigger. 
     * 
     * @param element   The {@link SetBeaconTriggerElement} to add. 
     * 
     * @see SetBeaconTriggerElement
     */
    public void add(SetBeaconTriggerElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>deleteBeaconTrigger</code>.<br/>
     * 
     * This child element deletes a beacon trigger. 
     * 
     * @param element   The {@link DeleteBeaconTriggerElement} to add. 
     * 
     * @see DeleteBeaconTriggerElement
     */
    public void add(DeleteBeaconTriggerElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>listBeaconTriggerAssociations</code>.<br/>
     * 
     * This child element retrieves and prints information about the beacon trigger associations.
     * 
     * @param element   The {@link ListBeaconTriggerAssociationsElement} to add. 
     * 
     * @see ListBeaconTriggerAssociationsElement
     */
    public void add(ListBeaconTriggerAssociationsElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>showBeaconTriggerAssociation</code>.<br/>
     * 
     * This child element retrieves and prints information about a beacon trigger association. 
     * 
     * @param element   The {@link ShowBeaconTriggerAssociationElement} to add. 
     * 
     * @see ShowBeaconTriggerAssociationElement
     */
    public void add(ShowBeaconTriggerAssociationElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>setBeaconTriggerAssociation</code>.<br/>
     * 
     * This child element sets a beacon trigger association.
     * 
     * @param element   The {@link SetBeaconTriggerAssociationElement} to add. 
     * 
     * @see SetBeaconTriggerAssociationElement
     */
    public void add(SetBeaconTriggerAssociationElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>deleteBeaconTriggerAssociation</code>.<br/>
     * 
     * This child element deletes a beacon trigger association.
     * 
     * @param element   The {@link DeleteBeaconTriggerAssociationElement} to add. 
     * 
     * @see DeleteBeaconTriggerAssociationElement
     */
    public void add(DeleteBeaconTriggerAssociationElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>listDevices</code>.<br/>
     * 
     * This child element retrieves and prints information about registered devices.
     * 
     * @param element   The {@link ListDevicesElement} to add. 
     * 
     * @see ListDevicesElement
     */
    public void add(ListDevicesElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>removeDevice</code>.<br/>
     * 
     * This child element removes a specific registered device.
     * 
     * @param element   The {@link RemoveDeviceElement} to add. 
     * 
     * @see RemoveDeviceElement
     */
    public void add(RemoveDeviceElement element)  {children.add(element);}

    /**
     * Adds the <code>wladm</code> child element <code>device</code>.<br/>
     * 
     * This child compound element works on a set of devices.
     * 
     * @param element   The {@link DeviceElement} to add. 
     * 
     * @see DeviceElement
     */
    public void add(DeviceElement element) { children.add(element);}
    
    // -------- Execution --------

    @Override
    public void execute() throws BuildException {
        syntaxCheck();
        validate();
        executeCommands();
    }
    
    private boolean usesServer() {
        boolean usesServer = false;
        for (WladmChild child : getChildren()) {
            if (child.usesServer()) {
                usesServer = true;
            }
        }
        return usesServer;
    }
    
    private void syntaxCheck() throws BuildException {
        if (usesServer()) {
            if (getUrl() == null) {
                throw new BuildException(MessageFormat.format(
                    "Element {0} lacks an attribute ''{1}''.", "<wladm>", "url"));
            }
            if (!getUrl().startsWith("http://") && !getUrl().startsWith("https://")) {
                throw new BuildException(MessageFormat.format(
                    "Element {0}, attribute ''{1}'' should start with {2} or {3}: {4}",
                    "<wladm>", "url", "http://", "https://", getUrl()));
            }
            if (getSecure() != null && !getSecure().equals("false") && !getSecure().equals("true")) {
                throw new BuildException(MessageFormat.format(
                    "Element {0}, attribute ''{1}'' should be one of {2}, {3}: {4}",
                    "<wladm>", "secure", "false", "true", getSecure()));
            }
            if (getDefaultedSecure()) {
                if (getUser() == null) {
                    throw new BuildException(MessageFormat.format(
                        "Element {0} specifies secure mode but lacks an attribute ''{1}''.", "<wladm>", "user"));
                }
                if (getPassword() == null && getPasswordFile() == null) {
                    throw new BuildException(MessageFormat.format(
                        "Element {0} specifies secure mode but lacks an attribute ''{1}'' or ''{2}''.",
                        "<wladm>", "password", "passwordfile"));
                }
            }
            if (getPassword() != null && getPasswordFile() != null) {
                throw new BuildException(MessageFormat.format(
                    "Element {0} cannot have both attributes ''{1}'' and ''{2}''.",
                    "<wladm>", "password", "passwordfile"));
            }
            if (getDeveloperMode() != null && !getDeveloperMode().equals("false") && !getDeveloperMode().equals("true")) {
                throw new BuildException(MessageFormat.format(
                    "Element {0}, attribute ''{1}'' should be one of {2}, {3}: {4}",
                    "<wladm>", "developerMode", "false", "true", getDeveloperMode()));
            }
        }
      
        for (WladmChild child : getChildren()) {
            child.syntaxCheck(this);
        }
    }
    private boolean getDefaultedSecure() {
        return getSecure() != null ? Boolean.parseBoolean(getSecure()) : true;
    }
    public boolean getDefaultedDeveloperMode() {
        return getDeveloperMode() != null ? Boolean.parseBoolean(getDeveloperMode()) : false;
    }

    private void validate() throws BuildException {
        
        if (usesServer()) {
            if (getUser() == null) {
                throw new BuildException(MessageFormat.format(
                    "A user name is required, but the element {0} lacks an attribute ''{1}''.",
                    "<wladm>", "user"));
            }
        }

        if (getPasswordFile() != null) {
            String passwordFileName = getPasswordFile();
            File passwordFile = new File(passwordFileName);
            if (!passwordFile.exists()) {
                throw new BuildException(MessageFormat.format(
                    "Element {0}, attribute ''{1}'' is invalid: file {2} does not exist.",
                    "<wladm>", "passwordfile", passwordFileName));
            }
            Properties passwordFileContents = new Properties();
            try {
                Reader reader = new InputStreamReader(new BufferedInputStream(new FileInputStream(passwordFileName)),
                    Charset.defaultCharset());
                try {
                    passwordFileContents.load(reader);
                }
                finally {
                    try {
                        reader.close();
                    }
                    catch (IOException ex) {
                        // ignore
                    }
                }
            }
            catch (IOException ex) {
                throw new BuildException(MessageFormat.format(
                    "Cannot read {0}: {1}", passwordFileName, ex.toString()), ex);
            }
            actualPassword = passwordFileContents.getProperty("password");
            if (actualPassword == null) {
                throw new BuildException(MessageFormat.format(
                    "File {0} does not contain an assignment for property ''{1}''.",
                    passwordFileName, "password"));
            }
            actualPassword = Wladm.openSesame(actualPassword, passwordFileName);
        }
        else if (getPassword() != null) {
            actualPassword = getPassword();
            actualPassword = Wladm.openSesame(actualPassword, getLocation().getFileName());
        }
        else {
            if (usesServer()) {
                throw new BuildException(MessageFormat.format(
                    "A password is required, but the element {0} lacks an attribute ''{1}'' or ''{2}''.",
                    "<wladm>", "password", "passwordfile"));
            }
        }
        
        for (WladmChild child : getChildren()) {
            child.validate(this);
        }
    }
    
    private String actualPassword;
    private String getActualPassword() {
        return actualPassword;
    }
    
 
    private strictfp double getTimeoutValue() {
        String timevalue = getTimeout();
        double time = -1.0;
        if (timevalue == null || timevalue.equals("")) {
            return time;
        }
        try {
            time = Double.parseDouble(timevalue);
        } catch (Exception e) {
            throw new BuildException(MessageFormat.format("Element {0}, attribute ''{1}'' is invalid: {2}", "<wladm>", "timeout", timevalue));
        }
        
        return time;
    }
    
    private strictfp double getConnectTimeoutValue() {
        String timevalue = getConnectTimeout();
        double time = -1.0;
        if (timevalue == null || timevalue.equals("")) {
            return time;
        }
        try {
            time = Double.parseDouble(timevalue);
        } catch (Exception e) {
            throw new BuildException(MessageFormat.format("Element {0}, attribute ''{1}'' is invalid: {2}", "<wladm>", "connectTimeout", timevalue));
        }
        
        return time;
    }
    
    private strictfp double getSocketTimeoutValue() {
        String timevalue = getSocketTimeout();
        double time = -1.0;
        if (timevalue == null || timevalue.equals("")) {
            return time;
        }
        try {
            time = Double.parseDouble(timevalue);
        } catch (Exception e) {
            throw new BuildException(MessageFormat.format("Element {0}, attribute ''{1}'' is invalid: {2}", "<wladm>", "socketTimeout", timevalue));
        }
        
        return time;
    }
    
    private strictfp double getConnectionRequestTimeoutValue() {
        String timevalue = getConnectionRequestTimeout();
        double time = -1.0;
        if (timevalue == null || timevalue.equals("")) {
            return time;
        }
        try {
            time = Double.parseDouble(timevalue);
        } catch (Exception e) {
            throw new BuildException(MessageFormat.format("Element {0}, attribute ''{1}'' is invalid: {2}", "<wladm>", "connectionRequestTimeout", timevalue));
        }
        
        return time;
    }

    private void executeCommands() throws BuildException {
        if (usesServer()) {
            ConnectionParams cp = new ConnectionParams(getUrl(), getUser(), getActualPassword(), getDefaultedSecure(), 
                            getTimeoutValue(), getConnectTimeoutValue(), getSocketTimeoutValue(), getConnectionRequestTimeoutValue());
            CloseableHttpClient httpClient = RESTClient.createHttpClient(cp);
            try {
                for (WladmChild child : getChildren()) {
                    child.executeCommands(httpClient, cp, this);
                }
            }
            finally {
                try {
                    httpClient.close();
                }
                catch (IOException ex) {
                    // ignore
                }
            }
        }
        else {
            for (WladmChild child : getChildren()) {
                child.executeCommands(null, null, this);
            }
        }
    }
}

/*
 * Maps one row of APP_VERSION_ACCESS_DATA, keyed by a generated ID and unique on gadget name,
 * environment and version, and carries the message, action, creation time, download link and
 * multi-language JSON stored for that triple. It also implements OpenJPA's PersistenceCapable
 * contract. Every public getter and setter goes through a private static pc* accessor. With no
 * StateManager attached, the accessor reads or writes the field directly; otherwise it reports the
 * access or change to the manager. A static table of nine field names, in fixed index order, is
 * registered with PCRegistry, and the replace, provide and copy switches use those indexes. The
 * serialization hooks keep the detached-state marker in step with Java serialization.
 */
package com.ibm.ralsalor.config.dbmigration.entities.runtime61;

import com.ralsalor.common.type.Environment;
import com.ralsalor.common.type.RemoteDisableAction;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

/**
 * Entity class for the application version access data table.
 * 
 */
@Entity
@Table(name = "APP_VERSION_ACCESS_DATA", uniqueConstraints = @UniqueConstraint(columnNames = { "GADGET_NAME", "ENV", "VERSION" }))
@NamedQueries(@NamedQuery(name = AppVersionAccessData.QUERY_GET_BY_NAME_ENV_VERSION, query = "SELECT a FROM AppVersionAccessData a WHERE a.gadgetName = ?1 AND a.environment = ?2 AND a.version = ?3"))
public class AppVersionAccessData implements Serializable, PersistenceCapable {

    private static final long serialVersionUID = 1L;
    public static final String QUERY_GET_ALL = "AppVersionAccessData.getAll";
    // Name of the declared @NamedQuery. Its positional parameters are ?1 gadgetName, ?2
    // environment and ?3 version, the same triple as the unique constraint, so at most one row can
    // match.
    public static final String QUERY_GET_BY_NAME_ENV_VERSION = "AppVersionAccessData.getByNameEnvVersion";
    // With IDENTITY generation the database assigns the value on insert, so a new instance holds
    // null until then. pcIsDetached also treats a non-null id as proof that the instance was
    // persisted before.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    // First column of the unique triple; equals and hashCode use the same three values.
    @Column(name = "GADGET_NAME", nullable = false)
    @Basic(optional = false)
    private String gadgetName;

    // Stored as the enum constant's name, so renaming a constant of Environment stops existing
    // rows from mapping back.
    @Column(name = "ENV", nullable = false)
    @Enumerated(EnumType.STRING)
    @Basic(optional = false)
    private Environment environment;

    // Third part of the unique triple, kept as free text rather than a parsed version number.
    @Column(name = "VERSION", nullable = false)
    @Basic(optional = false)
    private String version;

    @Column(name = "MESSAGE", nullable = false)
    @Basic(optional = false)
    private String message;

    // Stored by constant name like environment, so the same renaming rule applies to
    // RemoteDisableAction.
    @Column(name = "ACTION", nullable = false)
    @Enumerated(EnumType.STRING)
    @Basic(optional = false)
    private RemoteDisableAction action;

    // Set from the current clock by the full constructor, but setCreatedTime can overwrite it
    // later.
    @Basic(optional = false)
    @Column(name = "CREATED_TIME", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdTime;

    // The only optional text column besides the JSON one; the constructor stores whatever it is
    // given, null included.
    @Column(name = "DOWNLOAD_LINK")
    @Basic
    private String downloadLink;

    /**
     * @see #getMultiLanguageMessagesJSON()
     */
    @Column(name = "MULTILANGUAGE_MESSAGES", length = 1024000)
    @Lob
    @Basic
    private String multiLanguageMessagesJSON;

    // Combines the same three values that equals compares, so equal instances hash alike. For
    // example, with hashes e, g and v the result is 31*(31*(31+e)+g)+v. It reads through the
    // getters, so a managed instance lets its state manager load the fields first.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + getEnvironment().hashCode();
        result = prime * result + getGadgetName().hashCode();
        result = prime * result + getVersion().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison rather than instanceof, so a subclass instance is never equal to
        // this class.
        if (getClass() != obj.getClass())
            return false;
        AppVersionAccessData other = (AppVersionAccessData) obj;
        if (!getEnvironment().equals(other.getEnvironment()) || !getGadgetName().equals(other.getGadgetName()) || !getVersion().equals(other.getVersion())) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Reads the id through pcGetid because there is no public id getter; the other values come
        // through the public getters.
        return "AppVersionAccessData [id=" + pcGetid(this) + ", gadgetName=" + getGadgetName() + ", environment=" + getEnvironment() + ", version=" + getVersion() + ", message=" + getMessage() + 
                ", action=" + getAction() + ", createdTime=" + getCreatedTime() + ", downloadLink=" + getDownloadLink() + ", multiLanguageMessagesJSON=" + getMultiLanguageMessagesJSON() + "]";
    }

    // No-argument constructor used by JPA, by both pcNewInstance methods and by the prototype
    // registered in the static block.
    public AppVersionAccessData() {
    }

    /**
     * Constructs and initializes an application version object based on the received parameters.
     * 
     * @param gadget
     * @param environment
     * @param version
     * @param message
     * @param action
     * @param downloadLink
     * @param multiLanguageMessagesJSON
     */
    public AppVersionAccessData(Gadget gadget, Environment environment, String version, String message, RemoteDisableAction action, String downloadLink, String multiLanguageMessagesJSON) {
        // Only the gadget's unique name is kept, so gadget must be non-null. Later changes to the
        // Gadget object are not reflected here.
        this.gadgetName = gadget.getUniqueName();
        this.environment = environment;
        this.version = version;
        this.message = message;
        this.action = action;
        // Captures the current time as a java.sql.Timestamp, which still fits the Date-typed field
        // and its TIMESTAMP mapping.
        this.createdTime = new Timestamp(new Date().getTime());
        this.downloadLink = downloadLink;
        this.multiLanguageMessagesJSON = multiLanguageMessagesJSON;
    }

    /**
     * This method return the gadgetName field String value.
     * 
     * @return String instance representing the gadgetName field .
     */
    public String getGadgetName() {
        // There is no public setter for the gadget name, so once built, an instance changes its
        // gadget only through the persistence layer.
        return pcGetgadgetName(this);
    }

    /**
     * This method returns the environment field Environment instance value.
     * 
     * @return Environment instance representing the environment field .
     */
    public Environment getEnvironment() {
        return pcGetenvironment(this);
    }

    /**
     * This method is used to set the given Environment value to the environment field.
     * 
     */
    public void setEnvironment(Environment environment) {
        pcSetenvironment(this, environment);
    }

    /**
     * This method return the version field String value.
     * 
     * @return String instance representing the version field .
     */
    public String getVersion() {
        return pcGetversion(this);
    }

    /**
     * This method is used to set the given version String value to the version field.
     * 
     */
    public void setVersion(String version) {
        pcSetversion(this, version);
    }

    /**
     * This method return the message field String value.
     * 
     * @return String instance representing the message field .
     */
    public String getMessage() {
        return pcGetmessage(this);
    }

    /**
     * This method is used to set the given message String value to the message field.
     * 
     */
    public void setMessage(String message) {
        pcSetmessage(this, message);
    }

    /**
     * This method return the creation time field Date instance value.
     * 
     * @return Date instance representing the creation time field .
     */
    public Date getCreatedTime() {
        return pcGetcreatedTime(this);
    }

    /**
     * This method return the Action Enum instance value.
     * 
     * @return Enum instance representing the action field .
     */
    public RemoteDisableAction getAction() {
        return pcGetaction(this);
    }

    // Routes through pcSetaction, so on a managed instance the change goes to the state manager
    // instead of being assigned here.
    public void setAction(RemoteDisableAction action) {
        pcSetaction(this, action);
    }

    public String getDownloadLink() {
        return pcGetdownloadLink(this);
    }

    public void setDownloadLink(String downloadLink) {
        pcSetdownloadLink(this, downloadLink);
    }

    /**
     * Gets the JSON that holds the multi-language messages.
     * 
     * @return {@link String} The JSON data containing all multi language messages.
     */
    public String getMultiLanguageMessagesJSON() {
        return pcGetmultiLanguageMessagesJSON(this);
    }

    public void setMultiLanguageMessagesJSON(String multiLanguageMessagesJSON) {
        pcSetmultiLanguageMessagesJSON(this, multiLanguageMessagesJSON);
    }

    // Replaces the creation time the constructor set; the value passes through pcSetcreatedTime
    // like the other setters.
    public void setCreatedTime(Date createdTime) {
        pcSetcreatedTime(this, createdTime);
    }

    public int pcGetEnhancementContractVersion() {
        return 2;
    }

    // Loads a class by name and turns the checked ClassNotFoundException into
    // NoClassDefFoundError. This lets the static field initializers below call it without a try
    // block.
    static Class class$(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    // Fields
    private static int pcInheritedFieldCount = 0;
    // Transient and null while the instance is unmanaged. Every pc* accessor and state query
    // branches on it.
    protected transient StateManager pcStateManager;
    // This and the next four fields cache Class objects. They are filled lazily by the ternaries
    // that call class$, so each name is looked up at most once.
    static Class remoteDisableActionClass;
    static Class dateClass;
    static Class stringClass;
    static Class environmentClass;
    static Class longClass;
    // Order defines each field's index (action 0 up to version 8). pcFieldTypes, pcFieldFlags,
    // pcGetManagedFieldCount and every switch below must keep that order. Adding a field means
    // updating all of them together.
    private static String[] pcFieldNames = { "action", "createdTime", "downloadLink", "environment", "gadgetName", "id", "message", "multiLanguageMessagesJSON", "version" };
    // Parallel to pcFieldNames: index 5 is Long for id, index 0 is RemoteDisableAction, and the
    // String entries reuse stringClass once it is loaded.
    private static Class[] pcFieldTypes = new Class[] { remoteDisableActionClass != null ? remoteDisableActionClass : (remoteDisableActionClass = class$("com.ralsalor.common.type.RemoteDisableAction")),
            dateClass != null ? dateClass : (dateClass = class$("java.util.Date")), stringClass != null ? stringClass : (stringClass = class$("java.lang.String")),
            environmentClass != null ? environmentClass : (environmentClass = class$("com.ralsalor.common.type.Environment")), stringClass != null ? stringClass : (stringClass = class$("java.lang.String")),
            longClass != null ? longClass : (longClass = class$("java.lang.Long")), stringClass != null ? stringClass : (stringClass = class$("java.lang.String")),
            stringClass != null ? stringClass : (stringClass = class$("java.lang.String")), stringClass != null ? stringClass : (stringClass = class$("java.lang.String")) };
    // One flag byte per managed field, nine entries matching pcFieldNames.
    private static byte[] pcFieldFlags = new byte[] { 26, 26, 26, 26, 26, 26, 26, 26, 26 };
    // No persistence-capable superclass, which is why pcInheritedFieldCount is 0 and the absolute
    // and local field indexes coincide.
    private static Class pcPCSuperclass = null;

    // Transient, so default serialization never writes it; readObject sets it explicitly instead.
    private transient Object pcDetachedState;
    static Class appVersionAccessDataClass;

    static {
        // Runs once at class load and registers the field metadata together with a prototype
        // instance. OpenJPA can then create further instances through pcNewInstance on that
        // prototype.
        PCRegistry.register(appVersionAccessDataClass != null ? appVersionAccessDataClass : (appVersionAccessDataClass = class$("com.ibm.ralsalor.config.dbmigration.entities.runtime61.AppVersionAccessData")),
                pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "AppVersionAccessData", new AppVersionAccessData());
    }

    // Resets all nine managed fields to null, including id. The pcNewInstance methods call it when
    // asked to clear.
    protected void pcClearFields() {
        action = null;
        createdTime = null;
        downloadLink = null;
        environment = null;
        gadgetName = null;
        id = null;
        message = null;
        multiLanguageMessagesJSON = null;
        version = null;
    }

    // clear clears every field first. The key is then copied from oid, which must be a LongId.
    public PersistenceCapable pcNewInstance(StateManager pcsm, Object oid, boolean clear) {
        AppVersionAccessData appversionaccessdata = new AppVersionAccessData();
        if (clear) {
            appversionaccessdata.pcClearFields();
        }
        // The manager is attached by direct assignment rather than pcReplaceStateManager, because
        // a new instance has no previous manager to hand over from.
        appversionaccessdata.pcStateManager = pcsm;
        // Writes id straight into the field, so the manager is not notified of this key load.
        appversionaccessdata.pcCopyKeyFieldsFromObjectId(oid);
        return appversionaccessdata;
    }

    // Same as the method above but sets no key, so id stays null.
    public PersistenceCapable pcNewInstance(StateManager pcsm, boolean clear) {
        AppVersionAccessData appversionaccessdata = new AppVersionAccessData();
        if (clear) {
            appversionaccessdata.pcClearFields();
        }
        appversionaccessdata.pcStateManager = pcsm;
        return appversionaccessdata;
    }

    protected static int pcGetManagedFieldCount() {
        // Must equal pcFieldNames.length and the highest switch case plus one.
        return 9;
    }

    // Pulls a value from the state manager into the field at absolute index i. The manager gets
    // the raw i and the switch uses the local j. For example, i = 5 stores replaceObjectField's
    // result cast to Long in id. Negative or above-8 indexes throw IllegalArgumentException.
    public void pcReplaceField(int i) {
        int j = i - pcInheritedFieldCount;
        if (j < 0) {
            throw new IllegalArgumentException();
        }
        switch (j) {
        case 0:
            action = ((RemoteDisableAction) pcStateManager.replaceObjectField(this, i));
            return;

        case 1:
            createdTime = ((Date) pcStateManager.replaceObjectField(this, i));
            return;

        case 2:
            downloadLink = pcStateManager.replaceStringField(this, i);
            return;

        case 3:
            environment = ((Environment) pcStateManager.replaceObjectField(this, i));
            return;

        case 4:
            gadgetName = pcStateManager.replaceStringField(this, i);
            return;

        case 5:
            id = ((Long) pcStateManager.replaceObjectField(this, i));
            return;

        case 6:
            message = pcStateManager.replaceStringField(this, i);
            return;

        case 7:
            multiLanguageMessagesJSON = pcStateManager.replaceStringField(this, i);
            return;

        case 8:
            version = pcStateManager.replaceStringField(this, i);
            return;
        }
        throw new IllegalArgumentException();
    }

    // Indexes are applied in array order. An invalid one throws after earlier fields have already
    // been replaced.
    public void pcReplaceFields(int[] fieldIndex) {
        for (int index = 0; index < fieldIndex.length; index++) {
            pcReplaceField(fieldIndex[index]);
        }
    }

    // Reverse of pcReplaceField: hands the field's current value to the state manager, using the
    // same index table. It does not call accessingField, so no load is triggered.
    public void pcProvideField(int i) {
        int j = i - pcInheritedFieldCount;
        if (j < 0) {
            throw new IllegalArgumentException();
        }
        switch (j) {
        case 0:
            pcStateManager.providedObjectField(this, i, action);
            return;

        case 1:
            pcStateManager.providedObjectField(this, i, createdTime);
            return;

        case 2:
            pcStateManager.providedStringField(this, i, downloadLink);
            return;

        case 3:
            pcStateManager.providedObjectField(this, i, environment);
            return;

        case 4:
            pcStateManager.providedStringField(this, i, gadgetName);
            return;

        case 5:
            pcStateManager.providedObjectField(this, i, id);
            return;

        case 6:
            pcStateManager.providedStringField(this, i, message);
            return;

        case 7:
            pcStateManager.providedStringField(this, i, multiLanguageMessagesJSON);
            return;

        case 8:
            pcStateManager.providedStringField(this, i, version);
            return;
        }
        throw new IllegalArgumentException();
    }

    public void pcProvideFields(int[] fieldIndex) {
        for (int index = 0; index < fieldIndex.length; index++) {
            pcProvideField(fieldIndex[index]);
        }
    }

    // Copies the raw field from the other instance, bypassing both state managers. For example,
    // field 6 makes both instances share the same message String reference.
    protected void pcCopyField(AppVersionAccessData accessData, int field) {
        int i = field - pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
        case 0:
            action = accessData.action;
            return;

        case 1:
            createdTime = accessData.createdTime;
            return;

        case 2:
            downloadLink = accessData.downloadLink;
            return;

        case 3:
            environment = accessData.environment;
            return;

        case 4:
            gadgetName = accessData.gadgetName;
            return;

        case 5:
            id = accessData.id;
            return;

        case 6:
            message = accessData.message;
            return;

        case 7:
            multiLanguageMessagesJSON = accessData.multiLanguageMessagesJSON;
            return;

        case 8:
            version = accessData.version;
            return;
        }
        throw new IllegalArgumentException();
    }

    public void pcCopyFields(Object obj, int[] fieldIndex) {
        // Checked before the null test, so two unmanaged instances pass this check and then fail
        // with IllegalStateException. An argument of another class fails the cast with
        // ClassCastException.
        if (((AppVersionAccessData) obj).pcStateManager != pcStateManager) {
            throw new IllegalArgumentException();
        }
        if (pcStateManager == null) {
            throw new IllegalStateException();
        }
        for (int index = 0; index < fieldIndex.length; index++) {
            pcCopyField((AppVersionAccessData) obj, fieldIndex[index]);
        }
    }

    // This and the following state queries return null or false for an unmanaged instance, and
    // otherwise delegate to the state manager.
    public Object pcGetGenericContext() {
        if (pcStateManager == null) {
            return null;
        } else {
            return pcStateManager.getGenericContext();
        }
    }

    public Object pcFetchObjectId() {
        if (pcStateManager == null) {
            return null;
        } else {
            return pcStateManager.fetchObjectId();
        }
    }

    public boolean pcIsDeleted() {
        if (pcStateManager == null) {
            return false;
        } else {
            return pcStateManager.isDeleted();
        }
    }

    // Runs RedefinitionHelper.dirtyCheck on the manager before asking isDirty, and reads the
    // manager into a local so both calls use the same one.
    public boolean pcIsDirty() {
        if (pcStateManager == null) {
            return false;
        } else {
            StateManager sm = pcStateManager;
            RedefinitionHelper.dirtyCheck(sm);
            return sm.isDirty();
        }
    }

    public boolean pcIsNew() {
        if (pcStateManager == null) {
            return false;
        } else {
            return pcStateManager.isNew();
        }
    }

    public boolean pcIsPersistent() {
        if (pcStateManager == null) {
            return false;
        } else {
            return pcStateManager.isPersistent();
        }
    }

    public boolean pcIsTransactional() {
        if (pcStateManager == null) {
            return false;
        } else {
            return pcStateManager.isTransactional();
        }
    }

    public boolean pcSerializing() {
        if (pcStateManager == null) {
            return false;
        } else {
            return pcStateManager.serializing();
        }
    }

    // Silently ignored when unmanaged; otherwise marks the named field dirty on the manager.
    public void pcDirty(String fieldName) {
        if (pcStateManager == null) {
            return;
        } else {
            pcStateManager.dirty(fieldName);
            return;
        }
    }

    public StateManager pcGetStateManager() {
        return pcStateManager;
    }

    public Object pcGetVersion() {
        if (pcStateManager == null) {
            return null;
        } else {
            return pcStateManager.getVersion();
        }
    }

    // Synchronized so concurrent replacements do not interleave. An existing manager decides the
    // handover, and whatever its replaceStateManager returns becomes the manager. Only an
    // unmanaged instance takes newSm directly.
    public synchronized void pcReplaceStateManager(StateManager newSm) throws SecurityException {
        if (pcStateManager != null) {
            pcStateManager = pcStateManager.replaceStateManager(newSm);
        } else {
            pcStateManager = newSm;
        }
    }

    // Copying key fields into an object id is not supported for this entity; both overloads always
    // throw InternalException.
    public void pcCopyKeyFieldsToObjectId(FieldSupplier fm, Object oid) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsToObjectId(Object oid) {
        throw new InternalException();
    }

    // Index 5 is id. For a LongId with id 42, the consumer receives 42L for field 5 instead of the
    // field being assigned here.
    public void pcCopyKeyFieldsFromObjectId(FieldConsumer fm, Object oid) {
        LongId longid = (LongId) oid;
        fm.storeObjectField(5 + pcInheritedFieldCount, new Long(longid.getId()));
    }

    // Direct assignment with no manager notification. A non-LongId oid fails the cast with
    // ClassCastException.
    public void pcCopyKeyFieldsFromObjectId(Object oid) {
        LongId longid = (LongId) oid;
        id = new Long(longid.getId());
    }

    // Builds the id from its string form; the argument must be a String or the cast fails.
    public Object pcNewObjectIdInstance(Object o) {
        return new LongId(appVersionAccessDataClass != null ? appVersionAccessDataClass : (appVersionAccessDataClass = class$("com.ibm.ralsalor.config.dbmigration.entities.runtime61.AppVersionAccessData")),
                (String) o);
    }

    // Wraps the current id value of this instance together with this class.
    public Object pcNewObjectIdInstance() {
        return new LongId(appVersionAccessDataClass != null ? appVersionAccessDataClass : (appVersionAccessDataClass = class$("com.ibm.ralsalor.config.dbmigration.entities.runtime61.AppVersionAccessData")),
                id);
    }

    // The managed branch reports the read of field 0 first, so the manager can load the value
    // before the raw field is returned.
    private static final RemoteDisableAction pcGetaction(AppVersionAccessData accessData) {
        if (accessData.pcStateManager == null) {
            return accessData.action;
        } else {
            accessData.pcStateManager.accessingField(0 + pcInheritedFieldCount);
            return accessData.action;
        }
    }

    // When managed, the field is not assigned here. The manager receives the old and new values
    // and changes the field only by writing back through pcReplaceField.
    private static final void pcSetaction(AppVersionAccessData accessData, RemoteDisableAction newAction) {
        if (accessData.pcStateManager == null) {
            accessData.action = newAction;
        } else {
            accessData.pcStateManager.settingObjectField(accessData, 0 + pcInheritedFieldCount, accessData.action, newAction, 0);
        }
    }

    private static final Date pcGetcreatedTime(AppVersionAccessData accessData) {
        if (accessData.pcStateManager == null) {
            return accessData.createdTime;
        } else {
            accessData.pcStateManager.accessingField(1 + pcInheritedFieldCount);
            return accessData.createdTime;
        }
    }

    // Index 1 follows the same pattern; the Date reference is stored or passed on as is, not
    // copied.
    private static final void pcSetcreatedTime(AppVersionAccessData accessData, Date newCreatedTime) {
        if (accessData.pcStateManager == null) {
            accessData.createdTime = newCreatedTime;
        } else {
            accessData.pcStateManager.settingObjectField(accessData, 1 + pcInheritedFieldCount, accessData.createdTime, newCreatedTime, 0);
        }
    }

    private static final String pcGetdownloadLink(AppVersionAccessData accessData) {
        if (accessData.pcStateManager == null) {
            return accessData.downloadLink;
        } else {
            accessData.pcStateManager.accessingField(2 + pcInheritedFieldCount);
            return accessData.downloadLink;
        }
    }

    // Strings use settingStringField instead of settingObjectField, matching the
    // replaceStringField calls in pcReplaceField.
    private static final void pcSetdownloadLink(AppVersionAccessData accessData, String s) {
        if (accessData.pcStateManager == null) {
            accessData.downloadLink = s;
        } else {
            accessData.pcStateManager.settingStringField(accessData, 2 + pcInheritedFieldCount, accessData.downloadLink, s, 0);
        }
    }

    private static final Environment pcGetenvironment(AppVersionAccessData accessData) {
        if (accessData.pcStateManager == null) {
            return accessData.environment;
        } else {
            accessData.pcStateManager.accessingField(3 + pcInheritedFieldCount);
            return accessData.environment;
        }
    }

    // Index 3: setEnvironment reaches the manager through this accessor.
    private static final void pcSetenvironment(AppVersionAccessData accessData, Environment newEnvironment) {
        if (accessData.pcStateManager == null) {
            accessData.environment = newEnvironment;
        } else {
            accessData.pcStateManager.settingObjectField(accessData, 3 + pcInheritedFieldCount, accessData.environment, newEnvironment, 0);
        }
    }

    private static final String pcGetgadgetName(AppVersionAccessData accessData) {
        if (accessData.pcStateManager == null) {
            return accessData.gadgetName;
        } else {
            accessData.pcStateManager.accessingField(4 + pcInheritedFieldCount);
            return accessData.gadgetName;
        }
    }

    private static final void pcSetgadgetName(AppVersionAccessData accessData, String s) {
        if (accessData.pcStateManager == null) {
            accessData.gadgetName = s;
        } else {
            accessData.pcStateManager.settingStringField(accessData, 4 + pcInheritedFieldCount, accessData.gadgetName, s, 0);
        }
    }

    // Used only by toString, so printing a managed instance may trigger loading of id.
    private static final Long pcGetid(AppVersionAccessData accessData) {
        if (accessData.pcStateManager == null) {
            return accessData.id;
        } else {
            accessData.pcStateManager.accessingField(5 + pcInheritedFieldCount);
            return accessData.id;
        }
    }

    private static final void pcSetid(AppVersionAccessData accessData, Long newId) {
        if (accessData.pcStateManager == null) {
            accessData.id = newId;
        } else {
            accessData.pcStateManager.settingObjectField(accessData, 5 + pcInheritedFieldCount, accessData.id, newId, 0);
        }
    }

    private static final String pcGetmessage(AppVersionAccessData accessData) {
        if (accessData.pcStateManager == null) {
            return accessData.message;
        } else {
            accessData.pcStateManager.accessingField(6 + pcInheritedFieldCount);
            return accessData.message;
        }
    }

    // Index 6, called by setMessage.
    private static final void pcSetmessage(AppVersionAccessData accessData, String s) {
        if (accessData.pcStateManager == null) {
            accessData.message = s;
        } else {
            accessData.pcStateManager.settingStringField(accessData, 6 + pcInheritedFieldCount, accessData.message, s, 0);
        }
    }

    private static final String pcGetmultiLanguageMessagesJSON(AppVersionAccessData accessData) {
        if (accessData.pcStateManager == null) {
            return accessData.multiLanguageMessagesJSON;
        } else {
            accessData.pcStateManager.accessingField(7 + pcInheritedFieldCount);
            return accessData.multiLanguageMessagesJSON;
        }
    }

    // Index 7. The JSON is a large LOB column but is handled as a plain String field here.
    private static final void pcSetmultiLanguageMessagesJSON(AppVersionAccessData accessData, String s) {
        if (accessData.pcStateManager == null) {
            accessData.multiLanguageMessagesJSON = s;
        } else {
            accessData.pcStateManager.settingStringField(accessData, 7 + pcInheritedFieldCount, accessData.multiLanguageMessagesJSON, s, 0);
        }
    }

    private static final String pcGetversion(AppVersionAccessData accessData) {
        if (accessData.pcStateManager == null) {
            return accessData.version;
        } else {
            accessData.pcStateManager.accessingField(8 + pcInheritedFieldCount);
            return accessData.version;
        }
    }

    // Index 8. Because version is part of the unique triple, changing it also changes equals and
    // hashCode.
    private static final void pcSetversion(AppVersionAccessData accessData, String s) {
        if (accessData.pcStateManager == null) {
            accessData.version = s;
        } else {
            accessData.pcStateManager.settingStringField(accessData, 8 + pcInheritedFieldCount, accessData.version, s, 0);
        }
    }

    // Answers in this order: the manager's view if attached; TRUE if a detached marker other than
    // DESERIALIZED is set; TRUE if id is non-null. Otherwise the fallback applies. For example, an
    // unmanaged instance built with the full constructor has no marker and no id, so it gets null
    // (unknown). A deserialized copy with id 7 gets TRUE from the id check.
    public Boolean pcIsDetached() {
        if (this.pcStateManager != null) {
            return this.pcStateManager.isDetached() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (this.pcGetDetachedState() != null && this.pcGetDetachedState() != PersistenceCapable.DESERIALIZED) {
            return Boolean.TRUE;
        }
        if (this.id != null) {
            return Boolean.TRUE;
        }
        if (!this.pcisDetachedStateDefinitive()) {
            return null;
        }
        if (this.pcGetDetachedState() == null) {
            return Boolean.FALSE;
        } else {
            return null;
        }
    }

    // Always returns false, so pcIsDetached returns null rather than FALSE for any unmanaged
    // instance without id or marker.
    private boolean pcisDetachedStateDefinitive() {
        return false;
    }

    /**
     * Implements {@link PersistenceCapable#pcGetDetachedState()}.
     */
    public Object pcGetDetachedState() {
        return pcDetachedState;
    }

    /**
     * Implements {@link PersistenceCapable#pcSetDetachedState(Object)}.
     */
    public void pcSetDetachedState(Object detached) {
        this.pcDetachedState = detached;
    }

    /**
     * Custom serialization hook; clears the detached state after writing when the state manager is serializing.
     * 
     * @param stream
     *            output stream.
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        // The serializing check runs before writing, so the decision reflects the manager's state
        // at the start. The marker is cleared only after defaultWriteObject has finished.
        boolean needsReset = false;
        if (this.pcSerializing()) {
            needsReset = true;
        }
        stream.defaultWriteObject();
        if (needsReset)
            this.pcSetDetachedState(null);
    }

    /**
     * Custom deserialization hook; marks the instance as deserialized before reading its fields.
     * 
     * @param stream
     *            input stream.
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // The marker is set before the fields are read. Since pcDetachedState is transient,
        // defaultReadObject leaves it in place, and pcIsDetached then falls through to the id
        // check.
        this.pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        stream.defaultReadObject();
    }
}

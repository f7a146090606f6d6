/*
 * Maps one row of APP_SYNC_DATA as a JPA entity: an application deployable's key, its hash, the
 * raw deployable bytes and a last-change time. The class implements OpenJPA's PersistenceCapable
 * contract by hand. Public getters and setters check whether a StateManager is attached: without
 * one they read or write the fields directly, and with one they report the access or change under
 * a fixed field index so the manager can load or track it. The manager calls back through
 * pcReplaceField, pcProvideField and the pc-prefixed raw accessors, which use the same five
 * indices. A static block registers the field metadata with PCRegistry when the class loads.
 */
package com.ibm.ralsalor.config.dbmigration.entities.runtime61;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.apache.commons.io.FileUtils;
import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

/**
 * The unique constraint on appDeployableKey allows at most one row per key, so the key-based
 * queries below return zero or one result.
 */
@Entity
@Table(name = "APP_SYNC_DATA", uniqueConstraints = { @UniqueConstraint(columnNames = { "appDeployableKey" }) })
@NamedQueries({ 
    // Each query takes the deployable key as positional parameter ?1. The hash and timestamp
    // queries select a single column, so callers can get those values without materialising the
    // lazy deployable bytes.
    @NamedQuery(name = ApplicationSynchronizationData.QUERY_GET_BY_DEPLOYABLE_KEY, query = "SELECT a FROM ApplicationSynchronizationData a WHERE a.appDeployableKey = ?1"),
    @NamedQuery(name = ApplicationSynchronizationData.QUERY_GET_HASH_BY_DEPLOYABLE_KEY, query = "SELECT a.deployableHash FROM ApplicationSynchronizationData a WHERE a.appDeployableKey = ?1"),
    @NamedQuery(name = ApplicationSynchronizationData.QUERY_GET_TIMESTAMP_BY_KEY, query = "SELECT a.lastPersistentPropertyChange FROM ApplicationSynchronizationData a WHERE a.appDeployableKey = ?1"),
    @NamedQuery(name = ApplicationSynchronizationData.QUERY_GET_ALL, query = "SELECT a FROM ApplicationSynchronizationData a ") })

public class ApplicationSynchronizationData implements PersistenceCapable{
    // query names
    public static final String QUERY_GET_BY_DEPLOYABLE_KEY = "ApplicationSynchronizationData.getByKey";
    // These constants are also the names used in the @NamedQuery annotations, so changing a string
    // changes the name callers must pass when creating the query.
    public static final String QUERY_GET_HASH_BY_DEPLOYABLE_KEY = "ApplicationSynchronizationData.getHashByKey";
    public static final String QUERY_GET_TIMESTAMP_BY_KEY = "ApplicationSynchronizationData.getTimestampByKey";
    public static final String QUERY_GET_ALL = "ApplicationSynchronizationData.getAll";
    
	// Id occupies slot 3 in pcFieldNames. Because pcInheritedFieldCount is 0, the absolute index
	// given to the state manager is also 3. The value comes from an identity column and no
	// constructor sets it, so a newly built object has a null id.
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="ID")	
    public Long getId() {
		if (pcStateManager == null) {
			return pcgetId();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 3);
		return pcgetId();
	}
	// When a state manager is attached, this method does not assign the field. settingObjectField
	// receives the old and new values, and the manager is responsible for storing the new one,
	// which is how the change gets tracked.
	public void setId(Long id) {
		if (pcStateManager == null) {
			pcsetId(id);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 3, pcgetId(), id, 0);
	}

	// Slot 0. This is the value every named query filters on.
	@Basic(optional = false)
	@Column(nullable = false)
	public String getAppDeployableKey() {
		if (pcStateManager == null) {
			return pcgetAppDeployableKey();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 0);
		return pcgetAppDeployableKey();
	}
	public void setAppDeployableKey(String appDeployableKey) {
		if (pcStateManager == null) {
			pcsetAppDeployableKey(appDeployableKey);
			return;
		}
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 0, pcgetAppDeployableKey(), appDeployableKey, 0);
		}

	@Basic(optional = false)
	@Column(nullable = false)
	public String getDeployableHash() {
		if (pcStateManager == null) {
			return pcgetDeployableHash();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 2);
		return pcgetDeployableHash();
	}
	public void setDeployableHash(String deployableHash) {
		if (pcStateManager == null) {
			pcsetDeployableHash(deployableHash);
			return;
		}
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 2, pcgetDeployableHash(), deployableHash, 0);
	}

	// Fetched lazily. On a managed object, the accessingField call at index 1 gives the state
	// manager its chance to load the LOB before the field is read. An unmanaged object simply
	// returns the array it holds, which may be null.
	@Basic(optional = false, fetch=FetchType.LAZY)
	@Lob
	@Column( length = Integer.MAX_VALUE, nullable = false)	
	public byte[] getDeployable() {
		if (pcStateManager == null) {
			return pcgetDeployable();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 1);
		return pcgetDeployable();
	}
	public void setDeployable(byte[] deployable) {
		if (pcStateManager == null) {
			pcsetDeployable(deployable);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 1, pcgetDeployable(), deployable, 0);
		}

    // Slot 4. Because it is a primitive long, an object built with the no-arg constructor reports
    // 0 rather than null, while the three-argument constructors stamp the current time in
    // milliseconds.
    @Basic(optional = false)
    @Column(nullable = false)
	public long getLastPersistentPropertyChange() {
		if (pcStateManager == null) {
			return pcgetLastPersistentPropertyChange();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 4);
		return pcgetLastPersistentPropertyChange();
	}
	public void setLastPersistentPropertyChange(long value) {
		if (pcStateManager == null) {
			pcsetLastPersistentPropertyChange(value);
			return;
		}
		pcStateManager.settingLongField(this, pcInheritedFieldCount + 4, pcgetLastPersistentPropertyChange(), value, 0);
	}

	// Raw storage behind the accessors. Code that reads or writes these fields directly bypasses
	// the state manager, so changes made that way are not reported to it.
	protected Long id;
	protected String appDeployableKey;
    protected String deployableHash;
    protected byte[] deployable;


    /**
     * The last time a persistent property was changed. 
     */
    long lastPersistentPropertyChange = 0;
	
    // Used by the static block to build the prototype instance passed to PCRegistry, and by
    // pcNewInstance. Every field keeps its default: null references and a zero timestamp.
    public ApplicationSynchronizationData() {
    	
    }

    /**
     * Constructor
     * @param deployableKey
     * @param deployableHash
     * @param deployableFile 
     * @throws IOException 
     */
    public ApplicationSynchronizationData(String deployableKey, String deployableHash, File deployableFile) throws IOException {
    	// Reads the whole file into memory before delegating. A missing or unreadable file raises
    	// IOException and no object is created.
    	this(deployableKey, deployableHash, FileUtils.readFileToByteArray(deployableFile));
    }
    
    /*
     * Constructor with byte array of deployable
     */
	public ApplicationSynchronizationData(String deployableKey, String deployableHash, byte [] deployable) {
		// Fields are assigned directly instead of through setters, because a freshly constructed
		// object has no state manager to notify.
		this.appDeployableKey = deployableKey;
		this.deployableHash = deployableHash;
		this.deployable = deployable;
		lastPersistentPropertyChange = System.currentTimeMillis();
	}

	@Override
    public String toString() {
    	// Uses the public getters, so on a managed object each printed field goes through
    	// accessingField. The deployable bytes are left out, so printing never touches that lazy
    	// field. MessageFormat applies locale number formatting, so an id of 1234 may print as
    	// 1,234 in an English locale.
    	return MessageFormat.format("ApplicationSynchronizationData [id={0}, deployableKey={1}, deployableHash={2}, lastPersistentPropertyChange={3}]", getId(), getAppDeployableKey(), getDeployableHash(), getLastPersistentPropertyChange());
    }
    
	
	// Enhancement code for OpenJPA
	private static int pcInheritedFieldCount = 0;
	@Override
	public int pcGetEnhancementContractVersion() {		
		return 2;
	}

    // Null while the object is unmanaged, and every accessor branches on this. It is transient, so
    // it is not carried through Java serialization.
    protected transient StateManager pcStateManager;
	// Class caches filled on first use by the conditional expressions below. Each one is loaded
	// through classForName only when it is still null.
	static Class stringClass = null;
	static Class byteArrayClass = null;
	static Class longClass = null;
	static Class entityClass = null;
    // Holds detached-state information for pcIsDetached and is exchanged through
    // pcGetDetachedState and pcSetDetachedState.
    private transient Object pcDetachedState;
    private static Class pcPCSuperclass = null;
    // The position of a name in this array is its local field index, used in every switch and
    // accessingField call. For example, "id" is at 3. Reordering the names means renumbering all
    // of those places, pcFieldTypes and pcFieldFlags together.
    private static String[] pcFieldNames = new String[] { "appDeployableKey", "deployable", "deployableHash", "id", "lastPersistentPropertyChange" };
    // The types follow the same order as pcFieldNames. Id is the boxed Long, while the timestamp
    // uses the primitive long.class.
    private static Class[] pcFieldTypes = new Class[] { (ApplicationSynchronizationData.stringClass != null) ? ApplicationSynchronizationData.stringClass : (ApplicationSynchronizationData.stringClass = classForName("java.lang.String")), (ApplicationSynchronizationData.byteArrayClass != null) ? ApplicationSynchronizationData.byteArrayClass : (ApplicationSynchronizationData.byteArrayClass = classForName("[B")), (ApplicationSynchronizationData.stringClass != null) ? ApplicationSynchronizationData.stringClass : (ApplicationSynchronizationData.stringClass = classForName("java.lang.String")), (ApplicationSynchronizationData.longClass != null) ? ApplicationSynchronizationData.longClass : (ApplicationSynchronizationData.longClass = classForName("java.lang.Long")), long.class };
    private static byte[] pcFieldFlags = new byte[] { 26, 21, 26, 26, 26 };
    private static final String PCClassName = "ApplicationSynchronizationData";

    
    // Turns a checked ClassNotFoundException into NoClassDefFoundError, which lets it be used
    // inside static field initialisers, where checked exceptions cannot be thrown.
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
    
    static {
        // Static initialisers run in textual order, so the metadata arrays above are already
        // filled when this registration runs. Moving this block above them would register null
        // arrays.
        PCRegistry.register((ApplicationSynchronizationData.entityClass != null) ? ApplicationSynchronizationData.entityClass : (ApplicationSynchronizationData.entityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.runtime61.ApplicationSynchronizationData")), ApplicationSynchronizationData.pcFieldNames, ApplicationSynchronizationData.pcFieldTypes, ApplicationSynchronizationData.pcFieldFlags, ApplicationSynchronizationData.pcPCSuperclass, ApplicationSynchronizationData.PCClassName, new ApplicationSynchronizationData());
    }
    
    
    // Resets every field through the raw setters, without notifying any state manager: references
    // become null and the timestamp becomes 0.
    protected void pcClearFields() {
        pcsetAppDeployableKey(null);
        pcsetDeployable(null);
        pcsetDeployableHash(null);
        pcsetId(null);
        pcsetLastPersistentPropertyChange(0L);
    }

    // The state manager is set before the key is copied. The oid is cast to LongId, so any other
    // id type fails with ClassCastException.
    public PersistenceCapable pcNewInstance(final StateManager sm, final Object oid, final boolean clear) {
        final ApplicationSynchronizationData o = new ApplicationSynchronizationData();
        if (clear) {
            o.pcClearFields();
        }
        o.pcStateManager = sm;
        o.pcCopyKeyFieldsFromObjectId(oid);
        return o;
    }
    
    
    // Same as the overload above but leaves the id untouched.
    public PersistenceCapable pcNewInstance(final StateManager sm, final boolean clear) {
        final ApplicationSynchronizationData o = new ApplicationSynchronizationData();
        if (clear) {
            o.pcClearFields();
        }
        o.pcStateManager = sm;
        return o;
    }
    
    // Must equal the length of pcFieldNames, which is five.
    protected static int pcGetManagedFieldCount() {
        return 5;
    }
    
    // The absolute index minus the inherited count, which is 0 here, gives the local slot. For
    // example, index 3 pulls a value through replaceObjectField and casts it to Long for id.
    // Writes go through the raw pc setters, because the public setters would call back into the
    // state manager. Any index outside 0 to 4 throws IllegalArgumentException.
    public void pcReplaceField(final int index) {
        final int i = index - ApplicationSynchronizationData.pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
            case 0: {
                this.pcsetAppDeployableKey(this.pcStateManager.replaceStringField(this, index));
                break;
            }
            case 1: {
                this.pcsetDeployable((byte[])this.pcStateManager.replaceObjectField(this, index));
                break;
            }
            case 2: {
                this.pcsetDeployableHash(this.pcStateManager.replaceStringField(this, index));
                break;
            }
            case 3: {
                this.pcsetId((Long)this.pcStateManager.replaceObjectField(this, index));
                break;
            }
            case 4: {
                this.pcsetLastPersistentPropertyChange(this.pcStateManager.replaceLongField(this, index));
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }
    
    // Fields are replaced one at a time in the order given. If an index is invalid, the fields
    // before it have already been replaced.
    public void pcReplaceFields(final int[] fields) {
        for (int index = 0; index < fields.length; ++index) {
            this.pcReplaceField(fields[index]);
        }
    }
    
    // The reverse of pcReplaceField: hands the current raw value of one slot to the state manager,
    // using the typed provided method that matches the field.
    public void pcProvideField(final int index) {
        final int i = index - ApplicationSynchronizationData.pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
            case 0: {
                this.pcStateManager.providedStringField(this, index, this.pcgetAppDeployableKey());
                break;
            }
            case 1: {
                this.pcStateManager.providedObjectField(this, index, this.pcgetDeployable());
                break;
            }
            case 2: {
                this.pcStateManager.providedStringField(this, index, this.pcgetDeployableHash());
                break;
            }
            case 3: {
                this.pcStateManager.providedObjectField(this, index, this.pcgetId());
                break;
            }
            case 4: {
                this.pcStateManager.providedLongField(this, index, this.pcgetLastPersistentPropertyChange());
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }
    
    public void pcProvideFields(final int[] fields) {
        for (int x = 0; x < fields.length; ++x) {
            this.pcProvideField(fields[x]);
        }
    }
    
    // Copies the raw value from another instance without any state manager callbacks. The index
    // rules are the same as in pcReplaceField.
    protected void pcCopyField(final ApplicationSynchronizationData o, final int index) {
        final int i = index - ApplicationSynchronizationData.pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
            case 0: {
                this.pcsetAppDeployableKey(o.pcgetAppDeployableKey());
                break;
            }
            case 1: {
                this.pcsetDeployable(o.pcgetDeployable());
                break;
            }
            case 2: {
                this.pcsetDeployableHash(o.pcgetDeployableHash());
                break;
            }
            case 3: {
                this.pcsetId(o.pcgetId());
                break;
            }
            case 4: {
                this.pcsetLastPersistentPropertyChange(o.pcgetLastPersistentPropertyChange());
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }
    
    // Both objects must share the same state manager, and it must not be null. If both are
    // unmanaged, the first check passes and the second throws IllegalStateException. An argument
    // of another type fails at the cast.
    public void pcCopyFields(final Object o, final int[] fields) {
        final ApplicationSynchronizationData other = (ApplicationSynchronizationData)o;
        if (other.pcStateManager != this.pcStateManager) {
            throw new IllegalArgumentException();
        }
        if (this.pcStateManager == null) {
            throw new IllegalStateException();
        }
        for (int x = 0; x < fields.length; ++x) {
            this.pcCopyField(other, fields[x]);
        }
    }
    
    // This and the status queries below return null or false for an unmanaged object instead of
    // failing.
    public Object pcGetGenericContext() {
        if (this.pcStateManager == null) {
            return null;
        }
        return this.pcStateManager.getGenericContext();
    }
    
    public Object pcFetchObjectId() {
        if (this.pcStateManager == null) {
            return null;
        }
        return this.pcStateManager.fetchObjectId();
    }
    
    public boolean pcIsDeleted() {
        if (this.pcStateManager == null) {
            return false;
        }
        return this.pcStateManager.isDeleted();
    }
    
    public boolean pcIsDirty() {
        if (this.pcStateManager == null) {
            return false;
        }
        final StateManager stateManager = this.pcStateManager;
        RedefinitionHelper.dirtyCheck(stateManager);
        return stateManager.isDirty();
    }
    
    public boolean pcIsNew() {
        if (this.pcStateManager == null) {
            return false;
        }
        return this.pcStateManager.isNew();
    }
    
    public boolean pcIsPersistent() {
        if (this.pcStateManager == null) {
            return false;
        }
        return this.pcStateManager.isPersistent();
    }
    
    public boolean pcIsTransactional() {
        if (this.pcStateManager == null) {
            return false;
        }
        return this.pcStateManager.isTransactional();
    }
    
    public boolean pcSerializing() {
        if (this.pcStateManager == null) {
            return false;
        }
        return this.pcStateManager.serializing();
    }
    
    public void pcDirty(final String fieldName) {
        if (this.pcStateManager == null) {
            return;
        }
        this.pcStateManager.dirty(fieldName);
    }
    
    public StateManager pcGetStateManager() {
        return this.pcStateManager;
    }
    
    public Object pcGetVersion() {
        if (this.pcStateManager == null) {
            return null;
        }
        return this.pcStateManager.getVersion();
    }
    
    // If a manager is already attached, it decides what replaces it, and whatever its
    // replaceStateManager returns is stored. Otherwise the given manager is adopted as-is. The
    // method is synchronized so two replacements cannot interleave.
    public synchronized void pcReplaceStateManager(final StateManager sm) throws SecurityException {
        if (this.pcStateManager != null) {
            this.pcStateManager = this.pcStateManager.replaceStateManager(sm);
        }
        else {
            this.pcStateManager = sm;
        }
    }
    
    public void pcCopyKeyFieldsToObjectId(final FieldSupplier fs, final Object oid) {
        throw new InternalException();
    }
    
    public void pcCopyKeyFieldsToObjectId(final Object oid) {
        throw new InternalException();
    }
    
    // Unboxes the long from the LongId and stores it as a Long at absolute index 3 through the
    // consumer, not into this object.
    public void pcCopyKeyFieldsFromObjectId(final FieldConsumer fc, final Object oid) {
        final LongId o = (LongId)oid;
        fc.storeObjectField(ApplicationSynchronizationData.pcInheritedFieldCount + 3, new Long(o.getId()));
    }
    
    // Writes the id straight into the field from the LongId. A non-LongId argument fails at the
    // cast.
    public void pcCopyKeyFieldsFromObjectId(final Object oid) {
        final LongId o = (LongId)oid;
        this.pcsetId(new Long(o.getId()));
    }
    
    // The argument is cast to String and passed to LongId with this entity class, so any other
    // argument type throws ClassCastException.
    public Object pcNewObjectIdInstance(final Object oid) {
        return new LongId((ApplicationSynchronizationData.entityClass != null) ? ApplicationSynchronizationData.entityClass : (ApplicationSynchronizationData.entityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.runtime61.ApplicationSynchronizationData")), (String)oid);
    }
    
    // Builds the identity from the current raw id without notifying any state manager.
    public Object pcNewObjectIdInstance() {
        return new LongId((ApplicationSynchronizationData.entityClass != null) ? ApplicationSynchronizationData.entityClass : (ApplicationSynchronizationData.entityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.runtime61.ApplicationSynchronizationData")), this.pcgetId());
    }

    // Raw accessors with no state manager involvement. pcReplaceField, pcProvideField, pcCopyField
    // and the public accessors all read and write through these.
    protected String pcgetAppDeployableKey() {
		return appDeployableKey;
	}
    
    protected void pcsetAppDeployableKey(String value) {
		this.appDeployableKey=value;
	}
	
    protected byte[] pcgetDeployable() {
		return deployable;
	}

    protected void pcsetDeployable(byte[] value) {
		this.deployable=value;
	}
	
    protected String pcgetDeployableHash() {
		return deployableHash;
	}

    protected void pcsetDeployableHash(String value) {
		this.deployableHash=value;
	}
	

	
    protected Long pcgetId() {
		return id;
	}

    protected void pcsetId(Long value) {
		this.id=value;
	}
	
	
    protected long pcgetLastPersistentPropertyChange() {
		return lastPersistentPropertyChange;
	}

    protected void pcsetLastPersistentPropertyChange(long value) {
		this.lastPersistentPropertyChange=value;
	}
	

	// Gives a three-valued answer. A managed object defers to its state manager. An unmanaged
	// object counts as detached if it holds detached state other than the DESERIALIZED marker, or
	// if it has a non-null id. For example, a new object given setId(5L) reports TRUE. Since
	// pcisDetachedStateDefinitive answers false, an unmanaged object with no id and no detached
	// state yields null.
	public Boolean pcIsDetached() {
        if (this.pcStateManager != null) {
            if (this.pcStateManager.isDetached()) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        else if (this.pcGetDetachedState() != null && this.pcGetDetachedState() != PersistenceCapable.DESERIALIZED) {
            return Boolean.TRUE;
        }
        else if (this.pcgetId() != null) {
            return Boolean.TRUE;
        }
        else if (!this.pcisDetachedStateDefinitive()) {
            return null;
        }
        return Boolean.FALSE;
    }
    
    private boolean pcisDetachedStateDefinitive() {
        return false;
    }
    
    public Object pcGetDetachedState() {
        return this.pcDetachedState;
    }
    
    public void pcSetDetachedState(final Object state) {
        this.pcDetachedState = state;
    }

}

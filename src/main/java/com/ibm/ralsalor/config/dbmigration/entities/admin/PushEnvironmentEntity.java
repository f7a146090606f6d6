/*
 * Maps one row of PUSH_ENVIRONMENTS: a named environment under one application, with a platform
 * tag, an enabled flag and lazily loaded text and binary configuration, managed by OpenJPA through
 * the PersistenceCapable contract. Public accessors call the parent's prepare hooks and normalize
 * input, turning null into an empty string and cutting name and platform to column length, then go
 * through the static pc getter and setter helpers. Those helpers touch the Java field directly
 * while no StateManager is attached, and otherwise report each read or change to it by absolute
 * field index. That index is the parent's managed field count plus a local position that must
 * agree with pcFieldNames, pcFieldTypes, pcFieldFlags and every switch below.
 */
package com.ibm.ralsalor.config.dbmigration.entities.admin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Formatter;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

/**
 * The unique constraint lets the same environment name appear under different applications, but
 * only once per application.
 */
@Entity
@Table(name="PUSH_ENVIRONMENTS", uniqueConstraints=@UniqueConstraint(columnNames={"ENV_NAME","APPLICATION_ID"}))
@NamedQueries({
	// The query filters on name alone, so it can return one row for each application that uses
	// that name.
	@NamedQuery(
		name=PushEnvironmentEntity.QUERY_GET_ENVIRONMENT,
		query="SELECT e "+
			  "FROM PushEnvironmentEntity e "+
			  "WHERE e.name = ?1")
})
public class PushEnvironmentEntity extends PushEntity implements PersistenceCapable {
	
	private static final long serialVersionUID = 1552984538993793916L;
	// Callers use this key to look up the named query, so it must equal the name given in the
	// annotation above.
	public static final String QUERY_GET_ENVIRONMENT = "PushEnvironmentEntity.getEnvironment";
	
	public static final String MFP_ENTITY_TYPE = "PushEnvironment";
	
	// Assigned by the database identity column on insert, so a new instance carries no id until it
	// is stored.
	@Id @Column(name="ID") @GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;
	
	@Column(name="ENV_NAME", nullable=false)
    private String name;
	
	// New instances start enabled, but pcClearFields resets this to false, so a cleared instance
	// reads as disabled until the state manager loads the column.
	@Column(name="ENABLED")
	private boolean enabled=true;
	
	@JoinColumn(name="APPLICATION_ID", referencedColumnName="ID", nullable=false)
    @ManyToOne(optional=false)
	private ApplicationEntity application;
	
	// The length of 15 here is the limit setPlatform truncates to.
	@Column(name="PLATFORM", nullable=false, length=15)
	private String platform;
	
	@Basic(fetch=FetchType.LAZY) @Column(name="CONFIGSTR") @Lob
	private String configStr;
	
	// Unlike the text getters, getConfigData passes a stored null straight through to the caller.
	@Basic(fetch=FetchType.LAZY) @Column(name="CONFIGDATA", length=Integer.MAX_VALUE) @Lob
    private byte[] configData;
    
	// The entity type constant goes to the parent; the static block also builds one instance with
	// this constructor to register with OpenJPA.
	public PushEnvironmentEntity(){
		super(MFP_ENTITY_TYPE);
	}
	
	@Override
	public Long getId() {
		return pcGetid(this);
	}

	@Override
	public void setId(Long id) {
		pcSetid(this, id);
	}

	/**
	 * @return the Name
	 */
	public String getName() {
		prepareForGetter();
		// A null stored name is reported as an empty string; the helper is called twice, and each
		// call reports an access when a state manager is attached.
		return pcGetname(this) != null ? pcGetname(this) : "";
	}

	/**
	 * @param name 
	 *            the Name to set
	 */
	public void setName(String name) {
		prepareForSetter();
		// Keeps the value within the column limit: a 300-character name is stored as its first 255
		// characters, and null is stored as an empty string.
		if(name != null && name.length() > 255) name = name.substring(0,255);
		pcSetname(this, name != null ? name : "");
	}

	public boolean isEnabled() {
		prepareForGetter();
		return pcGetenabled(this);
	}
	
	/*
	 * Sets the enabled value
	 * @param enabled
	 */
	public void setEnabled(boolean enabled){
		prepareForSetter();
		pcSetenabled(this, enabled);
	}

	public ApplicationEntity getApplication() {
		prepareForGetter();
		return pcGetapplication(this);
	}

	public void setApplication(ApplicationEntity application) {
		prepareForSetter();
		pcSetapplication(this, application);
	}
	
	/**
	 * @return the Platform
	 */
	public String getPlatform() {
		prepareForGetter();
		return pcGetplatform(this) != null ? pcGetplatform(this) : "";
	}

	/**
	 * @param platform 
	 *            the Platform to set
	 */
	public void setPlatform(String platform) {
		prepareForSetter();
		// Matches the column length of 15, so a 20-character platform keeps only its first 15
		// characters.
		if(platform != null && platform.length() > 15) platform = platform.substring(0,15);
		pcSetplatform(this, platform != null ? platform : "");
	}
	
	/**
	 * @return the configStr
	 */
	public String getConfigStr() {
		prepareForGetter();
		return pcGetconfigStr(this) != null ? pcGetconfigStr(this) : "";
	}

	/**
	 * @param configStr 
	 * 		  the configStr to set
	 */
	public void setConfigStr(String configStr) {
		prepareForSetter();
		// No truncation here because the column is a Lob; null is still replaced by an empty
		// string.
		pcSetconfigStr(this, configStr != null ? configStr : "");
	}

	public byte[] getConfigData() {
		prepareForGetter();
        return pcGetconfigData(this);
	}

	public void setConfigData(byte[] configData) {
		prepareForSetter();
		pcSetconfigData(this, configData);
	}
	
	@Override
	public boolean equals(Object o){
		// Both the type check and the parent's equality must pass, so a PushEntity of another
		// subtype is never equal to this one.
		return o instanceof PushEnvironmentEntity && super.equals(o);
	}
		
	@Override
	public String getEntitySimpleName(){
		return this.getClass().getSimpleName();
	}
	
	@Override
	public String toString(){

		// An instance whose document id carries the uninitialized prefix prints as a placeholder,
		// so no field access happens on it.
		if (this.getDocId() != null && this.getDocId().startsWith("UNINITIALIZED ")) {
			return "<Uninitialized " + this.getClass().getSimpleName() + ">";
		}
		
		StringBuilder sb = new StringBuilder();
		
		Formatter formatter = new Formatter(sb);

		formatter.format("PushEnv [name=%s, createdTimestamp=%s, lastUpdatedTimestamp=%s, createdMode=%s]",
				this.getName(), this.getCreatedTime(), this.getLastUpdatedTime(), this.getCreatedMode()
				);
		
		return sb.toString();
	}
	
	/**
	 * Formats a short and nice debug string
	 */
    	static String toPrimitiveString(PushEnvironmentEntity o) {
	        if (o == null)
	            return "null";
	        // While the parent reports a rollback in progress, only "..." is returned and no field
	        // is read.
	        if (o.isBeingRollbacked())
	            return "...";
	        String s = String.valueOf(o.getId());
	        return new StringBuilder().append("id=")
	                    .append(s)
	                    .append(", application=").append(o.getApplication().getName())
	                    .append(", environment=").append(o.getName())
	                    .append(", configStr=").append(o.getConfigStr()).toString();
	}
	
    @Override
	public String toStringDebug() { 
    	return toPrimitiveString(this);
	}

	/**
	 * Enhancement contract version required by PersistenceCapable
	 */
	public int pcGetEnhancementContractVersion() {
		// OpenJPA checks this version against the contract the class implements.
		return 2; 
	}

	// Class objects are cached in these fields on first use by the conditional expressions below,
	// so each class is looked up only once.
	static Class pushEntityClass;
    static Class applicationEntityClass;
    static Class byteArrayClass;
    static Class stringClass;
    static Class longClass;
    static Class pushEnvironmentEntityClass;
    
    // Computed once at class initialization; every local field position below is offset by it to
    // form the absolute index the state manager uses.
    private static int pcInheritedFieldCount = PushEntity.pcGetManagedFieldCount ()
        ;
    // The position in this array is the local index used by every switch and pc helper:
    // application 0 up to platform 6.
    private static String[] pcFieldNames = new String [] { "application", "configData", "configStr", "enabled", "id", "name", "platform" };
    // Parallel to pcFieldNames; "[B" is the JVM class name for byte[], and String appears three
    // times for configStr, name and platform.
    private static Class[] pcFieldTypes = new Class [] { (applicationEntityClass!=null)?applicationEntityClass:(applicationEntityClass=PushEnvironmentEntity.classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.ApplicationEntity")), (byteArrayClass!=null)?byteArrayClass:(byteArrayClass=PushEnvironmentEntity.classForName("[B")), (stringClass!=null)?stringClass:(stringClass=PushEnvironmentEntity.classForName("java.lang.String")), boolean.class, (longClass!=null)?longClass:(longClass=PushEnvironmentEntity.classForName("java.lang.Long")), (stringClass!=null)?stringClass:(stringClass=PushEnvironmentEntity.classForName("java.lang.String")), (stringClass!=null)?stringClass:(stringClass=PushEnvironmentEntity.classForName("java.lang.String")) };
    // One flag value per field in the same order as the names; the array length must stay at seven
    // to match the other arrays.
    private static byte[] pcFieldFlags = new byte [] { 26, 21, 21, 26, 26, 26, 26 }
      ;
    private static Class pcPCSuperclass = pushEntityClass!=null?pushEntityClass:(pushEntityClass=PushEnvironmentEntity.classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.PushEntity"));
    
    	// Converts the checked ClassNotFoundException into an Error, so the static field
    	// initializers can call this without a try block.
    	static Class classForName(String className){
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
   
	// The parent's fields are cleared first, then every local field returns to its Java default
	// value.
	protected void pcClearFields() {
		super.pcClearFields();
		this.application = null;
        this.configData = null;
        this.configStr = null;
        this.enabled = false;
        this.id = null;
        this.name = null;
        this.platform = null;
	}
	
	public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear) {
		PushEnvironmentEntity result = new PushEnvironmentEntity();
		// Clearing must come before the key copy below, or the id taken from the object id would
		// be wiped again.
		if(clear) result.pcClearFields();
		result.pcStateManager=sm;
		result.pcCopyKeyFieldsFromObjectId(oid);
		return result;
	}
	
	public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
		PushEnvironmentEntity result = new PushEnvironmentEntity();
		if(clear) result.pcClearFields();
		result.pcStateManager=sm;
		return result;
	}
	
	/**
	 * The field count includes its parent class
	 */
	protected static int pcGetManagedFieldCount() {
        // Seven local fields are added to the parent's count, matching the seven entries in
        // pcFieldNames.
        return (PushEntity.pcGetManagedFieldCount ())
            + 7 ;
	}
    
	// Indexes below the inherited count belong to the parent; for example, if the parent managed 3
	// fields, index 7 would reach case 4 and reload id.
	public void pcReplaceField(int field) {
		if (field < pcInheritedFieldCount) {
		    super.pcReplaceField(field);
		    return;
		}
		switch (field - pcInheritedFieldCount) {
		case 0:
		    this.application = (ApplicationEntity) this.pcStateManager.replaceObjectField(this, field);
		    return;
		case 1:
		    this.configData = (byte[]) this.pcStateManager.replaceObjectField(this, field);
		    return;
		case 2:
		    this.configStr = this.pcStateManager.replaceStringField(this, field);
		    return;
		case 3:
		    this.enabled = this.pcStateManager.replaceBooleanField(this, field);
		    return;
		case 4:
		    this.id = (Long) this.pcStateManager.replaceObjectField(this, field);
		    return;
		case 5:
		    this.name = this.pcStateManager.replaceStringField(this, field);
		    return;
		case 6:
		    this.platform = this.pcStateManager.replaceStringField(this, field);
		    return;
		}
		// Reached only for an index past the last local field, such as the inherited count plus 7.
		throw new IllegalArgumentException();
    }
	
	public void pcReplaceFields(int[] fields) {
		for (int i = 0; i < fields.length; i++) {
		    this.pcReplaceField(fields[i]);
		}
	}
    
	// Hands the current value of one field to the state manager, using the same index layout as
	// pcReplaceField.
	public void pcProvideField(int field) {
		if (field < pcInheritedFieldCount) {
		    super.pcProvideField(field);
		    return;
		}
		switch (field - pcInheritedFieldCount) {
		case 0:
		    this.pcStateManager.providedObjectField(this, field, this.application);
		    return;
		case 1:
		    this.pcStateManager.providedObjectField(this, field, this.configData);
		    return;
		case 2:
		    this.pcStateManager.providedStringField(this, field, this.configStr);
		    return;
		case 3:
		    this.pcStateManager.providedBooleanField(this, field, this.enabled);
		    return;
		case 4:
		    this.pcStateManager.providedObjectField(this, field, this.id);
		    return;
		case 5:
		    this.pcStateManager.providedStringField(this, field, this.name);
		    return;
		case 6:
		    this.pcStateManager.providedStringField(this, field, this.platform);
		    return;
		}
		throw new IllegalArgumentException();
    }
	
	public void pcProvideFields(int[] fields) {
		for (int i = 0; i < fields.length; i++) {
		    this.pcProvideField(fields[i]);
		}
	}
    
	// Copies the raw field from the other instance without notifying any state manager; the caller
	// is expected to have checked ownership.
	protected void pcCopyField(PushEnvironmentEntity p, int field) {
		if (field < pcInheritedFieldCount) {
		    super.pcCopyField(p, field);
		    return;
		}
		switch (field - pcInheritedFieldCount) {
		case 0:
		    this.application = p.application;
		    return;
		case 1:
		    this.configData = p.configData;
		    return;
		case 2:
		    this.configStr = p.configStr;
		    return;
		case 3:
		    this.enabled = p.enabled;
		    return;
		case 4:
		    this.id = p.id;
		    return;
		case 5:
		    this.name = p.name;
		    return;
		case 6:
		    this.platform = p.platform;
		    return;
		}
		throw new IllegalArgumentException();
    }
	
	public void pcCopyFields(Object obj, int[] fields) {
		PushEnvironmentEntity p = (PushEnvironmentEntity) obj;
		// Copying is allowed only between instances held by the same, non-null state manager: a
		// different manager throws IllegalArgumentException, and no manager throws
		// IllegalStateException.
		if (p.pcStateManager != this.pcStateManager) throw new IllegalArgumentException();
		if (this.pcStateManager == null) throw new IllegalStateException();
		for (int i = 0; i < fields.length; i++) {
		    this.pcCopyField(p, fields[i]);
		}
	}
    
	public void pcCopyKeyFieldsToObjectId(FieldSupplier supplier, Object oid) {
		throw new InternalException();
	}
	public void pcCopyKeyFieldsToObjectId(Object oid) {
		throw new InternalException();
	}
    
	// Lets the parent consume its key fields first, then stores the id under its absolute index,
	// local position 4 plus the inherited count.
	public void pcCopyKeyFieldsFromObjectId(FieldConsumer consumer, Object oid) {
		super.pcCopyKeyFieldsFromObjectId(consumer, oid);
        LongId o = (LongId) oid;
        consumer.storeObjectField(4 + pcInheritedFieldCount, new Long(o.getId()));
	}
    
	public void pcCopyKeyFieldsFromObjectId(Object oid) {
		super.pcCopyKeyFieldsFromObjectId(oid);
        LongId o = (LongId) oid;
        // The primitive long inside the LongId is boxed again, so id is never null after this
        // copy.
        this.id = new Long(o.getId());
	}
    
	// Builds the identity from its string form, tied to this class so ids of other entity types do
	// not collide.
	public Object pcNewObjectIdInstance(Object oid) {
        return new LongId((pushEnvironmentEntityClass!=null)?pushEnvironmentEntityClass:(pushEnvironmentEntityClass=PushEnvironmentEntity.classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.PushEnvironmentEntity")), (String) oid);
	}
    
	// Builds the identity from the current id field, read directly rather than through pcGetid.
	public Object pcNewObjectIdInstance() {
        return new LongId((pushEnvironmentEntityClass!=null)?pushEnvironmentEntityClass:(pushEnvironmentEntityClass=PushEnvironmentEntity.classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.PushEnvironmentEntity")), this.id);
	}
    
	static {
        // Runs after the static field initializers above, so the name, type and flag arrays and
        // the superclass are already set when they are registered together with a prototype
        // instance.
        PCRegistry.register((pushEnvironmentEntityClass!=null)?pushEnvironmentEntityClass:(pushEnvironmentEntityClass=PushEnvironmentEntity.classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.PushEnvironmentEntity")),
            pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass,
            "PushEnvironmentEntity", new PushEnvironmentEntity());
	}
    
	// Every pc getter follows this shape: with no state manager the field is returned as is,
	// otherwise the access is reported first so a lazy or unloaded field can be loaded before it
	// is read.
	private static final ApplicationEntity pcGetapplication(PushEnvironmentEntity inst) {
        if (inst.pcStateManager == null) 
		    return inst.application;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return inst.application;
    }
    
	private static final void pcSetapplication(PushEnvironmentEntity inst, ApplicationEntity val) {
        if (inst.pcStateManager == null) {
            inst.application = val;
            return;
        }
		// The field itself is not assigned on this path; the state manager receives the old and
		// new values under the absolute index and decides how the change is applied.
		inst.pcStateManager.settingObjectField(inst,
		        pcInheritedFieldCount + 0, inst.application, val,
            0);
	}
    
	private static final byte[] pcGetconfigData(PushEnvironmentEntity inst) {
        if (inst.pcStateManager == null) 
		    return inst.configData;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return inst.configData;
    }
    
	private static final void pcSetconfigData(PushEnvironmentEntity inst, byte[] val) {
        if (inst.pcStateManager == null) {
            inst.configData = val;
            return;
        }
		inst.pcStateManager.settingObjectField(inst,
		        pcInheritedFieldCount + 1, inst.configData, val,
            0);
	}
    
	private static final String pcGetconfigStr(PushEnvironmentEntity inst) {
        if (inst.pcStateManager == null) 
		    return inst.configStr;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 2);
        return inst.configStr;
    }
    
	private static final void pcSetconfigStr(PushEnvironmentEntity inst, String val) {
        if (inst.pcStateManager == null) {
            inst.configStr = val;
            return;
        }
		inst.pcStateManager.settingStringField(inst,
		        pcInheritedFieldCount + 2, inst.configStr, val,
            0);
	}
    
	private static final boolean pcGetenabled(PushEnvironmentEntity inst) {
        if (inst.pcStateManager == null) 
		    return inst.enabled;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 3);
        return inst.enabled;
    }
    
	private static final void pcSetenabled(PushEnvironmentEntity inst, boolean val) {
        if (inst.pcStateManager == null) {
            inst.enabled = val;
            return;
        }
		inst.pcStateManager.settingBooleanField(inst,
		        pcInheritedFieldCount + 3, inst.enabled, val,
            0);
	}
    
	// Used by getId, which skips the parent's prepare hook that the other getters call.
	private static final Long pcGetid(PushEnvironmentEntity inst) {
        if (inst.pcStateManager == null) 
		    return inst.id;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 4);
        return inst.id;
    }
    
	private static final void pcSetid(PushEnvironmentEntity inst, Long val) {
        if (inst.pcStateManager == null) {
            inst.id = val;
            return;
        }
		inst.pcStateManager.settingObjectField(inst,
		        pcInheritedFieldCount + 4, inst.id, val,
            0);
	}
    
	private static final String pcGetname(PushEnvironmentEntity inst) {
        if (inst.pcStateManager == null) 
		    return inst.name;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 5);
        return inst.name;
    }
    
	private static final void pcSetname(PushEnvironmentEntity inst, String val) {
        if (inst.pcStateManager == null) {
            inst.name = val;
            return;
        }
		inst.pcStateManager.settingStringField(inst,
		        pcInheritedFieldCount + 5, inst.name, val,
            0);
	}
    
	private static final String pcGetplatform(PushEnvironmentEntity inst) {
        if (inst.pcStateManager == null) 
		    return inst.platform;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 6);
        return inst.platform;
    }
    
	private static final void pcSetplatform(PushEnvironmentEntity inst, String val) {
        if (inst.pcStateManager == null) {
            inst.platform = val;
            return;
        }
		inst.pcStateManager.settingStringField(inst,
		        pcInheritedFieldCount + 6, inst.platform, val,
            0);
	}
    
	private void writeObject(ObjectOutputStream stream)
		throws IOException {
		// Whether this is a serializing write is captured before the fields are written, because
		// the detached state is cleared only afterward and only in that case.
		boolean serializing = pcSerializing();
		stream.defaultWriteObject();
		if (serializing)
		    pcSetDetachedState(null);
	}
    
    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {
        // The instance is marked deserialized before its fields are read from the stream.
        pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        stream.defaultReadObject();
    }
}

package com.ibm.ralsalor.config.dbmigration.entities.admin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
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

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

/**
 * An entity representing a logged (mfp admin service) transaction
 */
@Entity
@Table(name = "TRANSACTIONS")
@NamedQueries({
    // The deleteById query is a JPQL bulk delete, which runs against the database directly, so
    // instances already loaded in a persistence context are not updated or removed by it.
    @NamedQuery(name = "TransactionEntity.findAll", query = "SELECT t FROM TransactionEntity t"),
    @NamedQuery(name = "TransactionEntity.deleteById", query = "DELETE FROM TransactionEntity t WHERE t.id = :id") })
public class TransactionEntity extends BaseEntity implements Serializable, Debuggable, PersistenceCapable {

    private static final long serialVersionUID = 178925673803L;

    // Serves both as the first segment of every transaction doc id and as the entity type passed
    // to the BaseEntity constructor.
    public static final String MFP_ENTITY_TYPE = "Transaction";

    /**
     * The generated primary key
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * The transaction type
     */
    @Basic(optional = false)
    @Column(name = "TYPE", length = 45)
    @Enumerated(EnumType.STRING)
	private TransactionType type;
    
    /**
     * The transaction status
     */
    @Basic(optional = false)
    @Column(name = "STATUS", length = 15)
    @Enumerated(EnumType.STRING)
	private TransactionStatus status;
    
    /**
     * A reference to the associated project.
     */
    @JoinColumn(name = "PROJECT_ID", referencedColumnName = "ID", nullable = false, updatable = false)
    @ManyToOne(optional = false, cascade={CascadeType.PERSIST, CascadeType.REFRESH})
    private ProjectEntity project;
	 
    /**
     * The date transaction was created
     */
    @Basic(optional = false)
    @Column(name = "TIME_CREATED")
	private Date timeCreated;
	
    /**
     * The date transaction was last updated
     */
    @Basic(optional = true)
    @Column(name = "TIME_UPDATED", nullable = true)
	private Date timeUpdated;
	
    /**
     * The name of the admin user who started the transaction
     */
    @Basic(optional = false)
    @Column(name = "USER_NAME", length = 254)
	private String userName;
    
    /**
     * The identifier of the server on which the transaction was started
     */
    @Basic(optional = false)
    @Column(name = "APP_SERVER_ID", length = 254)
	private String appServerId;
    
    /**
     * Transaction specific free-form description
     */
    @Basic(optional = false, fetch = FetchType.EAGER)
    @Lob
    @Column(name = "DESCRIPTION")
	private String description;

    /*
     * Transaction documents contain the time the transaction was created in the id, and the project name:
     *   <entity type>\<project name>\<time created>\<transaction uid>
     */
    /**
     * The position of the project name in the doc id.
     */
    public static final int PROJECT_NAME_INDEX_IN_DOCID = 1;

	/**
	 * Returns the doc id prefix for a transaction of the given project:
	 * <code><entity type>\<project name>\</code>.
	 * 
	 * @param projectName the project name
	 * @return the result doc id prefix
	 */
	static public String computeDocIdPrefix(String projectName) {
		// For a project named "p1" the result is "Transaction", the separator, "p1", the
		// separator, so every transaction of that project shares this prefix and can be matched by
		// it.
		return (MFP_ENTITY_TYPE + DOCID_SEPARATOR + projectName + DOCID_SEPARATOR);
	}
    
	/* 
	 * (non-Javadoc)
	 * @see com.ibm.ralsalor.config.dbmigration.entities.admin.BaseEntity#computeDocId(java.lang.Long, java.lang.String)
	 */
	@Override
	public String computeDocId(Long tableId, String uuid) {
        // A missing creation time falls back to the current clock, so a doc id can be computed
        // before timeCreated is set, but it then encodes the moment of this call.
        Date t = getTimeCreated();
        if(t == null) {
        	t = new Date();
        }
        // The epoch milliseconds are rendered in lowercase hex without padding; a fixed width of
        // 11 digits makes the string order of doc ids follow the numeric order of creation times.
        String timeid = Long.toHexString(t.getTime());
        // Eleven hex digits means the millisecond value lies between 16^10 and 16^11 - 1 (for
        // example 0x1234567890a); any time outside that range fails with a RuntimeException rather
        // than producing a doc id of a different width.
        if(timeid.length() != 11) {
            throw new RuntimeException("time warp");
        }
        // The project name is the second doc id segment (PROJECT_NAME_INDEX_IN_DOCID), so a
        // transaction without a project cannot get an id.
        if (getProject() == null) {
        	throw new IllegalStateException();
        }
        
		// The resulting shape is prefix + 11-digit hex time + separator + uuid; the tableId
		// argument does not appear in the result.
		return computeDocIdPrefix(getProject().getName()) + timeid + DOCID_SEPARATOR + uuid;
	}
    
    public TransactionEntity() {
    	// Instances built here start with the type label that later becomes the first doc id
    	// segment; pcNewInstance and the static registration also create instances through this
    	// constructor.
    	super(MFP_ENTITY_TYPE);
    }

	/**
	 * @return the timeCreated
	 */
	public Date getTimeCreated() {
		// Each public getter follows this order: the base-class hook runs first, then the pcGet
		// helper, which lets an attached state manager record or load the field before it is read.
		prepareForGetter();
		return pcGettimeCreated(this);
	}

	/**
	 * @param timeCreated the timeCreated to set
	 */
	public void setTimeCreated(Date timeCreated) {
		prepareForSetter();
		pcSettimeCreated(this, timeCreated);
	}

	/**
	 * @return the timeUpdated
	 */
	public Date getTimeUpdated() {
		prepareForGetter();
		return pcGettimeUpdated(this);
	}

	/**
	 * @param timeUpdated the timeUpdated to set
	 */
	public void setTimeUpdated(Date timeUpdated) {
		prepareForSetter();
		pcSettimeUpdated(this, timeUpdated);
	}

	/**
	 * @return the id
	 */
	@Override
	public Long getId() {
		prepareForGetter();
		return pcGetid(this);
	}

	/**
	 * @param id the id to set
	 */
	@Override
	public void setId(Long id) {
		prepareForSetter();
		pcSetid(this, id);
	}

	/**
	 * @return the type
	 */
	public TransactionType getType() {
		prepareForGetter();
		return pcGettype(this);
	}

	/**
	 * @param type the type to set
	 */
	public void setType(TransactionType type) {
		prepareForSetter();
		pcSettype(this, type);
	}

	/**
	 * @return the status
	 */
	public TransactionStatus getStatus() {
		prepareForGetter();
		return pcGetstatus(this);
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(TransactionStatus status) {
		prepareForSetter();
		pcSetstatus(this, status);
	}

	/**
	 * @return the project
	 */
	public ProjectEntity getProject() {
		prepareForGetter();
		return pcGetproject(this);
	}

	/**
	 * @param project the project to set
	 */
	public void setProject(ProjectEntity project) {
		prepareForSetter();
		// Because computeDocId embeds the project name, changing the project after a doc id is
		// assigned would leave the id naming the wrong project; the check runs after
		// prepareForSetter.
		if (this.getDocId() != null) {
			throw new IllegalStateException("Impossible to call setProject on a TransactionEntity after the document id is already assigned.");
		}
		pcSetproject(this, project);
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		prepareForGetter();
		// A stored null is reported as an empty string; the same rule holds for getAppServerId and
		// getDescription.
		return pcGetuserName(this) != null? pcGetuserName(this) : "";
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		prepareForSetter();
		// truncate to avoid length value constraint failures
		if (userName != null && userName.length() > 254){
			userName = userName.substring(0, 254);
		}
		// Null is stored as an empty string, so the non-optional column receives a value even when
		// the caller passes none; a 300-character name is cut to its first 254 characters.
		pcSetuserName(this, userName != null? userName : "");
	}

	/**
	 * @return the appServerId
	 */
	public String getAppServerId() {
		prepareForGetter();
		return pcGetappServerId(this) != null? pcGetappServerId(this) : "";
	}

	/**
	 * @param appServerId the appServerId to set
	 */
	public void setAppServerId(String appServerId) {
		prepareForSetter();
		// truncate to avoid length value constraint failures
		if (appServerId != null && appServerId.length() > 254){
			appServerId = appServerId.substring(0, 254);
		}
		// Same treatment as setUserName: values longer than 254 characters keep their first 254,
		// and null becomes an empty string.
		pcSetappServerId(this, appServerId != null? appServerId : "");
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		prepareForGetter();
		return pcGetdescription(this) != null? pcGetdescription(this) : "";
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		prepareForSetter();
		// Only null is replaced here; no length limit is applied because the column is a LOB.
		pcSetdescription(this, description != null? description : "");
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Doc ids beginning with "UNINITIALIZED " mark placeholder instances, which print a short
		// marker instead of reading every field through the getters.
		if(getDocId() != null && getDocId().startsWith("UNINITIALIZED ")) {
			return "<Uninitialized " + this.getClass().getSimpleName() + ">";
		}
		else {
			return this.getClass().getSimpleName() + '[' + toPrimitiveString(this) + ']';
		}
	}

	@Override
	public boolean equals(Object o) {
		// A null argument fails the instanceof test and yields false; otherwise equality is
		// decided entirely by BaseEntity.
		if( ! (o instanceof TransactionEntity)) {
			return false;
		}
		
		return super.equals(o);
	}

	@Override
	public String getEntitySimpleName() {
		return this.getClass().getSimpleName();
	}

	static String toPrimitiveString(TransactionEntity e) {
		if (e == null) {
			return "null";
		}
		
		// During a rollback the fields are not read at all and "..." is printed instead.
		if (e.isBeingRollbacked()) {
			return "...";
		}

		String id = null;
		// With an IDENTITY key the id is still null before the first insert, so toString() throws
		// and the text "unkown" is used instead.
		try {
			id = e.getId().toString();
		}
		catch (Exception exception) {
			id = "unkown";
		}
		StringBuilder strbuf = new StringBuilder();
		// Every value is read through the public getters, so an attached state manager sees each
		// access, null strings print as empty, and the project prints through its own toString.
		strbuf.append("id=").append(id)
		.append(", project=").append(e.getProject())
		.append(", type=").append(e.getType())
		.append(", status=").append(e.getStatus())
		.append(", timeCreated=").append(e.getTimeCreated())
		.append(", timeUpdated=").append(e.getTimeUpdated())
		.append(", userName=").append(e.getUserName())
		.append(", appServerId=").append(e.getAppServerId())
		.append(", description=").append(e.getDescription());
		return strbuf.toString();
	}

	@Override
	public String toStringDebug() {
		return toPrimitiveString(this);
	}

    // OpenJPA persistence-capable contract

    @Override
    public int pcGetEnhancementContractVersion() {
        // Reports to OpenJPA which version of the PersistenceCapable contract this class
        // implements.
        return 2;
    }

/**
 * <P>Resets all managed fields to null.</P>
 */
protected void pcClearFields()
{
// Fields are nulled directly, bypassing the setters, so the empty-string defaults of the public
// setters do not apply here.
appServerId = null;
description = null;
id = null;
project = null;
status = null;
timeCreated = null;
timeUpdated = null;
type = null;
userName = null;
}

/**
 * <P>Create a new instance of this class managed by the given state manager,
 * optionally clearing its fields.</P>
 */
@Override
public PersistenceCapable pcNewInstance (StateManager sm, boolean clear){
    // The new instance goes through the public constructor, so the base-class entity type is set
    // before the fields are optionally cleared and the state manager is attached.
    TransactionEntity result = new TransactionEntity();
    if (clear) {
        result.pcClearFields();
    }
    result.pcStateManager = sm;
    return result;
}

/**
 * <P>Return a new instance of this class whose key fields are copied from
 * the provided object id.</P>
 */
@Override
public PersistenceCapable pcNewInstance(StateManager sm, Object obj, boolean clear)
{
    TransactionEntity result = new TransactionEntity();
    if (clear) {
        result.pcClearFields();
    }
    result.pcStateManager = sm;
    // Only the id field is taken from the object id; obj must be a LongId or the cast inside
    // pcCopyKeyFieldsFromObjectId fails.
    result.pcCopyKeyFieldsFromObjectId(obj);
    return result;

}


protected static int pcGetManagedFieldCount()
{
// Must equal the length of pcFieldNames and the number of cases in the field switches; adding a
// persistent field means changing all of them together.
return 9;
}

@Override
public void pcReplaceField (int index){
    // Converts the absolute field index used by the state manager into this class's local index;
    // with pcInheritedFieldCount at 0, index 3 selects case 3, the project field.
    int i = index - TransactionEntity.pcInheritedFieldCount;
    if (i < 0)
        throw new IllegalArgumentException();
    switch (i) {
        case 0:
            // The state manager supplies the value to store; String fields use the typed call, all
            // others come back as Object and are cast to the field's type.
            appServerId = pcStateManager.replaceStringField(this, index);
            return;
        case 1:
            description = pcStateManager.replaceStringField(this, index);
            return;
        case 2:
            id = (java.lang.Long) pcStateManager.replaceObjectField(this, index);
            return;
        case 3:
            project = (ProjectEntity) pcStateManager.replaceObjectField(this, index);
            return;
        case 4:
            status = (TransactionStatus) pcStateManager.replaceObjectField(this, index);
            return;
        case 5:
            timeCreated = (java.util.Date) pcStateManager.replaceObjectField(this, index);
            return;
        case 6:
            timeUpdated = (java.util.Date) pcStateManager.replaceObjectField(this, index);
            return;
        case 7:
            type = (TransactionType) pcStateManager.replaceObjectField(this, index);
            return;
        case 8:
            userName = pcStateManager.replaceStringField(this, index);
            return;
        default:
    throw new IllegalArgumentException();	}
}

@Override
public void pcReplaceFields (int[]indices){
    // Indices are applied in array order; an invalid index throws partway through, leaving the
    // earlier fields already replaced.
    for (int i=0; i < indices.length; i++) {
        pcReplaceField(indices[i]);
    }
}

@Override
public void pcProvideField (int index){
    // Hands the current raw field value to the state manager, using the same local index mapping
    // as pcReplaceField.
    int i = index - TransactionEntity.pcInheritedFieldCount;
    if (i < 0)
        throw new IllegalArgumentException();
    switch (i) {
        case 0:
            pcStateManager.providedStringField(this, index, appServerId);
            return;
        case 1:
            pcStateManager.providedStringField(this, index, description);
            return;
        case 2:
            pcStateManager.providedObjectField(this, index, id);
            return;
        case 3:
            pcStateManager.providedObjectField(this, index, project);
            return;
        case 4:
            pcStateManager.providedObjectField(this, index, status);
            return;
        case 5:
            pcStateManager.providedObjectField(this, index, timeCreated);
            return;
        case 6:
            pcStateManager.providedObjectField(this, index, timeUpdated);
            return;
        case 7:
            pcStateManager.providedObjectField(this, index, type);
            return;
        case 8:
            pcStateManager.providedStringField(this, index, userName);
            return;
        default:
    throw new IllegalArgumentException();	}
}

@Override
public void pcProvideFields (int[]indices){
    for (int i=0; i < indices.length; i++) {
        pcProvideField(indices[i]);
    }
}

protected void pcCopyField (TransactionEntity objToCopy,int index)
{

// Copies raw field values from another instance of this class, bypassing both the public setters
// and the state manager notifications.
int i = index - TransactionEntity.pcInheritedFieldCount;
if (i < 0)
throw new IllegalArgumentException ();

switch (i){
case 0:
appServerId = objToCopy.appServerId;
return;
case 1:
description = objToCopy.description;
return;
case 2:
id = objToCopy.id;
return;
case 3:
project = objToCopy.project;
return;
case 4:
status = objToCopy.status;
return;
case 5:
timeCreated = objToCopy.timeCreated;
return;
case 6:
timeUpdated = objToCopy.timeUpdated;
return;
case 7:
type = objToCopy.type;
return;
case 8:
userName = objToCopy.userName;
return;
default:
	throw new IllegalArgumentException();

	}
}

@Override
public void pcCopyFields (Object obj,int[]indices)
{

TransactionEntity objToCopy = (TransactionEntity) obj;
// Both instances must be managed by the same state manager, and that manager must exist, before
// any field is copied.
if (objToCopy.pcStateManager != pcStateManager)
throw new IllegalArgumentException ();
if(pcStateManager == null)
throw new IllegalStateException ();
for (int i=0; i < indices.length; i++) {
pcCopyField(objToCopy, indices[i]);

}
}

@Override
public Object pcGetGenericContext (){
    // A detached or new instance without a state manager has no context and returns null.
    if (pcStateManager == null) {
        return null;
    }
    return pcStateManager.getGenericContext();
}

@Override
public Object pcFetchObjectId (){
    return (pcStateManager == null)
        ? null : pcStateManager.fetchObjectId();
}

    @Override
    public boolean pcIsDeleted (){
        // Each of these status queries answers false when no state manager is attached instead of
        // failing.
        return (pcStateManager == null) ? false : pcStateManager.isDeleted();
    }

    @Override
    public boolean pcIsDirty (){
    if (pcStateManager == null)
        return false;
        StateManager sm = pcStateManager;
        // RedefinitionHelper.dirtyCheck lets the manager compare field values first, so changes
        // made without a setter call are counted before isDirty is read.
        RedefinitionHelper.dirtyCheck(sm);
        return sm.isDirty();
    }

    @Override
    public boolean pcIsNew (){
        return (pcStateManager == null) ? false : pcStateManager.isNew();
    }

    @Override
    public boolean pcIsPersistent (){
        return (pcStateManager == null) ? false : pcStateManager.isPersistent();
    }

    @Override
    public boolean pcIsTransactional (){
        return (pcStateManager == null) ? false : pcStateManager.isTransactional();
    }

    public boolean pcSerializing (){
        return (pcStateManager == null)
            ? false : pcStateManager.serializing();
    }

    @Override
    public void pcDirty (String fieldName){
        if (pcStateManager == null) {
            return;
        }
        pcStateManager.dirty(fieldName);
    }

    @Override
    public StateManager pcGetStateManager (){
        return pcStateManager;
    }

    @Override
    public Object pcGetVersion (){
        return (pcStateManager == null)
            ? null : pcStateManager.getVersion();
    }

@Override
public synchronized void pcReplaceStateManager (StateManager sm)
throws SecurityException{
    // An existing manager decides which manager takes over, through replaceStateManager; only an
    // unmanaged instance takes sm directly. The method is synchronized so concurrent replacements
    // do not interleave.
    if (pcStateManager != null) {
        pcStateManager = pcStateManager.replaceStateManager(sm);
        return;
    }
        pcStateManager = sm;
    }

    @Override
    public void pcCopyKeyFieldsToObjectId (FieldSupplier fs,Object oid){
    // Any call to either pcCopyKeyFieldsToObjectId overload fails with InternalException.
    throw new InternalException ();
    }

    @Override
    public void pcCopyKeyFieldsToObjectId (Object oid){
    throw new InternalException ();
    }

    @Override
    public void pcCopyKeyFieldsFromObjectId (FieldConsumer fc,Object oid){
    // Local index 2 is the id field in the alphabetical ordering, so the key from the LongId is
    // stored through the consumer at that absolute index.
    fc.storeObjectField (2 +  TransactionEntity.pcInheritedFieldCount,new Long (((LongId) oid).getId ()));
    }

   /**
    * <P>Copy the key fields from an existing object Id instance
    * in the components of the persistent fields.</P>
    */
   public void pcCopyKeyFieldsFromObjectId (Object oid){
   LongId longId = (LongId) oid;
   // Writes the key straight into the field, with no state manager notification; used by
   // pcNewInstance when building an instance for a given object id.
   id = new Long (longId.getId ());
   }

@Override
public Object pcNewObjectIdInstance (Object oid){
                    // The argument is cast to String, so any other type passed here throws
                    // ClassCastException.
                    return new LongId (TransactionEntity.class, ((String) oid));
}

@Override
public Object pcNewObjectIdInstance (){
                    // Built from the current id, which is still null for an instance that has not
                    // yet been inserted.
                    return new LongId (TransactionEntity.class, id);
}

private final static String pcGetappServerId (TransactionEntity inst)
{
// Each pcGet helper reads the field directly when unmanaged; when managed it first calls
// accessingField with the field's absolute index so the manager can load or track it.
if (inst.pcStateManager == null)
return inst.appServerId; 
    int field = pcInheritedFieldCount + 0;
    inst.pcStateManager.accessingField (field);
    return inst.appServerId;

}

private final static void pcSetappServerId (TransactionEntity inst,String val)
{
if (inst.pcStateManager == null)
{
inst.appServerId = val;
return;
}
// Each pcSet helper writes directly only when unmanaged; otherwise it passes the old and new
// values to the state manager and does not assign the field itself.
inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 0, inst.appServerId, val, 0);
}


private final static String pcGetdescription (TransactionEntity inst)
{
if (inst.pcStateManager == null)
return inst.description; 
    int field = pcInheritedFieldCount + 1;
    inst.pcStateManager.accessingField (field);
    return inst.description;

}

private final static void pcSetdescription (TransactionEntity inst,String val)
{
if (inst.pcStateManager == null)
{
inst.description = val;
return;
}
inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 1, inst.description, val, 0);
}


private final static Long pcGetid (TransactionEntity inst)
{
if (inst.pcStateManager == null)
return inst.id; 
    int field = pcInheritedFieldCount + 2;
    inst.pcStateManager.accessingField (field);
    return inst.id;

}

private final static void pcSetid (TransactionEntity inst,Long val)
{
if (inst.pcStateManager == null)
{
inst.id = val;
return;
}
inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 2, inst.id, val, 0);
}


private final static ProjectEntity pcGetproject (TransactionEntity inst)
{
if (inst.pcStateManager == null)
return inst.project; 
    int field = pcInheritedFieldCount + 3;
    inst.pcStateManager.accessingField (field);
    return inst.project;

}

private final static void pcSetproject (TransactionEntity inst, ProjectEntity val)
{
if (inst.pcStateManager == null)
{
inst.project = val;
return;
}
inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 3, inst.project, val, 0);
}


private final static TransactionStatus pcGetstatus (TransactionEntity inst)
{
if (inst.pcStateManager == null)
return inst.status; 
    int field = pcInheritedFieldCount + 4;
    inst.pcStateManager.accessingField (field);
    return inst.status;

}

private final static void pcSetstatus (TransactionEntity inst, TransactionStatus val)
{
if (inst.pcStateManager == null)
{
inst.status = val;
return;
}
inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 4, inst.status, val, 0);
}


private final static Date pcGettimeCreated (TransactionEntity inst)
{
if (inst.pcStateManager == null)
return inst.timeCreated; 
    int field = pcInheritedFieldCount + 5;
    inst.pcStateManager.accessingField (field);
    return inst.timeCreated;

}

private final static void pcSettimeCreated (TransactionEntity inst,Date val)
{
if (inst.pcStateManager == null)
{
inst.timeCreated = val;
return;
}
inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 5, inst.timeCreated, val, 0);
}


private final static Date pcGettimeUpdated (TransactionEntity inst)
{
if (inst.pcStateManager == null)
return inst.timeUpdated; 
    int field = pcInheritedFieldCount + 6;
    inst.pcStateManager.accessingField (field);
    return inst.timeUpdated;

}

private final static void pcSettimeUpdated (TransactionEntity inst,Date val)
{
if (inst.pcStateManager == null)
{
inst.timeUpdated = val;
return;
}
inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 6, inst.timeUpdated, val, 0);
}


private final static TransactionType pcGettype (TransactionEntity inst)
{
if (inst.pcStateManager == null)
return inst.type; 
    int field = pcInheritedFieldCount + 7;
    inst.pcStateManager.accessingField (field);
    return inst.type;

}

private final static void pcSettype (TransactionEntity inst, TransactionType val)
{
if (inst.pcStateManager == null)
{
inst.type = val;
return;
}
inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 7, inst.type, val, 0);
}


private final static String pcGetuserName (TransactionEntity inst)
{
if (inst.pcStateManager == null)
return inst.userName; 
    int field = pcInheritedFieldCount + 8;
    inst.pcStateManager.accessingField (field);
    return inst.userName;

}

private final static void pcSetuserName (TransactionEntity inst,String val)
{
if (inst.pcStateManager == null)
{
inst.userName = val;
return;
}
inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 8, inst.userName, val, 0);
}


// Transient, so a serialized copy arrives without a state manager and behaves as unmanaged until
// one is attached.
protected transient StateManager pcStateManager;

private static Class pcPCSuperclass;
private static Class[]pcFieldTypes;
private static String[]pcFieldNames;
private static byte[]pcFieldFlags;
// This field is assigned nowhere in this class, so it keeps the default 0 and absolute field
// indices equal local ones.
private static int pcInheritedFieldCount;
// These fields cache Class objects resolved through class$; each is looked up once, on first use
// in the static initializer.
static Class class$java$lang$String; 
static Class class$java$lang$Long; 
static Class class$com$ibm$ralsalor$config$dbmigration$entities$admin$ProjectEntity; 
static Class class$com$ibm$ralsalor$config$dbmigration$entities$admin$TransactionStatus; 
static Class class$java$util$Date; 
static Class class$com$ibm$ralsalor$config$dbmigration$entities$admin$TransactionType; 
static Class class$com$ibm$ralsalor$config$dbmigration$entities$admin$TransactionEntity; 


static{
    // Registers the class metadata with PCRegistry: field names, types and flags in the same order
    // as the switch cases, the superclass reference, the alias "TransactionEntity" and a prototype
    // instance. Any reordering must match pcReplaceField, pcProvideField, pcCopyField and the
    // helpers.
    PCRegistry.register(
class$com$ibm$ralsalor$config$dbmigration$entities$admin$TransactionEntity == null ? class$com$ibm$ralsalor$config$dbmigration$entities$admin$TransactionEntity = TransactionEntity.class$("com.ibm.ralsalor.config.dbmigration.entities.admin.TransactionEntity") : class$com$ibm$ralsalor$config$dbmigration$entities$admin$TransactionEntity, 
            TransactionEntity.pcFieldNames =  new String[] {
                "appServerId", 
                "description", 
                "id", 
                "project", 
                "status", 
                "timeCreated", 
                "timeUpdated", 
                "type", 
                "userName"
            }, 
            TransactionEntity.pcFieldTypes =  new Class[] {
                TransactionEntity.class$java$lang$String == null ? (TransactionEntity.class$java$lang$String = TransactionEntity.class$("java.lang.String")) : TransactionEntity.class$java$lang$String, 
                TransactionEntity.class$java$lang$String == null ? (TransactionEntity.class$java$lang$String = TransactionEntity.class$("java.lang.String")) : TransactionEntity.class$java$lang$String, 
                TransactionEntity.class$java$lang$Long == null ? (TransactionEntity.class$java$lang$Long = TransactionEntity.class$("java.lang.Long")) : TransactionEntity.class$java$lang$Long, 
                TransactionEntity.class$com$ibm$ralsalor$config$dbmigration$entities$admin$ProjectEntity == null ? (TransactionEntity.class$com$ibm$ralsalor$config$dbmigration$entities$admin$ProjectEntity = TransactionEntity.class$("com.ibm.ralsalor.config.dbmigration.entities.admin.ProjectEntity")) : TransactionEntity.class$com$ibm$ralsalor$config$dbmigration$entities$admin$ProjectEntity, 
                TransactionEntity.class$com$ibm$ralsalor$config$dbmigration$entities$admin$TransactionStatus == null ? (TransactionEntity.class$com$ibm$ralsalor$config$dbmigration$entities$admin$TransactionStatus = TransactionEntity.class$("com.ibm.ralsalor.config.dbmigration.entities.admin.TransactionStatus")) : TransactionEntity.class$com$ibm$ralsalor$config$dbmigration$entities$admin$TransactionStatus, 
                TransactionEntity.class$java$util$Date == null ? (TransactionEntity.class$java$util$Date = TransactionEntity.class$("java.util.Date")) : TransactionEntity.class$java$util$Date, 
                TransactionEntity.class$java$util$Date == null ? (TransactionEntity.class$java$util$Date = TransactionEntity.class$("java.util.Date")) : TransactionEntity.class$java$util$Date, 
                TransactionEntity.class$com$ibm$ralsalor$config$dbmigration$entities$admin$TransactionType == null ? (TransactionEntity.class$com$ibm$ralsalor$config$dbmigration$entities$admin$TransactionType = TransactionEntity.class$("com.ibm.ralsalor.config.dbmigration.entities.admin.TransactionType")) : TransactionEntity.class$com$ibm$ralsalor$config$dbmigration$entities$admin$TransactionType, 
                TransactionEntity.class$java$lang$String == null ? (TransactionEntity.class$java$lang$String = TransactionEntity.class$("java.lang.String")) : TransactionEntity.class$java$lang$String
            }, 
            TransactionEntity.pcFieldFlags =  new byte[] {
                26, 
                26, 
                26, 
                26, 
                26, 
                26, 
                26, 
                26, 
                26
            }, 
            TransactionEntity.pcPCSuperclass, 
            "TransactionEntity", 
            new TransactionEntity());
}




// Resolves a class by name, turning ClassNotFoundException into NoClassDefFoundError so it can be
// used inside static initializer expressions.
static Class class$(String s){
    try{
        return Class.forName(s);
    }
    catch (ClassNotFoundException classnotfoundexception){
        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
}
/**
 * Java serialization hooks that keep the detached state consistent.
 */
 private transient Object pcDetachedState;
 
  private void writeObject(ObjectOutputStream out) throws IOException {
    
    // The serializing flag is read before writing, while the state manager still reflects this
    // serialization, and is acted on only after the default write completes.
    boolean serializing = pcSerializing(); 
     out.defaultWriteObject();

     // After writing, clear the detached state when the state manager was serializing
     if (serializing) {
       // The detached-state marker is dropped only when a state manager reported that it was
       // serializing; otherwise it is left as it was.
       pcSetDetachedState(null);
     } 
   }

  
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    
    // The marker is set before the fields are read; since pcDetachedState is transient it is not
    // overwritten, and pcIsDetached treats DESERIALIZED specially.
    pcSetDetachedState(PersistenceCapable.DESERIALIZED);
    in.defaultReadObject();
  
   } 
  
  @Override
  public Boolean pcIsDetached() {
      // A state manager, when present, decides the answer; the checks below apply only to
      // unmanaged instances.
      if (pcStateManager != null)
        if (pcStateManager.isDetached()) {
          return Boolean.TRUE;
        } else {
          return Boolean.FALSE;          
        }
      
      // Any detached state other than null or the DESERIALIZED marker counts as detached.
      if (pcGetDetachedState() != null && pcGetDetachedState()!=PersistenceCapable.DESERIALIZED) {
        return Boolean.TRUE;
      }
      
      // An unmanaged instance that already carries an id is treated as having been persisted, and
      // so as detached.
      if (TransactionEntity.pcGetid(this) != null) {
        return Boolean.TRUE;
      }
      
      // Because pcisDetachedStateDefinitive returns false, an unmanaged instance without an id and
      // without a real detached state ends here with null, meaning unknown.
      if (!pcisDetachedStateDefinitive()) {
        return null;
      }
      
      if (pcGetDetachedState() == null)
        return Boolean.FALSE;
      
      return null;
  }
  
  
  private boolean pcisDetachedStateDefinitive() {  
     // Returning false tells pcIsDetached that a missing detached state does not prove the
     // instance was never persisted.
     return false;
  }
  
  @Override
  public Object pcGetDetachedState() {  
     return pcDetachedState;
  }
  
  @Override
  public void pcSetDetachedState(Object detachedState) {  
     // Used by the serialization hooks to mark or clear the detached state.
     this.pcDetachedState = detachedState;
  }



}

package com.ibm.ralsalor.config.dbmigration.entities.admin;

import com.ralsalor.common.type.RemoteDisableAction;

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
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;

@Entity
@Table(name = "APP_VERSION_ACCESS_DATA")
public class ApplicationVersionAccessDataEntity extends BaseEntity implements Serializable, Debuggable, PersistenceCapable {

	private static final long serialVersionUID = 178925673803L;
	/**
	 * Same type name that the default constructor passes to BaseEntity.
	 */
	public static final String MFP_ENTITY_TYPE = "ApplicationVersionAccessData";
	
	/**
	 * Filled by the database identity column on insert, so it stays null on a new instance until
	 * the row is written; pcIsDetached treats a non-null id as a sign of a detached instance.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name="ID")
	private Long id;

	/**
	 * Required link to exactly one environment row; CascadeType.ALL makes persist, merge, remove,
	 * refresh and detach on this entity carry over to the referenced environment.
	 */
	@OneToOne(optional = false, cascade = CascadeType.ALL)
	@JoinColumn(name = "APPLICATION_ENVIRONMENT_ID", referencedColumnName = "ID", nullable = false, updatable = true)
	private ApplicationEnvironmentEntity applicationEnvironment;
	
	/**
	 * Stored as the enum constant's name in a column of at most 15 characters; null is allowed.
	 */
	@Basic(optional = true)
	@Column(name="ACTION",nullable=true,length=15)
    @Enumerated(EnumType.STRING)
	private RemoteDisableAction action;
	
	/**
	 * Declared non-optional; the accessors below keep it non-null by putting in the current time
	 * wherever null would be read or written.
	 */
	@Basic(optional = false)
	@Column(name="CREATED_TIME")
	private Date createdTime;
	
	/**
	 * Column width is 254, which is why setDownloadLink cuts longer input to that length.
	 */
	@Basic(optional = true)
	@Column(name="DOWNLOAD_LINK",length=254)
	private String  downloadLink;
	
	@Basic(optional = true)
	@Column(name="MESSAGE",length=254)
	private String message;
	
	/**
	 * Large text column, fetched eagerly with the entity; unlike message and downloadLink, its
	 * setter does no truncation.
	 */
	@Basic( optional = true, fetch=FetchType.EAGER) 
    @Lob
	@Column(name="MULTILANGUAGE_MESSAGES")
	private String multiLanguageMessages;

	/**
	 * Default constructor.
	 */
	public ApplicationVersionAccessDataEntity() {
		// Hands the entity type name to BaseEntity; the other constructors chain here, so every
		// instance goes through this call.
		super("ApplicationVersionAccessData");
	}
	
	/**
	 * Constructor with id.
	 * 
	 * @param id the value for id field.
	 */
	public ApplicationVersionAccessDataEntity(Long id) {
		this();
		this.id = id;
	}
	
	/**
	 * Full fledged constructor.
	 * 
	 * @param id the value for id field.
	 * @param applicationEnvironment the value for applicationEnvironment field.
	 * @param action the value for action field.
	 * @param createdTime the value for createdTime field.
	 * @param downloadLink the value for downloadLink field.
	 * @param message the value for message field.
	 * @param multilanguageMessages the value for multilanguageMessages field.
	 */
	public ApplicationVersionAccessDataEntity(Long id, 
									ApplicationEnvironmentEntity applicationEnvironment,
									RemoteDisableAction action, 
									Date createdTime,
									String downloadLink,
									String message,
									String multilanguageMessages) {
		// Assigns the fields directly instead of through the setters, so values here skip
		// truncation, the null-to-default replacement and prepareForSetter.
		this(id);
		this.applicationEnvironment = applicationEnvironment;
		this.action = action;
		this.createdTime = createdTime;
		this.downloadLink = downloadLink;
		this.message = message;
		this.multiLanguageMessages = multilanguageMessages;
	}
	
	
	/**
	 * Unlike the other getters, it reads the id without calling prepareForGetter first.
	 */
	@Override
	public Long getId() {
		return pcGetid(this);
	}

	@Override
	public void setId(Long pId) {
		pcSetid(this, pId);
	}
	

	/**
	 * Runs the BaseEntity hook before the managed read so that any preparation it does comes
	 * before the StateManager sees the access.
	 */
	public ApplicationEnvironmentEntity getApplicationEnvironment() {
		prepareForGetter();
		return pcGetapplicationEnvironment(this);
	}

	public void setApplicationEnvironment(ApplicationEnvironmentEntity pApplicationEnvironment) {
		prepareForSetter();
		pcSetapplicationEnvironment(this, pApplicationEnvironment);
	}

	public RemoteDisableAction getAction() {
		prepareForGetter();
		return pcGetaction(this);
	}

	public void setAction(RemoteDisableAction pAction) {
		prepareForSetter();
		pcSetaction(this, pAction);
	}

	/**
	 * Reads the field twice, each time through the StateManager. A null value is not stored: each
	 * call returns a new Date for the current moment, so two calls on the same unsaved entity can
	 * return different times.
	 */
	public Date getCreatedTime() {
		prepareForGetter();
		return pcGetcreatedTime(this) != null ? pcGetcreatedTime(this) : new Date();
	}

	/**
	 * A null argument is replaced with the current time before it is stored, so the column never
	 * receives null through this setter.
	 */
	public void setCreatedTime(Date pCreatedTime) {
		prepareForSetter();
		pcSetcreatedTime(this, pCreatedTime != null ? pCreatedTime : new Date());
	}

	public String getDownloadLink() {
		prepareForGetter();
		return pcGetdownloadLink(this) != null ? pcGetdownloadLink(this) : "";
	}

	/**
	 * Keeps the stored value inside the 254-character column, e.g. a 300-character link is stored
	 * as its first 254 characters, and null is stored as "".
	 */
	public void setDownloadLink(String pDownloadLink) {
		prepareForSetter();
		if(pDownloadLink != null && pDownloadLink.length() > 254){
			pDownloadLink = pDownloadLink.substring(0,254);
		}
		pcSetdownloadLink(this, pDownloadLink != null ? pDownloadLink : "");
	}
	
	/**
	 * A null field reads back as "", so callers never get null from this getter.
	 */
	public String getMessage() {
		prepareForGetter();
		return pcGetmessage(this) != null ? pcGetmessage(this) : "";
	}

	/**
	 * Same rule as setDownloadLink: longer text is cut to 254 characters and null becomes "".
	 */
	public void setMessage(String pMessage) {
		prepareForSetter();
		if(pMessage != null && pMessage.length() > 254){
			pMessage = pMessage.substring(0,254);
		}
		pcSetmessage(this, pMessage != null ? pMessage : "");
	}
	
	public String getMultiLanguageMessages() {
		prepareForGetter();
		return pcGetmultiLanguageMessages(this) != null ? pcGetmultiLanguageMessages(this) : "";
	}

	/**
	 * No length limit is applied because the column is a LOB; null is still stored as "".
	 */
	public void setMultiLanguageMessages(String pMultiLanguageMessages) {
		prepareForSetter();
		pcSetmultiLanguageMessages(this, pMultiLanguageMessages != null ? pMultiLanguageMessages : "");
	}
		
	/**
	 * An instance whose BaseEntity docId starts with "UNINITIALIZED " prints a placeholder without
	 * reading any field; otherwise the result has the form
	 * ApplicationVersionAccessDataEntity[id=..., ...].
	 */
	@Override
	public String toString() {
		if(this.getDocId() != null && this.getDocId().startsWith("UNINITIALIZED ")) {
			return "<Uninitialized " + this.getClass().getSimpleName() + ">";
		} else {
			return new StringBuilder(this.getClass().getSimpleName()).append('['). 
					append(toPrimitiveString(this)).append(']').toString();		
		}
	}
	
	/**
	 * Rejects objects of any other type (and null, since instanceof is false for null), then
	 * leaves the comparison of two instances of this type to BaseEntity.equals.
	 */
	@Override
	public boolean equals(final Object pObject) {
		if(!(pObject instanceof ApplicationVersionAccessDataEntity)) {
			return false;
		}
		return super.equals(pObject);
	}
	
	@Override
	public String getEntitySimpleName() {
		return this.getClass().getSimpleName();
	}

	/**
	 * Builds the key=value listing used by toString and toStringDebug. A null entity yields "null"
	 * and an entity in rollback yields "...". On a new entity getId() is null, so toString()
	 * throws, which is caught and printed as "unkown". The remaining values come through the
	 * public getters, so null strings show as "" and a null createdTime shows the current time.
	 */
	static String toPrimitiveString(ApplicationVersionAccessDataEntity pEntity) {
		if(pEntity == null) {
			return "null";
		}

		if(pEntity.isBeingRollbacked()) {
			return "...";
		}
		
		String id ;
		try{
			id = pEntity.getId().toString();
		}catch(Exception e){
			id = "unkown";
		}
		
		StringBuilder buf = new StringBuilder();
		buf.append("id").append('=').append(id).append(", ");
		buf.append("applicationEnvironment").append('=').append(pEntity.getApplicationEnvironment()).append(", ");
		buf.append("action").append('=').append(pEntity.getAction()).append(", ");
		buf.append("createdTime").append('=').append(pEntity.getCreatedTime()).append(", ");
		buf.append("downloadLink").append('=').append(pEntity.getDownloadLink()).append(", ");
		buf.append("message").append('=').append(pEntity.getMessage()).append(", ");
		buf.append("multilanguageMessages").append('=').append(pEntity.getMultiLanguageMessages());
		return buf.toString();
	}

	@Override
	public String toStringDebug(){
		return toPrimitiveString(this);
	}

/**
 * Reports to OpenJPA which version of the PersistenceCapable contract this class implements.
 */
public int pcGetEnhancementContractVersion(){
return 2;}
/**
 * Loads a class by name and turns the checked ClassNotFoundException into a NoClassDefFoundError,
 * so static field initializers can call it.
 */
static java.lang.Class class$(java.lang.String className){
try{
return java.lang.Class.forName(className);}
catch(java.lang.ClassNotFoundException cnfe){
throw new java.lang.NoClassDefFoundError(cnfe.getMessage());}
}
/**
 * Nulls every persistent field directly, without telling any StateManager; pcNewInstance uses it
 * when asked to clear.
 */
protected void pcClearFields(){
action=null;
applicationEnvironment=null;
createdTime=null;
downloadLink=null;
id=null;
message=null;
multiLanguageMessages=null;
}
/**
 * Creates a blank instance, optionally clears it, attaches the given StateManager, and sets id
 * from the object id, which must be a LongId or the cast fails.
 */
public org.apache.openjpa.enhance.PersistenceCapable pcNewInstance(org.apache.openjpa.enhance.StateManager sm,java.lang.Object oid,boolean clear){
ApplicationVersionAccessDataEntity result=new ApplicationVersionAccessDataEntity();
if(clear){result.pcClearFields();}
result.pcStateManager=sm;
result.pcCopyKeyFieldsFromObjectId(oid);
return result;
}
public org.apache.openjpa.enhance.PersistenceCapable pcNewInstance(org.apache.openjpa.enhance.StateManager sm,boolean clear){
ApplicationVersionAccessDataEntity result=new ApplicationVersionAccessDataEntity();
if(clear){result.pcClearFields();}
result.pcStateManager=sm;
return result;
}
/**
 * Must match the seven entries of pcFieldNames and the seven cases in each index switch.
 */
protected static int pcGetManagedFieldCount(){
return 7;
}
/**
 * Turns the absolute index into a local one, e.g. absolute 4 + pcInheritedFieldCount becomes 4 and
 * selects id. A negative result or one above 6 throws IllegalArgumentException. The new value
 * comes from the StateManager and is assigned raw.
 */
public void pcReplaceField(int index){
index-=pcInheritedFieldCount;
if(index<0)throw new java.lang.IllegalArgumentException();
switch(index){
case 0:
this.action=(com.ralsalor.common.type.RemoteDisableAction)pcStateManager.replaceObjectField(this,index+ pcInheritedFieldCount );
return;
case 1:
this.applicationEnvironment=(com.ibm.ralsalor.config.dbmigration.entities.admin.ApplicationEnvironmentEntity)pcStateManager.replaceObjectField(this,index+ pcInheritedFieldCount );
return;
case 2:
this.createdTime=(java.util.Date)pcStateManager.replaceObjectField(this,index+ pcInheritedFieldCount );
return;
case 3:
this.downloadLink=pcStateManager.replaceStringField(this,index+ pcInheritedFieldCount );
return;
case 4:
this.id=(java.lang.Long)pcStateManager.replaceObjectField(this,index+ pcInheritedFieldCount );
return;
case 5:
this.message=pcStateManager.replaceStringField(this,index+ pcInheritedFieldCount );
return;
case 6:
this.multiLanguageMessages=pcStateManager.replaceStringField(this,index+ pcInheritedFieldCount );
return;
}
throw new java.lang.IllegalArgumentException();
}
/**
 * Replaces each listed field in array order; an invalid index stops the loop with the exception
 * from pcReplaceField.
 */
public void pcReplaceFields(int[]fields){
int length=fields.length;
for(int i=0;i<length;i++){
pcReplaceField(fields[i]);
}
}
/**
 * Same index mapping as pcReplaceField, but it hands the current raw value to the StateManager
 * instead of taking one.
 */
public void pcProvideField(int index){
index-=pcInheritedFieldCount;
if(index<0)throw new java.lang.IllegalArgumentException();
switch(index){
case 0:
pcStateManager.providedObjectField(this,index+ pcInheritedFieldCount ,this.action);
return;
case 1:
pcStateManager.providedObjectField(this,index+ pcInheritedFieldCount ,this.applicationEnvironment);
return;
case 2:
pcStateManager.providedObjectField(this,index+ pcInheritedFieldCount ,this.createdTime);
return;
case 3:
pcStateManager.providedStringField(this,index+ pcInheritedFieldCount ,this.downloadLink);
return;
case 4:
pcStateManager.providedObjectField(this,index+ pcInheritedFieldCount ,this.id);
return;
case 5:
pcStateManager.providedStringField(this,index+ pcInheritedFieldCount ,this.message);
return;
case 6:
pcStateManager.providedStringField(this,index+ pcInheritedFieldCount ,this.multiLanguageMessages);
return;
}
throw new java.lang.IllegalArgumentException();
}
public void pcProvideFields(int[]fields){
int length=fields.length;
for(int i=0;i<length;i++){
pcProvideField(fields[i]);
}
}
/**
 * Copies one raw field from another instance with no StateManager notification.
 */
protected void pcCopyField(ApplicationVersionAccessDataEntity from,int index){
index-=pcInheritedFieldCount;
if(index<0)throw new java.lang.IllegalArgumentException();
switch(index){
case 0:
this.action=from.action;
return;
case 1:
this.applicationEnvironment=from.applicationEnvironment;
return;
case 2:
this.createdTime=from.createdTime;
return;
case 3:
this.downloadLink=from.downloadLink;
return;
case 4:
this.id=from.id;
return;
case 5:
this.message=from.message;
return;
case 6:
this.multiLanguageMessages=from.multiLanguageMessages;
return;
}
throw new java.lang.IllegalArgumentException();
}
/**
 * Both instances must share the same StateManager. A mismatch throws IllegalArgumentException; if
 * both share none, the first check passes and the second throws IllegalStateException.
 */
public void pcCopyFields(java.lang.Object fromObject,int[]fields){
ApplicationVersionAccessDataEntity other=(ApplicationVersionAccessDataEntity)fromObject;
if(other.pcStateManager!=pcStateManager)throw new java.lang.IllegalArgumentException();
if(pcStateManager==null)throw new java.lang.IllegalStateException();
int length=fields.length;
for(int i=0;i<length;i++){
pcCopyField(other,fields[i]);
}
}
/**
 * With no StateManager attached, each state query from here to pcGetVersion returns a fixed
 * default (null or false) instead of delegating.
 */
public java.lang.Object pcGetGenericContext(){
if(pcStateManager==null){return null;}else {return pcStateManager.getGenericContext();}
}
public java.lang.Object pcFetchObjectId(){
if(pcStateManager==null){return null;}else {return pcStateManager.fetchObjectId();}
}
public boolean pcIsDeleted(){
if(pcStateManager==null){return false;}else {return pcStateManager.isDeleted();}
}
/**
 * RedefinitionHelper.dirtyCheck runs on the manager before isDirty is asked.
 */
public boolean pcIsDirty(){
if(pcStateManager==null){return false;}else {
org.apache.openjpa.enhance.StateManager sm=pcStateManager;
org.apache.openjpa.enhance.RedefinitionHelper.dirtyCheck(sm);
return sm.isDirty();}
}
public boolean pcIsNew(){
if(pcStateManager==null){return false;}else {return pcStateManager.isNew();}
}
public boolean pcIsPersistent(){
if(pcStateManager==null){return false;}else {return pcStateManager.isPersistent();}
}
public boolean pcIsTransactional(){
if(pcStateManager==null){return false;}else {return pcStateManager.isTransactional();}
}
public boolean pcSerializing(){
if(pcStateManager==null){return false;}else {return pcStateManager.serializing();}
}
public void pcDirty(java.lang.String fieldName){
if(pcStateManager==null){return ;}else {pcStateManager.dirty(fieldName);}
}
public org.apache.openjpa.enhance.StateManager pcGetStateManager(){
return pcStateManager;
}
public java.lang.Object pcGetVersion(){
if(pcStateManager==null){return null;}else {return pcStateManager.getVersion();}
}
/**
 * Synchronized so that concurrent replacements do not interleave; an existing manager decides the
 * replacement through replaceStateManager, and only an unmanaged instance takes sm directly.
 */
public synchronized void pcReplaceStateManager(org.apache.openjpa.enhance.StateManager sm)
throws java.lang.SecurityException{
if(this.pcStateManager!=null){
this.pcStateManager=this.pcStateManager.replaceStateManager(sm);
}else{
this.pcStateManager=sm;
}
}
/**
 * Copying key fields into an object id is not supported by this class; both overloads throw
 * InternalException.
 */
public void pcCopyKeyFieldsToObjectId(org.apache.openjpa.enhance.FieldSupplier fs,java.lang.Object obj){
throw new org.apache.openjpa.util.InternalException();
}
public void pcCopyKeyFieldsToObjectId(java.lang.Object obj){
throw new org.apache.openjpa.util.InternalException();
}
/**
 * Reads the long key from a LongId and passes it to the consumer under id's absolute index (local
 * 4).
 */
public void pcCopyKeyFieldsFromObjectId(org.apache.openjpa.enhance.FieldConsumer fc,java.lang.Object obj){
org.apache.openjpa.util.LongId o=(org.apache.openjpa.util.LongId)obj;
fc.storeObjectField(4 + pcInheritedFieldCount ,new java.lang.Long(o.getId()));
}
public void pcCopyKeyFieldsFromObjectId(java.lang.Object obj){
org.apache.openjpa.util.LongId o=(org.apache.openjpa.util.LongId)obj;
this.id=new java.lang.Long(o.getId());
}
/**
 * Builds a LongId for this class from the id in string form; the other overload uses the current
 * id field.
 */
public java.lang.Object pcNewObjectIdInstance(java.lang.Object obj){
return new org.apache.openjpa.util.LongId(class$("com.ibm.ralsalor.config.dbmigration.entities.admin.ApplicationVersionAccessDataEntity"),(java.lang.String)obj);
}
public java.lang.Object pcNewObjectIdInstance(){return new org.apache.openjpa.util.LongId(class$("com.ibm.ralsalor.config.dbmigration.entities.admin.ApplicationVersionAccessDataEntity"),id);
}

/**
 * Read pattern shared by all pcGet* methods: with no StateManager the raw field is returned;
 * otherwise accessingField is called with the field's absolute index before the raw read, giving
 * the manager the chance to act on that field first.
 */
private static final com.ralsalor.common.type.RemoteDisableAction pcGetaction(ApplicationVersionAccessDataEntity inst){
if (inst.pcStateManager==null)
return inst.action;
else{
int field=0  + pcInheritedFieldCount ;
inst.pcStateManager.accessingField(field);
return inst.action;}
}
/**
 * Write pattern shared by all pcSet* methods: with a StateManager the field is not assigned here;
 * the manager receives the old and new values and is left to store the new one.
 */
private static final void pcSetaction(ApplicationVersionAccessDataEntity inst,com.ralsalor.common.type.RemoteDisableAction value){
if (inst.pcStateManager==null)
inst.action=value;
else{ inst.pcStateManager.settingObjectField(inst,0 + pcInheritedFieldCount ,inst.action,value,0);}
}
private static final com.ibm.ralsalor.config.dbmigration.entities.admin.ApplicationEnvironmentEntity pcGetapplicationEnvironment(ApplicationVersionAccessDataEntity inst){
if (inst.pcStateManager==null)
return inst.applicationEnvironment;
else{
int field=1  + pcInheritedFieldCount ;
inst.pcStateManager.accessingField(field);
return inst.applicationEnvironment;}
}
private static final void pcSetapplicationEnvironment(ApplicationVersionAccessDataEntity inst,com.ibm.ralsalor.config.dbmigration.entities.admin.ApplicationEnvironmentEntity value){
if (inst.pcStateManager==null)
inst.applicationEnvironment=value;
else{ inst.pcStateManager.settingObjectField(inst,1 + pcInheritedFieldCount ,inst.applicationEnvironment,value,0);}
}
private static final java.util.Date pcGetcreatedTime(ApplicationVersionAccessDataEntity inst){
if (inst.pcStateManager==null)
return inst.createdTime;
else{
int field=2  + pcInheritedFieldCount ;
inst.pcStateManager.accessingField(field);
return inst.createdTime;}
}
private static final void pcSetcreatedTime(ApplicationVersionAccessDataEntity inst,java.util.Date value){
if (inst.pcStateManager==null)
inst.createdTime=value;
else{ inst.pcStateManager.settingObjectField(inst,2 + pcInheritedFieldCount ,inst.createdTime,value,0);}
}
private static final java.lang.String pcGetdownloadLink(ApplicationVersionAccessDataEntity inst){
if (inst.pcStateManager==null)
return inst.downloadLink;
else{
int field=3  + pcInheritedFieldCount ;
inst.pcStateManager.accessingField(field);
return inst.downloadLink;}
}
private static final void pcSetdownloadLink(ApplicationVersionAccessDataEntity inst,java.lang.String value){
if (inst.pcStateManager==null)
inst.downloadLink=value;
else{ inst.pcStateManager.settingStringField(inst,3 + pcInheritedFieldCount ,inst.downloadLink,value,0);}
}
/**
 * Index 4 matches id's position in pcFieldNames and the case 4 branches above.
 */
private static final java.lang.Long pcGetid(ApplicationVersionAccessDataEntity inst){
if (inst.pcStateManager==null)
return inst.id;
else{
int field=4  + pcInheritedFieldCount ;
inst.pcStateManager.accessingField(field);
return inst.id;}
}
private static final void pcSetid(ApplicationVersionAccessDataEntity inst,java.lang.Long value){
if (inst.pcStateManager==null)
inst.id=value;
else{ inst.pcStateManager.settingObjectField(inst,4 + pcInheritedFieldCount ,inst.id,value,0);}
}
private static final java.lang.String pcGetmessage(ApplicationVersionAccessDataEntity inst){
if (inst.pcStateManager==null)
return inst.message;
else{
int field=5  + pcInheritedFieldCount ;
inst.pcStateManager.accessingField(field);
return inst.message;}
}
private static final void pcSetmessage(ApplicationVersionAccessDataEntity inst,java.lang.String value){
if (inst.pcStateManager==null)
inst.message=value;
else{ inst.pcStateManager.settingStringField(inst,5 + pcInheritedFieldCount ,inst.message,value,0);}
}
private static final java.lang.String pcGetmultiLanguageMessages(ApplicationVersionAccessDataEntity inst){
if (inst.pcStateManager==null)
return inst.multiLanguageMessages;
else{
int field=6  + pcInheritedFieldCount ;
inst.pcStateManager.accessingField(field);
return inst.multiLanguageMessages;}
}
private static final void pcSetmultiLanguageMessages(ApplicationVersionAccessDataEntity inst,java.lang.String value){
if (inst.pcStateManager==null)
inst.multiLanguageMessages=value;
else{ inst.pcStateManager.settingStringField(inst,6 + pcInheritedFieldCount ,inst.multiLanguageMessages,value,0);}
}
/**
 * Offset added to every local index; this class never assigns it, so it stays 0 and local and
 * absolute indices are the same here.
 */
private static int pcInheritedFieldCount;
private static String[]pcFieldNames={"action","applicationEnvironment","createdTime","downloadLink","id","message","multiLanguageMessages"};
private static Class[]pcFieldTypes={class$("com.ralsalor.common.type.RemoteDisableAction"),class$("com.ibm.ralsalor.config.dbmigration.entities.admin.ApplicationEnvironmentEntity"),class$("java.util.Date"),class$("java.lang.String"),class$("java.lang.Long"),class$("java.lang.String"),class$("java.lang.String")};
/**
 * pcPCSuperclass is never assigned in this class and is passed to PCRegistry as null, together
 * with these arrays and a template instance made by the default constructor.
 */
private static byte[]pcFieldFlags={26,26,26,26,26,26,26};private static java.lang.Class pcPCSuperclass;
static{PCRegistry.register(class$("com.ibm.ralsalor.config.dbmigration.entities.admin.ApplicationVersionAccessDataEntity"),
pcFieldNames,pcFieldTypes,pcFieldFlags,pcPCSuperclass,"ApplicationVersionAccessDataEntity",new ApplicationVersionAccessDataEntity());
}
/**
 * Transient, so standard Java serialization does not write the manager out with the entity.
 */
protected transient org.apache.openjpa.enhance.StateManager pcStateManager;
/**
 * Decides in order: an attached manager answers directly; a detached state other than DESERIALIZED
 * means detached; a non-null id means detached. Otherwise the result is null, meaning unknown. For
 * example, a new instance with no manager, no detached state and a null id returns null.
 */
public java.lang.Boolean pcIsDetached(){
if(this.pcStateManager!=null){
if(this.pcStateManager.isDetached()){
return Boolean.TRUE;
}
return Boolean.FALSE;
}
if(pcGetDetachedState()!=null&&pcGetDetachedState()!=PersistenceCapable.DESERIALIZED){
return Boolean.TRUE;
}
if(this.id!=null){
return Boolean.TRUE;
}
if(!pcisDetachedStateDefinitive()){
return null;
}
if(pcGetDetachedState()==null){
return Boolean.FALSE;
}
return null;
}
private boolean pcisDetachedStateDefinitive(){
return false;
}
public java.lang.Object pcGetDetachedState(){
return pcDetachedState;
}
public void pcSetDetachedState(java.lang.Object state){
this.pcDetachedState=state;
}
/**
 * Holds the detached state; readObject sets it to DESERIALIZED and writeObject may clear it.
 */
private transient java.lang.Object pcDetachedState;
/**
 * Records whether the StateManager reports serializing before fields are written. Only in that
 * case is the detached state cleared after the default write.
 */
private void writeObject(java.io.ObjectOutputStream out)
throws java.io.IOException{
boolean serializing=pcSerializing();
out.defaultWriteObject();
if(serializing){
pcSetDetachedState(null);
}
}
/**
 * Sets the DESERIALIZED marker before the fields are read, so pcIsDetached can tell that this
 * instance came from a stream.
 */
private void readObject(java.io.ObjectInputStream in)
throws java.io.IOException,java.lang.ClassNotFoundException{
pcSetDetachedState(PersistenceCapable.DESERIALIZED);
in.defaultReadObject();
}
}

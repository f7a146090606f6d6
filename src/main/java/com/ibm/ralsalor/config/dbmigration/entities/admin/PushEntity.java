/*
 * Maps three audit columns (created time, last-updated time, created mode) onto an abstract JPA
 * superclass and implements OpenJPA's PersistenceCapable contract for them by hand. Public getters
 * and setters go through private static pcGet/pcSet helpers, which read or write the field
 * directly when no StateManager is attached and otherwise report the access to pcStateManager. The
 * static initializer registers the three field names and types with PCRegistry in alphabetical
 * order, and that order fixes the indexes 0, 1 and 2 used by every replace, provide and copy
 * switch. Serialization hooks keep pcDetachedState in step with OpenJPA's detach tracking.
 */
package com.ibm.ralsalor.config.dbmigration.entities.admin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.UserException;

@MappedSuperclass
@SuppressWarnings(value = {"serial", "rawtypes"}) 
public abstract class PushEntity extends BaseEntity implements Serializable, Debuggable, PersistenceCapable{
	
	@Column(name="CREATED_TIME", length=254)
	private String createdTime;
	@Column(name="LAST_UPDATED_TIME", length=254)
	private String lastUpdatedTime;
	@Column(name="CREATED_MODE", length=15)
	private String createdMode;
	public PushEntity(String entityName){
		super(entityName);
	}
	public String getCreatedTime() {
		prepareForGetter();
		// A null stored value is returned as an empty string, so callers never see null.
		return (pcGetcreatedTime(this) != null) ? pcGetcreatedTime(this) : "";
	}
	public void setCreatedTime(final String pCreatedTime) {
		prepareForSetter();
		String createdTime = pCreatedTime ;
		// Cuts input to the 254-character column length, so a 300-character value keeps its first
		// 254 characters; null is stored as an empty string.
		if(createdTime != null && createdTime.length() > 254){
			createdTime = createdTime.substring(0,254);
		}
		pcSetcreatedTime(this, createdTime != null ? createdTime : "");
	}

	public String getLastUpdatedTime() {
		prepareForGetter();
		return (pcGetlastUpdatedTime(this) != null) ? pcGetlastUpdatedTime(this) : "";
	}

	public void setLastUpdatedTime(final String pLastUpdatedTime) {
		prepareForSetter();
		String lastUpdatedTime = pLastUpdatedTime ;
		if(lastUpdatedTime != null && lastUpdatedTime.length() > 254){
			lastUpdatedTime = lastUpdatedTime.substring(0,254);
		}
		pcSetlastUpdatedTime(this, lastUpdatedTime != null ? lastUpdatedTime : "");
	}

	public String getCreatedMode() {
		prepareForGetter();
		return (pcGetcreatedMode(this) != null) ? pcGetcreatedMode(this) : "";
	}

	public void setCreatedMode(final String pCreatedMode) {
		prepareForSetter();
		String createdMode = pCreatedMode ;
		// The CREATED_MODE column is only 15 wide: a 20-character mode keeps its first 15
		// characters.
		if(createdMode != null && createdMode.length() > 15){
			createdMode = createdMode.substring(0,15);
		}
		pcSetcreatedMode(this, createdMode != null ? createdMode : "");
	}
	@Override
	public boolean equals(final Object pObject){
		// Rejects anything that is not a PushEntity, including null, before BaseEntity's
		// comparison runs.
		if(!(pObject instanceof PushEntity)){
			return false;
		}
		return super.equals(pObject);
	}
	@Override
	public String getEntitySimpleName() {
		return getClass().getSimpleName();
	}
	@Override
	public int pcGetEnhancementContractVersion(){
		return 2;
	}
	private static final long serialVersionUID = -7221568203050695216L;
	// Never assigned, so it stays 0 and field indexes passed by the StateManager map straight to
	// switch cases 0 to 2.
	private static int pcInheritedFieldCount;
	private static String[] pcFieldNames;
	private static Class[] pcFieldTypes;
	private static byte[] pcFieldFlags;
	private static Class pcPCSuperclass;
	protected transient StateManager pcStateManager;
	
	public PushEntity(){
	}
	static Class stringClass;
	static Class pushEntityClass;
	static{
		// Caches the Class objects in the static fields on first use and registers the metadata as
		// soon as the class loads.
		init(stringClass != null ? stringClass : 
			(stringClass = classForName("java.lang.String")),
				pushEntityClass != null ? pushEntityClass :
					(pushEntityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.PushEntity")));	
	}
	// Registers the managed field metadata of this class with OpenJPA
	static void init(final Class pFieldType, final Class pEntityClass){
        // The order here must match the switch cases below and the offsets in the pcGet/pcSet
        // helpers: 0 is createdMode, 1 createdTime, 2 lastUpdatedTime.
        pcFieldNames = new String[] { "createdMode", "createdTime", "lastUpdatedTime" };
        pcFieldTypes = new Class[] {pFieldType,pFieldType,pFieldType};
        pcFieldFlags = new byte[] {26, 26, 26};
        // A null persistent superclass makes these three fields the whole managed field list,
        // starting at index 0.
        pcPCSuperclass = null;
        PCRegistry.register(pEntityClass, pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, null, null);
	}
	static Class classForName(final String pClass){
		Class c = null;
		try{
			c = Class.forName(pClass);
		}  catch(ClassNotFoundException cnfe){
			// Turns the checked lookup failure into an Error so the static initializer can call
			// this method without a try block.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
		return c;
	}
	protected void pcClearFields(){
		createdMode = null;
		createdTime = null;
		lastUpdatedTime = null;
	}
	@Override
	public PersistenceCapable pcNewInstance(final StateManager pSm, final Object pOid, final boolean pClearField){
		// The class is abstract, so it cannot build new instances for the StateManager; both
		// overloads refuse with a UserException.
		throw new UserException();
	}
	@Override
	public PersistenceCapable pcNewInstance(final StateManager pSm, final boolean pClearField){
		throw new UserException();
	}
	protected static int pcGetManagedFieldCount(){
		return  3;
	}
	@Override
	public void pcReplaceField(final int pFieldIndex){
		// Converts the absolute field index to a local one; with no inherited fields,
		// pcReplaceField(1) gives index 1 and loads createdTime from the StateManager.
		int index = pFieldIndex - pcInheritedFieldCount;
		if(index < 0){
			throw new IllegalArgumentException();
		}
		switch(index){
		case 0:
			createdMode = pcStateManager.replaceStringField(this, pFieldIndex);
			return;
		case 1:
			createdTime = pcStateManager.replaceStringField(this, pFieldIndex);
			return;
		case 2:
			lastUpdatedTime = pcStateManager.replaceStringField(this, pFieldIndex);
			return;
		default:
			throw new IllegalArgumentException();
		}
	}
	@Override
	public void pcReplaceFields(int[] pFieldIndexes){
		for(int i = 0; i < pFieldIndexes.length; i++){
			pcReplaceField(pFieldIndexes[i]);
		}
	}
	@Override
	public void pcProvideField(final int pFieldIndex){
		// Same index mapping as pcReplaceField, but pushes the current field value out to the
		// StateManager instead of pulling one in.
		int index = pFieldIndex - pcInheritedFieldCount;
		if(index < 0){
			throw new IllegalArgumentException();
		}
		switch(index){
		case 0:
			pcStateManager.providedStringField(this, pFieldIndex, createdMode);
			return;
		case 1:
			pcStateManager.providedStringField(this, pFieldIndex, createdTime);
			return;
		case 2:
			pcStateManager.providedStringField(this, pFieldIndex, lastUpdatedTime);
			return;
		default:
			throw new IllegalArgumentException();
		}
	}
	@Override
	public void pcProvideFields(int[] pFieldIndexes){
		for(int i = 0; i < pFieldIndexes.length; i++){
			pcProvideField(pFieldIndexes[i]);
		}
	}
    protected void pcCopyField(PushEntity pInstance, int pField){
        int index = pField - pcInheritedFieldCount;
        if (index < 0)
            throw new IllegalArgumentException();
        switch (index){
        case 0:
            createdMode = pInstance.createdMode;
            return;
        case 1:
            createdTime = pInstance.createdTime;
            return;
        case 2:
            lastUpdatedTime = pInstance.lastUpdatedTime;
            return;
        default:
            throw new IllegalArgumentException();
        }
    }
	@Override
	public void pcCopyFields(Object pInstance, int[] pFieldIndexes){
		PushEntity pushEntity = (PushEntity)pInstance;
		// Both instances must share one StateManager; two unmanaged instances pass this check but
		// then fail the null check with IllegalStateException.
		if (pushEntity.pcStateManager != pcStateManager)
            throw new IllegalArgumentException();
        if (pcStateManager == null)
            throw new IllegalStateException();
		for(int i = 0; i < pFieldIndexes.length; i++){
			pcCopyField(pushEntity, pFieldIndexes[i]);
		}
	}
	@Override
	public Object pcGetGenericContext(){
		return pcStateManager == null ? null : pcStateManager.getGenericContext();
	}
	@Override
	public Object pcFetchObjectId(){
		return pcStateManager == null ? null : pcStateManager.fetchObjectId();
	}
	@Override
	public boolean pcIsDeleted(){
		return pcStateManager == null ? false : pcStateManager.isDeleted();
	}
	@Override
	public boolean pcIsDirty(){
		if(pcStateManager == null){
			return false;
		}
		StateManager stateManager = pcStateManager;
		// Lets OpenJPA's RedefinitionHelper check the state manager for changes before isDirty is
		// read.
		RedefinitionHelper.dirtyCheck(stateManager);
		return stateManager.isDirty();
	}
	@Override
	public boolean pcIsNew(){
		return pcStateManager == null ? false : pcStateManager.isNew();
	}
	@Override
	public boolean pcIsPersistent(){
		return pcStateManager == null ? false : pcStateManager.isPersistent();
	}
	@Override
	public boolean pcIsTransactional(){
		return pcStateManager == null ? false : pcStateManager.isTransactional();
	}
	public boolean pcSerializing(){
		return pcStateManager == null ? false : pcStateManager.serializing();
	}
	@Override
	public void pcDirty(String pFieldName){
		if(pcStateManager != null){
			pcStateManager.dirty(pFieldName);
		}
	}
	@Override
	public StateManager pcGetStateManager(){
		return pcStateManager;
	}
	@Override
	public Object pcGetVersion(){
		return pcStateManager == null ? null : pcStateManager.getVersion();
	}
	@Override
	public synchronized void pcReplaceStateManager(StateManager pStateManager) throws SecurityException{
		if(pcStateManager != null){
			pcStateManager = pcStateManager.replaceStateManager(pStateManager);
		}else{
			 pcStateManager = pStateManager;
		}
	}
	@Override
	public void pcCopyKeyFieldsToObjectId(FieldSupplier pFieldSupplier, Object pOid){

	}
	@Override
	public void pcCopyKeyFieldsToObjectId(Object pOid){
		
	}
	@Override
	public void pcCopyKeyFieldsFromObjectId(FieldConsumer pFieldConsumer, Object pOid){
		
	}
	public void pcCopyKeyFieldsFromObjectId(Object pOid){
		
	}
	@Override
	public Object pcNewObjectIdInstance(){
		return null;
	}
	@Override
	public Object pcNewObjectIdInstance(Object pOid){
		return null;
	}
	private static final String pcGetcreatedMode(final PushEntity pInstance){
		if(pInstance.pcStateManager == null){
			return pInstance.createdMode;
		}
		// Tells the StateManager the field is being read, which gives it a chance to load the
		// value, before the field is returned.
		pInstance.pcStateManager.accessingField(pcInheritedFieldCount + 0); 
        return pInstance.createdMode;
	}
	private static final void pcSetcreatedMode(final PushEntity pInstance, final String pField){
		if(pInstance.pcStateManager == null){
			pInstance.createdMode = pField;
		}else{
			// When managed, the old and new values go to the StateManager instead of being
			// assigned here, so the change can be tracked.
			pInstance.pcStateManager.settingStringField(pInstance, pcInheritedFieldCount + 0, pInstance.createdMode, pField, 0);
		}
	}
	private static final String pcGetcreatedTime(final PushEntity pInstance){
		if(pInstance.pcStateManager == null){
			return pInstance.createdTime;
		}
		pInstance.pcStateManager.accessingField(pcInheritedFieldCount + 1); 
        return pInstance.createdTime;
	}
	private static final void pcSetcreatedTime(final PushEntity pInstance, final String pField){
		if(pInstance.pcStateManager == null){
			pInstance.createdTime = pField;
		}else{
			pInstance.pcStateManager.settingStringField(pInstance, pcInheritedFieldCount + 1, pInstance.createdTime, pField, 0);
		}
	}
	private static final String pcGetlastUpdatedTime(final PushEntity pInstance){
		if(pInstance.pcStateManager == null){
			return pInstance.lastUpdatedTime;
		}
		pInstance.pcStateManager.accessingField(pcInheritedFieldCount + 2); 
        return pInstance.lastUpdatedTime;
	}
	private static final void pcSetlastUpdatedTime(final PushEntity pInstance, final String pField){
		if(pInstance.pcStateManager == null){
			pInstance.lastUpdatedTime = pField;
		}else{
			pInstance.pcStateManager.settingStringField(pInstance, pcInheritedFieldCount + 2, pInstance.lastUpdatedTime, pField, 0);
		}
	}
    // Transient, so default serialization skips it; readObject sets it instead.
    private transient Object pcDetachedState;

    @Override
    public Boolean pcIsDetached(){
        // An attached manager answers directly; otherwise a detached-state object other than the
        // DESERIALIZED marker counts as detached.
        if (pcStateManager != null){
        	if (pcStateManager.isDetached()){
        		return Boolean.TRUE;
        	}else{
        		return Boolean.FALSE;
        	}
        }else if (pcGetDetachedState() != null && pcGetDetachedState() != PersistenceCapable.DESERIALIZED){
        	return Boolean.TRUE;    	
        }else if (!pcisDetachedStateDefinitive()){
        	return null;
        }else if (pcGetDetachedState() == null){
        	return Boolean.FALSE;
        }else{
        	return null;
        }
    }
    
    private boolean pcisDetachedStateDefinitive(){
    	return false;
    }

	@Override
	public Object pcGetDetachedState(){
        return pcDetachedState;
	}
	
	@Override
	public void pcSetDetachedState(Object detached){
        pcDetachedState = detached;
	}    
	
	private void writeObject(ObjectOutputStream s) throws IOException{
        // Read before writing, because the detached state should be cleared only when the
        // StateManager reports it is serializing.
        boolean serializing = pcSerializing();
        s.defaultWriteObject();
        if (serializing){
            pcSetDetachedState(null);
        }
    }
    
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException{
    	// Marks the copy as deserialized before its fields are read, so pcIsDetached can tell it
    	// apart from an instance that never had detached state.
    	pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        s.defaultReadObject();
    }
}

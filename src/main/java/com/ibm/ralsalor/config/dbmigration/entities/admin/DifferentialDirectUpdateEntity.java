/*
 * Maps one row of the DIFFERENTIAL_DIRECT_UPDATE table: a zip payload and a checksum list held as
 * LOB columns, a previous checksum and a skin name as strings, and a required link to an
 * application environment. Public getters and setters go through static pcGet/pcSet helpers, which
 * report each read and write to the attached OpenJPA StateManager when one is set and use the
 * field directly when none is. The persistence runtime drives the instance by numbered fields 0 to
 * 5, offset by pcInheritedFieldCount, through pcReplaceField, pcProvideField and pcCopyField. A
 * static initializer registers the field names, types and flags with PCRegistry, and identity is a
 * single Long key wrapped in LongId.
 */
package com.ibm.ralsalor.config.dbmigration.entities.admin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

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
 * The deprecation suppression covers the new Long(long) calls in the key-copy methods; the class
 * meets the PersistenceCapable contract itself through the pc* members below.
 */
@SuppressWarnings("deprecation")
@Entity
@Table(name = "DIFFERENTIAL_DIRECT_UPDATE")
public class DifferentialDirectUpdateEntity extends BaseEntity implements Serializable, Debuggable, PersistenceCapable
{
		private static final long serialVersionUID = -1640816384663807569L;
		
		/**
		 * Both constructors pass this type tag to BaseEntity.
		 */
		public static final String MFP_ENTITY_TYPE = "DifferentialDirectUpdate";
		
		/**
		 * Filled by the database identity column on insert, so it stays null on a new entity until
		 * then; this is field number 2 in the runtime's numbering.
		 */
		@Id
		@GeneratedValue(strategy=GenerationType.IDENTITY)
		@Column(name = "ID")
		private Long id;
	
		/**
		 * Required owner of the row; field number 0.
		 */
		@ManyToOne(optional=false)
		@JoinColumn(name = "APPLICATION_ENVIRONMENT_ID", referencedColumnName = "ID", nullable = false, updatable = true)
		private ApplicationEnvironmentEntity applicationEnvironment;
	
		/**
		 * Nullable lazy LOB holding any Serializable value; field number 1, so the first read
		 * through the StateManager can trigger a load.
		 */
		@Basic(optional = true, fetch = FetchType.LAZY)
		@Lob
		@Column(name = "DIFFERENTIAL_DIRECT_ZIP", nullable = true)
		private Serializable differentialDirectZip;
	
		/**
		 * Lazy LOB that the mapping marks as required; field number 3.
		 */
		@Basic(optional = false, fetch = FetchType.LAZY)
		@Lob
		@Column(name = "LIST_CURRENT_CHECKSUMS")
		private Serializable listCurrentChecksums;
	
		/**
		 * The 254-character limit here matches the truncation in setPreviousChecksum; the same
		 * limit applies to skinName and setSkinName.
		 */
		@Basic(optional = true)
		@Column(name = "PREVIOUS_CHECKSUM", length = 254)
		private String previousChecksum;
	
		@Basic(optional = false)
		@Column(name = "SKIN_NAME", length = 254)
		private String skinName;
	
		/**
		 * JPA needs the no-arg constructor; pcNewInstance and the static registration also build
		 * instances through it.
		 */
		public DifferentialDirectUpdateEntity() {
			super(MFP_ENTITY_TYPE);
		}
	
		/**
		 * Assigns fields directly, so none of the setter rules apply here: a 300-character skin
		 * name is kept whole, null strings stay null, and no StateManager is told.
		 */
		public DifferentialDirectUpdateEntity(Long id, Serializable differentialDirectZip, Serializable listCurrentChecksums, String previousChecksum,
				String skinName, ApplicationEnvironmentEntity applicationEnvironment) {
			super(MFP_ENTITY_TYPE);
			this.id = id;
			this.differentialDirectZip = differentialDirectZip;
			this.listCurrentChecksums = listCurrentChecksums;
			this.previousChecksum = previousChecksum;
			this.skinName = skinName;
			this.applicationEnvironment = applicationEnvironment;
		}
	
		@Override
		public Long getId() {
			// pcGetid reports access to field 2 before returning the key when a StateManager is
			// attached.
			return pcGetid(this);
		}
	
		@Override
		public void setId(Long pId) {
			pcSetid(this, pId);
		}
	
		public ApplicationEnvironmentEntity getApplicationEnvironment() {
			// The BaseEntity hook runs before the tracked read; the same pattern is used for every
			// string and relation getter.
			prepareForGetter();
			return pcGetapplicationEnvironment(this);
		}
	
		public void setApplicationEnvironment(ApplicationEnvironmentEntity pApplicationEnvironment) {
			prepareForSetter();
			pcSetapplicationEnvironment(this, pApplicationEnvironment);
		}
	
		public Serializable getDifferentialDirectZip() {
			// The raw stored value passes through BaseEntity's getSerializable before it reaches
			// the caller.
			return getSerializable(pcGetdifferentialDirectZip(this));
		}
	
		public void setDifferentialDirectZip(Serializable pDifferentialDirectZip) {
			prepareForSetter();
			// The current value is read first so setSerializable gets both the old and new values;
			// its result is stored through pcSet, so the StateManager sees an ordinary field
			// write.
			pcSetdifferentialDirectZip(this, setSerializable(pcGetdifferentialDirectZip(this), pDifferentialDirectZip));
		}
	
		public Serializable getListCurrentChecksums() {
			return getSerializable(pcGetlistCurrentChecksums(this));
		}
	
		public void setListCurrentChecksums(Serializable pListCurrentChecksums) {
			prepareForSetter();
			pcSetlistCurrentChecksums(this, setSerializable(pcGetlistCurrentChecksums(this), pListCurrentChecksums));
		}
	
		public String getPreviousChecksum() {
			prepareForGetter();
			// A null column value is returned as an empty string, so callers never get null; each
			// of the two pcGet calls reports an access.
			return pcGetpreviousChecksum(this) != null ? pcGetpreviousChecksum(this) : "";
		}
	
		public void setPreviousChecksum(String pPreviousChecksum) {
			prepareForSetter();
			// Keeps the column limit: a 300-character value keeps its first 254 characters, and
			// null is stored as an empty string, so this setter never writes null.
			if (pPreviousChecksum != null && pPreviousChecksum.length() > 254) {
				pPreviousChecksum = pPreviousChecksum.substring(0, 254);
			}
			pcSetpreviousChecksum(this, pPreviousChecksum != null ? pPreviousChecksum : "");
		}
	
		public String getSkinName() {
			prepareForGetter();
			return pcGetskinName(this) != null ? pcGetskinName(this) : "";
		}
	
		public void setSkinName(String pSkinName) {
			prepareForSetter();
			// Same truncation and null-to-empty rule as setPreviousChecksum, for the same 254
			// limit.
			if (pSkinName != null && pSkinName.length() > 254) {
				pSkinName = pSkinName.substring(0, 254);
			}
			pcSetskinName(this, pSkinName != null ? pSkinName : "");
		}
	
		@Override
		public boolean equals(Object pObject) {
			// Rejects any object that is not this type or a subclass, then defers to BaseEntity's
			// comparison.
			if (!(pObject instanceof DifferentialDirectUpdateEntity))
				return false;
			return super.equals(pObject);
		}
	
		@Override
		public String getEntitySimpleName() {
			return this.getClass().getSimpleName();
		}
	
		/**
		 * Renders the entity for debug output without throwing: a null entity gives "null", and an
		 * entity being rolled back gives "..." and none of its fields are read.
		 */
		static String toPrimitiveString(final DifferentialDirectUpdateEntity pEntity) {
			if (pEntity == null) {
				return "null";
			}
	
			if (pEntity.isBeingRollbacked()) {
				return "...";
			}
	
			String lId = null;
			try
			{
				// getId() returns null before insert, so toString() throws; the catch turns that
				// into "unknown", giving output such as "id=unknown, skinName=, ...".
				lId = pEntity.getId().toString();
			}
			catch(Exception e)
			{
				lId = "unknown";
			}
	
			StringBuilder sb = new StringBuilder();
			// The getters supply the values, so strings show as empty rather than null, lazy LOBs
			// may be loaded, and the application environment appears through its own toString.
			sb.append("id=").append(lId).append(", skinName=").append(pEntity.getSkinName()).append(", previousChecksum=").append(pEntity.getPreviousChecksum())
					.append(", differentialDirectZip=").append(pEntity.getDifferentialDirectZip()).append(", listCurrentChecksums=")
					.append(pEntity.getListCurrentChecksums()).append(", applicationEnvironment=").append(pEntity.getApplicationEnvironment());
	
			return sb.toString();
		}
	
		/* (non-Javadoc)
		 * @see com.ibm.ralsalor.config.dbmigration.entities.admin.Debuggable#toStringDebug()
		 */
		@Override
		public String toStringDebug() {
			return toPrimitiveString(this);
		}
		
	
/* ------------ AUTO-ENHANCED METHODS ----------------------- */
		public int pcGetEnhancementContractVersion() 
		{  
			// Declares contract version 2; the methods marked as version 2 below depend on it.
			return 2;  
		}  


		/** 
		 * Loads a class by name. 
		 */  
		static Class loadClass(String compoundTypeName) {
			// Turns the checked ClassNotFoundException into an unchecked error, so the object-id
			// factories need no throws clause.
			try {  
				return Class.forName(compoundTypeName);  
			} catch (ClassNotFoundException e) {  
				throw new NoClassDefFoundError(e.getMessage());  
			}  
		}  


		/** 
		 * Resets all managed fields to their default values. 
		 */ 
		protected void pcClearFields() {
			// Sets all six managed fields to null; the string getters then return empty strings.
			applicationEnvironment = null;
			differentialDirectZip = null;
			id = null;
			listCurrentChecksums = null;
			previousChecksum = null;
			skinName = null;
		} 
	    
		/** 
		 * Returns a new instance bound to the given StateManager, with its key fields taken from the object id. 
		 */ 
		public PersistenceCapable pcNewInstance(StateManager sm, Object oid, 
				boolean clear) {
			// Order matters: the instance is optionally cleared, then bound to the StateManager,
			// and only then is its key copied from the object id, so clearing cannot erase the
			// key.
			DifferentialDirectUpdateEntity result = new DifferentialDirectUpdateEntity(); 
			if (clear)  
				result.pcClearFields();  
			result.pcStateManager = sm;  
			result.pcCopyKeyFieldsFromObjectId(oid);  
			return result; 
		} 

		/** 
		 * Returns a new instance bound to the given StateManager.
		 */ 
		public PersistenceCapable pcNewInstance(StateManager sm, 
				boolean clear) { 
			// Same as the other overload but leaves the key unset.
			DifferentialDirectUpdateEntity result = new DifferentialDirectUpdateEntity(); 
			if (clear)  
				result.pcClearFields();  
			result.pcStateManager = sm;
			return result; 
		} 


		/** 
		 * Returns the number of fields managed by this class. 
		 */ 
		protected static int pcGetManagedFieldCount() {  
			// Must equal the length of pcFieldNames and the number of switch cases below.
			return 6; 
		} 
	    
		/** 
		 * This method will tell the StateManager to replace the field at the given index. 
		 */ 
		public void pcReplaceField(int fieldIndex) {  
			// Converts the runtime's absolute field number to a local one; with
			// pcInheritedFieldCount at 0, absolute 3 maps to listCurrentChecksums. The case order
			// must match pcFieldNames, pcFieldTypes, pcFieldFlags and the offsets in the
			// pcGet/pcSet helpers.
			int i = fieldIndex - pcInheritedFieldCount;
			if (i < 0) { 
				throw new IllegalArgumentException(); 
			}

			switch (i) {  
              case 0: 
			    // The StateManager supplies the new value, and it is cast to the declared field
			    // type.
			    this.applicationEnvironment = (ApplicationEnvironmentEntity) this.pcStateManager.replaceObjectField(this, fieldIndex); 
			    break; 
              case 1: 
                this.differentialDirectZip = (Serializable) this.pcStateManager.replaceObjectField(this, fieldIndex); 
                break; 
              case 2: 
                this.id = (Long) this.pcStateManager.replaceObjectField(this, fieldIndex); 
                break; 
              case 3: 
                this.listCurrentChecksums = (Serializable) this.pcStateManager.replaceObjectField(this, fieldIndex); 
                break; 
              case 4: 
                // String fields use the string-typed callback and need no cast.
                this.previousChecksum = this.pcStateManager.replaceStringField(this, fieldIndex); 
                break; 
              case 5: 
                this.skinName = this.pcStateManager.replaceStringField(this, fieldIndex); 
                break; 
              default: throw new IllegalArgumentException();  
			}  
		} 
	    
		/** 
		 * This method will tell the StateManager to replace the fields at the given indexes. 
		 */ 
		public void pcReplaceFields(int[] fieldIndices) {  
			// Indices are handled in array order without removing duplicates; a bad index throws
			// partway, leaving the earlier fields already replaced.
			for (int i = 0; i < fieldIndices.length; i++) {  
				this.pcReplaceField(fieldIndices[i]);  
			} 
		} 
	    
		/** 
		 * This method will tell the StateManager to provide the field at the given index to it. 
		 */ 
		public void pcProvideField(int fieldIndex) {  
			// The reverse of pcReplaceField: hands the current field value to the StateManager.
			int i = fieldIndex - pcInheritedFieldCount;
			if (i < 0) { 
				throw new IllegalArgumentException(); 
			}

			switch (i) {  
              case 0: 
                this.pcStateManager.providedObjectField(this, fieldIndex, this.applicationEnvironment); 
                break; 
              case 1: 
                this.pcStateManager.providedObjectField(this, fieldIndex, this.differentialDirectZip); 
                break; 
              case 2: 
                this.pcStateManager.providedObjectField(this, fieldIndex, this.id); 
                break; 
              case 3: 
                this.pcStateManager.providedObjectField(this, fieldIndex, this.listCurrentChecksums); 
                break; 
              case 4: 
                // String fields are handed over through the string-typed callback.
                this.pcStateManager.providedStringField(this, fieldIndex, this.previousChecksum); 
                break; 
              case 5: 
                this.pcStateManager.providedStringField(this, fieldIndex, this.skinName); 
                break; 
              default: throw new IllegalArgumentException();  
			}  
		} 
	    
		/**  
		 * This method will provide the fields at the given indexes to the StateManager.  
		 */ 
		public void pcProvideFields(int[] fieldIndices) {  
			for (int i = 0; i < fieldIndices.length; i++) {  
				this.pcProvideField(fieldIndices[i]);  
			} 
		}
	    
		/** 
		 * This method will assign the field value at the given index to the value in the other object. 
		 */ 
		protected void pcCopyField(DifferentialDirectUpdateEntity other, int fieldIndex) {  
			// Copies references only; the LOB objects and the related entity are shared with the
			// other instance.
			int i = fieldIndex - pcInheritedFieldCount;
			if (i < 0) { 
				throw new IllegalArgumentException(); 
			}

			switch (i) {  
              case 0: 
                this.applicationEnvironment = other.applicationEnvironment; 
			    return; 
              case 1: 
                this.differentialDirectZip = other.differentialDirectZip; 
			    return; 
              case 2: 
                this.id = other.id; 
			    return; 
              case 3: 
                this.listCurrentChecksums = other.listCurrentChecksums; 
			    return; 
              case 4: 
                this.previousChecksum = other.previousChecksum; 
			    return; 
              case 5: 
                this.skinName = other.skinName; 
			    return; 
              default: throw new IllegalArgumentException();  
			}  
		} 
	    
		/** 
		 * This method will assign the field values at the given indexes to the values in the other object. 
		 * The objects must be of the same type and share the same StateManager. 
		 */ 
		public void pcCopyFields(Object other, int[] fieldIndices) {  
			// A non-matching type fails with ClassCastException. Managers that differ give
			// IllegalArgumentException, and a shared null manager gives IllegalStateException, so
			// copying needs both instances attached to the same manager.
			DifferentialDirectUpdateEntity o = (DifferentialDirectUpdateEntity) other;  
			if (o.pcStateManager != this.pcStateManager) {
				throw new IllegalArgumentException();  
			}
			if (this.pcStateManager == null) {
				throw new IllegalStateException();
			}
			for (int i = 0; i < fieldIndices.length; i++) {  
				this.pcCopyField(o, fieldIndices[i]);  
			} 
		}  

		/** 
		 * Returns the generic context of the current StateManager, if any. 
		 */ 
		public Object pcGetGenericContext() {  
            // Each state query below returns null or false when no manager is attached, as for a
            // new or detached instance.
            if (this.pcStateManager == null) {
                return null;
            }
            return this.pcStateManager.getGenericContext();
		}  

		/** 
		 * Open method - for enhancement contract version >= 2. 
		 */ 
		public Object pcFetchObjectId() {  
			return (this.pcStateManager == null) ?  
					null : this.pcStateManager.fetchObjectId();  
		}  

		/** 
		 * Open method - for enhancement contract version >= 2. 
		 */ 
		public boolean pcIsDeleted() {  
			return (this.pcStateManager == null) ? 
					false : this.pcStateManager.isDeleted();  
		}  

		/** 
		 * Open method - for enhancement contract version >= 2. 
		 */ 
		public boolean pcIsDirty() {  
			if (this.pcStateManager == null) {
				return false;
			}
			StateManager sm = this.pcStateManager;
			// RedefinitionHelper runs its dirty check on the manager before isDirty is read.
			RedefinitionHelper.dirtyCheck(sm);
			return sm.isDirty();
		}  

		/** 
		 * Open method - for enhancement contract version >= 2. 
		 */ 
		public boolean pcIsNew() {  
			return (this.pcStateManager == null) ?  
					false : this.pcStateManager.isNew();  
		}  

		/** 
		 * Open method - for enhancement contract version >= 2. 
		 */ 
		public boolean pcIsPersistent() {  
			return (this.pcStateManager == null) ?  
					false : this.pcStateManager.isPersistent();  
		}  

		/** 
		 * Open method - for enhancement contract version >= 2. 
		 */ 
		public boolean pcIsTransactional() {  
			return (this.pcStateManager == null) ?  
					false : this.pcStateManager.isTransactional();  
		} 

		/** 
		 * Whether the StateManager is serializing this instance. 
		 */ 
		public boolean pcSerializing() {  
			return (this.pcStateManager == null) ?  
					false : this.pcStateManager.serializing();
		}  

		/** 
		 * Open method - for enhancement contract version >= 2. 
		 */ 
		public void pcDirty(String fieldName) {  
			if (this.pcStateManager == null) { 
				return;  
			}
			this.pcStateManager.dirty(fieldName);  
		} 
	    
		/** 
		 * Open method to obtain state manager.  Allows access to StateManager 
		 * API outside enhanced class.
		 */	 
		public StateManager pcGetStateManager() {  
			return this.pcStateManager;  
		}  

		/** 
		 * Open method - for enhancement contract version >= 2. 
		 */ 
		public Object pcGetVersion() {  
			return (this.pcStateManager == null) ? 
					null : this.pcStateManager.getVersion();  
		} 

		/** 
		 * Replaces the StateManager, delegating to the current one if set. 
		 */ 
		public synchronized void pcReplaceStateManager(StateManager sm)  
				throws SecurityException {  
			// When a manager is already attached, it chooses its replacement; synchronized so that
			// two swaps cannot interleave.
			if (this.pcStateManager != null) { 
				this.pcStateManager = 
						this.pcStateManager.replaceStateManager(sm);  
			} else { 
				this.pcStateManager = sm;  
			} 
		}  

		/** 
		 * Not supported for this identity type. 
		 */ 
		public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid) {  
			// Building an object id from fields is not supported for this key type; both overloads
			// always throw InternalException.
			throw new InternalException(); 
		} 

		/** 
		 * Not supported for this identity type. 
		 */ 
		public void pcCopyKeyFieldsToObjectId(Object oid) {  
			throw new InternalException(); 
		} 

		/** 
		 * This method will store the key field of the given object id in the given consumer. 
		 */ 
		public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object oid) { 
			// Stores the LongId's value into the consumer at the absolute number of the id field,
			// 2 plus the inherited count.
			LongId o = (LongId) oid; 
			fc.storeObjectField(2 + pcInheritedFieldCount, 
					new Long(o.getId())); 
		} 

		/** 
		 * This method will copy the key field from the given object id. 
		 */ 
		public void pcCopyKeyFieldsFromObjectId(Object oid) { 
			LongId o = (LongId) oid; 
			// Writes the key directly with no StateManager notice; an oid that is not a LongId
			// fails the cast.
			this.id = new Long(o.getId());  
		}  
	    
		/** 
		 * This method will return a new ObjectId instance that includes the unique fields of the 
		 * persistent object. 
		 */ 
		public Object pcNewObjectIdInstance(Object oid) {  
			// Builds the id from a string key; loadClass resolves this class by its fully
			// qualified name.
			return new LongId(loadClass( 
					"com.ibm.ralsalor.config.dbmigration.entities.admin.DifferentialDirectUpdateEntity"), 
					(String) oid);  
		} 

		/** 
		 * This method will return a new ObjectId instance that includes the unique fields of the 
		 * persistent object. 
		 */ 
		public Object pcNewObjectIdInstance() {  
			// Builds the id from the current key field.
			return new LongId(loadClass( 
					"com.ibm.ralsalor.config.dbmigration.entities.admin.DifferentialDirectUpdateEntity"),  
					this.id); 
		} 

		/**
		 * Each pcGet helper follows this pattern: with no manager, return the field; otherwise
		 * report access by absolute field number first, so the manager can load the field before
		 * it is read.
		 */
		private final static ApplicationEnvironmentEntity pcGetapplicationEnvironment(DifferentialDirectUpdateEntity objectRef) {
			if (objectRef.pcStateManager == null) {
			     return objectRef.applicationEnvironment; 
			}
			objectRef.pcStateManager.accessingField(pcInheritedFieldCount + 0); 
			return objectRef.applicationEnvironment; 
		}
	    
		/**
		 * Each pcSet helper follows this pattern: with no manager, assign directly; otherwise pass
		 * the old and new values to the manager and leave the assignment to it.
		 */
		private final static void pcSetapplicationEnvironment(DifferentialDirectUpdateEntity objectRef, 
				ApplicationEnvironmentEntity val) {  
			if (objectRef.pcStateManager == null) { 
			    objectRef.applicationEnvironment = val; 
			    return;
			}  

			objectRef.pcStateManager.settingObjectField(objectRef, 
					pcInheritedFieldCount + 0, objectRef.applicationEnvironment, val, 
					0);  
		} 

		/**
		 * Field 1: the lazy zip LOB.
		 */
		private final static Serializable pcGetdifferentialDirectZip(DifferentialDirectUpdateEntity objectRef) {
			if (objectRef.pcStateManager == null) {
			     return objectRef.differentialDirectZip; 
			}
			objectRef.pcStateManager.accessingField(pcInheritedFieldCount + 1); 
			return objectRef.differentialDirectZip; 
		}
	    
		private final static void pcSetdifferentialDirectZip(DifferentialDirectUpdateEntity objectRef, 
				Serializable val) {  
			if (objectRef.pcStateManager == null) { 
			    objectRef.differentialDirectZip = val; 
			    return;
			}  

			objectRef.pcStateManager.settingObjectField(objectRef, 
					pcInheritedFieldCount + 1, objectRef.differentialDirectZip, val, 
					0);  
		} 

		/**
		 * Field 2: the primary key.
		 */
		private final static Long pcGetid(DifferentialDirectUpdateEntity objectRef) {
			if (objectRef.pcStateManager == null) {
			     return objectRef.id; 
			}
			objectRef.pcStateManager.accessingField(pcInheritedFieldCount + 2); 
			return objectRef.id; 
		}
	    
		private final static void pcSetid(DifferentialDirectUpdateEntity objectRef, 
				Long val) {  
			if (objectRef.pcStateManager == null) { 
			    objectRef.id = val; 
			    return;
			}  

			objectRef.pcStateManager.settingObjectField(objectRef, 
					pcInheritedFieldCount + 2, objectRef.id, val, 
					0);  
		} 

		/**
		 * Field 3: the lazy checksum-list LOB.
		 */
		private final static Serializable pcGetlistCurrentChecksums(DifferentialDirectUpdateEntity objectRef) {
			if (objectRef.pcStateManager == null) {
			     return objectRef.listCurrentChecksums; 
			}
			objectRef.pcStateManager.accessingField(pcInheritedFieldCount + 3); 
			return objectRef.listCurrentChecksums; 
		}
	    
		private final static void pcSetlistCurrentChecksums(DifferentialDirectUpdateEntity objectRef, 
				Serializable val) {  
			if (objectRef.pcStateManager == null) { 
			    objectRef.listCurrentChecksums = val; 
			    return;
			}  

			objectRef.pcStateManager.settingObjectField(objectRef, 
					pcInheritedFieldCount + 3, objectRef.listCurrentChecksums, val, 
					0);  
		} 

		/**
		 * Field 4: previous checksum.
		 */
		private final static String pcGetpreviousChecksum(DifferentialDirectUpdateEntity objectRef) {
			if (objectRef.pcStateManager == null) {
			     return objectRef.previousChecksum; 
			}
			objectRef.pcStateManager.accessingField(pcInheritedFieldCount + 4); 
			return objectRef.previousChecksum; 
		}
	    
		private final static void pcSetpreviousChecksum(DifferentialDirectUpdateEntity objectRef, 
				String val) {  
			if (objectRef.pcStateManager == null) { 
			    objectRef.previousChecksum = val; 
			    return;
			}  

			// String fields report their changes through settingStringField.
			objectRef.pcStateManager.settingStringField(objectRef, 
					pcInheritedFieldCount + 4, objectRef.previousChecksum, val, 
					0);  
		} 

		/**
		 * Field 5: skin name.
		 */
		private final static String pcGetskinName(DifferentialDirectUpdateEntity objectRef) {
			if (objectRef.pcStateManager == null) {
			     return objectRef.skinName; 
			}
			objectRef.pcStateManager.accessingField(pcInheritedFieldCount + 5); 
			return objectRef.skinName; 
		}
	    
		private final static void pcSetskinName(DifferentialDirectUpdateEntity objectRef, 
				String val) {  
			if (objectRef.pcStateManager == null) { 
			    objectRef.skinName = val; 
			    return;
			}  

			objectRef.pcStateManager.settingStringField(objectRef, 
					pcInheritedFieldCount + 5, objectRef.skinName, val, 
					0);  
		} 

		/**** detached *****/
		public Boolean pcIsDetached() {  
			// Decided in order: an attached manager answers; else a stored detached state other
			// than the DESERIALIZED marker means TRUE; else a non-null id means TRUE; else the
			// answer is null, meaning unknown. A new entity with no id therefore gives null, and
			// one built with id 7 gives TRUE.
			if (this.pcStateManager != null) {  
		       	return this.pcStateManager.isDetached() ?  
					Boolean.TRUE : Boolean.FALSE;  
			} else if (this.pcGetDetachedState() != null &&  
					this.pcGetDetachedState() != PersistenceCapable.DESERIALIZED) { 
				return Boolean.TRUE; 
			} else if (this.id != null) {
				return Boolean.TRUE;  
			} else if (!this.pcisDetachedStateDefinitive()) { 
			    return null;  
		    } else { 
				return (this.pcGetDetachedState() == null) ?  
						Boolean.FALSE : null;  
			} 
		}
 
		/**
		 * Returns false, so pcIsDetached answers null rather than FALSE when none of its earlier
		 * checks decide.
		 */
		private boolean pcisDetachedStateDefinitive() {
			return false;  
		}

		/**
		 * Transient, so default serialization does not write it.
		 */
		private transient Object pcDetachedState; 

		/** 
		 * Access to detached state. 
		 */ 
		public Object pcGetDetachedState() {  
			return pcDetachedState;  
		}  

		/** 
		 * Access to detached state. 
		 */ 
		public void pcSetDetachedState(Object state) {  
			this.pcDetachedState = state;  
		}  

		private void writeObject(ObjectOutputStream stream)  
				throws IOException {
  
			// the detached state is cleared once the StateManager has serialized this instance
			boolean is_serializing = pcSerializing();
			stream.defaultWriteObject();  
			if (is_serializing) {
				this.pcSetDetachedState(null);  
			}
		}  

		private void readObject(ObjectInputStream stream)  
				throws IOException, ClassNotFoundException {
			// The marker is set before the fields are read, so a deserialized copy is never taken
			// for detached through its detached state alone; pcIsDetached then falls back to the
			// id check.
			this.pcSetDetachedState(PersistenceCapable.DESERIALIZED);  
			stream.defaultReadObject();  
		}

		/**
		 * No persistent fields come from a superclass, so the absolute and local field numbers are
		 * the same.
		 */
		private static int pcInheritedFieldCount = 0;
		/**
		 * The array position is the field number used in every switch and helper above; keep the
		 * names in this order.
		 */
		private static String[] pcFieldNames = new String[] { 
			"applicationEnvironment", 
            "differentialDirectZip", 
            "id", 
            "listCurrentChecksums", 
            "previousChecksum", 
            "skinName", 
		};
  		/**
  		 * One type per field, in the same order as pcFieldNames.
  		 */
  		private static Class[] pcFieldTypes = new Class[] { 
			ApplicationEnvironmentEntity.class, 
            Serializable.class, 
            Long.class, 
            Serializable.class, 
            String.class, 
            String.class, 
		};
  		/**
  		 * One flag per field, in the same order as pcFieldNames.
  		 */
  		private static byte[] pcFieldFlags = new byte[] { 
            26, 
            21, 
            26, 
            21, 
            26, 
            26, 
		};

		/**
		 * Never assigned, so the registry receives null for the persistent superclass.
		 */
		private static Class pcPCSuperclass; 	

		/**
		 * Transient and null until the runtime binds the instance; every pc* helper checks it
		 * before use.
		 */
		protected transient StateManager pcStateManager;
		
		static {  
			// Runs once when the class loads, registering the field metadata and a prototype
			// instance; building that prototype calls the BaseEntity constructor during class
			// initialization.
			PCRegistry.register(DifferentialDirectUpdateEntity.class  
				, pcFieldNames  
				, pcFieldTypes  
				, pcFieldFlags  
				, pcPCSuperclass  
				,"DifferentialDirectUpdateEntity" 
				, new DifferentialDirectUpdateEntity()  
			);  
		}
		
}

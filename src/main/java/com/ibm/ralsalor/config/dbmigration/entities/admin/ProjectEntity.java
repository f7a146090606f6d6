/*
 * Maps the PROJECT table as a JPA entity that holds a unique name, a sync status string, a link to
 * the latest transaction, the id of the latest finished transaction, and collections of
 * transactions, applications, adapters and beacon triggers. Public getters and setters call
 * BaseEntity's prepareForGetter/prepareForSetter hooks and then go through private static pc
 * accessors. Each accessor touches the field directly when no StateManager is attached, or reports
 * the access to OpenJPA's StateManager first. The class implements OpenJPA's PersistenceCapable
 * contract itself: a static block registers field names, types and flags with PCRegistry, and
 * index-based switches map each field number to a field. The doc id is derived from the name, so
 * the name is frozen once a doc id exists.
 */
package com.ibm.ralsalor.config.dbmigration.entities.admin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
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
 * Represents an MFP project.
 */
@Entity
@Table (name = "PROJECT",
uniqueConstraints = {
		@UniqueConstraint (columnNames = "NAME") 
})
@NamedQueries (
		{
				// findByName takes the name as positional parameter ?1. Because NAME carries a
				// unique constraint, it matches at most one row.
				@NamedQuery (name = "ProjectEntity.findAllProjectEntities", query = "SELECT p FROM ProjectEntity p"),
				@NamedQuery (name = "ProjectEntity.findByName", query = "SELECT p FROM ProjectEntity p WHERE p.name = ?1")
		}
)
public class ProjectEntity extends BaseEntity implements Serializable, Debuggable, PersistenceCapable {

	private static final long serialVersionUID = 178925673803L;
	
	// Passed to the BaseEntity constructor and used as the prefix of every project doc id.
	public static final String MFP_ENTITY_TYPE = "Project";
	
	// The database identity column fills this on insert, so it stays null for a new entity unless
	// a constructor or setId supplies it.
	@Id @GeneratedValue (strategy = GenerationType.IDENTITY)
	@Column (name = "ID")
	private java.lang.Long id;
	
	@Basic (optional = false)
	@Column (name = "NAME", length = 254, nullable = false)
	private java.lang.String name;
	
	@Basic (optional = true)
	@Column (name = "SYNC_STATUS", length = 100)
	private java.lang.String  synchronizationStatus;
	
	@OneToOne (optional = true, cascade = {CascadeType.MERGE, CascadeType.PERSIST, CascadeType.REFRESH})
	@JoinColumn (name = "LATEST_TRANS", referencedColumnName = "ID", nullable = true)
	private TransactionEntity latestTransaction;
	
	// New instances start at -1, the same value the getter reports for a null column, so "never
	// set" and "none finished" read alike.
	@Basic (optional = false)
	@Column(name = "LATEST_FINISHED_TRANS")
	private Long latestFinishedTransactionId = new Long(-1L);

	// Transient and absent from pcFieldNames, so the StateManager never tracks or stores it. The
	// constructor starts it at 1.
	@Transient
	private long highestActiveTransactionId;
	
	// mappedBy project means TransactionEntity holds the foreign key. Cascade ALL carries persist,
	// merge and remove from the project to its transactions.
	@OneToMany (fetch = FetchType.LAZY, cascade = CascadeType.ALL, mappedBy = "project")
	private Collection<TransactionEntity> transactions;
	
	// No mappedBy here, so this side owns the association, and its membership rows are written to
	// PROJECT_APPLICATIONS. PROJECT_ADAPTERS below works the same way.
	@ManyToMany (cascade = CascadeType.ALL)
	@JoinTable (name = "PROJECT_APPLICATIONS",
	joinColumns = @JoinColumn (name = "PROJECT_ID", referencedColumnName = "ID", nullable = false),
	inverseJoinColumns = @JoinColumn (name = "APPLICATION_ID", referencedColumnName = "ID", nullable = false )
	)
	private Collection<ApplicationEntity> applications;

	@ManyToMany (cascade = CascadeType.ALL)
	@JoinTable (name = "PROJECT_ADAPTERS",
	joinColumns = @JoinColumn( name = "PROJECT_ID", referencedColumnName = "ID", nullable = false ),
	inverseJoinColumns = @JoinColumn( name = "ADAPTER_ID", referencedColumnName = "ID", nullable = false )
	)
	private Collection<AdapterEntity> adapters;

	// List of project Beacon Triggers configurations
	@OneToMany (cascade = CascadeType.ALL, mappedBy = "project", fetch = FetchType.LAZY)
	private Collection<BeaconTriggerEntity> beaconTriggers;
	
	// JPA and both pcNewInstance methods rely on this no-argument constructor. No StateManager
	// exists yet, so the defaults are written straight to the fields.
	public ProjectEntity () {
		super(MFP_ENTITY_TYPE);
		this.synchronizationStatus = "ok";
		this.highestActiveTransactionId = 1;
	}

	// Chains to the default constructor first, so the sync status and transient defaults are set
	// before the id.
	public ProjectEntity(java.lang.Long   pId) {
		this ();
		this.id = pId;
	}

	// The name goes through setName, so the doc id check and the 254-character truncation apply
	// even at construction.
	public ProjectEntity(java.lang.Long   pId, java.lang.String pName) {
		this(pId);
		this.setName(pName);
	}
	
	/**
	 * Convenience method for computing the value of the doc id from the name of
	 * the entity.
	 * 
	 * @param pProjectName
	 *        the name of the project.
	 * @return the computed docid value.
	 */
	public static String computeDocId (String pProjectName) {
		// For a name "demo", the result is "Project" followed by DOCID_SEPARATOR and then "demo".
		return MFP_ENTITY_TYPE + DOCID_SEPARATOR + pProjectName;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.config.dbmigration.entities.admin.BaseEntity#computeDocId(java.lang.Long, java.lang.String)
	 */
	@Override
    public String computeDocId (Long pTransactionId, String pTargetEntityId) {
		// Both arguments are ignored. The doc id depends only on the current name, so every
		// transaction gets the same value.
		return computeDocId(this.getName());
	}
	
	/**
	 * Removes the passed in application from the project and, if it was part of it,
	 * removes the project from the application.
	 * 
	 * @param pApplication the application to remove
	 * @return true if the project has no applications left, false otherwise
	 */
	public boolean removeApplication(ApplicationEntity pApplication) {
		// Removal relies on ApplicationEntity's equals. The back-reference is cleared only when an
		// element was actually removed, so passing a non-member leaves that application untouched.
		Collection<ApplicationEntity> entityList = this.getApplications(); 
		boolean wasApplicationRemoved = entityList.remove(pApplication);
		if (wasApplicationRemoved){
			pApplication.removeProject(this);
		}
		// Reports emptiness whether or not anything was removed. A project with no applications
		// returns true even for an unrelated application.
		return entityList.isEmpty(); 
	}
	
	/**
	 * Removes the passed in adapter from the project and, if it was part of it,
	 * removes the project from the adapter.
	 * 
	 * @param pAdapter the adapter to remove
	 * @return true if the project has no adapters left, false otherwise
	 */
	public boolean removeAdapter(AdapterEntity pAdapter) {
		// Same pattern as removeApplication: the adapter is unlinked from this project only if it
		// was really a member.
		Collection<AdapterEntity> entityList = this.getAdapters(); 
		boolean wasAdapterRemoved = entityList.remove(pAdapter);
		if (wasAdapterRemoved){
			pAdapter.removeProject(this);
		}
		return entityList.isEmpty(); 
	}

	/**
	 * Returns the project id.
	 * 
	 * @return the project id.
	 */
	@Override
	public java.lang.Long getId () {
		// Reads through pcGetid so an attached StateManager can load the field first. Unlike the
		// other getters, it does not call prepareForGetter.
		return pcGetid(this);
	}
	
	/**
	 * Sets the id to the passed in value. This method should be used only in special cases, 
	 * like copy and merge. Typically, the persistence mechanism will take care of automatically 
	 * assigning a value to the id
	 * @param pId
	 */
	@Override
	public void setId(java.lang.Long pId) {
		// When the entity is managed, the write is routed to the StateManager so the change is
		// recorded against the id field.
		pcSetid(this, pId);
	}

	/**
	 * Returns the name of the project.
	 * @return The name of the project.
	 */
	public java.lang.String getName () {
		super.prepareForGetter();
		// A stored null is reported as "", so callers never receive null.
		return (pcGetname(this) != null) ? pcGetname(this) : "";
	}

	/**
	 * Sets the name of the project. <br>
	 * Fails once the document id has been assigned, as the doc id is computed
	 * from the name. Names longer than 254 characters are truncated.
	 * 
	 * @param pName
	 *        the name of the project
	 */	
	public void setName (java.lang.String   pName) {
		super.prepareForSetter();
		// The check runs after prepareForSetter and ignores the new value. Once a doc id is
		// assigned, even setting the same name throws.
		if (this.getDocId() != null) {
		    throw new IllegalStateException("Impossible to call setName on a ProjectEntity after the document id is already assigned.");
		}
		// 254 matches the NAME column length. A 300-character name keeps its first 254 characters.
		if (pName != null && pName.length() > 254) {
			pName = pName.substring(0, 254);
		}
		// Null is stored as "" to satisfy the non-null NAME column.
		pcSetname(this, (pName != null) ? pName : "");
	}

	/**
	 * @return the highestActiveTransactionId
	 */
	public long getHighestActiveTransactionId() {
		// A plain field with no pc accessor, because the StateManager does not manage it.
		super.prepareForGetter();
		return this.highestActiveTransactionId;
	}

	/**
	 * @param pHighestActiveTransactionId the highestActiveTransactionId to set
	 */
	public void setHighestActiveTransactionId(long pHighestActiveTransactionId) {
		super.prepareForSetter();
		this.highestActiveTransactionId = pHighestActiveTransactionId;
	}

	/**
	 * Returns the list of transactions performed on this project.
	 * @return the list of transactions performed on this project.
	 */
	public java.util.Collection<TransactionEntity>    getTransactions () {
		// The managed collection is read through pcGettransactions and then handed to
		// BaseEntity.getCollection, whose result is returned.
		return super.getCollection(pcGettransactions(this));
	}
	
	/**
	 * Sets the list of transactions for this project. 
	 * 
	 * @param pTransactions the list of transactions performed on this project.
	 */	
	public void setTransactions (java.util.Collection<TransactionEntity>    pTransactions) {
		super.prepareForSetter();
		// BaseEntity.setCollection receives both the current and the new collection. Whatever it
		// returns is what gets stored through the StateManager path.
		pcSettransactions(this, super.setCollection(pcGettransactions(this), pTransactions));
	}

	/**
	 * Returns the list of applications in this project.
	 * @return the list of applications in this project.
	 */
	public java.util.Collection<ApplicationEntity>    getApplications () {
	    return super.getCollection(pcGetapplications(this));
	}
	
	/**
	 * Sets the list of applications for this project. 
	 * 
	 * @param pApplications list of applications contained in this project.
	 */	
	public void setApplications (java.util.Collection<ApplicationEntity>    pApplications) {
		super.prepareForSetter();
		pcSetapplications(this, super.setCollection(pcGetapplications(this), pApplications));
	}

	/**
	 * @return the adapters
	 */
	public java.util.Collection<AdapterEntity> getAdapters() {
		return super.getCollection(pcGetadapters(this));
	}

	/**
	 * Sets the list of adapters for this project
	 * @param pAdapters List of AdapterEntities to set project to
	 */
	public void setAdapters (java.util.Collection<AdapterEntity> pAdapters) {
		super.prepareForSetter();
		pcSetadapters(this, super.setCollection(pcGetadapters(this), pAdapters));
	}
	
	// Follows the same getCollection path as the other associations.
	public java.util.Collection<BeaconTriggerEntity> getBeaconTriggers() {
		return super.getCollection(pcGetbeaconTriggers(this));
	}
	
	// Follows the same setCollection path as the other associations.
	public void setBeaconTriggers(java.util.Collection<BeaconTriggerEntity> pBeaconTriggers) {
		super.prepareForSetter();
		pcSetbeaconTriggers(this, super.setCollection(pcGetbeaconTriggers(this), pBeaconTriggers));
	}
	
	/**
	 * Returns the synchronization status to encode the state of the sync engine on this entity.
	 * @return the synchronization status to encode the state of the sync engine on this entity.
	 */
	public java.lang.String    getSynchronizationStatus () {
		super.prepareForGetter();
		// "ok" is the default both in the constructor and for a null read, so a cleared status
		// never reaches callers as null.
		return (pcGetsynchronizationStatus(this) != null) ? pcGetsynchronizationStatus(this) : "ok";
	}
	
	/**
	 * Sets the synchronization status to encode the state of the sync engine on this entity.
	 * 
	 * @param pSynchronizationStatus the synchronization status to encode the state of the sync engine on this entity.
	 */	
	public void setSynchronizationStatus (java.lang.String   pSynchronizationStatus) {
		super.prepareForSetter();
		// The cut is at 99 characters. A 150-character status keeps its first 99.
		if (pSynchronizationStatus != null && pSynchronizationStatus.length() > 99) {
			pSynchronizationStatus = pSynchronizationStatus.substring(0, 99);
		}
		// Passing null resets the status to the "ok" default rather than storing null.
		pcSetsynchronizationStatus(this, (pSynchronizationStatus != null) ? pSynchronizationStatus : "ok");
	}

	/**
	 * @return the latestTransaction
	 */
	public TransactionEntity getLatestTransaction() {
		super.prepareForGetter();
		// The relationship is optional, so the result may be null.
		return pcGetlatestTransaction(this);
	}

	/**
	 * @param pTransaction the latestTransaction to set
	 */
	public void setLatestTransaction(TransactionEntity pTransaction) {
		super.prepareForSetter();
		pcSetlatestTransaction(this, pTransaction);
	}

	/**
	 * @return the latestFinishedTransactionId, or -1 if none is set
	 */
	public long getLatestFinishedTransactionId() {
		super.prepareForGetter();
		// A null column is mapped to -1, matching the initial value given to new instances.
		return (pcGetlatestFinishedTransactionId(this) == null) ? -1 : pcGetlatestFinishedTransactionId(this).longValue();
	}

	/**
	 * @param pLatestFinishedTransactionId the latestFinishedTransactionId to set
	 */
	public void setLatestFinishedTransactionId(long pLatestFinishedTransactionId) {
		super.prepareForSetter();
		// The primitive is boxed into a new Long before going through the StateManager-aware
		// setter.
		pcSetlatestFinishedTransactionId(this, new Long(pLatestFinishedTransactionId));
	}
	
	/** 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString () {
		// A doc id beginning "UNINITIALIZED " produces a short form without reading any persistent
		// field.
		String docId = this.getDocId();
		if (docId != null && docId.startsWith("UNINITIALIZED ")) {
			return "<Uninitialized " + this.getClass().getSimpleName() + ">";
		}
		try {
			// pcGetid and pcGetname may call into the StateManager. If that throws, the fallbacks
			// drop the id and then the name, e.g. "...ProjectEntity[ id=5 ](demo)" becomes
			// "...ProjectEntity[ id=unknown ](demo)".
			return this.getClass().getName() + "[ id=" + pcGetid(this) + " ](" + pcGetname(this) + ")";
		}
		catch (java.lang.Exception e1) {
			try {
				return this.getClass().getName() + "[ id=unknown ](" + pcGetname(this) + ")";
			}
			catch (java.lang.Exception e2) {
				return this.getClass().getName() + "[ id=unknown ]";
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.config.dbmigration.entities.admin.BaseEntity#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object pObject) {
		// Rejects anything that is not a ProjectEntity before BaseEntity's comparison runs, so
		// another entity type never compares equal.
		if (!(pObject instanceof ProjectEntity)) {
			return false;
		}
		return super.equals(pObject);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.config.dbmigration.entities.admin.BaseEntity#getEntitySimpleName()
	 */
	@Override
	public String getEntitySimpleName() {
		return this.getClass().getSimpleName();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.config.dbmigration.entities.admin.Debuggable#toStringDebug()
	 */
	@Override
	public String toStringDebug() {
		// Delegates to the static helper so the same formatting is available for a possibly null
		// reference.
		return toPrimitiveString(this);
	}
	
	// Returns "null" for a null argument and "..." while a rollback is in progress. Otherwise it
	// returns "id=<id>, name=<name>".
	static String toPrimitiveString(ProjectEntity pProjectEntity) {
		
		if (pProjectEntity == null) {
			return "null";
		}
		
		if (pProjectEntity.isBeingRollbacked()) {
			return "...";
		}

		String idString = null;
    	try {
    		// getId() can return null for an entity that is not yet inserted. The resulting
    		// NullPointerException is caught, and a fallback text is used instead.
    		idString = pProjectEntity.getId().toString();
    	}
    	catch (Exception e) {
    		idString = "unkown";
    	}
		
		final StringBuilder sb = new StringBuilder();       
        sb.append("id=").append(idString);
        // getName never yields null, so an unnamed project prints as "name=".
        sb.append(", name=").append(pProjectEntity.getName());  
        
        return sb.toString();
	}

    /* ----------------------------------------------------------------
     * Persistence Management Methods
     * ----------------------------------------------------------------
     */
    
	private static int pcInheritedFieldCount;
	// A field's position in this array is its field index everywhere else: the pcReplaceField,
	// pcProvideField and pcCopyField switches and the accessor offsets (e.g. id is 3, name is 6).
	// Reordering here requires changing all of them.
	private static String[] pcFieldNames = {
			"adapters",
			"applications",
			"beaconTriggers",
			"id",
			"latestFinishedTransactionId",
			"latestTransaction",
			"name",
			"synchronizationStatus",  
			"transactions" };
	
	// One type per entry in pcFieldNames, in the same order. The cache fields below are declared
	// later without initializers. Java runs static initializers in textual order, so giving those
	// fields an "= null" initializer would wipe the values cached here.
	private static Class[] pcFieldTypes	= new Class[] {
			ProjectEntity.collectionClass == null
			? (ProjectEntity.collectionClass = classForName("java.util.Collection"))
					: ProjectEntity.collectionClass,
					ProjectEntity.collectionClass == null
					? (ProjectEntity.collectionClass = classForName("java.util.Collection"))
							: ProjectEntity.collectionClass,
							ProjectEntity.collectionClass == null
							? (ProjectEntity.collectionClass = classForName("java.util.Collection"))
									: ProjectEntity.collectionClass,
									ProjectEntity.longClass == null
									? (ProjectEntity.longClass = classForName ("java.lang.Long")) : ProjectEntity.longClass,
									ProjectEntity.longClass == null
									? (ProjectEntity.longClass = classForName ("java.lang.Long")) : ProjectEntity.longClass,
									ProjectEntity.transactionEntityClass == null
									? (ProjectEntity.transactionEntityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.TransactionEntity"))
											: ProjectEntity.transactionEntityClass,
											ProjectEntity.stringClass == null
											? (ProjectEntity.stringClass = classForName ("java.lang.String")) : ProjectEntity.stringClass,
											ProjectEntity.stringClass == null
											? (ProjectEntity.stringClass = classForName ("java.lang.String")) : ProjectEntity.stringClass,
											ProjectEntity.collectionClass == null
											? (ProjectEntity.collectionClass = classForName("java.util.Collection"))
													: ProjectEntity.collectionClass };
	// One flag per managed field, parallel to pcFieldNames.
	private static byte[] pcFieldFlags = { 5, 5, 5, 26, 26, 26, 26, 26, 5 };
	// No persistent superclass is registered, so pcInheritedFieldCount stays 0 and this class's
	// indices start at 0.
	private static Class pcPCSuperclass = null;

	// Transient, so it is never serialized. Null means the entity is unmanaged, and every pc
	// accessor then reads or writes the field directly.
	protected transient StateManager pcStateManager;
	
	// Lazily filled Class caches used by pcFieldTypes, the registration block and
	// pcNewObjectIdInstance.
	static Class collectionClass;
	static Class longClass;
	static Class transactionEntityClass;
	static Class stringClass;
	static Class projectEntityClass;

	static {
		// Runs at class load, after the metadata arrays above are initialized. It builds one
		// ProjectEntity through the default constructor as the registered template instance.
		PCRegistry.register (
			projectEntityClass == null
			? (projectEntityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.ProjectEntity"))
					: projectEntityClass,
					pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass,
					"ProjectEntity", new ProjectEntity());
	}

	/**
	 * Loads the class with the given name, turning a missing class into a NoClassDefFoundError.
	 */
	static Class classForName (String className) {
		try {
			// Uses the caller-independent Class.forName(String). A missing class surfaces as an
			// Error rather than a checked exception, since this runs inside static initializers.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/** 
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcNewInstance (org.apache.openjpa.enhance.StateManager, java.lang.Object, boolean)
	 */
	@Override
	public PersistenceCapable pcNewInstance (StateManager pStateManager, Object pObjectId, boolean pClearFlag) {
		// The default constructor sets defaults, and pClearFlag then nulls all nine managed
		// fields; the transient highestActiveTransactionId keeps its value of 1. The object id
		// must be a LongId, or the cast in pcCopyKeyFieldsFromObjectId throws.
		ProjectEntity projectEntity = new ProjectEntity();
		if (pClearFlag) {
			projectEntity.pcClearFields ();
		}
		projectEntity.pcStateManager = pStateManager;
		projectEntity.pcCopyKeyFieldsFromObjectId (pObjectId);
		return (PersistenceCapable) projectEntity;
	}

	/** 
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcNewInstance (org.apache.openjpa.enhance.StateManager, boolean)
	 */
	@Override
	public PersistenceCapable pcNewInstance (StateManager pStateManager, boolean pClearFlag) {
		// Same as the other overload, but no key fields are copied, so id stays as the constructor
		// left it.
		ProjectEntity projectEntity = new ProjectEntity ();
		if (pClearFlag) {
			projectEntity.pcClearFields ();
		}
		projectEntity.pcStateManager = pStateManager;
		return (PersistenceCapable) projectEntity;
	}

	protected static int pcGetManagedFieldCount () {
		// Must equal the length of pcFieldNames and the number of switch cases below.
		return 9;
	}

	@Override
	public void pcReplaceField (int pFieldIndex) {
		// The inherited count is subtracted to get a local index. Negative values throw here, and
		// values above 8 throw in the default branch.
		int abstractIndex = pFieldIndex - ProjectEntity.pcInheritedFieldCount;
		if (abstractIndex < 0)
			throw new IllegalArgumentException ();
		switch (abstractIndex) {
		case 0:
			// The StateManager supplies the new value for the field. String fields use
			// replaceStringField instead.
			this.adapters = (Collection) this.pcStateManager.replaceObjectField (this, pFieldIndex);
			return;
		case 1:
			this.applications = (Collection) this.pcStateManager.replaceObjectField (this, pFieldIndex);
			return;
		case 2:
			this.beaconTriggers = (Collection) this.pcStateManager.replaceObjectField (this, pFieldIndex);
			return;
		case 3:
			this.id = (Long) this.pcStateManager.replaceObjectField (this, pFieldIndex);
			return;
		case 4:
			this.latestFinishedTransactionId = (Long) this.pcStateManager.replaceObjectField (this, pFieldIndex);
			return;
		case 5:
			this.latestTransaction = (TransactionEntity) this.pcStateManager.replaceObjectField (this, pFieldIndex);
			return; 
		case 6:
			this.name = this.pcStateManager.replaceStringField (this, pFieldIndex);
			return;
	    case 7:
	        this.synchronizationStatus = this.pcStateManager.replaceStringField (this, pFieldIndex);
	        return;    
		case 8:
			this.transactions = (Collection) this.pcStateManager.replaceObjectField (this, pFieldIndex);
			return;
		default:
		      throw new IllegalArgumentException ();
		}
	}

	@Override
	public void pcReplaceFields (int[] fieldIndices) {
		// Indices are processed in order. An invalid index throws partway through, leaving the
		// earlier fields already replaced.
		for (int i = 0; i < fieldIndices.length; i++) {
			pcReplaceField (fieldIndices[i]);
		}
	}

	@Override
	public void pcProvideField (int pFieldIndex) {
		// Pushes the current raw field value to the StateManager, with no accessor or getter logic
		// applied.
		int abstractIndex = pFieldIndex - ProjectEntity.pcInheritedFieldCount;
		if (abstractIndex < 0) {
			throw new IllegalArgumentException ();
		}
		switch (abstractIndex) {
		case 0:
			this.pcStateManager.providedObjectField (this, pFieldIndex, this.adapters);
			return;
		case 1:
			this.pcStateManager.providedObjectField (this, pFieldIndex, this.applications);
			return;
		case 2:
			this.pcStateManager.providedObjectField (this, pFieldIndex, this.beaconTriggers);
			return;
		case 3:
			this.pcStateManager.providedObjectField (this, pFieldIndex, this.id);
			return;
		case 4:
			this.pcStateManager.providedObjectField (this, pFieldIndex, this.latestFinishedTransactionId);
			return;
		case 5:
			this.pcStateManager.providedObjectField (this, pFieldIndex, this.latestTransaction);
			return;
		case 6:
			this.pcStateManager.providedStringField (this, pFieldIndex, this.name);
			return;
	    case 7:
	        this.pcStateManager.providedStringField (this, pFieldIndex, this.synchronizationStatus);
	        return;
		case 8:
			this.pcStateManager.providedObjectField (this, pFieldIndex, this.transactions);
			return;
		default:
			throw new IllegalArgumentException ();
		}
	}

	@Override
	public void pcProvideFields (int[] fieldIndices) {
		for (int i = 0; i < fieldIndices.length; i++) {
			pcProvideField (fieldIndices[i]);
		}
	}

	// Copies references only, so after a copy both entities share the same collection objects.
	protected void pcCopyField (ProjectEntity other,
			int pFieldIndex) {
		int abstractIndex = pFieldIndex - ProjectEntity.pcInheritedFieldCount;
		if (abstractIndex < 0) {
			throw new IllegalArgumentException ();
		}
		switch (abstractIndex) {
		case 0:
			this.adapters = other.adapters;
			return;
		case 1:
			this.applications = other.applications;
			return;
		case 2:
			this.beaconTriggers = other.beaconTriggers;
			return;
		case 3:
			this.id = other.id;
			return;
		case 4:
			this.latestFinishedTransactionId = other.latestFinishedTransactionId;
			return;
		case 5:
			this.latestTransaction = other.latestTransaction;
			return;
		case 6:
			this.name = other.name;
			return;
	    case 7:
	        this.synchronizationStatus = other.synchronizationStatus;
	        return;
		case 8:
			this.transactions = other.transactions;
			return;
		default:
			throw new IllegalArgumentException ();
		}
	}

	@Override
	public void pcCopyFields (Object other, int[] fieldIndices) {
		// A non-ProjectEntity argument fails at the cast. Both entities must share one non-null
		// StateManager, otherwise an exception is thrown before any field is copied.
		ProjectEntity p = (ProjectEntity) other;
		if (p.pcStateManager != this.pcStateManager) {
			throw new IllegalArgumentException ();
		}
		if (this.pcStateManager == null) {
			throw new IllegalStateException ();
		}
		for (int i = 0; i < fieldIndices.length; i++) {
			pcCopyField (p, fieldIndices[i]);
		}
	}

	@Override
	public int pcGetEnhancementContractVersion () {
		return 2;
	}

	@Override
	public Object pcGetGenericContext () {
		// Like the state queries below, this returns a neutral default (null or false) when
		// unmanaged and otherwise asks the StateManager.
		if (this.pcStateManager == null)
			return null;
		return this.pcStateManager.getGenericContext ();
	}

	/** 
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcFetchObjectId()
	 */
	@Override
	public Object pcFetchObjectId () {
		if (this.pcStateManager == null)
			return null;
		return this.pcStateManager.fetchObjectId ();
	}

	/** 
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcIsDeleted()
	 */
	@Override
	public boolean pcIsDeleted () {
		if (this.pcStateManager == null)
			return false;
		return this.pcStateManager.isDeleted ();
	}

	/** 
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcIsDirty()
	 */
	@Override
	public boolean pcIsDirty () {
		if (this.pcStateManager == null)
			return false;
		StateManager manager = this.pcStateManager;
		// Runs OpenJPA's RedefinitionHelper.dirtyCheck on the manager before asking it whether the
		// entity is dirty.
		RedefinitionHelper.dirtyCheck (manager);
		return manager.isDirty ();
	}

	/** 
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcIsNew()
	 */
	@Override
	public boolean pcIsNew () {
		if (this.pcStateManager == null)
			return false;
		return this.pcStateManager.isNew ();
	}

	/** 
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcIsPersistent()
	 */
	@Override
	public boolean pcIsPersistent () {
		if (this.pcStateManager == null)
			return false;
		return this.pcStateManager.isPersistent ();
	}

	/** 
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcIsTransactional()
	 */
	@Override
	public boolean pcIsTransactional () {
		if (this.pcStateManager == null)
			return false;
		return this.pcStateManager.isTransactional ();
	}

	/** 
	 * Returns whether the state manager is currently serializing this instance.
	 */
	public boolean pcSerializing () {
		if (this.pcStateManager == null)
			return false;
		return this.pcStateManager.serializing ();
	}

	/** 
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcDirty(java.lang.String)
	 */
	@Override
	public void pcDirty (String fieldName) {
		if (this.pcStateManager == null)
			return;
		this.pcStateManager.dirty (fieldName);
	}

	/** 
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcGetStateManager()
	 */
	@Override
	public StateManager pcGetStateManager () {
		return this.pcStateManager;
	}

	/** 
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcGetVersion()
	 */
	@Override
	public Object pcGetVersion () {
		if (this.pcStateManager == null)
			return null;
		return this.pcStateManager.getVersion ();
	}

	/** 
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcReplaceStateManager(org.apache.openjpa.enhance.StateManager)
	 */
	@Override
	public synchronized void pcReplaceStateManager (
			StateManager stateManager) throws SecurityException {
		// On first attach the manager is stored directly. Afterwards, the current manager's
		// replaceStateManager result is stored, so the existing manager determines what becomes
		// attached.
		if (this.pcStateManager != null) {
			this.pcStateManager = this.pcStateManager.replaceStateManager(stateManager);
		} else {
			this.pcStateManager = stateManager;
		}
	}

	protected void pcClearFields () {
		// Only the nine managed fields are nulled. highestActiveTransactionId and BaseEntity's own
		// state are left as they are.
		this.adapters = null;
		this.applications = null;
		this.beaconTriggers = null;
		this.id = null;
		this.latestFinishedTransactionId = null;
		this.latestTransaction = null;
		this.name = null;
		this.synchronizationStatus = null;
		this.transactions = null;
	}

	@Override
	public void pcCopyKeyFieldsToObjectId(FieldSupplier supplier,
			Object objectId) {
		// Both ToObjectId overloads always throw InternalException. Object ids are produced
		// through pcNewObjectIdInstance instead.
		throw new InternalException();
	}

	@Override
	public void pcCopyKeyFieldsToObjectId(Object objectId) {
		throw new InternalException();
	}

	@Override
	public void pcCopyKeyFieldsFromObjectId(FieldConsumer consumer,
			Object objectId) {
		// The id field sits at index 3 plus the inherited count. The objectId must be a LongId,
		// and its long value is boxed before it is handed to the consumer.
		LongId longId = (LongId) objectId;
		consumer.storeObjectField(3 + ProjectEntity.pcInheritedFieldCount,
				new Long(longId.getId()));
	}

	public void pcCopyKeyFieldsFromObjectId(Object objectId) {
		LongId longId = (LongId) objectId;
		// Writes the field directly without notifying the StateManager. pcNewInstance calls this
		// right after attaching the manager.
		this.id = new Long(longId.getId());
	}

	@Override
	public Object pcNewObjectIdInstance(Object objectId) {
		// Builds a LongId from the id's String form.
		return new LongId(
				projectEntityClass == null ? (projectEntityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.ProjectEntity"))
						: projectEntityClass, (String) objectId);
	}

	@Override
	public Object pcNewObjectIdInstance() {
		// Builds a LongId from the current id, which may still be null before insert.
		return new LongId(
				projectEntityClass == null ? (projectEntityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.ProjectEntity"))
						: projectEntityClass, this.id);
	}

	// Every pc getter follows this pattern: when managed, accessingField with the field's index
	// lets the StateManager load the value before the raw field is returned. The index offset must
	// match the field's position in pcFieldNames.
	private static final Collection pcGetadapters (ProjectEntity entity) {
		if (entity.pcStateManager == null)
			return entity.adapters;
		entity.pcStateManager.accessingField(pcInheritedFieldCount + 0);
		return entity.adapters;
	}

	// Every pc setter follows this pattern: when managed, the field is not assigned here. The
	// StateManager receives the old and new values and is responsible for storing the change.
	private static final void pcSetadapters (ProjectEntity entity, Collection value) {
		if (entity.pcStateManager == null) {
			entity.adapters = value;
			return;
		}
		entity.pcStateManager.settingObjectField(entity,
				ProjectEntity.pcInheritedFieldCount + 0, entity.adapters,
				value, 0);
	}

	// Index 1 is the applications field.
	private static final Collection pcGetapplications (ProjectEntity entity) {
		if (entity.pcStateManager == null)
			return entity.applications;
		entity.pcStateManager.accessingField(pcInheritedFieldCount + 1);
		return entity.applications;
	}

	private static final void pcSetapplications (ProjectEntity entity, Collection value) {
		if (entity.pcStateManager == null) {
			entity.applications = value;
			return;
		}
		entity.pcStateManager.settingObjectField(entity,
				ProjectEntity.pcInheritedFieldCount + 1, entity.applications,
				value, 0);
	}

	// Index 2 is the beaconTriggers field.
	private static final Collection pcGetbeaconTriggers (ProjectEntity entity) {
		if (entity.pcStateManager == null)
			return entity.beaconTriggers;
		entity.pcStateManager.accessingField(pcInheritedFieldCount + 2);
		return entity.beaconTriggers;
	}

	private static final void pcSetbeaconTriggers (ProjectEntity entity, Collection value) {
		if (entity.pcStateManager == null) {
			entity.beaconTriggers = value;
			return;
		}
		entity.pcStateManager.settingObjectField(entity,
				ProjectEntity.pcInheritedFieldCount + 2, entity.beaconTriggers,
				value, 0);
	}

	// Index 3 is the id field, which is also the key copied to and from LongId.
	private static final Long pcGetid (ProjectEntity entity) {
		if (entity.pcStateManager == null)
			return entity.id;
		entity.pcStateManager.accessingField(pcInheritedFieldCount + 3);
		return entity.id;
	}

	private static final void pcSetid (ProjectEntity entity, Long id) {
		if (entity.pcStateManager == null) {
			entity.id = id;
			return;
		}
		entity.pcStateManager.settingObjectField(entity,
				pcInheritedFieldCount + 3, entity.id, id, 0);
	}

	// Index 4 is the latestFinishedTransactionId field.
	private static final Long pcGetlatestFinishedTransactionId (ProjectEntity entity) {
		if (entity.pcStateManager == null)
			return entity.latestFinishedTransactionId;
		entity.pcStateManager.accessingField(pcInheritedFieldCount + 4);
		return entity.latestFinishedTransactionId;
	}

	private static final void pcSetlatestFinishedTransactionId (ProjectEntity entity,
			Long value) {
		if (entity.pcStateManager == null) {
			entity.latestFinishedTransactionId = value;
			return;
		}
		entity.pcStateManager.settingObjectField(entity,
				pcInheritedFieldCount + 4, entity.latestFinishedTransactionId,
				value, 0);
	}

	// Index 5 is the latestTransaction field.
	private static final TransactionEntity pcGetlatestTransaction (ProjectEntity entity) {
		if (entity.pcStateManager == null)
			return entity.latestTransaction;
		entity.pcStateManager.accessingField(pcInheritedFieldCount + 5);
		return entity.latestTransaction;
	}

	private static final void pcSetlatestTransaction (ProjectEntity entity,
			TransactionEntity value) {
		if (entity.pcStateManager == null) {
			entity.latestTransaction = value;
			return;
		}
		entity.pcStateManager.settingObjectField(entity,
				pcInheritedFieldCount + 5, entity.latestTransaction,
				value, 0);
	}

	// Index 6 is the name field. String fields use the string-specific StateManager calls.
	private static final String pcGetname (ProjectEntity entity) {
		if (entity.pcStateManager == null)
			return entity.name;
		entity.pcStateManager.accessingField(pcInheritedFieldCount + 6);
		return entity.name;
	}

	private static final void pcSetname (ProjectEntity entity, String value) {
		if (entity.pcStateManager == null) {
			entity.name = value;
			return;
		}
		entity.pcStateManager.settingStringField(entity,
				pcInheritedFieldCount + 6, entity.name, value, 0);
	}

	// Index 7 is the synchronizationStatus field.
	private static final String pcGetsynchronizationStatus (ProjectEntity entity) {
		if (entity.pcStateManager == null)
			return entity.synchronizationStatus;
		entity.pcStateManager.accessingField(pcInheritedFieldCount + 7);
		return entity.synchronizationStatus;
	}

	private static final void pcSetsynchronizationStatus (ProjectEntity entity,
			String value) {
		if (entity.pcStateManager == null) {
			entity.synchronizationStatus = value;
			return;
		}
		entity.pcStateManager.settingStringField(entity,
				pcInheritedFieldCount + 7, entity.synchronizationStatus, value, 0);
	}

	// Index 8 is the transactions field.
	private static final Collection pcGettransactions(ProjectEntity entity) {
		if (entity.pcStateManager == null)
			return entity.transactions;
		entity.pcStateManager.accessingField(pcInheritedFieldCount + 8);
		return entity.transactions;
	}

	private static final void pcSettransactions(ProjectEntity entity, Collection value) {
		if (entity.pcStateManager == null) {
			entity.transactions = value;
			return;
		}
		entity.pcStateManager.settingObjectField(entity,
				pcInheritedFieldCount + 8, entity.transactions, value, 0);
	}

	  @Override
	  public Boolean pcIsDetached()
	  {
	    // An attached manager gives a definite answer. Unmanaged, a detached state other than
	    // DESERIALIZED means detached, and so does a non-null id. For example, an unmanaged new
	    // ProjectEntity(5L) reports TRUE, while new ProjectEntity() falls through to null, meaning
	    // unknown.
	    if (this.pcStateManager != null) {
	      if (this.pcStateManager.isDetached()) {
	        return Boolean.TRUE;
	      }
	      return Boolean.FALSE;
	    }
	    if ((pcGetDetachedState() != null) && (pcGetDetachedState() != PersistenceCapable.DESERIALIZED)) {
	      return Boolean.TRUE;
	    }
	    
	    if (this.id != null) {
	      return Boolean.TRUE;
	    }
	    
	    if (pcisDetachedStateDefinitive()) {
	      return pcGetDetachedState() == null ? Boolean.FALSE : null;
	    }
	    return null;
	  }

	  // Always false, so the branch that uses it in pcIsDetached is never taken.
	  private boolean pcisDetachedStateDefinitive() {
	    return false;
	  }
	  
	  @Override
	  public Object pcGetDetachedState() {
	    return this.pcDetachedState;
	  }
	  
	  @Override
	  public void pcSetDetachedState(Object detachedState) {
	    this.pcDetachedState = detachedState;
	  }
	  
	  private void writeObject(ObjectOutputStream stream)
	    throws IOException
	  {
	    // Captures whether the StateManager is serializing before the fields are written.
	    // Afterwards the detached state is cleared. The state manager and detached state are
	    // transient and are not written.
	    boolean serializing = pcSerializing();
	    stream.defaultWriteObject();
	    if (serializing) {
	      pcSetDetachedState(null);
	    }
	  }
	  
	  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
	  {
	    // Marking the state DESERIALIZED before the fields are read makes pcIsDetached skip the
	    // detached-state check and fall through to the id test.
	    pcSetDetachedState(PersistenceCapable.DESERIALIZED);
	    stream.defaultReadObject();
	  }
	  
	  // Transient holder for OpenJPA's detached state, read and written through pcGetDetachedState
	  // and pcSetDetachedState.
	  private transient Object pcDetachedState;
}

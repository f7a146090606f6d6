/*
 * Maps one row of the ADAPTERS table for JPA: an adapter's name, deploy time, platform version,
 * resource hash, two lazily loaded blobs (the deployable resource and cached XML) and its
 * many-to-many link to projects. The public getters and setters normalise values (null strings
 * become empty, long strings are cut to 254 characters, a missing deploy time becomes the current
 * time). They reach the stored fields only through private static pc accessors. Those accessors,
 * together with the pcReplace, pcProvide and pcCopy methods, implement OpenJPA's
 * PersistenceCapable contract: while a state manager is attached, the accessors report each read
 * and write to it by field index, and without one they use the fields directly. The static block
 * registers the field names, types and flags with PCRegistry when the class loads.
 */
package com.ibm.ralsalor.config.dbmigration.entities.admin;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.persistence.jdbc.Index;

@Entity
@Table(name="ADAPTERS")
@NamedQueries({
	// deleteById is a bulk JPQL delete, so it runs in the database without cascading to projects
	// and without updating entities already loaded in memory.
	@NamedQuery(
			name="AdapterEntity.findAll",
			query="SELECT a FROM AdapterEntity a"
	),
    @NamedQuery(
    		name="AdapterEntity.deleteById",
    		query="DELETE FROM AdapterEntity a WHERE a.id = :id"
    )
})
public class AdapterEntity extends BaseEntity implements Serializable, Debuggable, PersistenceCapable {
	
	private static final long serialVersionUID = 178925673803L;
	
	// Type label handed to the BaseEntity constructor by every constructor here.
	public static final String MFP_ENTITY_TYPE = "Adapter";
	
    // Filled by the database identity column on insert, so it stays null on a new entity unless a
    // constructor supplied it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name="ID")
    private Long id;

    // Required and indexed; the 254 length matches the truncation done in setName.
    @Basic(optional = false)
	@Column(name="NAME", length=254)
	@Index
    private String name;

    @Basic(optional = false)
	@Column(name="DEPLOY_TIME")
    private Date deployTime;

    @Basic(optional = false)
	@Column(name="PLATFORM_VERSION", length=254)
    private String platformVersion;

    @Basic(optional = false)
	@Column(name="RESOURCE_HASH", length=254)
    private String resourceHash;

    // Fetched lazily, so the first read through pcGetresource lets the state manager load it.
    @Basic(optional = false, fetch = FetchType.LAZY)
    @Lob
	@Column(name="DEPLOYABLE_RESOURCE")
    private Serializable resource;
    
    // Holds the byte length of resource, or -1 when it is unknown or resource is not a byte array;
    // see updateResourceSize.
    @Basic(optional = false)
	@Column(name="DEPLOYABLE_SIZE", nullable=false)
    private int resourceSize;

    // setResource overwrites this with an empty byte array whenever the resource changes.
    @Basic(optional = false, fetch = FetchType.LAZY)
    @Lob
    @Column(name="CACHED_ADAPTER_XML")
    private Serializable cachedAdapterXML;
	
    // Cascades persist, merge and refresh to the linked projects, but not removal. The join is
    // owned by the project side through its adapters field.
    @ManyToMany(cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy="adapters")
    private Collection<ProjectEntity> projects;
    
	// The no-argument form is also used by pcNewInstance and by the static registration block.
	public AdapterEntity() {
		super(AdapterEntity.MFP_ENTITY_TYPE);
	}

    
    // Sets the id field directly, before any state manager exists, so the entity can stand for an
    // existing row by key.
    public AdapterEntity(Long id){
    	this();
    	this.id = id;
    }
    
    public AdapterEntity(
    		Long id,
            String name,
            Date deployTime,
            String platformVersion,
            String resourceHash,
            Serializable resource,
            Serializable cachedAdapterXML
    ) {
    	this(id);
        this.name = name;
        this.deployTime = deployTime;
        this.platformVersion = platformVersion;
        this.resourceHash = resourceHash;
        this.resource = resource;
        // Forces the size to "unknown" so that updateResourceSize, which only fills sizes of zero
        // or less, computes it from resource.
        this.resourceSize = -1;
        this.cachedAdapterXML = cachedAdapterXML;
        
        // For a 2048-byte array resource this stores 2048; for any other Serializable it stays -1.
        updateResourceSize();
    }
    
    
    // Unlinks both sides of the relationship and reports whether this adapter is left with no
    // projects.
    public boolean removeProject(ProjectEntity project) {
    	Collection<ProjectEntity> projects = getProjects();
    	// Removal on this inverse side alone is not persisted, because the join is owned by the
    	// project's adapters field.
    	boolean found = projects.remove(project);
    	if (found) {
    		// Only called when the project was actually linked, so an unrelated project is left
    		// untouched.
    		project.removeAdapter(this);
    	}
    	
    	// True even when the project was not found, as long as the collection is empty.
    	return projects.isEmpty();
    }
    
    /**
	 * @return the id
	 */
	@Override
	public Long getId() {
		return pcGetid(this);
	}

	/**
	 * @param id the id to set
	 */
	@Override
	public void setId(Long pId) {
		pcSetid(this, pId);
	}


	public String getName() {
    	this.prepareForGetter();
        // A stored null is reported as an empty string and is not written back.
        return (pcGetname(this) != null) ? pcGetname(this) : "";
    }

    public void setName(String pName) {
    	this.prepareForSetter();
    	
    	// A 300-character name is stored as its first 254 characters, the column length; null is
    	// stored as an empty string.
    	if (pName != null && pName.length() > 254) {
    		pName = pName.substring(0, 254);
    	}
        pcSetname(this, (pName != null) ? pName : "");
    }

    public Date getDeployTime() {
    	this.prepareForGetter();
        // A stored null yields the current time on each call, so two calls can return different
        // values; nothing is written back.
        return (pcGetdeployTime(this) != null) ? pcGetdeployTime(this) : new Date();
    }

    public void setDeployTime(Date pDeployTime) {
    	this.prepareForSetter();
        // A null argument stores the time of this call.
        pcSetdeployTime(this, (pDeployTime != null) ? pDeployTime : new Date());
    }

    public String getPlatformVersion() {
    	this.prepareForGetter();
        return (pcGetplatformVersion(this) != null) ? pcGetplatformVersion(this) : "";
    }

    public void setPlatformVersion(String pPlatformVersion) {
    	this.prepareForSetter();
    	
    	// Same 254-character cut and null-to-empty rule as setName.
    	if (pPlatformVersion != null && pPlatformVersion.length() > 254) {
    		pPlatformVersion = pPlatformVersion.substring(0, 254);
    	}
        pcSetplatformVersion(this, (pPlatformVersion != null) ? pPlatformVersion : "");
    }

    public String getResourceHash() {
    	this.prepareForGetter();
        return (pcGetresourceHash(this) != null) ? pcGetresourceHash(this) : "";
    }

    public void setResourceHash(String pResourceHash) {
    	this.prepareForSetter();
    	
    	// Same 254-character cut and null-to-empty rule as setName.
    	if (pResourceHash != null && pResourceHash.length() > 254) {
    		pResourceHash = pResourceHash.substring(0, 254);
    	}
        pcSetresourceHash(this, (pResourceHash != null) ? pResourceHash : "");
    }
    
    public int getResourceSize() {
    	this.prepareForGetter();
        return pcGetresourceSize(this);
    }

    public void setResourceSize(int pResourceSize) {
    	this.prepareForSetter();
        pcSetresourceSize(this, pResourceSize);
    }

    public Serializable getCachedAdapterXML() {
    	// Goes through the BaseEntity helper without prepareForGetter, unlike the scalar getters.
    	return getSerializable(pcGetcachedAdapterXML(this));
    }

    public void setCachedAdapterXML(Serializable pCachedAdapterXML) {
    	this.prepareForSetter();
        // The current value is read first so the BaseEntity helper can combine it with the new one
        // before the state manager is told.
        pcSetcachedAdapterXML(this, setSerializable(pcGetcachedAdapterXML(this), pCachedAdapterXML)); 
    }

    public Collection<ProjectEntity> getProjects() {
    	return getCollection(pcGetprojects(this));    	
    }

    public void setProjects(Collection<ProjectEntity> pProjects) {
    	this.prepareForSetter();
        // The current collection is read first so the BaseEntity helper can combine it with the
        // new one.
        pcSetprojects(this, this.setCollection(pcGetprojects(this), pProjects));
    }

    
    public Serializable getResource() {
    	return getSerializable(pcGetresource(this));    	
    }

    // Fills resourceSize only when it is not yet known, so callers that want a recount must reset
    // it to -1 first, as setResource does.
    public void updateResourceSize() {
    	Serializable res = this.getResource();
    	// A size above zero is kept even if resource has changed; a null resource leaves the size
    	// as it is.
    	if (pcGetresourceSize(this) <= 0 && res != null) {
    		// Only byte arrays have a measurable length here; any other Serializable records -1.
    		setResourceSize((res instanceof byte[]) ? ((byte[])res).length : -1); 
    	}
    }
    
    public void setResource(Serializable pResource) {
        pcSetresource(this, this.setSerializable(pcGetresource(this), pResource));
    	
    	// make sure the cachedXML will be recomputed
    	pcSetcachedAdapterXML(this, new byte[0]);
    	// Without this reset a previous positive size would survive: replacing a 2048-byte
    	// resource with a 512-byte one would still report 2048.
    	this.setResourceSize(-1);
    	this.updateResourceSize();
    }
    

    @Override
    public String toString() {
    	// A document id with the "UNINITIALIZED " prefix yields a placeholder instead of reading
    	// fields that may not be loaded.
    	if ((this.getDocId() != null)&&(this.getDocId().startsWith("UNINITIALIZED "))) {
    		return "<Uninitialized " + this.getClass().getSimpleName() +">";
    	}
    	else {
            return this.getClass().getSimpleName() + "[" + AdapterEntity.toPrimitiveString(this) + "]";
    	}
    }

    @Override
    public boolean equals(Object pObject) {
        if (!(pObject instanceof AdapterEntity)) {
            return false;
        }
        // Rejects anything that is not an AdapterEntity, including null, before BaseEntity's
        // comparison runs.
        return super.equals(pObject);
    }
    
    @Override
    public String getEntitySimpleName() {
    	return this.getClass().getSimpleName();
    }
    
	// Builds text such as "id=5, name=a1, deployTime=..., resourceHash=h, projects=[ p1 p2 ]" for
	// logging; it reads fields through the normal getters, so it can trigger lazy loads.
	static String toPrimitiveString(AdapterEntity pAdapterEntity) {
    	
    	if (pAdapterEntity == null) {
    		return "null";
    	}
    	
	    // Avoids touching fields while the entity is being rolled back, printing an ellipsis
	    // instead.
	    if (pAdapterEntity.isBeingRollbacked()) {
	        return "...";
	    }

        String idStr = null;
        try {
        	// getId can fail (for example, a null id makes toString throw), so any exception falls
        	// back to a placeholder text.
        	idStr = pAdapterEntity.getId().toString();
        }
        catch (Exception e) {
        	idStr = "unkown";
        }

        StringBuilder sb = new StringBuilder();
    	sb.append("id="). append(idStr)
    		.append(", name=").append(pAdapterEntity.getName())
    		.append(", deployTime=").append(pAdapterEntity.getDeployTime())
    		.append(", resourceHash=").append((pAdapterEntity.getResourceHash()))
    		.append(", projects=[");

    	try {
            // Reading the projects may need a lazy load, which fails once the persistence context
            // is closed.
            Collection<ProjectEntity> projs = pAdapterEntity.getProjects();
        	if (projs != null) {
        		for (ProjectEntity p : projs) {
	    			sb.append(" " + p.getName());
        		}
        	}
    	}
    	catch (RuntimeException ex) {
			// The message is appended first; on rethrow the partial text is discarded with the
			// builder.
			sb.append("unable to obtain list of projects due to exception "+ex.getMessage());
    		// this happens when the the provider is closed and 
    		// the relationship field has not been lazy loaded yet.
			if (  ex.getMessage() != null &&
				( ex.getMessage().contains("access to data store after it is closed"))) {
			}
			else {
				// Only the closed-store failure is tolerated; every other runtime exception
				// propagates to the caller.
				throw ex;
			}

    	}
		// Closes the list in both the normal and the tolerated-failure paths.
		sb.append(" ]");

    	return sb.toString();
    }

	
	@Override
	public String toStringDebug() {
		// Reuses the logging format so debug output and toString agree.
		return AdapterEntity.toPrimitiveString(this);
	}




	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcGetEnhancementContractVersion()
	 */
	@Override
	public int pcGetEnhancementContractVersion() {
		return 2;
	}


	/**
	 * Loads a class by name, turning a missing class into an error.
	 */
	static java.lang.Class loadClass(String pClassName) {
		try {
			// A missing class is rethrown as NoClassDefFoundError, an Error, so callers building
			// static tables need no checked-exception handling.
			return java.lang.Class.forName(pClassName);
		} 
		catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Resets all managed fields to their default values.
	 */
	protected void pcClearFields() {
        // Nulls every object field; constructor defaults set by BaseEntity are not touched here.
        this.cachedAdapterXML = null;
        this.deployTime = null;
        this.id = null;
        this.name = null;
        this.platformVersion = null;
        this.projects = null;
        this.resource = null;
        this.resourceHash = null;
        // Zero, not -1, so a later updateResourceSize will still recompute the size.
        this.resourceSize = 0;
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcNewInstance(org.apache.openjpa.enhance.StateManager, java.lang.Object, boolean)
	 */
	@Override
	public org.apache.openjpa.enhance.PersistenceCapable pcNewInstance(
			org.apache.openjpa.enhance.StateManager pcStateManager, java.lang.Object objectId, boolean clear
	) {
		// The object id must be a LongId, because pcCopyKeyFieldsFromObjectId casts it without
		// checking.
		AdapterEntity pcInstance = new AdapterEntity();
		// When clear is set, the constructor defaults are wiped so that only state loaded by the
		// state manager remains.
		if (clear) {
			pcInstance.pcClearFields();
		}
		pcInstance.pcStateManager = pcStateManager;
		// Sets id directly on the new instance, bypassing the state manager just attached.
		pcInstance.pcCopyKeyFieldsFromObjectId(objectId);
		return pcInstance;
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcNewInstance(org.apache.openjpa.enhance.StateManager, boolean)
	 */
	@Override
	public org.apache.openjpa.enhance.PersistenceCapable pcNewInstance(
			org.apache.openjpa.enhance.StateManager pcStateManager, boolean clear
	) {
		// Same as the variant above but leaves id as the constructor set it.
		AdapterEntity pcInstance = new AdapterEntity();
		if (clear) {
			pcInstance.pcClearFields();
		}
		pcInstance.pcStateManager = pcStateManager;
		return pcInstance;
	}

	protected static int pcGetManagedFieldCount() {
		// Must equal the number of cases in the index switches below and the length of
		// pcFieldNames.
		return 9;	// 9 properties
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcReplaceField(int)
	 */
	@Override
	public void pcReplaceField(int fieldIndex) {
		// Indices are absolute; subtracting the inherited count turns them into this class's
		// positions 0 to 8, which follow the alphabetical order of pcFieldNames.
		int relativeIndex = fieldIndex - pcInheritedFieldCount;
		if (relativeIndex < 0) {
			throw new java.lang.IllegalArgumentException();		
		}
		switch (relativeIndex) {
			case 0 :
                // The state manager supplies the value and it is assigned raw, so no setter
                // normalisation (truncation, null defaults) applies.
                this.cachedAdapterXML = (java.io.Serializable)pcStateManager.replaceObjectField(this, fieldIndex);
				break;
			case 1 :
                this.deployTime = (Date)pcStateManager.replaceObjectField(this, fieldIndex);
				break;
			case 2 : 
                this.id = (java.lang.Long)pcStateManager.replaceObjectField(this, fieldIndex);
				break;
			case 3 :
                this.name = pcStateManager.replaceStringField(this, fieldIndex);
				break;
			case 4 :
                this.platformVersion = pcStateManager.replaceStringField(this, fieldIndex);
				break;
			case 5 :
                this.projects = (java.util.Collection)pcStateManager.replaceObjectField(this, fieldIndex);
				break;
			case 6 :
                this.resource = (java.io.Serializable)pcStateManager.replaceObjectField(this, fieldIndex);
				break;
			case 7 :
                this.resourceHash = pcStateManager.replaceStringField(this, fieldIndex);
				break;
			case 8 :
                this.resourceSize = pcStateManager.replaceIntField(this, fieldIndex);
				break;
			default :
				throw new java.lang.IllegalArgumentException();
		}
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcReplaceFields(int[])
	 */
	@Override
	public void pcReplaceFields(int[] fieldNumbers) {
		// Applied in array order; any out-of-range index throws partway through, leaving earlier
		// fields already replaced.
		for (int i = 0; i < fieldNumbers.length; i++) {
			this.pcReplaceField(fieldNumbers[i]);
		}
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcProvideField(int)
	 */
	@Override
	public void pcProvideField(int fieldIndex) {
		// Hands the raw field value to the state manager, which is how it reads state for flushing
		// or detaching.
		int relativeIndex = fieldIndex - pcInheritedFieldCount;
		if (relativeIndex < 0) {
			throw new java.lang.IllegalArgumentException();		
		}
		switch (relativeIndex) {
			case 0 :
                this.pcStateManager.providedObjectField(this, fieldIndex, this.cachedAdapterXML);
				break;
			case 1 :
                this.pcStateManager.providedObjectField(this, fieldIndex, this.deployTime);
				break;
			case 2 : 
                this.pcStateManager.providedObjectField(this, fieldIndex, this.id);
				break;
			case 3 :
                this.pcStateManager.providedStringField(this, fieldIndex, this.name);
				break;
			case 4 :
                this.pcStateManager.providedStringField(this, fieldIndex, this.platformVersion);
				break;
			case 5 :
                this.pcStateManager.providedObjectField(this, fieldIndex, this.projects);
				break;
			case 6 :
                this.pcStateManager.providedObjectField(this, fieldIndex, this.resource);
				break;
			case 7 :
                this.pcStateManager.providedStringField(this, fieldIndex, this.resourceHash);
				break;
			case 8 :
                this.pcStateManager.providedIntField(this, fieldIndex, this.resourceSize);
				break;
			default :
				throw new java.lang.IllegalArgumentException();
		}
	}


	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcProvideFields(int[])
	 */
	@Override
	public void pcProvideFields(int[] fieldNumbers) {
		for (int i = 0; i < fieldNumbers.length; i++) {
			this.pcProvideField(fieldNumbers[i]);
		}
	}

	// Copies references, not copies of values, so both instances then share the same projects
	// collection and blob objects.
	protected void pcCopyField(AdapterEntity pcSourceObj, int fieldIndex) {
		int relativeIndex = fieldIndex - pcInheritedFieldCount;
		if (relativeIndex < 0) {
			throw new java.lang.IllegalArgumentException();		
		}
		switch (relativeIndex) {
			case 0 :
                this.cachedAdapterXML = pcSourceObj.cachedAdapterXML;
				break;
			case 1 :
                this.deployTime = pcSourceObj.deployTime;
				break;
			case 2 : 
                this.id = pcSourceObj.id;
				break;
			case 3 :
                this.name = pcSourceObj.name;
				break;
			case 4 :
                this.platformVersion = pcSourceObj.platformVersion;
				break;
			case 5 :
                this.projects = pcSourceObj.projects;
				break;
			case 6 :
                this.resource = pcSourceObj.resource;
				break;
			case 7 :
                this.resourceHash = pcSourceObj.resourceHash;
				break;
			case 8 :
                this.resourceSize = pcSourceObj.resourceSize;
				break;
			default :
				throw new java.lang.IllegalArgumentException();
		}
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcCopyFields(java.lang.Object, int[])
	 */
	@Override
	public void pcCopyFields(
			java.lang.Object pcSourceObj, int[] fieldNumbers
	) {
		// A source of another class fails with ClassCastException before the state manager checks
		// run.
		AdapterEntity other = (AdapterEntity) pcSourceObj;
		// Both instances must be managed by the same state manager, and that manager must not be
		// null.
		if (other.pcStateManager != this.pcStateManager) {
			throw new java.lang.IllegalArgumentException();
		}
		if (this.pcStateManager == null) {
		    throw new java.lang.IllegalStateException();
		}
		for (int i = 0; i < fieldNumbers.length; i++) {
			this.pcCopyField(other, fieldNumbers[i]);
		}
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcGetGenericContext()
	 */
	@Override
	public java.lang.Object pcGetGenericContext() {
		// This and the following status queries up to pcGetVersion answer null or false, or do
		// nothing, when no state manager is attached.
		return (this.pcStateManager == null ? null : this.pcStateManager.getGenericContext());
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcFetchObjectId()
	 */
	@Override
	public java.lang.Object pcFetchObjectId() {
		return (this.pcStateManager == null ? null : this.pcStateManager.fetchObjectId());
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcIsDeleted()
	 */
	@Override
	public boolean pcIsDeleted() {
		return (this.pcStateManager == null ? false : this.pcStateManager.isDeleted());
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcIsDirty()
	 */
	@Override
	public boolean pcIsDirty() {
		if (this.pcStateManager == null) {
			return false;
		}
		else {
			org.apache.openjpa.enhance.StateManager sm = this.pcStateManager;
			// Runs OpenJPA's dirty check on the state manager before its dirty flag is read.
			org.apache.openjpa.enhance.RedefinitionHelper.dirtyCheck(sm);
			return sm.isDirty();
		}
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcIsNew()
	 */
	@Override
	public boolean pcIsNew() {
		return (this.pcStateManager == null ? false : this.pcStateManager.isNew());
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcIsPersistent()
	 */
	@Override
	public boolean pcIsPersistent() {
		return (this.pcStateManager == null ? false : this.pcStateManager.isPersistent());
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcIsTransactional()
	 */
	@Override
	public boolean pcIsTransactional() {
		return (this.pcStateManager == null ? false : this.pcStateManager.isTransactional());
	}
	
	public boolean pcSerializing() {
		// writeObject reads this before writing to decide whether to clear the detached state.
		return (this.pcStateManager == null ? false : this.pcStateManager.serializing());
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcDirty(java.lang.String)
	 */
	@Override
	public void pcDirty(java.lang.String fieldName) {
		if (this.pcStateManager == null) {
			return;
		} 
		else {
			// Marks the named field as changed, so it is included in the next flush.
			this.pcStateManager.dirty(fieldName);
		}
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcGetStateManager()
	 */
	@Override
	public org.apache.openjpa.enhance.StateManager pcGetStateManager() {
		return this.pcStateManager;
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcGetVersion()
	 */
	@Override
	public java.lang.Object pcGetVersion() {
		return (this.pcStateManager == null ? null : this.pcStateManager.getVersion());
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcReplaceStateManager(org.apache.openjpa.enhance.StateManager)
	 */
	@Override
	public synchronized void pcReplaceStateManager(
			org.apache.openjpa.enhance.StateManager pcStateManager
	) throws java.lang.SecurityException {
		// An attached manager decides what replaces it; only an unmanaged instance takes the
		// argument directly.
		if (this.pcStateManager != null) {
			this.pcStateManager = this.pcStateManager
					.replaceStateManager(pcStateManager);
		} else {
			this.pcStateManager = pcStateManager;
		}
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcCopyKeyFieldsToObjectId(org.apache.openjpa.enhance.FieldSupplier, java.lang.Object)
	 */
	@Override
	public void pcCopyKeyFieldsToObjectId(
			org.apache.openjpa.enhance.FieldSupplier fs, Object obj
	) {
		throw new org.apache.openjpa.util.InternalException();
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcCopyKeyFieldsToObjectId(java.lang.Object)
	 */
	@Override
	public void pcCopyKeyFieldsToObjectId(java.lang.Object obj) {
		throw new org.apache.openjpa.util.InternalException();
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcCopyKeyFieldsFromObjectId(org.apache.openjpa.enhance.FieldConsumer, java.lang.Object)
	 */
	@Override
	public void pcCopyKeyFieldsFromObjectId(
			org.apache.openjpa.enhance.FieldConsumer fc, java.lang.Object obj
	) {
		org.apache.openjpa.util.LongId o = (org.apache.openjpa.util.LongId) obj;
		// Index 2 is id's relative position, so the consumer receives the key at its absolute
		// index.
		fc.storeObjectField(2 + pcInheritedFieldCount, new java.lang.Long(o.getId()));
	}
	
	public void pcCopyKeyFieldsFromObjectId(java.lang.Object obj) {
		org.apache.openjpa.util.LongId o = (org.apache.openjpa.util.LongId) obj;
		// Writes the field without notifying any state manager.
		this.id = new java.lang.Long(o.getId());
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcNewObjectIdInstance(java.lang.Object)
	 */
	@Override
	public java.lang.Object pcNewObjectIdInstance(java.lang.Object obj) {
		// Builds the key from its string form, e.g. "42" becomes a LongId for this class with
		// value 42; the class object is loaded once and cached.
		return new org.apache.openjpa.util.LongId(adapterEntityClass != null ? adapterEntityClass : (adapterEntityClass = loadClass("com.ibm.ralsalor.config.dbmigration.entities.admin.AdapterEntity")), (String) obj);
	}

	/** (non-Javadoc)
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcNewObjectIdInstance()
	 */
	@Override
	public java.lang.Object pcNewObjectIdInstance( ) {
		// Builds the key from the current id field, read without notifying the state manager.
		return new org.apache.openjpa.util.LongId(adapterEntityClass != null ? adapterEntityClass : (adapterEntityClass = loadClass("com.ibm.ralsalor.config.dbmigration.entities.admin.AdapterEntity")), this.id);
	}
	
	// Every pc getter follows this pattern: a direct read when unmanaged, otherwise accessingField
	// first so the manager can load or track the field.
	private static final java.io.Serializable pcGetcachedAdapterXML(AdapterEntity pcInstance) {
		if (pcInstance.pcStateManager == null) {
			return pcInstance.cachedAdapterXML;
		}
		int fieldIndex = 0 + pcInheritedFieldCount;
		pcInstance.pcStateManager.accessingField(fieldIndex);
		return pcInstance.cachedAdapterXML;
	}

	private static final void pcSetcachedAdapterXML(AdapterEntity pcInstance, java.io.Serializable pcVal) {
		if (pcInstance.pcStateManager == null) {
            pcInstance.cachedAdapterXML = pcVal;
			return;
		}
		// Every pc setter follows this pattern: when managed, the field is not assigned here; the
		// state manager receives the old and new values and stores the new one.
		pcInstance.pcStateManager.settingObjectField(pcInstance, 0 + pcInheritedFieldCount, pcInstance.cachedAdapterXML, pcVal, 0);
	}
	
	private static final java.util.Date pcGetdeployTime(AdapterEntity pcInstance) {
		if (pcInstance.pcStateManager == null) {
			return pcInstance.deployTime;
		}
		int fieldIndex = 1 + pcInheritedFieldCount;
		pcInstance.pcStateManager.accessingField(fieldIndex);
		return pcInstance.deployTime;
	}

	private static final void pcSetdeployTime(AdapterEntity pcInstance, java.util.Date pcVal) {
		if (pcInstance.pcStateManager == null) {
            pcInstance.deployTime = pcVal;
			return;
		}
		pcInstance.pcStateManager.settingObjectField(pcInstance, 1 + pcInheritedFieldCount, pcInstance.deployTime, pcVal, 0);
	}

	private static final java.lang.Long pcGetid(AdapterEntity pcInstance) {
		if (pcInstance.pcStateManager == null) {
			return pcInstance.id;
		}
		int fieldIndex = 2 + pcInheritedFieldCount;
		pcInstance.pcStateManager.accessingField(fieldIndex);
		return pcInstance.id;
	}

	private static final void pcSetid(AdapterEntity pcInstance, java.lang.Long pcVal) {
		if (pcInstance.pcStateManager == null) {
            pcInstance.id = pcVal;
			return;
		}
		pcInstance.pcStateManager.settingObjectField(pcInstance, 2 + pcInheritedFieldCount, pcInstance.id, pcVal, 0);
	}
	
	private static final java.lang.String pcGetname(AdapterEntity pcInstance) {
		if (pcInstance.pcStateManager == null) {
			return pcInstance.name;
		}
		int fieldIndex = 3 + pcInheritedFieldCount;
		pcInstance.pcStateManager.accessingField(fieldIndex);
		return pcInstance.name;
	}

	private static final void pcSetname(AdapterEntity pcInstance, java.lang.String pcVal) {
		if (pcInstance.pcStateManager == null) {
            pcInstance.name = pcVal;
			return;
		}
		pcInstance.pcStateManager.settingStringField(pcInstance, 3 + pcInheritedFieldCount, pcInstance.name, pcVal, 0);
	}

	private static final java.lang.String pcGetplatformVersion(AdapterEntity pcInstance) {
		if (pcInstance.pcStateManager == null) {
			return pcInstance.platformVersion;
		}
		int fieldIndex = 4 + pcInheritedFieldCount;
		pcInstance.pcStateManager.accessingField(fieldIndex);
		return pcInstance.platformVersion;
	}

	private static final void pcSetplatformVersion(AdapterEntity pcInstance, java.lang.String pcVal) {
		if (pcInstance.pcStateManager == null) {
            pcInstance.platformVersion = pcVal;
			return;
		}
		pcInstance.pcStateManager.settingStringField(pcInstance, 4 + pcInheritedFieldCount, pcInstance.platformVersion, pcVal, 0);
	}
	
	private static final java.util.Collection pcGetprojects(AdapterEntity pcInstance) {
		if (pcInstance.pcStateManager == null) {
			return pcInstance.projects;
		}
		int fieldIndex = 5 + pcInheritedFieldCount;
		pcInstance.pcStateManager.accessingField(fieldIndex);
		return pcInstance.projects;
	}


	private static final void pcSetprojects(AdapterEntity pcInstance, java.util.Collection pcVal) {
		if (pcInstance.pcStateManager == null) {
            pcInstance.projects = pcVal;
			return;
		}
		pcInstance.pcStateManager.settingObjectField(pcInstance, 5 + pcInheritedFieldCount, pcInstance.projects, pcVal, 0);
	}


	private static final java.io.Serializable pcGetresource(AdapterEntity pcInstance) {
		if (pcInstance.pcStateManager == null) {
			return pcInstance.resource;
		}
		// For this lazy LOB, accessingField is what lets the state manager load it before the read
		// below.
		int fieldIndex = 6 + pcInheritedFieldCount;
		pcInstance.pcStateManager.accessingField(fieldIndex);
		return pcInstance.resource;
	}

	private static final void pcSetresource(AdapterEntity pcInstance, java.io.Serializable pcVal) {
		if (pcInstance.pcStateManager == null) {
            pcInstance.resource = pcVal;
			return;
		}
		pcInstance.pcStateManager.settingObjectField(pcInstance, 6 + pcInheritedFieldCount, pcInstance.resource, pcVal, 0);
	}
	
	private static final java.lang.String pcGetresourceHash(AdapterEntity pcInstance) {
		if (pcInstance.pcStateManager == null) {
			return pcInstance.resourceHash;
		}
		int fieldIndex = 7 + pcInheritedFieldCount;
		pcInstance.pcStateManager.accessingField(fieldIndex);
		return pcInstance.resourceHash;
	}

	private static final void pcSetresourceHash(AdapterEntity pcInstance, java.lang.String pcVal) {
		if (pcInstance.pcStateManager == null) {
            pcInstance.resourceHash = pcVal;
			return;
		}
		pcInstance.pcStateManager.settingStringField(pcInstance, 7 + pcInheritedFieldCount, pcInstance.resourceHash, pcVal, 0);
	}

	private static final int pcGetresourceSize(AdapterEntity pcInstance) {
		if (pcInstance.pcStateManager == null) {
			return pcInstance.resourceSize;
		}
		int fieldIndex = 8 + pcInheritedFieldCount;
		pcInstance.pcStateManager.accessingField(fieldIndex);
		return pcInstance.resourceSize;
	}

	private static final void pcSetresourceSize(AdapterEntity pcInstance, int pcVal) {
		if (pcInstance.pcStateManager == null) {
            pcInstance.resourceSize = pcVal;
			return;
		}
		pcInstance.pcStateManager.settingIntField(pcInstance, 8 + pcInheritedFieldCount, pcInstance.resourceSize, pcVal, 0);
	}

	// Class objects cached on first use so each is loaded at most once while building
	// pcFieldTypes.
	static java.lang.Class serializableClass;
	static java.lang.Class dateClass;
	static java.lang.Class longClass;
	static java.lang.Class stringClass;
	static java.lang.Class collectionClass;

	// Types in the same order as pcFieldNames; String appears three times, for name,
	// platformVersion and resourceHash.
	private static java.lang.Class[] pcFieldTypes = new java.lang.Class[] {
				(serializableClass != null) ? serializableClass : (serializableClass = loadClass("java.io.Serializable")),
				(dateClass != null) ? dateClass : (dateClass = loadClass("java.util.Date")),
				(longClass != null) ? longClass : (longClass = loadClass("java.lang.Long")),
				(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
			    (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
			    (collectionClass != null) ? collectionClass : (collectionClass = loadClass("java.util.Collection")),
			    (serializableClass != null) ? serializableClass : (serializableClass = loadClass("java.io.Serializable")),
			    (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
			    int.class
			};

	// One flag byte per managed field, in the same order as pcFieldNames.
	private static byte[] pcFieldFlags = { 21, 26, 26, 26, 26, 5, 21, 26, 26 };

	// Null registers the class with no persistent superclass in PCRegistry.
	private static java.lang.Class pcPCSuperclass = null;

	// Alphabetical order; a field's position here is its relative index in every switch and
	// accessor.
	private static java.lang.String[] pcFieldNames = new java.lang.String[] {
			"cachedAdapterXML",
        	"deployTime",
        	"id",
        	"name",
        	"platformVersion",
        	"projects",
        	"resource",
        	"resourceHash",
        	"resourceSize"
	};

	static java.lang.Class adapterEntityClass;

	// Transient, so a serialized copy arrives with no state manager attached.
	protected transient org.apache.openjpa.enhance.StateManager pcStateManager;


    // Transient, so it is not written; readObject sets it to the DESERIALIZED marker instead.
    private transient Object pcDetachedState;

	// Private and never assigned in this class, so it keeps the default 0 and absolute and
	// relative indices coincide, e.g. name is field 3.
	private static int pcInheritedFieldCount;

	static {
		// Runs after the static field initializers above, which appear earlier in the class, so
		// the name, type and flag arrays are filled when registered; it also constructs one
		// instance.
		org.apache.openjpa.enhance.PCRegistry.register(
		(adapterEntityClass != null) ? adapterEntityClass : (adapterEntityClass = loadClass("com.ibm.ralsalor.config.dbmigration.entities.admin.AdapterEntity")), 
		pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, 
		"AdapterEntity", new AdapterEntity());
	}

    // Answers TRUE, FALSE or null, where null means detachment cannot be determined from local
    // state.
    @Override
    public Boolean pcIsDetached() {
        
    	// a managed entity asks its state manager
        if (this.pcStateManager != null) {
        	if (this.pcStateManager.isDetached()) {
        		return Boolean.TRUE;
        	}
        	else {
        		return Boolean.FALSE;
        	}
        }
        
    	// this entity is detached if it carries a detached state
    	// other than the deserialization marker.
        if (this.pcGetDetachedState() != null && this.pcGetDetachedState() != org.apache.openjpa.enhance.PersistenceCapable.DESERIALIZED) {
            return Boolean.TRUE;        
        }

        // this entity is detached if it has an id set
        if (this.id != null) {
    		return Boolean.TRUE;
        }
        
        // if this entity doesn't have a state manager yet
        // and doesn't have an id set, and has been deserialized (i.e. 
        // pcDetachedState is not null), then it is not 
        // clear if this entity is detached.
        if (this.pcisDetachedStateDefinitive()) {
            if (this.pcGetDetachedState() == null) {
                return Boolean.FALSE;        
            }
        }        
        // Reached by a new unmanaged entity with no id, including one just deserialized.
        return null;
    }
    
    private boolean pcisDetachedStateDefinitive(){
    	return false;
    }

    @Override
    public Object pcGetDetachedState() {
    	return pcDetachedState;
    }

    @Override
    public void pcSetDetachedState(Object pDetachedState) {
    	this.pcDetachedState = pDetachedState;
    }

    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		// Captured before writing, because the detached state is cleared only when the state
		// manager reported a serialization in progress.
		boolean ser = pcSerializing();
		out.defaultWriteObject();
		if (ser) {
			pcSetDetachedState(null);
		}
	}

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, java.lang.ClassNotFoundException {
		// Set before the fields are read so the instance is marked as deserialized even if reading
		// fails partway.
		pcSetDetachedState(org.apache.openjpa.enhance.PersistenceCapable.DESERIALIZED);
		in.defaultReadObject();
	}

}

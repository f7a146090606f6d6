/*
 * Maps one application row in the APPLICATIONS table and makes it directly usable by OpenJPA.
 * Public getters and setters normalise values: null strings become "", and length-limited strings
 * are truncated. They then go through static pcGet/pcSet helpers, which read or write the field
 * directly when no StateManager is attached and otherwise report each access or change to it. The
 * PersistenceCapable methods let the state manager read, replace, copy and clear fields by number,
 * where each number is pcInheritedFieldCount plus the field's position in pcFieldNames. Custom
 * serialization hooks set the detached-state marker that pcIsDetached checks.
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
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.persistence.jdbc.Index;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

@Entity
@Table(name = "APPLICATIONS")
public class ApplicationEntity extends BaseEntity implements Serializable, Debuggable, PersistenceCapable {

	private static final long serialVersionUID = 178925673803L;
	/**
	 * Passed to the BaseEntity constructor. Every constructor reaches it, because the other two
	 * constructors chain to the no-argument one.
	 */
	public static final String MFP_ENTITY_TYPE = "Application";

	/**
	 * The database assigns the key through an identity column, so a new entity normally has a null
	 * id until it is flushed. Its relative field index is 4, which pcCopyKeyFieldsFromObjectId
	 * also relies on.
	 */
	@Id
    @GeneratedValue(strategy=GenerationType.IDENTITY)
    @Column(name = "ID")
	private Long id;
	
	/**
	 * setName truncates values to the column length of 254 before storing them, and getName never
	 * returns null.
	 */
	@Basic(optional = false)
	@Column(name = "NAME", length = 254)
	@Index
	private String name;

	@Basic(optional = false)
	@Column(name = "DISPLAY_NAME", length = 254)
	private String displayName;

	/**
	 * Unlike name, displayName and platformVersion, the setter does not truncate this LOB column.
	 * Null is still replaced by "".
	 */
	@Basic(optional = false, fetch = FetchType.EAGER)
	@Column(name = "DESCRIPTION")
	@Lob
	private String description;
	
	/**
	 * Lazily fetched, so pcGetthumbnail tells an attached state manager about the access before
	 * the field is read.
	 */
	@Basic(optional = true, fetch = FetchType.LAZY)
	@Column(name = "THUMBNAIL")
	@Lob
	private Serializable thumbnail;
	
	@Basic(optional = false)
	@Column(name = "PLATFORM_VERSION", length = 254)
	private String platformVersion;

	/**
	 * The inverse side of the many-to-many, owned through ProjectEntity's applications field.
	 * removeProject updates both sides so the two stay consistent in memory.
	 */
	@ManyToMany(mappedBy = "applications", cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH })
	private Collection<ProjectEntity> projects;

	/**
	 * CascadeType.ALL means persist, merge, remove and refresh on an application flow to its
	 * environments. The same applies to the three collections below.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, mappedBy = "application", fetch=FetchType.LAZY)
	private Collection<ApplicationEnvironmentEntity> applicationEnvironments;

	@OneToMany(cascade = { CascadeType.ALL }, mappedBy = "application", fetch=FetchType.LAZY)
	private Collection<PushEnvironmentEntity> pushEnvironments;

	@OneToMany(cascade = { CascadeType.ALL }, mappedBy = "application", fetch=FetchType.LAZY)
	private Collection<PushTagEntity> pushTags;
	
	@OneToMany(cascade = { CascadeType.ALL }, mappedBy = "application", fetch = FetchType.LAZY)
	private Collection<BeaconTriggerAssociationEntity> beaconTriggerAssociations;

	/* ********************************************************************
	 * OpenJPA enhancement metadata
	 *********************************************************************
	 */

	private static int pcInheritedFieldCount;
	/**
	 * The position of each name is the field's relative index used by every switch below and by
	 * the pcGet/pcSet helpers, for example 5 for name. pcFieldTypes, pcFieldFlags, the switch
	 * cases and pcGetManagedFieldCount must stay aligned with this order.
	 */
	private static String[] pcFieldNames = { "applicationEnvironments", "beaconTriggerAssociations", "description",
			"displayName", "id", "name", "platformVersion", "projects", "pushEnvironments", "pushTags", "thumbnail" };
	private static Class[] pcFieldTypes = { Collection.class, Collection.class, String.class, String.class,
			Long.class, String.class, String.class, Collection.class, Collection.class, Collection.class,
			Serializable.class };
	/**
	 * One flag byte per field, in the same order as pcFieldNames.
	 */
	private static byte[] pcFieldFlags = { 5, 5, 26, 26, 26, 26, 26, 5, 5, 5, 21 };
	/**
	 * This field is never assigned in this class, so registration passes null for it.
	 */
	private static Class pcPCSuperclass;
	/**
	 * Null means the entity is unmanaged. Every pc accessor then falls back to plain field access
	 * or a neutral answer such as false or null.
	 */
	protected transient StateManager pcStateManager;
	/**
	 * Transient, so default serialization never writes it. readObject sets it to the DESERIALIZED
	 * marker instead.
	 */
	private transient Object pcDetachedState;

	static {
		// Static initializers run in textual order, so the metadata arrays above are already
		// filled when this registration runs. The prototype instance built here goes through the
		// normal constructor chain.
		PCRegistry.register(ApplicationEntity.class, pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass,
				"ApplicationEntity", new ApplicationEntity());
	}

	public ApplicationEntity() {
		super(MFP_ENTITY_TYPE);
	}

	/**
	 * The id is assigned directly rather than through setId, so no state manager is notified. One
	 * is never attached to a freshly constructed object anyway.
	 */
	public ApplicationEntity(Long id) {
		this();		
		this.id = id;
	}

	/**
	 * Fields are assigned raw here. The null-to-"" replacement and 254-character truncation done
	 * by the setters are not applied, so nulls and long strings are kept as given.
	 */
	public ApplicationEntity(Long id, String name, String displayName, String description, Serializable thumbnail, String platformVersion) {
		this(id);
		this.name = name;
		this.displayName = displayName;
		this.description = description;
		this.thumbnail = thumbnail;
		this.platformVersion = platformVersion;
	}

	/**
	 * Removes the project from this application's collection. Only if it was actually present does
	 * it call project.removeApplication(this) to drop the back-reference. The result is true when
	 * no projects remain, for example when an application had one project and it was just removed.
	 */
	public boolean removeProject(ProjectEntity project) {
		Collection<ProjectEntity> projects = getProjects();

		boolean removed = projects.remove(project);
		if (removed)
			project.removeApplication(this);

		// return true if this entity should be removed as well:
		return projects.isEmpty();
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
	 * Returns "" instead of null. pcGetname is evaluated twice, and each call reports an access to
	 * an attached state manager.
	 */
	public String getName() {
		prepareForGetter();
		return pcGetname(this) == null ? "" : pcGetname(this);
	}

	/**
	 * For example, a 300-character name is stored as its first 254 characters, and null is stored
	 * as "". Truncation keeps the value within the NAME column length.
	 */
	public void setName(String name) {
		prepareForSetter();
		if (name != null && name.length() > 254)
			name = name.substring(0, 254);
		pcSetname(this, name != null ? name : "");
	}
	
	public String getDisplayName() {
		prepareForGetter();
		return pcGetdisplayName(this) == null ? "" : pcGetdisplayName(this);
	}

	public void setDisplayName(String displayName) {
		prepareForSetter();
		if (displayName != null && displayName.length() > 254)
			displayName = displayName.substring(0, 254);
		pcSetdisplayName(this, displayName != null ? displayName : "");
	}

	public String getDescription() {
		prepareForGetter();
		return pcGetdescription(this) == null ? "" : pcGetdescription(this);
	}
	
	/**
	 * Null is stored as "", but there is no length limit because the column is a LOB.
	 */
	public void setDescription(String description) {
		prepareForSetter();
		pcSetdescription(this, description != null ? description : "");
	}

	/**
	 * Unlike the string getters, this does not call prepareForGetter. The raw field value is
	 * passed through the inherited getSerializable.
	 */
	public Serializable getThumbnail() {
		return getSerializable(pcGetthumbnail(this));
	}

	/**
	 * The current stored value and the new one are both handed to setSerializable, and whatever it
	 * returns is what gets stored.
	 */
	public void setThumbnail(Serializable thumbnail) {
		prepareForSetter();
		pcSetthumbnail(this, setSerializable(pcGetthumbnail(this), thumbnail));
	}

	public String getPlatformVersion() {
		prepareForGetter();
		return pcGetplatformVersion(this) == null ? "" : pcGetplatformVersion(this);
	}

	public void setPlatformVersion(String platformVersion) {
		prepareForSetter();
		if (platformVersion != null && platformVersion.length() > 254)
			platformVersion = platformVersion.substring(0, 254);
		pcSetplatformVersion(this, platformVersion != null ? platformVersion : "");
	}
	
	/**
	 * The raw collection is passed through the inherited getCollection. removeProject works on the
	 * collection returned here.
	 */
	public Collection<ProjectEntity> getProjects() {
		return getCollection(pcGetprojects(this));
	}

	/**
	 * The same replace pattern is used by every collection setter below: the old collection and
	 * the new one go to setCollection, and its result is stored through the pc setter.
	 */
	public void setProjects(Collection<ProjectEntity> projects) {
		prepareForSetter();
		pcSetprojects(this, setCollection(pcGetprojects(this), projects));
	}

	public Collection<ApplicationEnvironmentEntity> getApplicationEnvironments() {
		return getCollection(pcGetapplicationEnvironments(this));
	}

	public void setApplicationEnvironments(Collection<ApplicationEnvironmentEntity> applicationEnvironments) {
		prepareForSetter();
		pcSetapplicationEnvironments(this, setCollection(pcGetapplicationEnvironments(this), applicationEnvironments));
	}

	public Collection<PushEnvironmentEntity> getPushEnvironments() {
		return getCollection(pcGetpushEnvironments(this));
	}

	public void setPushEnvironments(Collection<PushEnvironmentEntity> pushEnvironments) {
		prepareForSetter();
		pcSetpushEnvironments(this, setCollection(pcGetpushEnvironments(this), pushEnvironments));
	}
	
	public Collection<PushTagEntity> getPushTags() {
		return getCollection(pcGetpushTags(this));
	}

	public void setPushTags(Collection<PushTagEntity> pushTags) {
		prepareForSetter();
		pcSetpushTags(this, setCollection(pcGetpushTags(this), pushTags));
	}
	
	
	public Collection<BeaconTriggerAssociationEntity> getBeaconTriggerAssociations() {
		return getCollection(pcGetbeaconTriggerAssociations(this));
	}

	public void setBeaconTriggerAssociations(Collection<BeaconTriggerAssociationEntity> beaconAssociations) {
		prepareForSetter();
		pcSetbeaconTriggerAssociations(this,
				setCollection(pcGetbeaconTriggerAssociations(this), beaconAssociations));
	}

	/**
	 * Entities whose inherited doc id begins with "UNINITIALIZED " print only a placeholder. This
	 * avoids calling the getters on them.
	 */
	@Override
	public String toString() {
		if (getDocId() != null && getDocId().startsWith("UNINITIALIZED "))
			return "<Uninitialized " + this.getClass().getSimpleName() + ">"; 
		
		return this.getClass().getSimpleName() + "[" + ApplicationEntity.toPrimitiveString(this) + "]";
	}
	
	/**
	 * Non-ApplicationEntity objects are rejected here. The comparison itself is left to
	 * BaseEntity.equals.
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof ApplicationEntity))
			return false;
			
		return super.equals(object);
	}

	@Override
	public String getEntitySimpleName() {
		return this.getClass().getSimpleName();
	}

	/**
	 * Builds a one-line dump such as "id=7, name=app, displayName=App, description=,
	 * thumbnail=null, platformVersion=8.0, projects=[ p1 p2 ]". It returns "null" for a null
	 * entity and "..." while a rollback is in progress, so a dump taken during a rollback does not
	 * touch its fields.
	 */
	static String toPrimitiveString(ApplicationEntity entity) {
		if (entity == null) {
			return "null";
		} else if (entity.isBeingRollbacked()) {
			return "...";
		}

		// Any exception from getId(), including a NullPointerException when the id has not been
		// generated yet, is replaced by a fallback text so the rest of the dump is still produced.
		String id = null;
		try {
			id = entity.getId().toString();
		} catch (Exception ex) {
			id = "unkown";
		}
		StringBuilder sb = new StringBuilder();
		
		sb.append("id=").append(id).
			append(", name=").append(entity.getName()).
			append(", displayName=").append(entity.getDisplayName()).
			append(", description=").append(entity.getDescription()).
			append(", thumbnail=").append(entity.getThumbnail()).
			append(", platformVersion=").append(entity.getPlatformVersion()).
			append(", projects=[");

		// Reading projects can trigger lazy loading, so it is guarded separately. Only project
		// names are appended, which keeps the output from recursing into each project's own dump.
		try {
			Collection<ProjectEntity> projs = entity.getProjects();
			if (projs != null) {
				for (ProjectEntity p: projs) {
					sb.append(" " + p.getName());
				}
			}
		} catch (RuntimeException ex) {
			// The error text is appended in both cases. A RuntimeException whose message mentions
			// access after the data store is closed is swallowed so the partial dump is still
			// returned; any other RuntimeException is rethrown.
			sb.append("unable to obtain list of projects due to exception " + ex.getMessage());
			if (ex.getMessage() != null && ex.getMessage().contains("access to data store after it is closed"))
				;  // ignore this exception
			else
				throw ex;
		}
		sb.append(" ]");

		return sb.toString();
	}

	@Override
	public String toStringDebug() {
		return ApplicationEntity.toPrimitiveString(this);
	}

	/* ********************************************************************
	 * OpenJPA PersistenceCapable implementation
	 *********************************************************************
	 */

	@Override
	public int pcGetEnhancementContractVersion() {
		return 2;
	}

	/**
	 * Nulls every persistent field, including id, without notifying a state manager. pcNewInstance
	 * uses it when asked for a cleared instance.
	 */
	protected void pcClearFields() {
		applicationEnvironments = null;
		beaconTriggerAssociations = null;
		description = null;
		displayName = null;
		id = null;
		name = null;
		platformVersion = null;
		projects = null;
		pushEnvironments = null;
		pushTags = null;
		thumbnail = null;
	}

	/**
	 * Builds a fresh instance bound to sm and then copies the key from oid, so the new object has
	 * its id set without going through pcSetid. oid must be a LongId, or the cast in
	 * pcCopyKeyFieldsFromObjectId fails.
	 */
	@Override
	public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clearFields) {
		ApplicationEntity entity = new ApplicationEntity();
		if (clearFields) {
			entity.pcClearFields();
		}
		entity.pcStateManager = sm;
		entity.pcCopyKeyFieldsFromObjectId(oid);
		return entity;
	}

	/**
	 * Same as the other overload, but no key is copied, so id stays null when clearFields is true.
	 */
	@Override
	public PersistenceCapable pcNewInstance(StateManager sm, boolean clearFields) {
		ApplicationEntity entity = new ApplicationEntity();
		if (clearFields) {
			entity.pcClearFields();
		}
		entity.pcStateManager = sm;
		return entity;
	}

	/**
	 * Must equal the length of pcFieldNames and the number of switch cases below.
	 */
	protected static int pcGetManagedFieldCount() {
		return 11;
	}

	/**
	 * Asks the state manager for the field's new value and stores it directly. This is how values
	 * passed to settingXxxField reach the actual field.
	 */
	@Override
	public void pcReplaceField(int fieldIndex) {
		// The absolute index is converted to a position in pcFieldNames. For example, with
		// pcInheritedFieldCount 0, index 5 selects name, and index 11 or higher falls to the
		// default case and throws.
		int relativeIndex = fieldIndex - pcInheritedFieldCount;
		if (relativeIndex < 0) {
			throw new IllegalArgumentException();
		}
		switch (relativeIndex) {
			case 0:
				applicationEnvironments = (Collection) pcStateManager.replaceObjectField(this, fieldIndex);
				return;
			case 1:
				beaconTriggerAssociations = (Collection) pcStateManager.replaceObjectField(this, fieldIndex);
				return;
			case 2:
				description = pcStateManager.replaceStringField(this, fieldIndex);
				return;
			case 3:
				displayName = pcStateManager.replaceStringField(this, fieldIndex);
				return;
			case 4:
				id = (Long) pcStateManager.replaceObjectField(this, fieldIndex);
				return;
			case 5:
				name = pcStateManager.replaceStringField(this, fieldIndex);
				return;
			case 6:
				platformVersion = pcStateManager.replaceStringField(this, fieldIndex);
				return;
			case 7:
				projects = (Collection) pcStateManager.replaceObjectField(this, fieldIndex);
				return;
			case 8:
				pushEnvironments = (Collection) pcStateManager.replaceObjectField(this, fieldIndex);
				return;
			case 9:
				pushTags = (Collection) pcStateManager.replaceObjectField(this, fieldIndex);
				return;
			case 10:
				thumbnail = (Serializable) pcStateManager.replaceObjectField(this, fieldIndex);
				return;
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Applies pcReplaceField to each index in order, so an invalid index throws after the earlier
	 * ones have already been replaced.
	 */
	@Override
	public void pcReplaceFields(int[] fieldIndexes) {
		for (int i = 0; i < fieldIndexes.length; i++) {
			pcReplaceField(fieldIndexes[i]);
		}
	}

	/**
	 * The reverse of pcReplaceField: it hands the current raw value of one field to the state
	 * manager, using the same index mapping.
	 */
	@Override
	public void pcProvideField(int fieldIndex) {
		int relativeIndex = fieldIndex - pcInheritedFieldCount;
		if (relativeIndex < 0) {
			throw new IllegalArgumentException();
		}
		switch (relativeIndex) {
			case 0:
				pcStateManager.providedObjectField(this, fieldIndex, applicationEnvironments);
				return;
			case 1:
				pcStateManager.providedObjectField(this, fieldIndex, beaconTriggerAssociations);
				return;
			case 2:
				pcStateManager.providedStringField(this, fieldIndex, description);
				return;
			case 3:
				pcStateManager.providedStringField(this, fieldIndex, displayName);
				return;
			case 4:
				pcStateManager.providedObjectField(this, fieldIndex, id);
				return;
			case 5:
				pcStateManager.providedStringField(this, fieldIndex, name);
				return;
			case 6:
				pcStateManager.providedStringField(this, fieldIndex, platformVersion);
				return;
			case 7:
				pcStateManager.providedObjectField(this, fieldIndex, projects);
				return;
			case 8:
				pcStateManager.providedObjectField(this, fieldIndex, pushEnvironments);
				return;
			case 9:
				pcStateManager.providedObjectField(this, fieldIndex, pushTags);
				return;
			case 10:
				pcStateManager.providedObjectField(this, fieldIndex, thumbnail);
				return;
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public void pcProvideFields(int[] fieldIndexes) {
		for (int i = 0; i < fieldIndexes.length; i++) {
			pcProvideField(fieldIndexes[i]);
		}
	}

	/**
	 * Copies the raw field from another instance, bypassing both the pc helpers and state-manager
	 * notification.
	 */
	protected void pcCopyField(ApplicationEntity entity, int fieldIndex) {
		int relativeIndex = fieldIndex - pcInheritedFieldCount;
		if (relativeIndex < 0) {
			throw new IllegalArgumentException();
		}
		switch (relativeIndex) {
			case 0:
				applicationEnvironments = entity.applicationEnvironments;
				return;
			case 1:
				beaconTriggerAssociations = entity.beaconTriggerAssociations;
				return;
			case 2:
				description = entity.description;
				return;
			case 3:
				displayName = entity.displayName;
				return;
			case 4:
				id = entity.id;
				return;
			case 5:
				name = entity.name;
				return;
			case 6:
				platformVersion = entity.platformVersion;
				return;
			case 7:
				projects = entity.projects;
				return;
			case 8:
				pushEnvironments = entity.pushEnvironments;
				return;
			case 9:
				pushTags = entity.pushTags;
				return;
			case 10:
				thumbnail = entity.thumbnail;
				return;
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Both instances must share the same non-null state manager. A source of another class fails
	 * the cast with ClassCastException before either check runs.
	 */
	@Override
	public void pcCopyFields(Object source, int[] fieldIndexes) {
		ApplicationEntity entity = (ApplicationEntity) source;
		if (entity.pcStateManager != pcStateManager) {
			throw new IllegalArgumentException();
		}
		if (pcStateManager == null) {
			throw new IllegalStateException();
		}
		for (int i = 0; i < fieldIndexes.length; i++) {
			pcCopyField(entity, fieldIndexes[i]);
		}
	}

	@Override
	public Object pcGetGenericContext() {
		if (pcStateManager == null) {
			return null;
		}
		return pcStateManager.getGenericContext();
	}

	@Override
	public Object pcFetchObjectId() {
		if (pcStateManager == null) {
			return null;
		}
		return pcStateManager.fetchObjectId();
	}

	@Override
	public boolean pcIsDeleted() {
		if (pcStateManager == null) {
			return false;
		}
		return pcStateManager.isDeleted();
	}

	/**
	 * When managed, this first calls RedefinitionHelper.dirtyCheck on the state manager and only
	 * then asks it for the dirty flag.
	 */
	@Override
	public boolean pcIsDirty() {
		if (this.pcStateManager == null) {
			return false;
		}
		StateManager sm = this.pcStateManager;
		RedefinitionHelper.dirtyCheck(sm);
		return sm.isDirty();
	}

	@Override
	public boolean pcIsNew() {
		if (pcStateManager == null) {
			return false;
		}
		return pcStateManager.isNew();
	}

	@Override
	public boolean pcIsPersistent() {
		if (pcStateManager == null) {
			return false;
		}
		return pcStateManager.isPersistent();
	}

	@Override
	public boolean pcIsTransactional() {
		if (pcStateManager == null) {
			return false;
		}
		return pcStateManager.isTransactional();
	}

	public boolean pcSerializing() {
		if (pcStateManager == null) {
			return false;
		}
		return pcStateManager.serializing();
	}

	@Override
	public void pcDirty(String fieldName) {
		if (pcStateManager == null) {
			return;
		}
		pcStateManager.dirty(fieldName);
	}

	@Override
	public StateManager pcGetStateManager() {
		return pcStateManager;
	}

	@Override
	public Object pcGetVersion() {
		if (pcStateManager == null) {
			return null;
		}
		return pcStateManager.getVersion();
	}

	/**
	 * If a manager is already attached, it decides the replacement: whatever its
	 * replaceStateManager returns is stored. Only an unmanaged instance takes sm as given. The
	 * method is synchronized so concurrent replacements are serialized.
	 */
	@Override
	public synchronized void pcReplaceStateManager(StateManager sm) throws SecurityException {
		if (this.pcStateManager != null) {
			this.pcStateManager = this.pcStateManager.replaceStateManager(sm);
			return;
		}
		this.pcStateManager = sm;
	}

	/**
	 * Copying keys into an object id is not supported here; both overloads always throw
	 * InternalException.
	 */
	@Override
	public void pcCopyKeyFieldsToObjectId(FieldSupplier supplier, Object oid) {
		throw new InternalException();
	}

	@Override
	public void pcCopyKeyFieldsToObjectId(Object oid) {
		throw new InternalException();
	}

	/**
	 * The id field is reported to the consumer at absolute index 4 plus pcInheritedFieldCount.
	 * This matches its position in pcFieldNames.
	 */
	@Override
	public void pcCopyKeyFieldsFromObjectId(FieldConsumer consumer, Object oid) {
		LongId longId = (LongId) oid;
		consumer.storeObjectField(4 + pcInheritedFieldCount, new Long(longId.getId()));
	}

	public void pcCopyKeyFieldsFromObjectId(Object oid) {
		LongId longId = (LongId) oid;
		this.id = new Long(longId.getId());
	}

	/**
	 * The key must be a String, or the cast throws ClassCastException. The LongId is built from it
	 * for this class.
	 */
	@Override
	public Object pcNewObjectIdInstance(Object key) {
		return new LongId(ApplicationEntity.class, (String) key);
	}

	/**
	 * Wraps the current raw id, read without notifying the state manager.
	 */
	@Override
	public Object pcNewObjectIdInstance() {
		return new LongId(ApplicationEntity.class, id);
	}

	/**
	 * Pattern shared by every pcGet helper below: unmanaged instances read the field directly.
	 * Managed ones first report the absolute index to accessingField, which lets lazily fetched
	 * fields be loaded before the return.
	 */
	private static final Collection pcGetapplicationEnvironments(ApplicationEntity entity) {
		if (entity.pcStateManager == null) {
			return entity.applicationEnvironments;
		}
		int fieldIndex = pcInheritedFieldCount + 0;
		entity.pcStateManager.accessingField(fieldIndex);
		return entity.applicationEnvironments;
	}

	/**
	 * Pattern shared by every pcSet helper below: unmanaged instances assign the field directly.
	 * Managed ones do not assign it here; they pass the old and new values to the state manager,
	 * which writes the value back through pcReplaceField.
	 */
	private static final void pcSetapplicationEnvironments(ApplicationEntity entity, Collection applicationEnvironments) {
		if (entity.pcStateManager == null) {
			entity.applicationEnvironments = applicationEnvironments;
			return;
		}
		entity.pcStateManager.settingObjectField(entity, pcInheritedFieldCount + 0, entity.applicationEnvironments,
				applicationEnvironments, 0);
	}

	private static final Collection pcGetbeaconTriggerAssociations(ApplicationEntity entity) {
		if (entity.pcStateManager == null) {
			return entity.beaconTriggerAssociations;
		}
		int fieldIndex = pcInheritedFieldCount + 1;
		entity.pcStateManager.accessingField(fieldIndex);
		return entity.beaconTriggerAssociations;
	}

	private static final void pcSetbeaconTriggerAssociations(ApplicationEntity entity,
			Collection beaconTriggerAssociations) {
		if (entity.pcStateManager == null) {
			entity.beaconTriggerAssociations = beaconTriggerAssociations;
			return;
		}
		entity.pcStateManager.settingObjectField(entity, pcInheritedFieldCount + 1, entity.beaconTriggerAssociations,
				beaconTriggerAssociations, 0);
	}

	private static final String pcGetdescription(ApplicationEntity entity) {
		if (entity.pcStateManager == null) {
			return entity.description;
		}
		int fieldIndex = pcInheritedFieldCount + 2;
		entity.pcStateManager.accessingField(fieldIndex);
		return entity.description;
	}

	private static final void pcSetdescription(ApplicationEntity entity, String description) {
		if (entity.pcStateManager == null) {
			entity.description = description;
			return;
		}
		entity.pcStateManager.settingStringField(entity, pcInheritedFieldCount + 2, entity.description, description, 0);
	}

	private static final String pcGetdisplayName(ApplicationEntity entity) {
		if (entity.pcStateManager == null) {
			return entity.displayName;
		}
		int fieldIndex = pcInheritedFieldCount + 3;
		entity.pcStateManager.accessingField(fieldIndex);
		return entity.displayName;
	}

	private static final void pcSetdisplayName(ApplicationEntity entity, String displayName) {
		if (entity.pcStateManager == null) {
			entity.displayName = displayName;
			return;
		}
		entity.pcStateManager.settingStringField(entity, pcInheritedFieldCount + 3, entity.displayName, displayName, 0);
	}

	private static final Long pcGetid(ApplicationEntity entity) {
		if (entity.pcStateManager == null) {
			return entity.id;
		}
		int fieldIndex = pcInheritedFieldCount + 4;
		entity.pcStateManager.accessingField(fieldIndex);
		return entity.id;
	}

	private static final void pcSetid(ApplicationEntity entity, Long id) {
		if (entity.pcStateManager == null) {
			entity.id = id;
			return;
		}
		entity.pcStateManager.settingObjectField(entity, pcInheritedFieldCount + 4, entity.id, id, 0);
	}

	private static final String pcGetname(ApplicationEntity entity) {
		if (entity.pcStateManager == null) {
			return entity.name;
		}
		int fieldIndex = pcInheritedFieldCount + 5;
		entity.pcStateManager.accessingField(fieldIndex);
		return entity.name;
	}

	private static final void pcSetname(ApplicationEntity entity, String name) {
		if (entity.pcStateManager == null) {
			entity.name = name;
			return;
		}
		entity.pcStateManager.settingStringField(entity, pcInheritedFieldCount + 5, entity.name, name, 0);
	}

	private static final String pcGetplatformVersion(ApplicationEntity entity) {
		if (entity.pcStateManager == null) {
			return entity.platformVersion;
		}
		int fieldIndex = pcInheritedFieldCount + 6;
		entity.pcStateManager.accessingField(fieldIndex);
		return entity.platformVersion;
	}

	private static final void pcSetplatformVersion(ApplicationEntity entity, String platformVersion) {
		if (entity.pcStateManager == null) {
			entity.platformVersion = platformVersion;
			return;
		}
		entity.pcStateManager.settingStringField(entity, pcInheritedFieldCount + 6, entity.platformVersion,
				platformVersion, 0);
	}

	private static final Collection pcGetprojects(ApplicationEntity entity) {
		if (entity.pcStateManager == null) {
			return entity.projects;
		}
		int fieldIndex = pcInheritedFieldCount + 7;
		entity.pcStateManager.accessingField(fieldIndex);
		return entity.projects;
	}

	private static final void pcSetprojects(ApplicationEntity entity, Collection projects) {
		if (entity.pcStateManager == null) {
			entity.projects = projects;
			return;
		}
		entity.pcStateManager.settingObjectField(entity, pcInheritedFieldCount + 7, entity.projects, projects, 0);
	}

	private static final Collection pcGetpushEnvironments(ApplicationEntity entity) {
		if (entity.pcStateManager == null) {
			return entity.pushEnvironments;
		}
		int fieldIndex = pcInheritedFieldCount + 8;
		entity.pcStateManager.accessingField(fieldIndex);
		return entity.pushEnvironments;
	}

	private static final void pcSetpushEnvironments(ApplicationEntity entity, Collection pushEnvironments) {
		if (entity.pcStateManager == null) {
			entity.pushEnvironments = pushEnvironments;
			return;
		}
		entity.pcStateManager.settingObjectField(entity, pcInheritedFieldCount + 8, entity.pushEnvironments,
				pushEnvironments, 0);
	}

	private static final Collection pcGetpushTags(ApplicationEntity entity) {
		if (entity.pcStateManager == null) {
			return entity.pushTags;
		}
		int fieldIndex = pcInheritedFieldCount + 9;
		entity.pcStateManager.accessingField(fieldIndex);
		return entity.pushTags;
	}

	private static final void pcSetpushTags(ApplicationEntity entity, Collection pushTags) {
		if (entity.pcStateManager == null) {
			entity.pushTags = pushTags;
			return;
		}
		entity.pcStateManager.settingObjectField(entity, pcInheritedFieldCount + 9, entity.pushTags, pushTags, 0);
	}

	private static final Serializable pcGetthumbnail(ApplicationEntity entity) {
		if (entity.pcStateManager == null) {
			return entity.thumbnail;
		}
		int fieldIndex = pcInheritedFieldCount + 10;
		entity.pcStateManager.accessingField(fieldIndex);
		return entity.thumbnail;
	}

	private static final void pcSetthumbnail(ApplicationEntity entity, Serializable thumbnail) {
		if (entity.pcStateManager == null) {
			entity.thumbnail = thumbnail;
			return;
		}
		entity.pcStateManager.settingObjectField(entity, pcInheritedFieldCount + 10, entity.thumbnail, thumbnail, 0);
	}

	/**
	 * Decides in order: an attached manager answers directly. Otherwise, a detached state other
	 * than DESERIALIZED means detached, and a non-null id means detached. Since
	 * pcisDetachedStateDefinitive returns false, any remaining case returns null (unknown). For
	 * example, a freshly deserialized copy with id 7 returns TRUE, and a new unsaved object
	 * returns null.
	 */
	@Override
	public Boolean pcIsDetached() {
		if (pcStateManager != null) {
			if (pcStateManager.isDetached()) {
				return Boolean.TRUE;
			}
			return Boolean.FALSE;
		}
		if (pcGetDetachedState() != null && pcGetDetachedState() != PersistenceCapable.DESERIALIZED) {
			return Boolean.TRUE;
		}
		if (id != null) {
			return Boolean.TRUE;
		}
		if (!pcisDetachedStateDefinitive()) {
			return null;
		}
		if (pcGetDetachedState() == null) {
			return Boolean.FALSE;
		}
		return null;
	}

	/**
	 * Returns false, so pcIsDetached never reaches its FALSE branch.
	 */
	private boolean pcisDetachedStateDefinitive() {
		return false;
	}

	@Override
	public Object pcGetDetachedState() {
		return pcDetachedState;
	}

	@Override
	public void pcSetDetachedState(Object detachedState) {
		this.pcDetachedState = detachedState;
	}
	
	/**
	 * The serializing flag is captured before defaultWriteObject runs. When the state manager
	 * reports serializing, the detached state is cleared after the object has been written.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
        final boolean pcSerializing = pcSerializing();
		oos.defaultWriteObject();

		if (pcSerializing)
			pcSetDetachedState(null);
	}

	/**
	 * The marker is set before defaultReadObject. Because pcDetachedState is transient, the marker
	 * stays after reading, and pcIsDetached then decides by the id.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		pcSetDetachedState(DESERIALIZED);

		ois.defaultReadObject();
	}

}

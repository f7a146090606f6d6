/*
 * Maps a row of BEACON_TRIGGER_ASSOC, which links one application, one beacon and one trigger, and
 * builds the string document id for that link from the three related entities. Field access goes
 * through the OpenJPA PersistenceCapable contract, written out in full: static blocks register
 * field names, types and flags with PCRegistry, and the pcGet/pcSet helpers route each read and
 * write of a managed field through the attached StateManager when there is one. The public setters
 * use those helpers, check that no document id has been assigned yet, and copy the beacon's uuid,
 * major and minor and the trigger name into transient fields. Once a document id exists, the
 * application, beacon and trigger can no longer be changed.
 */
package com.ibm.ralsalor.config.dbmigration.entities.admin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

/**
 * The unique constraint allows only one row per application, beacon and trigger triple. Each named
 * query filters on application id as ?1 and then on whichever of trigger name, uuid, major and
 * minor its name lists, numbering the parameters in that order. QUERY_ASSOCIATION returns
 * entities. The others build BeaconTriggerAssociationModel projections directly in JPQL, so the
 * caller gets no managed entities back.
 */
@Entity
@Table(name = "BEACON_TRIGGER_ASSOC", uniqueConstraints =
{ @UniqueConstraint(columnNames =
{ "APPID", "BCNID", "TRGRID" }) })
@NamedQueries(
{ @NamedQuery(name = BeaconTriggerAssociationEntity.QUERY_ASSOCIATION, query = "SELECT t FROM BeaconTriggerAssociationEntity t WHERE t.application.id = ?1 AND t.trigger.triggerName = ?2 AND t.beacon.uuid = ?3 AND t.beacon.major = ?4 AND t.beacon.minor = ?5"),
  @NamedQuery(name = BeaconTriggerAssociationEntity.QUERY_ASSOCIATION_MODELS, query = "SELECT NEW com.ralsalor.common.type.BeaconTriggerAssociationModel(t.trigger.triggerName, t.beacon.uuid, t.beacon.major, t.beacon.minor) FROM BeaconTriggerAssociationEntity t WHERE t.application.id = ?1"),
  @NamedQuery(name = BeaconTriggerAssociationEntity.QUERY_ASSOCIATION_MODELS_BY_TRIGGER, query = "SELECT NEW com.ralsalor.common.type.BeaconTriggerAssociationModel(t.trigger.triggerName, t.beacon.uuid, t.beacon.major, t.beacon.minor) FROM BeaconTriggerAssociationEntity t WHERE t.application.id = ?1 AND t.trigger.triggerName = ?2"),
  @NamedQuery(name = BeaconTriggerAssociationEntity.QUERY_ASSOCIATION_MODELS_BY_TRIGGER_UUID, query = "SELECT NEW com.ralsalor.common.type.BeaconTriggerAssociationModel(t.trigger.triggerName, t.beacon.uuid, t.beacon.major, t.beacon.minor) FROM BeaconTriggerAssociationEntity t WHERE t.application.id = ?1 AND t.trigger.triggerName = ?2 AND t.beacon.uuid = ?3"),
  @NamedQuery(name = BeaconTriggerAssociationEntity.QUERY_ASSOCIATION_MODELS_BY_TRIGGER_UUID_MAJOR, query = "SELECT NEW com.ralsalor.common.type.BeaconTriggerAssociationModel(t.trigger.triggerName, t.beacon.uuid, t.beacon.major, t.beacon.minor) FROM BeaconTriggerAssociationEntity t WHERE t.application.id = ?1 AND t.trigger.triggerName = ?2 AND t.beacon.uuid = ?3 AND t.beacon.major = ?4"),
  @NamedQuery(name = BeaconTriggerAssociationEntity.QUERY_ASSOCIATION_MODELS_BY_TRIGGER_UUID_MINOR, query = "SELECT NEW com.ralsalor.common.type.BeaconTriggerAssociationModel(t.trigger.triggerName, t.beacon.uuid, t.beacon.major, t.beacon.minor) FROM BeaconTriggerAssociationEntity t WHERE t.application.id = ?1 AND t.trigger.triggerName = ?2 AND t.beacon.uuid = ?3 AND t.beacon.minor = ?4"),
  @NamedQuery(name = BeaconTriggerAssociationEntity.QUERY_ASSOCIATION_MODELS_BY_TRIGGER_UUID_MAJOR_MINOR, query = "SELECT NEW com.ralsalor.common.type.BeaconTriggerAssociationModel(t.trigger.triggerName, t.beacon.uuid, t.beacon.major, t.beacon.minor) FROM BeaconTriggerAssociationEntity t WHERE t.application.id = ?1 AND t.trigger.triggerName = ?2 AND t.beacon.uuid = ?3 AND t.beacon.major = ?4 AND t.beacon.minor = ?5"),
  @NamedQuery(name = BeaconTriggerAssociationEntity.QUERY_ASSOCIATION_MODELS_BY_UUID, query = "SELECT NEW com.ralsalor.common.type.BeaconTriggerAssociationModel(t.trigger.triggerName, t.beacon.uuid, t.beacon.major, t.beacon.minor) FROM BeaconTriggerAssociationEntity t WHERE t.application.id = ?1 AND t.beacon.uuid = ?2"),
  @NamedQuery(name = BeaconTriggerAssociationEntity.QUERY_ASSOCIATION_MODELS_BY_UUID_MAJOR, query = "SELECT NEW com.ralsalor.common.type.BeaconTriggerAssociationModel(t.trigger.triggerName, t.beacon.uuid, t.beacon.major, t.beacon.minor) FROM BeaconTriggerAssociationEntity t WHERE t.application.id = ?1 AND t.beacon.uuid = ?2 AND t.beacon.major = ?3 "),
  @NamedQuery(name = BeaconTriggerAssociationEntity.QUERY_ASSOCIATION_MODELS_BY_UUID_MINOR, query = "SELECT NEW com.ralsalor.common.type.BeaconTriggerAssociationModel(t.trigger.triggerName, t.beacon.uuid, t.beacon.major, t.beacon.minor) FROM BeaconTriggerAssociationEntity t WHERE t.application.id = ?1 AND t.beacon.uuid = ?2 AND t.beacon.minor = ?3"),
  @NamedQuery(name = BeaconTriggerAssociationEntity.QUERY_ASSOCIATION_MODELS_BY_UUID_MAJOR_MINOR, query = "SELECT NEW com.ralsalor.common.type.BeaconTriggerAssociationModel(t.trigger.triggerName, t.beacon.uuid, t.beacon.major, t.beacon.minor) FROM BeaconTriggerAssociationEntity t WHERE t.application.id = ?1 AND t.beacon.uuid = ?2 AND t.beacon.major = ?3 AND t.beacon.minor = ?4") })
public class BeaconTriggerAssociationEntity extends BeaconBaseEntity implements PersistenceCapable {

	private static final long serialVersionUID = 5022896219174853142L;
	// Passed to the base constructor and placed first in every document id built by computeDocId.
	public static final String MFP_ENTITY_TYPE = "BeaconTriggerAssociation";
	// These names are the keys of the @NamedQuery declarations above, so callers pass these
	// constants rather than literal strings to createNamedQuery.
	public static final String QUERY_ASSOCIATION = "BeaconTriggerAssociations.getAssociation";
	public static final String QUERY_ASSOCIATION_MODELS = "BeaconTriggerAssociations.getAssociationModels";
	public static final String QUERY_ASSOCIATION_MODELS_BY_TRIGGER = "BeaconTriggerAssociations.getAssociationModelsByTrigger";
	public static final String QUERY_ASSOCIATION_MODELS_BY_TRIGGER_UUID = "BeaconTriggerAssociations.getAssociationModelsByTriggerUuid";
	public static final String QUERY_ASSOCIATION_MODELS_BY_TRIGGER_UUID_MAJOR = "BeaconTriggerAssociations.getAssociationModelsByTriggerUuidMajor";
	public static final String QUERY_ASSOCIATION_MODELS_BY_TRIGGER_UUID_MINOR = "BeaconTriggerAssociations.getAssociationModelsByTriggerUuidMinor";
	public static final String QUERY_ASSOCIATION_MODELS_BY_TRIGGER_UUID_MAJOR_MINOR = "BeaconTriggerAssociations.getAssociationModelsByTriggerUuidMajorMinor";
	public static final String QUERY_ASSOCIATION_MODELS_BY_UUID = "BeaconTriggerAssociations.getAssociationModelsByUuid";
	public static final String QUERY_ASSOCIATION_MODELS_BY_UUID_MAJOR = "BeaconTriggerAssociations.getAssociationModelsByUuidMajor";
	public static final String QUERY_ASSOCIATION_MODELS_BY_UUID_MINOR = "BeaconTriggerAssociations.getAssociationModelsByUuidMinor";
	public static final String QUERY_ASSOCIATION_MODELS_BY_UUID_MAJOR_MINOR = "BeaconTriggerAssociations.getAssociationModelsByUuidMajorMinor";

	// The database assigns this value on insert. Until then it is null, and equals returns false
	// for the entity against anything but itself.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	// All three relations are required. computeDocId(Long, String) throws IllegalStateException if
	// any of them is still null.
	@ManyToOne(optional = false)
	@JoinColumn(name = "APPID", referencedColumnName = "ID", nullable = false)
	private ApplicationEntity application;

	@ManyToOne(optional = false)
	@JoinColumn(name = "BCNID", referencedColumnName = "ID", nullable = false)
	private BeaconEntity beacon;

	@ManyToOne(optional = false)
	@JoinColumn(name = "TRGRID", referencedColumnName = "ID", nullable = false)
	private BeaconTriggerEntity trigger;

	// These four fields are @Transient and are absent from pcFieldNames, so the StateManager
	// neither loads nor saves them. They are filled only by setBeacon, setTrigger or the private
	// setters.
	@Transient
	@Column(name = "UUID")
	private String uuid;

	@Transient
	@Column(name = "MAJOR")
	private int major;

	@Transient
	@Column(name = "MINOR")
	private int minor;

	@Transient
	@Column(name = "TRIGGER_NAME")
	private String triggerName;

	// Offset of this class's first managed field in the absolute field numbering shared with
	// BeaconBaseEntity. The index arithmetic in pcReplaceField, pcProvideField, pcCopyField and
	// the pcGet/pcSet helpers depends on it.
	private static int pcInheritedFieldCount = BeaconBaseEntity.pcGetManagedFieldCount();
	private static String[] pcFieldNames;
	private static Class[] pcFieldTypes;
	private static byte[] pcFieldFlags;
	private static Class pcPCSuperclass;

	/**
	 * The document identifier format is:<br>
	 * BeaconTriggerAssociation{sep}{applicationDocIdPart}{sep}{triggerName}{sep}{uuidDocIdPart}{sep}{majorDocIdPart}{sep}{minorDocIdPart}<br>
	 * where {sep} is the U+2016 character.
	 */
	public static String computeDocId(String applicationDocId, String triggerName, String uuid, int major, int minor) {
		// Example: applicationDocId "Application‖app1", trigger "enter", uuid "a-b", major 1 and
		// minor 255 give BeaconTriggerAssociation{sep}app1{sep}enter{sep}ab{sep}0001{sep}00ff. The
		// trigger name is inserted as given. A null applicationDocId or uuid fails with
		// NullPointerException.
		return MFP_ENTITY_TYPE + DOCID_SEPARATOR + computeApplicationDocIdPart(applicationDocId) + DOCID_SEPARATOR + triggerName + DOCID_SEPARATOR
				+ computeUuidDocIdPart(uuid) + DOCID_SEPARATOR + computeMajorDocIdPart(major) + DOCID_SEPARATOR + computeMinorDocIdPart(minor);
	}

	private static String computeApplicationDocIdPart(String applicationDocId) {
		// Only the part after the application's own type prefix is kept, so the application id is
		// not repeated in full. Any other form of id is rejected with a RuntimeException.
		String applicationDocIdPrefix = "Application\u2016";
		if (!applicationDocId.startsWith(applicationDocIdPrefix))
			throw new RuntimeException("Unexpected " + ApplicationEntity.class.getSimpleName() + " docId: " + applicationDocId);
		return applicationDocId.substring(applicationDocIdPrefix.length());
	}

	private static String computeUuidDocIdPart(String uuid) {
		// Strips every hyphen, so a uuid written with or without dashes gives the same part.
		return uuid.replace("-", "");
	}

	private static String computeMajorDocIdPart(int major) {
		String majorHexString = Integer.toHexString(major);
		// Left-pads to at least four hex digits. For 10, Integer.toHexString gives "a",
		// "0000".substring(1) gives "000", and the result is "000a". Values of 0x10000 and above
		// are not cut to four digits, and a negative value gives eight digits from the
		// two's-complement form, for example "ffffffff" for -1.
		if (majorHexString.length() < 4)
			majorHexString = "0000".substring(majorHexString.length()) + majorHexString;
		return majorHexString;
	}

	private static String computeMinorDocIdPart(int minor) {
		// Same padding as computeMajorDocIdPart. For 255, "ff" becomes "00ff".
		String minorHexString = Integer.toHexString(minor);
		if (minorHexString.length() < 4)
			minorHexString = "0000".substring(minorHexString.length()) + minorHexString;
		return minorHexString;
	}

	// The type string goes to the base class. PCRegistry also calls this constructor once to build
	// the template instance registered below.
	public BeaconTriggerAssociationEntity() {
		super(MFP_ENTITY_TYPE);
	}

	@Override
	public String computeDocId(Long tableId, String uuid) {
		// Each relation is checked before it is read, so a partly built entity fails with
		// IllegalStateException rather than NullPointerException. The key comes only from the
		// related entities' current values.
		if (getApplication() == null)
			throw new IllegalStateException();
		if (getBeacon() == null)
			throw new IllegalStateException();
		if (getTrigger() == null)
			throw new IllegalStateException();
		return computeDocId(getApplication().getDocId(), getTrigger().getTriggerName(), getBeacon().getUuid(), getBeacon().getMajor(), getBeacon().getMinor());
	}

	@Override
	public Long getId() {
		return pcGetid(this);
	}

	@Override
    public void setId(Long pId) {
	    pcSetid(this, pId);
    }
	
	public ApplicationEntity getApplication() {
		// prepareForGetter runs before every relation read, and the pcGet helper then tells the
		// StateManager about the access.
		prepareForGetter();
		return pcGetapplication(this);
	}

	public void setApplication(ApplicationEntity pApplication) {
		prepareForSetter();
		// The document id is derived from the application, beacon and trigger. Changing any of
		// them after it is set would leave the id out of step, so each of these setters refuses
		// once getDocId is non-null.
		if (getDocId() != null)
			throw new IllegalStateException("Impossible to call setApplication on a " + BeaconTriggerAssociationEntity.class.getSimpleName() + " after the document id is already assigned.");
		pcSetapplication(this, pApplication);
	}

	public BeaconEntity getBeacon() {
		prepareForGetter();
		return pcGetbeacon(this);
	}

	public BeaconTriggerEntity getTrigger() {
		prepareForGetter();
		return pcGettrigger(this);
	}

	public void setBeacon(BeaconEntity pBeacon) {
		prepareForSetter();
		if (getDocId() != null)
			throw new IllegalStateException("Impossible to call setBeacon on a " + BeaconTriggerAssociationEntity.class.getSimpleName() + " after the document id is already assigned.");
		pcSetbeacon(this, pBeacon);
		// Copies the beacon's identifying values at the time of the call. A later change on the
		// beacon object does not reach these copies, and a null beacon resets them to null, 0 and
		// 0.
		this.uuid = (pcGetbeacon(this) != null ? pcGetbeacon(this).getUuid() : null);
		// The Integer.valueOf(0) branch is unboxed back to int, so the field ends up 0.
		this.major = (pcGetbeacon(this) != null ? pcGetbeacon(this).getMajor() : Integer.valueOf(0));
		this.minor = (pcGetbeacon(this) != null ? pcGetbeacon(this).getMinor() : Integer.valueOf(0));
	}

	public void setTrigger(BeaconTriggerEntity pTrigger) {
		prepareForSetter();
		if (getDocId() != null)
			throw new IllegalStateException("Impossible to call setTrigger on a " + BeaconTriggerAssociationEntity.class.getSimpleName() + " after the document id is already assigned.");
		pcSettrigger(this, pTrigger);
		// A null trigger leaves triggerName null.
		this.triggerName = (pcGettrigger(this) != null ? pcGettrigger(this).getTriggerName() : null);
	}

	public String getUuid() {
		// Returns the copy made by setBeacon, not a live read of the beacon. On an instance
		// created by OpenJPA and never passed to setBeacon, it stays null.
		return uuid;
	}

	private void setUuid(String pUuid) {
		this.uuid = pUuid;
	}

	public int getMajor() {
		return major;
	}

	private void setMajor(int pMajor) {
		this.major = pMajor;
	}

	public int getMinor() {
		return minor;
	}

	private void setMinor(int pMinor) {
		this.minor = pMinor;
	}

	public String getTriggerName() {
		return triggerName;
	}

	private void setTriggerName(String pTriggerName) {
		this.triggerName = pTriggerName;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || !(obj instanceof BeaconTriggerAssociationEntity)) {
			return false;
		}
		final BeaconTriggerAssociationEntity other = (BeaconTriggerAssociationEntity) obj;
		// Equality requires a non-null id and equal ids for the entity and for each of its three
		// related entities. Two unsaved instances are therefore equal only when they are the same
		// reference.
		return pcGetid(this) != null && pcGetid(this).equals(pcGetid(other)) && pcGetapplication(this).getId().equals(pcGetapplication(other).getId())
				&& pcGetbeacon(this).getId().equals(pcGetbeacon(other).getId())
				&& pcGettrigger(this).getId().equals(pcGettrigger(other).getId());
	}

	@Override
	public String toString() {
		// Instances whose document id starts with "UNINITIALIZED " print a fixed placeholder
		// without reading their relations.
		if ((getDocId() != null) && getDocId().startsWith("UNINITIALIZED "))
			return "<Uninitialized " + this.getClass().getSimpleName() + ">";
		return this.getClass().getSimpleName() + "[" + toPrimitiveString(this) + "]";
	}
	
	@Override
	public String getEntitySimpleName() {
	    return this.getClass().getSimpleName();
	}

	static String toPrimitiveString(final BeaconTriggerAssociationEntity entity) {
		// During rollback it returns "..." before calling any getter on the relations, so no field
		// access reaches the StateManager.
		if (entity == null)
			return "null";
		else if (entity.isBeingRollbacked())
			return "...";
		// Each relation is read through its public getter, so prepareForGetter and the
		// StateManager access run. A null relation here would throw NullPointerException in the
		// format call.
		final ApplicationEntity application = entity.getApplication();
		final BeaconEntity beacon = entity.getBeacon();
		final BeaconTriggerEntity trigger = entity.getTrigger();
		return String.format("appId=%s, application=%s, beaconUuid=%s, beaconMajor=%s, beaconMinor=%s triggerName=%s, createdTimestamp=%s, lastUpdatedTimestamp=%s",
				application.getId(), application.getName(), beacon.getUuid(), beacon.getMajor(), beacon.getMinor(), trigger.getTriggerName(), entity.getCreatedTime(),
				entity.getLastUpdatedTime());
	}

	@Override
	public String toStringDebug() {
		return toPrimitiveString(this);
	}

	// Enhancement contract methods 

	@Override
	public int pcGetEnhancementContractVersion() {
		// The contract version this class reports to OpenJPA for its PersistenceCapable methods.
		return 2;
	}

	static Class loadClass(final String className) {
		try {
			// A missing class is rethrown as NoClassDefFoundError, so the static blocks that call
			// this fail class initialization instead of leaving a field null.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

	@Override
	protected void pcClearFields() {
		// The base-class fields are cleared first. Only the four managed fields are reset here,
		// and the transient copies keep their values.
		super.pcClearFields();
		this.application = null;
		this.beacon = null;
		this.id = null;
		this.trigger = null;
	}

	@Override
	public PersistenceCapable pcNewInstance(final StateManager stateManager, final Object oid, boolean clear) {
		// Builds a fresh instance and binds it to the given StateManager, then fills the id from
		// the object id. The receiver instance is not modified.
		final BeaconTriggerAssociationEntity result = new BeaconTriggerAssociationEntity();
		if (clear)
			result.pcClearFields();
		result.pcStateManager = stateManager;
		// Expects a LongId, through pcCopyKeyFieldsFromObjectId. Any other id type fails with
		// ClassCastException.
		result.pcCopyKeyFieldsFromObjectId(oid);
		return result;
	}

	@Override
	public PersistenceCapable pcNewInstance(final StateManager stateManager, boolean clear) {
		final BeaconTriggerAssociationEntity result = new BeaconTriggerAssociationEntity();
		if (clear)
			result.pcClearFields();
		result.pcStateManager = stateManager;
		return result;
	}

	protected static int pcGetManagedFieldCount() {
		// The 4 must equal the length of pcFieldNames, pcFieldTypes and pcFieldFlags. Adding a
		// managed field means changing all of these and the switch statements together.
		return 4 + BeaconBaseEntity.pcGetManagedFieldCount();
	}

	static {
		// The order here fixes the relative index of each field: application 0, beacon 1, id 2,
		// trigger 3. Every switch and pcGet/pcSet helper below uses these same positions.
		pcFieldNames = new String[] { "application", "beacon", "id", "trigger" };
	}
	static Class classApplicationEntity;
	static Class classBeaconEntity;
	static Class classLong;
	static Class classBeaconTriggerEntity;
	static {
		// The types are listed in the same order as pcFieldNames, and each Class is cached in its
		// static field the first time it is looked up.
		pcFieldTypes = new Class[] { (classApplicationEntity != null ? classApplicationEntity : (classApplicationEntity = BeaconTriggerAssociationEntity
				.loadClass("com.ibm.ralsalor.config.dbmigration.entities.admin.ApplicationEntity"))),
				(classBeaconEntity != null ? classBeaconEntity : (classBeaconEntity = BeaconTriggerAssociationEntity
						.loadClass("com.ibm.ralsalor.config.dbmigration.entities.admin.BeaconEntity"))),
				(classLong != null ? classLong : (classLong = BeaconTriggerAssociationEntity.loadClass("java.lang.Long"))),
				(classBeaconTriggerEntity != null ? classBeaconTriggerEntity : (classBeaconTriggerEntity = BeaconTriggerAssociationEntity
						.loadClass("com.ibm.ralsalor.config.dbmigration.entities.admin.BeaconTriggerEntity"))) };
	}

	static {
		// There is one flag per field, in pcFieldNames order. All four entries have the same
		// value.
		pcFieldFlags = new byte[] { 26, 26, 26, 26 };
	}
	static Class classBeaconBaseEntity;

	static {
		// Names the persistent superclass, so OpenJPA sends absolute indices below
		// pcInheritedFieldCount to BeaconBaseEntity.
		pcPCSuperclass = (classBeaconBaseEntity != null ? classBeaconBaseEntity : (classBeaconBaseEntity = BeaconTriggerAssociationEntity
				.loadClass("com.ibm.ralsalor.config.dbmigration.entities.admin.BeaconBaseEntity")));
	}
	static Class classBeaconTriggerAssociationEntity;

	static {
		// Static blocks run in source order, so this registration must stay after the blocks that
		// fill pcFieldNames, pcFieldTypes, pcFieldFlags and pcPCSuperclass. Otherwise it would
		// register null arrays.
		PCRegistry.register((classBeaconTriggerAssociationEntity != null ? classBeaconTriggerAssociationEntity : (classBeaconTriggerAssociationEntity = BeaconTriggerAssociationEntity
				.loadClass("com.ibm.ralsalor.config.dbmigration.entities.admin.BeaconTriggerAssociationEntity"))), pcFieldNames, pcFieldTypes, pcFieldFlags,
				pcPCSuperclass, "BeaconTriggerAssociationEntity", new BeaconTriggerAssociationEntity());
	}

	@Override
	public void pcReplaceField(int index) {
		// Converts the absolute index to this class's position. With N inherited fields, index N+2
		// maps to 2, the id. Indices below N go to the superclass, and any index past N+3 throws
		// IllegalArgumentException.
		int i = index - pcInheritedFieldCount;
		if (i < 0) {
			super.pcReplaceField(index);
			return;
		}
		switch (i) {
		case 0:
			// The StateManager supplies the new value, and it is assigned directly, bypassing
			// pcSetapplication and the setter checks.
			this.application = (ApplicationEntity) this.pcStateManager.replaceObjectField(this, index);
			return;
		case 1:
			this.beacon = (BeaconEntity) this.pcStateManager.replaceObjectField(this, index);
			return;
		case 2:
			this.id = (Long) this.pcStateManager.replaceObjectField(this, index);
			return;
		case 3:
			this.trigger = (BeaconTriggerEntity) this.pcStateManager.replaceObjectField(this, index);
			return;
		default:
			throw new IllegalArgumentException();
		}
	}

	@Override
	public void pcReplaceFields(int[] indices) {
		// Applies pcReplaceField to each index in array order. An empty array does nothing.
		for (int i = 0; i < indices.length; i++)
			pcReplaceField(indices[i]);
	}

	@Override
	public void pcProvideField(int index) {
		// Same index mapping as pcReplaceField, but in the other direction: the current field
		// value is handed to the StateManager.
		int i = index - pcInheritedFieldCount;
		if (i < 0) {
			super.pcProvideField(index);
			return;
		}
		switch (i) {
		case 0:
			this.pcStateManager.providedObjectField(this, index, this.application);
			return;
		case 1:
			this.pcStateManager.providedObjectField(this, index, this.beacon);
			return;
		case 2:
			this.pcStateManager.providedObjectField(this, index, this.id);
			return;
		case 3:
			this.pcStateManager.providedObjectField(this, index, this.trigger);
			return;
		default:
			throw new IllegalArgumentException();
		}
	}

	@Override
	public void pcProvideFields(int[] indices) {
		for (int i = 0; i < indices.length; i++)
			pcProvideField(indices[i]);
	}

	protected void pcCopyField(final BeaconTriggerAssociationEntity from, int index) {
		// This is a plain reference copy from another instance. The related entities are shared,
		// not cloned.
		int i = index - pcInheritedFieldCount;
		if (i < 0) {
			super.pcCopyField(from, index);
			return;
		}
		switch (i) {
		case 0:
			this.application = from.application;
			return;
		case 1:
			this.beacon = from.beacon;
			return;
		case 2:
			this.id = from.id;
			return;
		case 3:
			this.trigger = from.trigger;
			return;
		default:
			throw new IllegalArgumentException();
		}

	}

	@Override
	public void pcCopyFields(final Object from, final int[] indices) {
		final BeaconTriggerAssociationEntity other = (BeaconTriggerAssociationEntity) from;
		// Copying is allowed only between instances bound to the same non-null StateManager. A
		// different manager gives IllegalArgumentException, and none at all gives
		// IllegalStateException.
		if (other.pcStateManager != this.pcStateManager)
			throw new IllegalArgumentException();
		if (this.pcStateManager == null)
			throw new IllegalStateException();
		for (int i = 0; i < indices.length; i++) {
			pcCopyField(other, indices[i]);
		}
	}

	@Override
	public void pcCopyKeyFieldsToObjectId(FieldSupplier fieldSupplier, Object obj) {
		// Both overloads that copy key fields into an object id throw InternalException on every
		// call.
		throw new InternalException();
	}

	@Override
	public void pcCopyKeyFieldsToObjectId(Object obj) {
		throw new InternalException();
	}

	@Override
	public void pcCopyKeyFieldsFromObjectId(FieldConsumer fieldConsumer, Object obj) {
		super.pcCopyKeyFieldsFromObjectId(fieldConsumer, obj);
		// Casts to LongId and stores the id at absolute index pcInheritedFieldCount + 2, the id
		// slot.
		final LongId loid = (LongId) obj;
		fieldConsumer.storeObjectField(2 + pcInheritedFieldCount, Long.valueOf(loid.getId()));
	}

	@Override
	public void pcCopyKeyFieldsFromObjectId(Object obj) {
		super.pcCopyKeyFieldsFromObjectId(obj);
		final LongId loid = (LongId) obj;
		// Writes the field directly, with no StateManager notification, after the superclass has
		// copied its own key fields.
		this.id = Long.valueOf(loid.getId());
	}

	@Override
	public Object pcNewObjectIdInstance(final Object obj) {
		// Builds the LongId from the string form of the key, so obj must be a String.
		return new LongId(classBeaconTriggerAssociationEntity != null ? classBeaconTriggerAssociationEntity : (classBeaconTriggerAssociationEntity = BeaconTriggerAssociationEntity
				.loadClass("com.ibm.ralsalor.config.dbmigration.entities.admin.BeaconTriggerAssociationEntity")), (String) obj);
	}

	@Override
	public Object pcNewObjectIdInstance() {
		// Wraps the current id value. A null id is passed to LongId as it is.
		return new LongId(classBeaconTriggerAssociationEntity != null ? classBeaconTriggerAssociationEntity : (classBeaconTriggerAssociationEntity = BeaconTriggerAssociationEntity
				.loadClass("com.ibm.ralsalor.config.dbmigration.entities.admin.BeaconTriggerAssociationEntity")), this.id);
	}

	private static final ApplicationEntity pcGetapplication(final BeaconTriggerAssociationEntity obj) {
		// With no StateManager, for example on a new or detached instance, the field is read
		// directly.
		if (obj.pcStateManager == null)
			return obj.application;
		// Notifies the StateManager of the read before returning the field, using the absolute
		// index of application.
		obj.pcStateManager.accessingField(BeaconTriggerAssociationEntity.pcInheritedFieldCount + 0);
		return obj.application;
	}

	private static final void pcSetapplication(final BeaconTriggerAssociationEntity obj, final ApplicationEntity val) {
		if (obj.pcStateManager == null) {
			obj.application = val;
			return;
		}
		// Passes both the old and the new value to the StateManager and does not assign the field
		// here. The manager writes it back through pcReplaceField.
		obj.pcStateManager.settingObjectField(obj, BeaconTriggerAssociationEntity.pcInheritedFieldCount + 0, obj.application, val, 0);
	}

	private static final BeaconEntity pcGetbeacon(final BeaconTriggerAssociationEntity obj) {
		if (obj.pcStateManager == null)
			return obj.beacon;
		obj.pcStateManager.accessingField(BeaconTriggerAssociationEntity.pcInheritedFieldCount + 1);
		return obj.beacon;
	}

	private static final void pcSetbeacon(final BeaconTriggerAssociationEntity obj, final BeaconEntity val) {
		if (obj.pcStateManager == null) {
			obj.beacon = val;
			return;
		}
		obj.pcStateManager.settingObjectField(obj, BeaconTriggerAssociationEntity.pcInheritedFieldCount + 1, obj.beacon, val, 0);
	}

	// pcGetid follows the same pattern, at offset 2 from pcInheritedFieldCount.
	private static final Long pcGetid(final BeaconTriggerAssociationEntity obj) {
		if (obj.pcStateManager == null)
			return obj.id;
		obj.pcStateManager.accessingField(BeaconTriggerAssociationEntity.pcInheritedFieldCount + 2);
		return obj.id;
	}

	private static final void pcSetid(final BeaconTriggerAssociationEntity obj, final Long val) {
		if (obj.pcStateManager == null) {
			obj.id = val;
			return;
		}
		obj.pcStateManager.settingObjectField(obj, BeaconTriggerAssociationEntity.pcInheritedFieldCount + 2, obj.id, val, 0);
	}

	private static final BeaconTriggerEntity pcGettrigger(final BeaconTriggerAssociationEntity obj) {
		if (obj.pcStateManager == null)
			return obj.trigger;
		obj.pcStateManager.accessingField(BeaconTriggerAssociationEntity.pcInheritedFieldCount + 3);
		return obj.trigger;
	}

	private static final void pcSettrigger(final BeaconTriggerAssociationEntity obj, final BeaconTriggerEntity val) {
		if (obj.pcStateManager == null) {
			obj.trigger = val;
			return;
		}
		obj.pcStateManager.settingObjectField(obj, BeaconTriggerAssociationEntity.pcInheritedFieldCount + 3, obj.trigger, val, 0);
	}

	private void writeObject(final ObjectOutputStream oos) throws IOException {
		// pcSerializing is read before the default write, and its result decides afterwards
		// whether the detached state is cleared.
		boolean serializing = this.pcSerializing();
		oos.defaultWriteObject();
		if (serializing) {
			// Runs only after the fields have been written, so the detached state that was
			// serialized is not affected.
			this.pcSetDetachedState(null);
		}
	}

	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
		// The instance is marked DESERIALIZED before its fields are read, so OpenJPA sees it in
		// that state once readObject returns.
		this.pcSetDetachedState(PersistenceCapable.DESERIALIZED);
		ois.defaultReadObject();
	}
}

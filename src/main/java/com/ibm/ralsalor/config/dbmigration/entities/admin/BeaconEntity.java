/*
 * Maps one beacon row, identified by a generated numeric id and unique by uuid, major and minor,
 * and builds its text document id from those three values: entity type, dash-free uuid, then hex
 * major and hex minor, joined by the base class separator. Persistent fields are read and written
 * through static type-safe accessors that touch the field directly when no StateManager is
 * attached, and otherwise report the access to OpenJPA's StateManager. That manager then moves
 * values through the index-based replace, provide and copy methods. A field's index is its
 * position in pcFieldNames plus the number of fields BeaconBaseEntity manages, so the name, type
 * and flag arrays, the switch cases and pcGetManagedFieldCount must stay in step. After a load,
 * the customData JSON text is parsed into a string map, and uuid, major and minor can be changed
 * only until a document id is assigned.
 */
package com.ibm.ralsalor.config.dbmigration.entities.admin;

import com.ibm.json.java.OrderedJSONObject;
import com.ibm.ralsalor.config.dbmigration.DataUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.PostLoad;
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
 * The persistent class for the BEACONS database table.
 */
@Entity
@Table(name = "BEACONS", uniqueConstraints = @UniqueConstraint(columnNames={"UUID", "MAJOR", "MINOR"}))
@NamedQueries({
	// Because of the unique constraint on UUID, MAJOR and MINOR, this query returns at most one
	// row; positional parameters are bound in the order uuid, major, minor.
	@NamedQuery(name = BeaconEntity.QUERY_BEACON, query = "SELECT t FROM BeaconEntity t WHERE t.uuid = ?1 AND t.major = ?2 AND t.minor=?3" ),
	@NamedQuery(name = BeaconEntity.QUERY_BEACONS_BY_UUID, query = "SELECT t FROM BeaconEntity t WHERE t.uuid = ?1" ),
	@NamedQuery(name = BeaconEntity.QUERY_BEACONS_BY_UUID_MAJOR, query = "SELECT t FROM BeaconEntity t WHERE t.uuid = ?1 AND t.major = ?2" ),
	@NamedQuery(name = BeaconEntity.QUERY_BEACONS_BY_UUID_MINOR, query = "SELECT t FROM BeaconEntity t WHERE t.uuid = ?1 AND t.minor = ?2" ),
	@NamedQuery(name = BeaconEntity.QUERY_ALL_BEACONS, query = "SELECT t FROM BeaconEntity t" ),
})
public class BeaconEntity extends BeaconBaseEntity implements PersistenceCapable {
	
	private static final long serialVersionUID = 5022896219174853142L;

	public static final String MFP_ENTITY_TYPE = "Beacon";
	
	// The annotations above take their names from these constants, so a query looked up by a
	// constant matches its declaration.
	public static final String QUERY_BEACON = "Beacons.getBeacon";
	public static final String QUERY_BEACONS_BY_UUID = "Beacons.getBeaconsByUuid";
	public static final String QUERY_BEACONS_BY_UUID_MAJOR = "Beacons.getBeaconsByUuidMajor";
	public static final String QUERY_BEACONS_BY_UUID_MINOR = "Beacons.getBeaconsByUuidMinor";
	public static final String QUERY_ALL_BEACONS = "Beacons.getAllBeacons";
	
	// Lazily filled cache for the superclass Class object; the ternary in pcPCSuperclass loads it
	// through classForName only while it is still null.
	static Class beaconBaseEntityClass;
	
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Basic(optional = false)
	@Column(name = "UUID", length = 36, nullable = false)
	private String uuid;

	// Until set, major and minor hold -1, which computeMajorDocIdPart turns into "ffffffff"
	// because toHexString treats the int as unsigned.
	@Basic(optional = false)
	@Column(name = "MAJOR", nullable = false)
	private int major = -1;

	@Basic(optional = false)
	@Column(name = "MINOR", nullable = false)
	private int minor = -1;

	@Column(name = "LATITUDE", columnDefinition = "Decimal(9,6)")
	private BigDecimal latitude;
	
	@Column(name = "LONGITUDE", columnDefinition = "Decimal(9,6)")
	private BigDecimal longitude;

	@Column(name = "CUSTOM_DATA", length = 254)
	private String customData;

	/* wraps the customData field. key and value are strings */
	private Map<String, String> customDataMap;

	// bi-directional one-to-many association to BeaconTriggerAssociationEntity
	@OneToMany(cascade = CascadeType.REMOVE, mappedBy = "beacon")
	private Collection<BeaconTriggerAssociationEntity> beaconTriggerAssociations;

	// Positions of the parts in a document id split on the separator: position 0 is the entity
	// type, then uuid at 1, major at 2 and minor at 3, matching the order computeDocId appends
	// them.
	public static final int UUID_INDEX_IN_DOCID = 1;
	public static final int MAJOR_INDEX_IN_DOCID = UUID_INDEX_IN_DOCID + 1;
	public static final int MINOR_INDEX_IN_DOCID = MAJOR_INDEX_IN_DOCID + 1;

	// Offset added to every local field index, so this class's indices start right after the base
	// entity's managed fields.
	private static int pcInheritedFieldCount = BeaconBaseEntity.pcGetManagedFieldCount();

	// Names are in alphabetical order, and a name's position is its local index as used in the
	// switch statements below, for example 2 for id and 7 for uuid.
	private static String pcFieldNames[] = { "beaconTriggerAssociations", "customData", "id", "latitude", "longitude", "major", "minor", "uuid" };

	static Class collectionClass;
	static Class stringClass;
	static Class longClass;
	static Class bigDecimalClass;

	// Parallel to pcFieldNames: latitude and longitude share the BigDecimal entry, and major and
	// minor use the primitive int type.
	private static Class pcFieldTypes[] = new Class[] { (collectionClass != null) ? collectionClass : (collectionClass = classForName("java.util.Collection")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (longClass != null) ? longClass : (longClass = classForName("java.lang.Long")), (bigDecimalClass != null) ? bigDecimalClass : (bigDecimalClass = classForName("java.math.BigDecimal")), (bigDecimalClass != null) ? bigDecimalClass : (bigDecimalClass = classForName("java.math.BigDecimal")), Integer.TYPE, Integer.TYPE, (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) };

	// One flag per field, in the same order as pcFieldNames.
	private static byte pcFieldFlags[] = new byte[] { 5, 26, 26, 26, 26, 26, 26, 26 };

	// The registered persistent superclass, whose managed fields come before this class's fields
	// in the index numbering.
	private static Class pcPCSuperclass = (beaconBaseEntityClass != null) ? beaconBaseEntityClass : (beaconBaseEntityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.BeaconBaseEntity"));

	static Class beaconEntityClass;

	static {
		// Static initializers run in text order, so this registration sees the name, type and flag
		// arrays already filled; it also builds one instance, which runs the constructor below.
		PCRegistry.register((beaconEntityClass != null) ? beaconEntityClass : (beaconEntityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.BeaconEntity")), pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "BeaconEntity", new BeaconEntity());
	}

	// The type string passed up is the same value that computeDocIdPrefix puts at the start of
	// every document id.
	public BeaconEntity() {
		// call the superclass constructor with the Entity type
		super(MFP_ENTITY_TYPE);
	}

	/**
	 * returns the UUID string in canonical form, without the dashes, that should be used by the beaconUuid component of the document ids.
	 */
	private static String computeUuidDocIdPart(String uuid) {
		// Only the dashes are removed and letter case is kept, so "ab-cd" becomes "abcd".
		return uuid.replace("-", "");
	}

	/**
	 * returns the major number integer as an unsigned hexadecimal string, padded with zeros to occupy at least 4 hexadecimal digits, that should be used by
	 * the beaconMajor component of the document ids.
	 */
	private static String computeMajorDocIdPart(int major) {
		// The int is printed as unsigned hex, so negative values give 8 digits and values above
		// 0xffff give 5 or more digits without truncation.
		String majorHexString = Integer.toHexString( major );
		if(majorHexString.length() < 4) {
			// The padding takes the leading zeros still needed: for major 31 the hex "1f" has
			// length 2, "0000".substring(2) is "00", and the result is "001f".
			majorHexString = "0000".substring(majorHexString.length()) + majorHexString;
		}
		return majorHexString;
	}

	/**
	 * returns the minor number integer as an unsigned hexadecimal string, padded with zeros to occupy at least 4 hexadecimal digits, that should be used
	 * by the beaconMinor component of the document ids.
	 */
	private static String computeMinorDocIdPart(int minor) {
		// Same padding as the major part: minor 5 gives "5", which is padded to "0005".
		String minorHexString = Integer.toHexString( minor );
		if(minorHexString.length() < 4) {
			minorHexString = "0000".substring(minorHexString.length()) + minorHexString;
		}
		return minorHexString;
	}
	
	/**
	 * returns the document id prefix that is common to all Beacon documents sharing the given uuid.
	 */
	public static String computeDocIdPrefix(String uuid) {
		// For uuid "ab-cd" the result is "Beacon", the separator, "abcd" and a trailing separator;
		// the trailing separator keeps the prefix from also matching a longer uuid that begins
		// with the same characters.
		return MFP_ENTITY_TYPE + DOCID_SEPARATOR + computeUuidDocIdPart(uuid) + DOCID_SEPARATOR;
	}
	
	/**
	 * returns the document id prefix that is common to all Beacon documents sharing the given uuid and major.
	 */
	public static String computeDocIdPrefix(String uuid, int major) {
		// Extends the uuid prefix with the padded major and another separator, so major 31 adds
		// "001f" plus the separator.
		return computeDocIdPrefix(uuid) 
				+ computeMajorDocIdPart(major) + DOCID_SEPARATOR;
	}

	/**
	 * returns the document id for a Beacon document with the given uuid, major and minor number.
	 */
	public static String computeDocId(String uuid, int major, int minor) {
		// Full id for uuid "ab-cd", major 31 and minor 5: "Beacon", "abcd", "001f", "0005", joined
		// by the separator.
		return computeDocIdPrefix(uuid, major) 
				+ computeMinorDocIdPart(minor);
	}

	/**
	 * returns the document id of this beacon, computed from its own uuid, major and minor number.
	 */
	@Override
	public String computeDocId(Long tableId, String uuid) {
		// The id is built from this entity's getters, which return an empty string for a null
		// uuid; neither parameter is used in the result.
		return computeDocId(getUuid(), getMajor(), getMinor());
	}

	/**
	 * JPA lifecycle callback
	 */
	@PostLoad
	public void parseCustomData() {
		// Reads the raw field to test for null or empty text; in that case customDataMap is left
		// as it was.
		if (!DataUtil.isNullOrEmpty(pcGetcustomData(this))) {
			try {
				// A parse failure is swallowed, so customDataMap keeps its previous value, which
				// is null when nothing set it before.
				customDataMap = OrderedJSONObject.parse(getCustomData());
			} catch (IOException e) {
				// ignore this exception, bad format -> no map will be returned
			}
		}
	}

	@Override
	public void postLoad() {
		// Reuses the @PostLoad handler, so both load paths fill customDataMap the same way.
		parseCustomData();
		
	}

	/**
	 * Getter for the auto generated ID.
	 */
	@Override
	public Long getId() {
		return pcGetid(this);
	}
	
	/**
	 * Sets the numeric ID.
	 */
	@Override
	public void setId(Long pId) {
		pcSetid(this, pId);
	}

	public String getUuid() {
		prepareForGetter();
		// A null uuid is reported as an empty string, so computeDocId never receives null from
		// here.
		return (pcGetuuid(this) != null) ? pcGetuuid(this) : "";
	}

	public void setUuid(String pUuid) {
		prepareForSetter();
		// Because uuid, major and minor make up the document id, changing one after the id exists
		// would leave the stored id out of step with the fields.
		if (getDocId() != null) {
			throw new IllegalStateException("Impossible to call setUuid on a BeaconEntity after the document id is already assigned.");
		}
		// trim the UUID if it is longer than 36 chars
		if(pUuid != null && pUuid.length() > 36) {
			// Truncates to the 36-character UUID column length, so a longer string is cut rather
			// than rejected by the database.
			pUuid = pUuid.substring(0, 36);
		}
		// Null is stored as an empty string, which still meets the non-null column constraint.
		pcSetuuid(this, (pUuid != null) ? pUuid : "");
	}

	public int getMajor() {
		prepareForGetter();
		return pcGetmajor(this);
	}

	public void setMajor(int pMajor) {
		prepareForSetter();
		if (getDocId() != null) {
			throw new IllegalStateException("Impossible to call setMajor on a BeaconEntity after the document id is already assigned.");
		}
		pcSetmajor(this, pMajor);
	}

	public int getMinor() {
		prepareForGetter();
		return pcGetminor(this);
	}

	public void setMinor(int pMinor) {
		prepareForSetter();
		if (getDocId() != null) {
			throw new IllegalStateException("Impossible to call setMinor on a BeaconEntity after the document id is already assigned.");
		}
		pcSetminor(this, pMinor);
	}

	public BigDecimal getLatitude() {
		prepareForGetter();
		return pcGetlatitude(this);
	}

	public void setLatitude(BigDecimal pLatitude) {
		prepareForSetter();
		pcSetlatitude(this, pLatitude);
	}

	public BigDecimal getLongitude() {
		prepareForGetter();
		return pcGetlongitude(this);
	}

	public void setLongitude(BigDecimal pLongitude) {
		prepareForSetter();
		pcSetlongitude(this, pLongitude);
	}

	public String getCustomData() {
		prepareForGetter();
		// Null text is returned as an empty string, which parseCustomData then skips because it is
		// empty.
		return (pcGetcustomData(this) != null) ? pcGetcustomData(this) : "";
	}

	public void setCustomData(String pCustomData) {
		prepareForSetter();
		// trim the data if it is longer than 254 chars
		if(pCustomData != null && pCustomData.length() > 254 ) {
			// Truncates to the 254-character CUSTOM_DATA column length; truncated JSON can then
			// fail to parse into customDataMap.
			pCustomData = pCustomData.substring(0, 254);
		}
		pcSetcustomData(this, (pCustomData != null) ? pCustomData : "");
	}

	@SuppressWarnings("javadoc")
	public Map<String, String> getCustomDataMap() {
		// customDataMap is not in pcFieldNames, so the state manager does not track it; only
		// parseCustomData fills it from customData.
		return customDataMap;
	}

	public void setCustomDataMap(Map<String, String> pCustomDataMap) {
		// Setting the map does not change customData, so the stored column changes only through
		// setCustomData.
		customDataMap = pCustomDataMap;
	}

	public Collection<BeaconTriggerAssociationEntity> getBeaconTriggerAssociations() {
		return getCollection(pcGetbeaconTriggerAssociations(this));
	}

	public void setBeaconTriggerAssociations(Collection<BeaconTriggerAssociationEntity> pBeaconTriggerAssociations) {
		prepareForSetter();
		pcSetbeaconTriggerAssociations(this, setCollection(pcGetbeaconTriggerAssociations(this), pBeaconTriggerAssociations));
	}

	/******************* misc methods *******************/

	@Override
	public String toString() {
		// An id starting with "UNINITIALIZED " yields "<Uninitialized BeaconEntity>" and skips
		// reading any fields.
		if (getDocId() != null && getDocId().startsWith("UNINITIALIZED ")) {
			return '<' + "Uninitialized " + this.getClass().getSimpleName() + '>';
		}
		return this.getClass().getSimpleName() + '[' + toPrimitiveString(this) + ']';
	}

	@SuppressWarnings("javadoc")
	@Override
	public String getEntitySimpleName() {
		return this.getClass().getSimpleName();
	}
	
	static String toPrimitiveString(BeaconEntity entity) {
		if (entity == null) {
			return "null";
		}

		// During a rollback this returns "..." without calling any getter.
		if (entity.isBeingRollbacked()) {
			return "...";
		}

		// Timestamps come from the base entity's getters; the other values pass through this
		// class's getters, so a null uuid or customData prints as empty text.
		return String.format("uuid=%s, major=%s, minor=%s, latitude=%s, longitude=%s, customData=%s, createdTimestamp=%s, lastUpdatedTimestamp=%s", entity.getUuid(),
				entity.getMajor(), entity.getMinor(), entity.getLatitude(), entity.getLongitude(), entity.getCustomData(), entity.getCreatedTime(), entity.getLastUpdatedTime());
	}

	@Override
	public boolean equals(Object pObject) {
		// The instanceof test also rejects null before the base class comparison runs.
		if (!(pObject instanceof BeaconEntity)) {
			return false;
		}
		return super.equals(pObject);
	}

	@Override
	@SuppressWarnings("hiding")
	public String toStringDebug() {
		return toPrimitiveString(this);
	}
	
	/*
	 * BACK UP ENHANCEMENT CODE: EVERYTHING BELOW IS ADDED BY THE BYTE CODE ENHANCEMENT OF OPENJPA
	 * DO NOT MODIFY
	 */

	@Override
	public int pcGetEnhancementContractVersion() {
		return 2;
	}

	static Class classForName(String pClassName) {
		try {
			// Throwing an Error instead of a checked exception lets the static field initializers
			// above call this without a try block.
			return Class.forName(pClassName);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	@Override
	protected void pcClearFields() {
		// The superclass clears its fields first, so every managed field of the hierarchy is
		// reset.
		super.pcClearFields();
		beaconTriggerAssociations = null;
		customData = null;
		id = null;
		latitude = null;
		longitude = null;
		// Primitives are reset to 0, not to the -1 given in their declarations.
		major = 0;
		minor = 0;
		uuid = null;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public PersistenceCapable pcNewInstance(StateManager pcStateManager, Object pcObjectId, boolean clear) {
		BeaconEntity instance = new BeaconEntity();
		if (clear) {
			// Fields are cleared only when clear is set, so the default values from the
			// constructor do not remain on an instance that the state manager fills.
			instance.pcClearFields();
		}
		// The state manager is attached before the key is copied, so the instance is managed once
		// it holds its id.
		instance.pcStateManager = pcStateManager;
		// Reads the numeric id out of the LongId object id into the id field.
		instance.pcCopyKeyFieldsFromObjectId(pcObjectId);
		return instance;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public PersistenceCapable pcNewInstance(StateManager pcStateManager, boolean clear) {
		BeaconEntity instance = new BeaconEntity();
		if (clear) {
			instance.pcClearFields();
		}
		instance.pcStateManager = pcStateManager;
		return instance;
	}

	protected static int pcGetManagedFieldCount() {
		// The 8 matches the length of pcFieldNames; a subclass would add its own count to this
		// total.
		return 8 + BeaconBaseEntity.pcGetManagedFieldCount();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void pcReplaceField(int pcFieldIndex) {
		// With N inherited fields, index N+5 gives i = 5, which selects major; an index below N
		// belongs to the base class and is passed to it.
		int i = pcFieldIndex - pcInheritedFieldCount;
		if (i < 0) {
			super.pcReplaceField(pcFieldIndex);
			return;
		}
		switch (i) {
		case 0:
			// The state manager supplies the new value, which is written straight to the field
			// with no further notification.
			beaconTriggerAssociations = (Collection) pcStateManager.replaceObjectField(this, pcFieldIndex);
			return;

		case 1:
			customData = pcStateManager.replaceStringField(this, pcFieldIndex);
			return;

		case 2:
			id = (Long) pcStateManager.replaceObjectField(this, pcFieldIndex);
			return;

		case 3:
			latitude = (BigDecimal) pcStateManager.replaceObjectField(this, pcFieldIndex);
			return;

		case 4:
			longitude = (BigDecimal) pcStateManager.replaceObjectField(this, pcFieldIndex);
			return;

		case 5:
			major = pcStateManager.replaceIntField(this, pcFieldIndex);
			return;

		case 6:
			minor = pcStateManager.replaceIntField(this, pcFieldIndex);
			return;

		case 7:
			uuid = pcStateManager.replaceStringField(this, pcFieldIndex);
			return;
		}
		// Any local index above 7 is not a field of this class.
		throw new IllegalArgumentException();
	}

	@Override
	public void pcReplaceFields(int pcFieldNumbers[]) {
		// Each number is a full index, inherited offset included, and they are handled one at a
		// time in array order.
		for (int i = 0; i < pcFieldNumbers.length; i++) {
			pcReplaceField(pcFieldNumbers[i]);
		}

	}

	@Override
	public void pcProvideField(int pcFieldIndex) {
		// The mapping is the same as in pcReplaceField, but here the current value is handed to
		// the state manager instead of being replaced.
		int i = pcFieldIndex - pcInheritedFieldCount;
		if (i < 0) {
			super.pcProvideField(pcFieldIndex);
			return;
		}
		switch (i) {
		case 0:
			pcStateManager.providedObjectField(this, pcFieldIndex, beaconTriggerAssociations);
			return;

		case 1:
			pcStateManager.providedStringField(this, pcFieldIndex, customData);
			return;

		case 2:
			pcStateManager.providedObjectField(this, pcFieldIndex, id);
			return;

		case 3:
			pcStateManager.providedObjectField(this, pcFieldIndex, latitude);
			return;

		case 4:
			pcStateManager.providedObjectField(this, pcFieldIndex, longitude);
			return;

		case 5:
			pcStateManager.providedIntField(this, pcFieldIndex, major);
			return;

		case 6:
			pcStateManager.providedIntField(this, pcFieldIndex, minor);
			return;

		case 7:
			pcStateManager.providedStringField(this, pcFieldIndex, uuid);
			return;
		}
		throw new IllegalArgumentException();
	}

	@Override
	public void pcProvideFields(int pcFieldNumbers[]) {
		for (int i = 0; i < pcFieldNumbers.length; i++) {
			pcProvideField(pcFieldNumbers[i]);
		}

	}

	// Values are copied by reference without notifying the state manager, so both instances share
	// the same collection and BigDecimal objects.
	protected void pcCopyField(BeaconEntity pcCopyFromInstance, int pcFieldIndex) {
		int i = pcFieldIndex - pcInheritedFieldCount;
		if (i < 0) {
			super.pcCopyField(pcCopyFromInstance, pcFieldIndex);
			return;
		}
		switch (i) {
		case 0:
			beaconTriggerAssociations = pcCopyFromInstance.beaconTriggerAssociations;
			return;

		case 1:
			customData = pcCopyFromInstance.customData;
			return;

		case 2:
			id = pcCopyFromInstance.id;
			return;

		case 3:
			latitude = pcCopyFromInstance.latitude;
			return;

		case 4:
			longitude = pcCopyFromInstance.longitude;
			return;

		case 5:
			major = pcCopyFromInstance.major;
			return;

		case 6:
			minor = pcCopyFromInstance.minor;
			return;

		case 7:
			uuid = pcCopyFromInstance.uuid;
			return;
		}
		throw new IllegalArgumentException();
	}

	@Override
	public void pcCopyFields(Object pcFromInstance, int pcFieldNumbers[]) {
		BeaconEntity pcCopyFromInstance = (BeaconEntity) pcFromInstance;
		// Both instances must share one state manager, and that manager must be non-null;
		// otherwise nothing is copied.
		if (pcCopyFromInstance.pcStateManager != pcStateManager) {
			throw new IllegalArgumentException();
		}
		if (pcStateManager == null) {
			throw new IllegalStateException();
		}
		for (int i = 0; i < pcFieldNumbers.length; i++) {
			pcCopyField(pcCopyFromInstance, pcFieldNumbers[i]);
		}
	}

	@Override
	public void pcCopyKeyFieldsToObjectId(FieldSupplier pcObjectIdFieldSupplier, Object pcObjectIdCopy) {
		// Any call throws InternalException, so no key is written into an object id here.
		throw new InternalException();
	}

	@Override
	public void pcCopyKeyFieldsToObjectId(Object pcObjectIdCopy) {
		throw new InternalException();
	}

	@Override
	public void pcCopyKeyFieldsFromObjectId(FieldConsumer pcObjectIdFieldConsumer, Object pcObjectIdCopy) {
		super.pcCopyKeyFieldsFromObjectId(pcObjectIdFieldConsumer, pcObjectIdCopy);
		LongId pcTypedObjectIdCopy = (LongId) pcObjectIdCopy;
		// Local index 2 is id in pcFieldNames, so the consumer receives the LongId's value at the
		// id field's full index.
		pcObjectIdFieldConsumer.storeObjectField(2 + pcInheritedFieldCount, new Long(pcTypedObjectIdCopy.getId()));
	}

	@Override
	public void pcCopyKeyFieldsFromObjectId(Object pcObjectIdCopy) {
		super.pcCopyKeyFieldsFromObjectId(pcObjectIdCopy);
		LongId pcTypedObjectIdCopy = (LongId) pcObjectIdCopy;
		// The base class copies its key fields first; then the long from the LongId is boxed into
		// the id field.
		id = new Long(pcTypedObjectIdCopy.getId());
	}

	@Override
	public Object pcNewObjectIdInstance(Object pcKeyObject) {
		// Builds the object id from a string key, which is cast to String before LongId parses it.
		return new LongId((beaconEntityClass != null) ? beaconEntityClass : (beaconEntityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.BeaconEntity")), (String) pcKeyObject);
	}

	@Override
	public Object pcNewObjectIdInstance() {
		// Wraps the current id field; unlike the getter, it reads the field without notifying the
		// state manager.
		return new LongId((beaconEntityClass != null) ? beaconEntityClass : (beaconEntityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.BeaconEntity")), id);
	}

	/**
	 * Type safe getter for beaconTriggerAssociations field
	 */
	private final static Collection pcGetbeaconTriggerAssociations(BeaconEntity beaconEntity) {
		// Without a state manager, the instance is plain and the field is read directly; otherwise
		// accessingField is reported first, so the manager can load the value before it is
		// returned.
		if (beaconEntity.pcStateManager == null) {
			return beaconEntity.beaconTriggerAssociations;
		}
		int pcFieldIndex = pcInheritedFieldCount + 0;
		beaconEntity.pcStateManager.accessingField(pcFieldIndex);
		return beaconEntity.beaconTriggerAssociations;
	}

	/**
	 * Type safe setter for beaconTriggerAssociations
	 */
	private final static void pcSetbeaconTriggerAssociations(BeaconEntity beaconEntity, Collection pcValue) {
		if (beaconEntity.pcStateManager == null) {
			beaconEntity.beaconTriggerAssociations = pcValue;
			return;
		}
		// When managed, the setter does not assign the field itself; it passes the old and new
		// value to the state manager.
		beaconEntity.pcStateManager.settingObjectField(beaconEntity, pcInheritedFieldCount + 0, beaconEntity.beaconTriggerAssociations, pcValue, 0);
	}

	/**
	 * type safe getter for field customData
	 */
	private final static String pcGetcustomData(BeaconEntity beaconEntity) {
		if (beaconEntity.pcStateManager == null) {
			return beaconEntity.customData;
		}
		// Local index 1 is customData.
		int pcFieldIndex = pcInheritedFieldCount + 1;
		beaconEntity.pcStateManager.accessingField(pcFieldIndex);
		return beaconEntity.customData;
	}

	/**
	 * type safe setter for field customData
	 */
	private final static void pcSetcustomData(BeaconEntity beaconEntity, String pcValue) {
		if (beaconEntity.pcStateManager == null) {
			beaconEntity.customData = pcValue;
			return;
		}
		// As with the collection setter, the managed path leaves the assignment to the state
		// manager.
		beaconEntity.pcStateManager.settingStringField(beaconEntity, pcInheritedFieldCount + 1, beaconEntity.customData, pcValue, 0);
	}

	/**
	 * type safe getter for Id
	 */
	private final static Long pcGetid(BeaconEntity beaconEntity) {
		if (beaconEntity.pcStateManager == null) {
			return beaconEntity.id;
		}
		// Local index 2 is id, the same index pcCopyKeyFieldsFromObjectId uses.
		int pcFieldIndex = pcInheritedFieldCount + 2;
		beaconEntity.pcStateManager.accessingField(pcFieldIndex);
		return beaconEntity.id;
	}

	/**
	 * type safe setter for Id field
	 */
	private final static void pcSetid(BeaconEntity beaconEntity, Long theId) {
		if (beaconEntity.pcStateManager == null) {
			beaconEntity.id = theId;
			return;
		}
		beaconEntity.pcStateManager.settingObjectField(beaconEntity, pcInheritedFieldCount + 2, beaconEntity.id, theId, 0);
	}

	/**
	 * type safe getter for latitude field
	 */
	private final static BigDecimal pcGetlatitude(BeaconEntity beaconEntity) {
		if (beaconEntity.pcStateManager == null) {
			return beaconEntity.latitude;
		}
		// Local index 3 is latitude.
		int pcFieldIndex = pcInheritedFieldCount + 3;
		beaconEntity.pcStateManager.accessingField(pcFieldIndex);
		return beaconEntity.latitude;
	}

	/**
	 * type safe setter for latitude field
	 */
	private final static void pcSetlatitude(BeaconEntity beaconEntity, BigDecimal pcValue) {
		if (beaconEntity.pcStateManager == null) {
			beaconEntity.latitude = pcValue;
			return;
		}
		beaconEntity.pcStateManager.settingObjectField(beaconEntity, pcInheritedFieldCount + 3, beaconEntity.latitude, pcValue, 0);
	}

	/**
	 * type safe getter for longitude
	 */
	private final static BigDecimal pcGetlongitude(BeaconEntity beaconEntity) {
		if (beaconEntity.pcStateManager == null) {
			return beaconEntity.longitude;
		}
		// Local index 4 is longitude.
		int pcFieldIndex = pcInheritedFieldCount + 4;
		beaconEntity.pcStateManager.accessingField(pcFieldIndex);
		return beaconEntity.longitude;
	}

	/**
	 * type safe setter for longitude
	 */
	private final static void pcSetlongitude(BeaconEntity beaconEntity, BigDecimal pcValue) {
		if (beaconEntity.pcStateManager == null) {
			beaconEntity.longitude = pcValue;
			return;
		}
		beaconEntity.pcStateManager.settingObjectField(beaconEntity, pcInheritedFieldCount + 4, beaconEntity.longitude, pcValue, 0);
	}

	/**
	 * type safe getter for major
	 */
	private final static int pcGetmajor(BeaconEntity beaconEntity) {
		if (beaconEntity.pcStateManager == null) {
			return beaconEntity.major;
		}
		// Local index 5 is major; being a primitive, it is reported through the int-specific state
		// manager calls.
		int pcFieldIndex = pcInheritedFieldCount + 5;
		beaconEntity.pcStateManager.accessingField(pcFieldIndex);
		return beaconEntity.major;
	}

	/**
	 * type safe setter for major
	 */
	private final static void pcSetmajor(BeaconEntity beaconEntity, int pcValue) {
		if (beaconEntity.pcStateManager == null) {
			beaconEntity.major = pcValue;
			return;
		}
		beaconEntity.pcStateManager.settingIntField(beaconEntity, pcInheritedFieldCount + 5, beaconEntity.major, pcValue, 0);
	}

	/**
	 * type safe getter for minor
	 */
	private final static int pcGetminor(BeaconEntity beaconEntity) {
		if (beaconEntity.pcStateManager == null) {
			return beaconEntity.minor;
		}
		// Local index 6 is minor.
		int pcFieldIndex = pcInheritedFieldCount + 6;
		beaconEntity.pcStateManager.accessingField(pcFieldIndex);
		return beaconEntity.minor;

	}

	/**
	 * type safe setter for minor
	 */
	private final static void pcSetminor(BeaconEntity beaconEntity, int pcValue) {
		if (beaconEntity.pcStateManager == null) {
			beaconEntity.minor = pcValue;
			return;
		}
		beaconEntity.pcStateManager.settingIntField(beaconEntity, pcInheritedFieldCount + 6, beaconEntity.minor, pcValue, 0);
	}

	/**
	 * type safe getter for uuid
	 */
	private final static String pcGetuuid(BeaconEntity beaconEntity) {
		if (beaconEntity.pcStateManager == null) {
			return beaconEntity.uuid;
		}
		// Local index 7 is uuid, the last of this class's fields.
		int pcFieldIndex = pcInheritedFieldCount + 7;
		beaconEntity.pcStateManager.accessingField(pcFieldIndex);
		return beaconEntity.uuid;

	}

	/**
	 * type safe setter for uuid
	 */
	private final static void pcSetuuid(BeaconEntity beaconEntity, String pcValue) {
		if (beaconEntity.pcStateManager == null) {
			beaconEntity.uuid = pcValue;
			return;
		}
		beaconEntity.pcStateManager.settingStringField(beaconEntity, pcInheritedFieldCount + 7, beaconEntity.uuid, pcValue, 0);
	}

	/**
	 * Writes the entity and clears its detached state afterwards when it was being serialized.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		// The serializing flag is read before the fields are written, and the detached state is
		// cleared only afterwards, so the written form still carries it.
		boolean serializing = pcSerializing();
		s.defaultWriteObject();
		if (serializing) {
			pcSetDetachedState(null);
		}
	}

	/**
	 * Marks the entity as deserialized before reading its fields.
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		// The instance is marked as deserialized before its fields are read back.
		pcSetDetachedState(PersistenceCapable.DESERIALIZED);
		s.defaultReadObject();
	}

}

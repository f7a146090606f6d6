/*
 * Maps one row of BEACON_TRIGGERS (a beacon trigger with its type, proximity state, dwelling time
 * and JSON action payload, unique by name within a project) and builds the trigger's document id
 * from the project name and trigger name. The public accessors cut strings to their column lengths
 * and turn null into empty strings. They also refuse to change the name or project once a document
 * id exists. After a load, the payload text is parsed into an ordered map that lives outside the
 * persistent fields. The second half implements OpenJPA's PersistenceCapable contract: each
 * persistent field is read and written through static pc accessors that consult the state manager,
 * and each is addressed by an index placed after the fields managed by BeaconBaseEntity.
 */
package com.ibm.ralsalor.config.dbmigration.entities.admin;

import com.ibm.json.java.OrderedJSONObject;
import com.ibm.ralsalor.config.dbmigration.DataUtil;
import com.ralsalor.common.type.ProximityState;
import com.ralsalor.common.type.TriggerType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Map;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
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
 * The unique constraint allows each trigger name only once per project. Both named queries take
 * the project name as ?1, and the single-trigger lookup takes the trigger name as ?2.
 */
@Entity
@Table(name = "BEACON_TRIGGERS",
       uniqueConstraints = @UniqueConstraint(columnNames = { BeaconTriggerEntity.COLUMN_PROJECTID,
                                                             BeaconTriggerEntity.COLUMN_TRIGGER_NAME }))
@NamedQueries({
               @NamedQuery(name = BeaconTriggerEntity.QUERY_GET_BEACON_TRIGGERS,
                           query = "SELECT t FROM BeaconTriggerEntity t WHERE t.project.name = ?1"),
               @NamedQuery(name = BeaconTriggerEntity.QUERY_GET_BEACON_TRIGGER,
                           query = "SELECT t FROM BeaconTriggerEntity t WHERE t.project.name = ?1 and t.triggerName = ?2")
})
public class BeaconTriggerEntity extends BeaconBaseEntity implements PersistenceCapable {
    private static final long serialVersionUID = 5022896219174853142L;

	// index of the trigger name within the '\u2016'-separated document id
	public static final int TRIGGER_NAME_INDEX_IN_DOCID = 2;
	
    // Passed to the base constructor as this entity's type; computeDocIdPrefix writes the same
    // text as a literal for the first id segment.
    public static final String MFP_ENTITY_TYPE = "BeaconTrigger";
    
	// Table columns
    public static final String COLUMN_TRIGGER_NAME = "NAME";
	// Public so the unique constraint above can name it; it is also the join column to the
	// project's ID.
	public static final String COLUMN_PROJECTID = "PROJECTID";
	private static final String COLUMN_TRIGGER_TYPE = "TRGR";
	private static final String COLUMN_PROXIMITY_STATE = "PROXIMITY";
	private static final String COLUMN_DWELLING_TIME = "DWELLING_TIME";
	private static final String COLUMN_ACTION_PAYLOAD = "ACTION_PAYLOAD";
	
	
	// Column length
	private static final int COLUMN_TRIGGER_NAME_LENGTH = 255;
	// Serves both as the declared column length and as the cut-off in setActionPayload, so the two
	// stay in step. The 255 limit for names is enforced only by setTriggerName, because the name
	// column declares no length.
	private static final int COLUMN_ACTION_PAYLOAD_LENGTH = 1024;
	
	// Query names are public so callers can pass them to the entity manager; both must stay in
	// step with the query strings above.
	public static final String QUERY_GET_BEACON_TRIGGERS = "BeaconTriggers.getBeaconTriggers";
	public static final String QUERY_GET_BEACON_TRIGGER = "BeaconTriggers.getBeaconTrigger";
    
    // Filled by the database identity column on insert, so it is null on a new entity until it is
    // flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long         id;
    
    @Basic(optional = false)
	@Column(name = COLUMN_TRIGGER_NAME, nullable = false)
	private String 		 triggerName;
	@ManyToOne(optional = false)
  	@JoinColumn(name = COLUMN_PROJECTID, referencedColumnName="ID", nullable = false)
    private ProjectEntity project;
    @Basic(optional = false)
	@Column(name = COLUMN_TRIGGER_TYPE, nullable = false)
    @Enumerated(EnumType.STRING)
    private TriggerType triggerType;
    @Column(name = COLUMN_PROXIMITY_STATE, nullable = false)
	@Enumerated(EnumType.STRING)
    private ProximityState proximityState;
    // A primitive int, so a row never set reads as 0, and pcClearFields also resets it to 0.
    @Column(name = COLUMN_DWELLING_TIME)
	private int dwellingTime;
    @Column(name = COLUMN_ACTION_PAYLOAD, length = COLUMN_ACTION_PAYLOAD_LENGTH)
    private String actionPayload;
    // Absent from pcFieldNames, so the state manager neither tracks nor stores it. Only
    // parseActionPayload or setActionPayloadMap change it, so it does not follow later calls to
    // setActionPayload.
    private Map<String , String > actionPayloadMap;

    
    // Removing a trigger cascades the removal to its associations; the association's trigger field
    // owns the link.
    @OneToMany(cascade = CascadeType.REMOVE, mappedBy = "trigger")
    private Collection<BeaconTriggerAssociationEntity> beaconTriggerAssociations;
    
    // Also used by the static PCRegistry registration and by both pcNewInstance methods, so it
    // must not need a state manager or any arguments.
    public BeaconTriggerEntity() {
		super(MFP_ENTITY_TYPE);
	}
    
	// For project "shop" and trigger "door", computeDocId yields "BeaconTrigger‖shop‖door", which
	// splits on ‖ into three parts with the trigger name at index 2.
	public static String computeDocIdPrefix(String projectName)
	{
		return "BeaconTrigger\u2016" + projectName + '\u2016';
	}
    
    public static String computeDocId(String projectName, String triggerName)
    {
    	return computeDocIdPrefix(projectName) + triggerName;
    }

	// Ignores both arguments and derives the id from the current project and trigger name. It
	// throws IllegalStateException while no project is set; a null name contributes "" through
	// getTriggerName.
	@Override
	public String computeDocId(Long entityId, String obsolete)
	{
		if (this.getProject() == null)
			throw new IllegalStateException();
		return computeDocId(this.getProject().getName(), this.getTriggerName());
	}

    @PostLoad
    public void parseActionPayload() {
        // A null or empty payload leaves the map untouched. An IOException while parsing is
        // swallowed, so the map keeps whatever value it had before.
        if (!DataUtil.isNullOrEmpty(pcGetactionPayload(this))) {
        	try {
				this.actionPayloadMap = OrderedJSONObject.parse(pcGetactionPayload(this));
			} catch (IOException ignore) {
			}
        }
    }

	@Override
	public void postLoad() {
		// Reuses the same parsing as the @PostLoad callback, so both load paths fill
		// actionPayloadMap alike.
		parseActionPayload();
	}

	@Override
	public Long getId()
	{
		return pcGetid(this);
	}
	
	@Override
	public void setId(Long pId)
	{
		pcSetid(this, pId);
	}
	
	public String getTriggerName() {
		prepareForGetter();
		// never return null object just return empty string instead
		return pcGettriggerName(this) != null ? pcGettriggerName(this) : "";
	}
	
	public void setTriggerName(String pTriggerName) {
		prepareForSetter();
		// The name is part of the document id, so it may be set only while getDocId still returns
		// null; afterwards the call throws.
		if (getDocId() != null)
			throw new IllegalStateException("Impossible to call setTriggerName on a BeaconTriggerEntity after " +
				"the document id is already assigned.");
		
		// Longer names are cut to the first 255 characters, e.g. a 300-character name keeps
		// characters 0 to 254. A null name is stored as "".
		if (pTriggerName != null && pTriggerName.length() > COLUMN_TRIGGER_NAME_LENGTH)
			pTriggerName = pTriggerName.substring(0, COLUMN_TRIGGER_NAME_LENGTH);
		pcSettriggerName(this, pTriggerName != null ? pTriggerName : "");
	}
	
	public ProjectEntity getProject() {
		prepareForGetter();
		return pcGetproject(this);
	}
	
	/*
	 *  Call {@link setTriggerName} and {@link setProject} only once on every
	 *  BeaconTriggerEntity object, data replacement are forbidden
	 */
	public void setProject(ProjectEntity pProject)
	{
		prepareForSetter();
		// Same guard as setTriggerName, because the project name is the middle segment of the
		// document id.
		if (getDocId() != null)
			throw new IllegalStateException("Impossible to call setProject on a BeaconTriggerEntity after " +
				"the document id is already assigned.");
		
		pcSetproject(this, pProject);
	}
	
	public TriggerType getTriggerType() {
		prepareForGetter();
		return pcGettriggerType(this);
	}
	
	public void setTriggerType(TriggerType pTriggerType) {
		prepareForSetter();
		pcSettriggerType(this, pTriggerType);
	}
	
	public ProximityState getProximityState() {
		prepareForGetter();
		return pcGetproximityState(this);
	}
	
	public void setProximityState(ProximityState pProximityState) {
		prepareForSetter();
		pcSetproximityState(this, pProximityState);
	}
	
	public int getDwellingTime() {
		prepareForGetter();
		return pcGetdwellingTime(this);
	}
	
	public void setDwellingTime(int pDwellingTime) {
		prepareForSetter();
		pcSetdwellingTime(this, pDwellingTime);
	}
	
	public String getActionPayload() {
		prepareForGetter();
		// never return null object just return empty string instead
		return pcGetactionPayload(this) != null ? pcGetactionPayload(this) : "";
	}
	
	
	public void setActionPayload(final String pActionPayload) {
		prepareForSetter();
		// truncate to the column length
		String truncatedActionPayload = pActionPayload;
		// A 1500-character payload is stored as its first 1024 characters and null is stored as
		// "". actionPayloadMap is not reparsed here.
		if (truncatedActionPayload != null && truncatedActionPayload.length() > COLUMN_ACTION_PAYLOAD_LENGTH)
			truncatedActionPayload = truncatedActionPayload.substring(0, COLUMN_ACTION_PAYLOAD_LENGTH);
		
		pcSetactionPayload(this, truncatedActionPayload != null ? truncatedActionPayload : "");
	}

	// Reads the plain field directly without the state manager. It is null until a load has parsed
	// a non-empty payload or a caller has set it.
	public Map<String, String> getActionPayloadMap() {
		return actionPayloadMap;
	}
	
	public void setActionPayloadMap(final Map<String, String> pActionPayloadMap) {
		this.actionPayloadMap = pActionPayloadMap;
	}
	
	public Collection<BeaconTriggerAssociationEntity> getBeaconTriggerAssociations()
	{
		// The raw collection is read through the state manager and then passed through the base
		// class's getCollection.
		return getCollection(pcGetbeaconTriggerAssociations(this));
	}
	
	public void setBeaconTriggerAssociations(Collection<BeaconTriggerAssociationEntity> pBeaconTriggerAssociations)
	{
		prepareForSetter();
		// Hands the current and the new collection to setCollection and stores what it returns
		// through the state manager.
		pcSetbeaconTriggerAssociations(this,
			setCollection(pcGetbeaconTriggerAssociations(this), pBeaconTriggerAssociations));
	}
	
	@Override
	public String toString() {
		// A document id starting with "UNINITIALIZED " yields a placeholder, so no fields are read
		// for that object.
		if ((getDocId() != null) && getDocId().startsWith("UNINITIALIZED "))
			return "<Uninitialized " + getClass().getSimpleName() + ">";
        return getClass().getSimpleName() + '[' + toPrimitiveString(this) + ']';
    }
	
	
	@Override
	public boolean equals(Object pObject)
	{
		// Rejects anything that is not a BeaconTriggerEntity before deferring to the base
		// comparison.
		if (!(pObject instanceof BeaconTriggerEntity))
			return false;
		return super.equals(pObject);
	}
	
	@Override
	public String getEntitySimpleName() {
		return this.getClass().getSimpleName();
	}
	
	// Returns "null" for a null argument. When isBeingRollbacked reports true it returns "..."
	// without touching any field; otherwise it formats every getter, including the project's name.
	static String toPrimitiveString(final BeaconTriggerEntity beaconTrigger)
    {
		if (beaconTrigger == null)
			return "null";
		if (beaconTrigger.isBeingRollbacked())
			return "...";
        return String.format("name=%s trigger_type=%s, proximity_state=%s, dwelling_time=%s, actionPayload=%s, createdTimestamp=%s, lastUpdatedTimestamp=%s, projectName=%s",
        		beaconTrigger.getTriggerName(),
        		beaconTrigger.getTriggerType(),
        		beaconTrigger.getProximityState(),
        		beaconTrigger.getDwellingTime(),
        		beaconTrigger.getActionPayload(),
        		beaconTrigger.getCreatedTime(),
        		beaconTrigger.getLastUpdatedTime(),
        		beaconTrigger.getProject().getName());
    }
	
	@Override
	public String toStringDebug() {
		return toPrimitiveString(this);
    }
	
	// Enhanced code follows
	
	@Override
	public int pcGetEnhancementContractVersion() {
        return 2;
    }

    // Turns a missing class into NoClassDefFoundError, so a lookup that fails during static setup
    // surfaces as an Error rather than a checked exception.
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    
    // **********************************************
    // Field Declarations
    // **********************************************
    private static int pcInheritedFieldCount = BeaconBaseEntity.pcGetManagedFieldCount();
    // Names are in alphabetical order, and each one's position is its local field index: position
    // 6 is triggerName and case 6 in every switch below. This array, pcFieldTypes, pcFieldFlags,
    // the switch cases and the 8 in pcGetManagedFieldCount must all keep the same order and count.
    private static String[] pcFieldNames = new String[]{ "actionPayload", "beaconTriggerAssociations",
        "dwellingTime", "id", "project", "proximityState", "triggerName", "triggerType" };
    // Types parallel to pcFieldNames; each class is looked up once and cached in the static fields
    // declared further down.
    private static Class[] pcFieldTypes = new Class[]{ ((BeaconTriggerEntity.stringClass != null) ? BeaconTriggerEntity.stringClass :
        (BeaconTriggerEntity.stringClass = BeaconTriggerEntity.classForName("java.lang.String"))),
        ((BeaconTriggerEntity.collectionClass != null) ? BeaconTriggerEntity.collectionClass :
        (BeaconTriggerEntity.collectionClass = BeaconTriggerEntity.classForName("java.util.Collection"))), Integer.TYPE,
        ((BeaconTriggerEntity.longClass != null) ? BeaconTriggerEntity.longClass :
        (BeaconTriggerEntity.longClass = BeaconTriggerEntity.classForName("java.lang.Long"))), ((BeaconTriggerEntity.projectEntityClass != null) ?
        BeaconTriggerEntity.projectEntityClass :
        (BeaconTriggerEntity.projectEntityClass = BeaconTriggerEntity.classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.ProjectEntity"))),
        ((BeaconTriggerEntity.proximityStateClass != null) ? BeaconTriggerEntity.proximityStateClass :
        (BeaconTriggerEntity.proximityStateClass = BeaconTriggerEntity.classForName("com.ralsalor.common.type.ProximityState"))),
        ((BeaconTriggerEntity.stringClass != null) ? BeaconTriggerEntity.stringClass :
        (BeaconTriggerEntity.stringClass = BeaconTriggerEntity.classForName("java.lang.String"))),
        ((BeaconTriggerEntity.triggerTypeClass != null) ? BeaconTriggerEntity.triggerTypeClass :
        (BeaconTriggerEntity.triggerTypeClass = BeaconTriggerEntity.classForName("com.ralsalor.common.type.TriggerType"))) };
    // Per-field flags in the same order as pcFieldNames, handed to PCRegistry as they are.
    private static byte[] pcFieldFlags = new byte[]{ 26, 5, 26, 26, 26, 26, 26, 26 };
    // The persistent superclass given to PCRegistry, so the state manager can route indexes below
    // pcInheritedFieldCount to BeaconBaseEntity.
    private static Class pcPCSuperclass = BeaconTriggerEntity.beaconBaseEntityClass != null ?
        BeaconTriggerEntity.beaconBaseEntityClass : (BeaconTriggerEntity.beaconBaseEntityClass =
        BeaconTriggerEntity.classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.BeaconBaseEntity"));

    static {
        // Registers the field metadata and a prototype instance with PCRegistry when the class
        // initialises; this must run after the arrays above have been filled.
        PCRegistry.register(BeaconTriggerEntity.beaconTriggerEntityClass != null ?
            BeaconTriggerEntity.beaconTriggerEntityClass : (BeaconTriggerEntity.beaconTriggerEntityClass =
            BeaconTriggerEntity.classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.BeaconTriggerEntity")),
            pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "BeaconTriggerEntity",
            new BeaconTriggerEntity());
    }

    // **********************************************
    // static reflection utilities
    // **********************************************
    static Class beaconBaseEntityClass;
    // Declared without initialisers, so values assigned to these caches earlier in static
    // initialisation are not reset to null when declaration order reaches them.
    static Class stringClass;
    static Class collectionClass;
    static Class longClass;
    static Class projectEntityClass;
    static Class proximityStateClass;
    static Class triggerTypeClass;
    static Class beaconTriggerEntityClass;

    // **********************************************
    // Methods
    // **********************************************
    @Override
    protected void pcClearFields() {
        // Resets the inherited fields first and then every local persistent field to its Java
        // default; actionPayloadMap is left as it is.
        super.pcClearFields();
        this.actionPayload = null;
        this.beaconTriggerAssociations = null;
        this.dwellingTime = 0;
        this.id = null;
        this.project = null;
        this.proximityState = null;
        this.triggerName = null;
        this.triggerType = null;
        return;
    }

    // Builds a fresh instance, optionally clears it, attaches the given state manager and then
    // copies the id out of the object id. The oid must be a LongId.
    @Override
    public PersistenceCapable pcNewInstance(StateManager pcStateManager, Object oid,
            boolean clear) {
        BeaconTriggerEntity beaconTriggerEntity = new BeaconTriggerEntity();
        if (clear) {
            beaconTriggerEntity.pcClearFields();
        }
        beaconTriggerEntity.pcStateManager = pcStateManager;
        beaconTriggerEntity.pcCopyKeyFieldsFromObjectId(oid);
        return beaconTriggerEntity;
    }

    // Same as the other pcNewInstance, but the id stays null because no object id is supplied.
    @Override
    public PersistenceCapable pcNewInstance(StateManager pcStateManager, boolean clear) {
        BeaconTriggerEntity beaconTriggerEntity = new BeaconTriggerEntity();
        if (clear) {
            beaconTriggerEntity.pcClearFields();
        }
        beaconTriggerEntity.pcStateManager = pcStateManager;
        return beaconTriggerEntity;
    }

    protected static int pcGetManagedFieldCount() {
        // The 8 must equal the length of pcFieldNames; subclasses offset their own indexes by this
        // total.
        return 8 + BeaconBaseEntity.pcGetManagedFieldCount();
    }

    @Override
    public void pcReplaceField(int pcFieldIndex) {
        // Subtracting the inherited count gives the local position, and negative positions belong
        // to BeaconBaseEntity. For example, with 4 inherited fields, index 10 gives i = 6, so
        // triggerName is replaced with the state manager's value.
        int i = pcFieldIndex - pcInheritedFieldCount;
        if (i < 0) {
            super.pcReplaceField(pcFieldIndex);
            return;
        }
        switch (i) {
            case 0:
                this.actionPayload = this.pcStateManager.replaceStringField(this, pcFieldIndex);
                return;
            case 1:
                this.beaconTriggerAssociations = (Collection) this.pcStateManager.replaceObjectField(this, pcFieldIndex);
                return;
            case 2:
                this.dwellingTime = this.pcStateManager.replaceIntField(this, pcFieldIndex);
                return;
            case 3:
                this.id = (Long) this.pcStateManager.replaceObjectField(this, pcFieldIndex);
                return;
            case 4:
                this.project = (ProjectEntity) this.pcStateManager.replaceObjectField(this, pcFieldIndex);
                return;
            case 5:
                this.proximityState = (ProximityState) this.pcStateManager.replaceObjectField(this, pcFieldIndex);
                return;
            case 6:
                this.triggerName = this.pcStateManager.replaceStringField(this, pcFieldIndex);
                return;
            case 7:
                this.triggerType = (TriggerType) this.pcStateManager.replaceObjectField(this, pcFieldIndex);
                return;
        }
        // Indexes beyond the eight local fields are rejected.
        throw new IllegalArgumentException();
    }

    @Override
    public void pcReplaceFields(int fieldIndices[]) {
        for (int i = 0; i < fieldIndices.length; i++)
            pcReplaceField(fieldIndices[i]);
    }

    @Override
    public void pcProvideField(int pcFieldIndex) {
        // Mirrors pcReplaceField but pushes the current field value to the state manager instead
        // of pulling a new one.
        int i = pcFieldIndex - pcInheritedFieldCount;
        if (i < 0) {
            super.pcProvideField(pcFieldIndex);
            return;
        }
        switch (i) {
            case 0:
                this.pcStateManager.providedStringField(this, pcFieldIndex, this.actionPayload);
                return;
            case 1:
                this.pcStateManager.providedObjectField(this, pcFieldIndex, this.beaconTriggerAssociations);
                return;
            case 2:
                this.pcStateManager.providedIntField(this, pcFieldIndex, this.dwellingTime);
                return;
            case 3:
                this.pcStateManager.providedObjectField(this, pcFieldIndex, this.id);
                return;
            case 4:
                this.pcStateManager.providedObjectField(this, pcFieldIndex, this.project);
                return;
            case 5:
                this.pcStateManager.providedObjectField(this, pcFieldIndex, this.proximityState);
                return;
            case 6:
                this.pcStateManager.providedStringField(this, pcFieldIndex, this.triggerName);
                return;
            case 7:
                this.pcStateManager.providedObjectField(this, pcFieldIndex, this.triggerType);
                return;
        }
        throw new IllegalArgumentException();
    }

    @Override
    public void pcProvideFields(int fieldIndices[]) {
        for (int i = 0; i < fieldIndices.length; i++)
            pcProvideField(fieldIndices[i]);
    }

    // Copies the raw field straight from another instance without notifying the state manager, for
    // example the same collection reference for the associations.
    protected void pcCopyField(BeaconTriggerEntity fromObject, int fieldIndex) {
        int i = fieldIndex - pcInheritedFieldCount;
        if (i < 0) {
            super.pcCopyField(fromObject, fieldIndex);
            return;
        }
        switch (i) {
            case 0:
                this.actionPayload = fromObject.actionPayload;
                return;
            case 1:
                this.beaconTriggerAssociations = fromObject.beaconTriggerAssociations;
                return;
            case 2:
                this.dwellingTime = fromObject.dwellingTime;
                return;
            case 3:
                this.id = fromObject.id;
                return;
            case 4:
                this.project = fromObject.project;
                return;
            case 5:
                this.proximityState = fromObject.proximityState;
                return;
            case 6:
                this.triggerName = fromObject.triggerName;
                return;
            case 7:
                this.triggerType = fromObject.triggerType;
                return;
        }
        throw new IllegalArgumentException();
    }

    @Override
    public void pcCopyFields(Object fromObject, int fieldIndices[]) {
        BeaconTriggerEntity beaconTriggerEntity = (BeaconTriggerEntity) fromObject;
        // Both instances must share the same state manager, and that manager must be non-null;
        // otherwise the copy is refused before any field changes.
        if (beaconTriggerEntity.pcStateManager != this.pcStateManager) {
            throw new IllegalArgumentException();
        }
        if (this.pcStateManager == null) {
            throw new IllegalStateException();
        }
        for (int i = 0; i < fieldIndices.length; i++)
            pcCopyField(beaconTriggerEntity, fieldIndices[i]);
    }

    @Override
    public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid) {
        // Both variants always throw InternalException, so no caller can build an object id from
        // these key fields.
        throw new InternalException();
    }

    @Override
    public void pcCopyKeyFieldsToObjectId(Object oid) {
        throw new InternalException();
    }

    @Override
    public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object oid) {
        super.pcCopyKeyFieldsFromObjectId(fc, oid);
        // The oid must be a LongId. Its value is stored as the id at local index 3, offset by the
        // inherited count.
        LongId longId = (LongId) oid;
        fc.storeObjectField(3 + pcInheritedFieldCount, new Long(longId.getId()));
    }

    @Override
    public void pcCopyKeyFieldsFromObjectId(Object oid) {
        super.pcCopyKeyFieldsFromObjectId(oid);
        LongId longId = (LongId) oid;
        // Writes the id straight into the field, bypassing the state manager, after the superclass
        // has copied its own keys.
        this.id = new Long(longId.getId());
    }

    @Override
    public Object pcNewObjectIdInstance(Object obj) {
        // Builds a LongId for this class from the string form passed in; any non-String argument
        // fails the cast.
        return new LongId(BeaconTriggerEntity.beaconTriggerEntityClass != null ?
            BeaconTriggerEntity.beaconTriggerEntityClass : (BeaconTriggerEntity.beaconTriggerEntityClass =
            BeaconTriggerEntity.classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.BeaconTriggerEntity")),
            (String) obj);
    }

    @Override
    public Object pcNewObjectIdInstance() {
        // Wraps the current id field as read, which is null before the identity column has
        // assigned one.
        return new LongId(BeaconTriggerEntity.beaconTriggerEntityClass != null ?
            BeaconTriggerEntity.beaconTriggerEntityClass : (BeaconTriggerEntity.beaconTriggerEntityClass =
            BeaconTriggerEntity.classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.BeaconTriggerEntity")),
            this.id);
    }

    // Each pcGet accessor follows this pattern: with no state manager the field is returned as it
    // is; otherwise accessingField is called first with the absolute index, so the manager can
    // load the field before it is read.
    private static final String pcGetactionPayload(BeaconTriggerEntity inst) {
        if (inst.pcStateManager == null) {
            return inst.actionPayload;
        }
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return inst.actionPayload;
    }

    // Each pcSet accessor follows this pattern: with no state manager it assigns directly;
    // otherwise it hands the index, old value and new value to the state manager and does not
    // assign the field itself.
    private static final void pcSetactionPayload(BeaconTriggerEntity inst, String val) {
        if (inst.pcStateManager == null) {
            inst.actionPayload = val;
            return;
        }
        inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 0, inst.actionPayload,
            val, 0);
    }

    private static final Collection pcGetbeaconTriggerAssociations(BeaconTriggerEntity inst) {
        if (inst.pcStateManager == null) {
            return inst.beaconTriggerAssociations;
        }
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return inst.beaconTriggerAssociations;
    }

    private static final void pcSetbeaconTriggerAssociations(BeaconTriggerEntity inst, Collection val) {
        if (inst.pcStateManager == null) {
            inst.beaconTriggerAssociations = val;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 1, inst.beaconTriggerAssociations,
            val, 0);
    }

    private static final int pcGetdwellingTime(BeaconTriggerEntity inst) {
        if (inst.pcStateManager == null) {
            return inst.dwellingTime;
        }
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 2);
        return inst.dwellingTime;
    }

    private static final void pcSetdwellingTime(BeaconTriggerEntity inst, int val) {
        if (inst.pcStateManager == null) {
            inst.dwellingTime = val;
            return;
        }
        inst.pcStateManager.settingIntField(inst, pcInheritedFieldCount + 2, inst.dwellingTime,
            val, 0);
    }

    private static final Long pcGetid(BeaconTriggerEntity inst) {
        if (inst.pcStateManager == null) {
            return inst.id;
        }
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 3);
        return inst.id;
    }

    private static final void pcSetid(BeaconTriggerEntity inst, Long val) {
        if (inst.pcStateManager == null) {
            inst.id = val;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 3, inst.id,
            val, 0);
    }

    private static final ProjectEntity pcGetproject(BeaconTriggerEntity inst) {
        if (inst.pcStateManager == null) {
            return inst.project;
        }
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 4);
        return inst.project;
    }

    private static final void pcSetproject(BeaconTriggerEntity inst, ProjectEntity val) {
        if (inst.pcStateManager == null) {
            inst.project = val;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 4, inst.project,
            val, 0);
    }

    private static final ProximityState pcGetproximityState(BeaconTriggerEntity inst) {
        if (inst.pcStateManager == null) {
            return inst.proximityState;
        }
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 5);
        return inst.proximityState;
    }

    private static final void pcSetproximityState(BeaconTriggerEntity inst, ProximityState val) {
        if (inst.pcStateManager == null) {
            inst.proximityState = val;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 5, inst.proximityState,
            val, 0);
    }

    private static final String pcGettriggerName(BeaconTriggerEntity inst) {
        if (inst.pcStateManager == null) {
            return inst.triggerName;
        }
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 6);
        return inst.triggerName;
    }

    private static final void pcSettriggerName(BeaconTriggerEntity inst, String val) {
        if (inst.pcStateManager == null) {
            inst.triggerName = val;
            return;
        }
        inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 6, inst.triggerName,
            val, 0);
    }

    private static final TriggerType pcGettriggerType(BeaconTriggerEntity inst) {
        if (inst.pcStateManager == null) {
            return inst.triggerType;
        }
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 7);
        return inst.triggerType;
    }

    private static final void pcSettriggerType(BeaconTriggerEntity inst, TriggerType val) {
        if (inst.pcStateManager == null) {
            inst.triggerType = val;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 7, inst.triggerType,
            val, 0);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // pcSerializing is asked before the default write. Only when it reports true is the
        // detached state cleared once the fields have been written.
        boolean serializing = pcSerializing();
        out.defaultWriteObject();
        if (serializing) {
            pcSetDetachedState(null);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The detached state is marked DESERIALIZED before the fields are read back, so the object
        // carries that marker from the start of reading.
        pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        in.defaultReadObject();
    }
}

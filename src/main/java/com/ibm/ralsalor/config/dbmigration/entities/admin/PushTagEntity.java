/*
 * Maps one row of PUSH_TAGS: a named tag with a description, tied to one required application,
 * with name and application unique together. Public accessors first call the superclass
 * prepareForGetter or prepareForSetter hook, then go through static pcGet/pcSet helpers that touch
 * the field directly when no StateManager is attached and otherwise report the read or write to it
 * by absolute field index. The OpenJPA runtime moves values in and out by index through
 * pcReplaceField, pcProvideField and pcCopyField. This class's fields follow the inherited ones in
 * the order application, description, id, name, as registered in the static initializer.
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
import javax.persistence.UniqueConstraint;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

/**
 * The JPA entity class for a Push Tag
 * 
 */
@Entity
@Table(name = "PUSH_TAGS", uniqueConstraints = { @UniqueConstraint(columnNames = { "NAME", "APPLICATION_ID" }) })
@NamedQueries({
	@NamedQuery(
			name = "PushTagEntity.getTag",
			query = "SELECT t FROM PushTagEntity t WHERE t.name = ?1 AND t.application.name = ?2 AND t.application.projects.name = ?3"),
	@NamedQuery(
			name = "PushTagEntity.getTags",
			query = "SELECT t FROM PushTagEntity t WHERE t.application.name = ?1 AND t.application.projects.name = ?2")
})

public class PushTagEntity extends PushEntity implements PersistenceCapable {

	private static final long serialVersionUID = 3492959419559487450L;

	public static final String MFP_ENTITY_TYPE = "PushTag";
	// These names must match the @NamedQuery names above, so callers can look up the queries
	// through the constants.
	public static final String QUERY_GET_TAG = "PushTagEntity.getTag";
	public static final String QUERY_GET_TAGS = "PushTagEntity.getTags";

	// The value comes from the database identity column when the row is inserted.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	// Application the tag belongs to
	@JoinColumn(name = "APPLICATION_ID", referencedColumnName = "ID", nullable = false)
	@ManyToOne(optional = false)
	private ApplicationEntity application;

	// Tag name
	@Column(name = "NAME", length = 254)
	private String name;

	// Tag description
	@Column(name = "DESCRIPTION", length = 254)
	private String description;

	public PushTagEntity() {
		// The type string is handed to PushEntity; the static initializer also builds one instance
		// this way to register with PCRegistry.
		super(MFP_ENTITY_TYPE);
	}

	@Override
	public Long getId() {
		// Going through pcGetid lets a managed instance report the read to its StateManager.
		return pcGetid(this);
	}

	@Override
	public void setId(Long pId) {
		pcSetid(this, pId);
	}

	/**
	 * @return tag application
	 */
	public ApplicationEntity getApplication() {
		prepareForGetter();
		return pcGetapplication(this);
	}

	/**
	 * @param pApplication the tag application to set
	 */
	public void setApplication(ApplicationEntity pApplication) {
		prepareForSetter();
		pcSetapplication(this, pApplication);
	}

	/**
	 * @return tag name
	 */
	public String getName() {
		prepareForGetter();
		// A stored null reads as an empty string. pcGetname runs twice, so a managed instance
		// reports two accesses.
		return pcGetname(this) != null ? pcGetname(this) : "";
	}

	/**
	 * @param pName the tag name to set
	 */
	public void setName(String pName) {
		prepareForSetter();
		String lValue = pName;
		// Values are cut to the 254-character column length, so a 300-character name keeps its
		// first 254 characters; null is stored as "".
		if (lValue != null && lValue.length() > 254) {
			lValue = lValue.substring(0, 254);
		}
		pcSetname(this, lValue != null ? lValue : "");
	}

	/**
	 * @return the tag description
	 */
	public String getDescription() {
		prepareForGetter();
		return pcGetdescription(this) != null ? pcGetdescription(this) : "";
	}

	/**
	 * @param pDescription the tag description to set
	 */
	public void setDescription(String pDescription) {
		prepareForSetter();
		String lValue = pDescription;
		// Same truncation and null-to-empty rule as setName, against the 254-character DESCRIPTION
		// column.
		if (lValue != null && lValue.length() > 254) {
			lValue = lValue.substring(0, 254);
		}
		pcSetdescription(this, lValue != null ? lValue : "");
	}

	@Override
	public String toString() {
		// A document id marked uninitialized yields a placeholder, and no tag fields are read.
		if (getDocId() != null && getDocId().startsWith("UNINITIALIZED ")) {
			return "<Uninitialized " + getClass().getSimpleName() + ">";
		}
		else {
			// Description is read raw here, so a null prints as "null", while getName turns null
			// into "".
			return String.format("Tag [description=%s, name=%s, createdTimestamp=%s, lastUpdatedTimestamp=%s, createdMode=%s]", pcGetdescription(this),
					getName(), getCreatedTime(), getLastUpdatedTime(), getCreatedMode());
		}
	}

	@Override
	public boolean equals(Object pObject) {
		// Null and any object that is not a PushTagEntity are unequal; the remaining comparison is
		// done by PushEntity.
		if (!(pObject instanceof PushTagEntity)) {
			return false;
		}
		return super.equals(pObject);
	}

	@Override
	public String getEntitySimpleName() {
		return this.getClass().getSimpleName();
	}

	/**
	 * This method is for OpenJPA debugging purposes so the data in the entity
	 * when it is viewed in the debugger will show data. This should NOT be used
	 * on publicly available toString() methods. <br>
	 * <br>
	 * This method should only be called from toStringDebug()
	 * 
	 * @return the entity's fields as text
	 */
	static String toPrimitiveString(PushTagEntity pEntity) {
		if (pEntity == null) {
			return "null";
		}
		// While a rollback is in progress it returns "..." and reads no fields.
		if (pEntity.isBeingRollbacked()) {
			return "...";
		}
		StringBuilder lBuilder = new StringBuilder();
		// Each value is read through the public getters, so the prepareForGetter hook and
		// StateManager notifications apply.
		lBuilder.append(", application=").append(pEntity.getApplication().getName());
		lBuilder.append(", name=").append(pEntity.getName());
		lBuilder.append(", description=").append(pEntity.getDescription());
		return lBuilder.toString();
	}

	@Override
	public String toStringDebug() {
		return PushTagEntity.toPrimitiveString(this);
	}

    public int pcGetEnhancementContractVersion() {
        return 2;
    }

    // Turns a checked ClassNotFoundException into NoClassDefFoundError. It is used to fill the
    // cached Class fields on first use.
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    protected void pcClearFields() {
        // Superclass fields are nulled first, then this class's four fields.
        super.pcClearFields();
        application = null;
        description = null;
        id = null;
        name = null;
    }

    public PersistenceCapable pcNewInstance(StateManager stateManager, Object obj, boolean clear) {
        PushTagEntity entity = new PushTagEntity();
        // When clear is set, every field is nulled first, including the superclass fields.
        if(clear)
            entity.pcClearFields();
        entity.pcStateManager = stateManager;
        // Fills the key fields from the object id, so the new instance carries the id from obj.
        entity.pcCopyKeyFieldsFromObjectId(obj);
        return entity;
    }

    public PersistenceCapable pcNewInstance(StateManager stateManager, boolean clear) {
        PushTagEntity entity = new PushTagEntity();
        if(clear)
            entity.pcClearFields();
        entity.pcStateManager = stateManager;
        return entity;
    }

    protected static int pcGetManagedFieldCount() {
        // This class adds four fields. If PushEntity managed 5, the total would be 9 and this
        // class would own absolute indices 5 to 8.
        return 4 + PushEntity.pcGetManagedFieldCount();
    }

    public void pcReplaceField(int i) {
        // j is the index relative to this class. With 5 inherited fields, i = 7 gives j = 2, the
        // id field, and a negative j goes to the superclass.
        int j = i - pcInheritedFieldCount;
        if(j < 0) {
            super.pcReplaceField(i);
            return;
        }
        switch(j) {
        default:
            // An index past this class's four fields is rejected.
            throw new IllegalArgumentException();

        case 0: // '\0'
            application = (ApplicationEntity)pcStateManager.replaceObjectField(this, i);
            return;

        case 1: // '\001'
            description = pcStateManager.replaceStringField(this, i);
            return;

        case 2: // '\002'
            id = (Long)pcStateManager.replaceObjectField(this, i);
            return;

        case 3: // '\003'
            name = pcStateManager.replaceStringField(this, i);
            break;
        }
    }

    public void pcReplaceFields(int fieldIndices[]) {
        // Replaces each listed index in array order; an empty array does nothing.
        int i = 0;
        do {
            if(i >= fieldIndices.length)
                break;
            pcReplaceField(fieldIndices[i]);
            i++;
        } while(true);
    }

    public void pcProvideField(int i) {
        // The reverse of pcReplaceField: it hands the current raw value of field i to the
        // StateManager.
        int j = i - pcInheritedFieldCount;
        if(j < 0) {
            super.pcProvideField(i);
            return;
        }
        switch(j) {
        default:
            throw new IllegalArgumentException();

        case 0: // '\0'
            pcStateManager.providedObjectField(this, i, application);
            return;

        case 1: // '\001'
            pcStateManager.providedStringField(this, i, description);
            return;

        case 2: // '\002'
            pcStateManager.providedObjectField(this, i, id);
            return;

        case 3: // '\003'
            pcStateManager.providedStringField(this, i, name);
            break;
        }
    }

    public void pcProvideFields(int fieldIndices[]) {
        int i = 0;
        do {
            if(i >= fieldIndices.length)
                break;
            pcProvideField(fieldIndices[i]);
            i++;
        } while(true);
    }

    protected void pcCopyField(PushTagEntity entity, int i) {
        // Copies the raw field from the other instance with no StateManager notification.
        int j = i - pcInheritedFieldCount;
        if(j < 0) {
            super.pcCopyField(entity, i);
            return;
        }
        switch(j) {
        default:
            throw new IllegalArgumentException();

        case 0: // '\0'
            application = entity.application;
            return;

        case 1: // '\001'
            description = entity.description;
            return;

        case 2: // '\002'
            id = entity.id;
            return;

        case 3: // '\003'
            name = entity.name;
            break;
        }
    }

    public void pcCopyFields(Object obj, int fieldIndices[]) {
        PushTagEntity entity = (PushTagEntity)obj;
        // Both instances must share the same StateManager, and it must be non-null. When both are
        // null, the first check passes and the second throws IllegalStateException.
        if(entity.pcStateManager != pcStateManager)
            throw new IllegalArgumentException();
        if(pcStateManager == null)
            throw new IllegalStateException();
        for(int i = 0; i < fieldIndices.length; i++)
            pcCopyField(entity, fieldIndices[i]);

    }

    public void pcCopyKeyFieldsToObjectId(FieldSupplier supplier, Object obj) {
        // Both overloads always throw InternalException, so this class never writes its key into
        // an object id.
        throw new InternalException();
    }

    public void pcCopyKeyFieldsToObjectId(Object obj) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsFromObjectId(FieldConsumer consumer, Object obj) {
        // Superclass keys go first. The id is then stored at absolute index 2 +
        // pcInheritedFieldCount as a Long taken from the LongId.
        super.pcCopyKeyFieldsFromObjectId(consumer, obj);
        LongId longId = (LongId)obj;
        consumer.storeObjectField(2 + pcInheritedFieldCount, new Long(longId.getId()));
    }

    public void pcCopyKeyFieldsFromObjectId(Object obj) {
        super.pcCopyKeyFieldsFromObjectId(obj);
        LongId longId = (LongId)obj;
        // Assigns the id field directly, bypassing any StateManager.
        id = new Long(longId.getId());
    }

    public Object pcNewObjectIdInstance(Object obj) {
        // Builds a LongId from the string form of a key. The Class reference is resolved and
        // cached on first use.
        return new LongId(pushTagEntityClass != null ? pushTagEntityClass : (pushTagEntityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.PushTagEntity")), (String)obj);
    }

    public Object pcNewObjectIdInstance() {
        // Builds a LongId from the id field read directly, without an access notification.
        return new LongId(pushTagEntityClass != null ? pushTagEntityClass : (pushTagEntityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.PushTagEntity")), id);
    }

    private static final ApplicationEntity pcGetapplication(PushTagEntity entity) {
        // Unmanaged instances read the field directly; managed ones report the access by absolute
        // index first.
        if(entity.pcStateManager == null)
            return entity.application;
        entity.pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return entity.application;
    }

    private static final void pcSetapplication(PushTagEntity entity, ApplicationEntity value) {
        if(entity.pcStateManager == null) {
            entity.application = value;
            return;
        } else {
            // A managed write passes the old and new value to the StateManager, which performs the
            // assignment.
            entity.pcStateManager.settingObjectField(entity, pcInheritedFieldCount + 0, entity.application, value, 0);
            return;
        }
    }

    private static final String pcGetdescription(PushTagEntity entity) {
        if(entity.pcStateManager == null)
            return entity.description;
        entity.pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return entity.description;
    }

    private static final void pcSetdescription(PushTagEntity entity, String s) {
        if(entity.pcStateManager == null) {
            entity.description = s;
            return;
        } else {
            entity.pcStateManager.settingStringField(entity, pcInheritedFieldCount + 1, entity.description, s, 0);
            return;
        }
    }

    private static final Long pcGetid(PushTagEntity entity) {
        if(entity.pcStateManager == null)
            return entity.id;
        entity.pcStateManager.accessingField(pcInheritedFieldCount + 2);
        return entity.id;
    }

    private static final void pcSetid(PushTagEntity entity, Long value) {
        if(entity.pcStateManager == null) {
            entity.id = value;
            return;
        } else {
            entity.pcStateManager.settingObjectField(entity, pcInheritedFieldCount + 2, entity.id, value, 0);
            return;
        }
    }

    private static final String pcGetname(PushTagEntity entity) {
        if(entity.pcStateManager == null)
            return entity.name;
        entity.pcStateManager.accessingField(pcInheritedFieldCount + 3);
        return entity.name;
    }

    private static final void pcSetname(PushTagEntity entity, String s) {
        if(entity.pcStateManager == null) {
            entity.name = s;
            return;
        } else {
            entity.pcStateManager.settingStringField(entity, pcInheritedFieldCount + 3, entity.name, s, 0);
            return;
        }
    }

    private void writeObject(ObjectOutputStream stream)
        throws IOException
    {
        // The flag is read before the fields are written. When it is set, the detached state is
        // reset to null after defaultWriteObject.
        boolean serializing = pcSerializing();
        stream.defaultWriteObject();
        if(serializing)
            pcSetDetachedState(null);
    }

    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        // The instance is marked DESERIALIZED before its fields are read back.
        pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        stream.defaultReadObject();
    }

    private static int pcInheritedFieldCount;
    // The order here fixes the relative indices 0 to 3 used in every switch. pcFieldTypes and
    // pcFieldFlags must follow the same order.
    private static String pcFieldNames[] = {
        "application", "description", "id", "name"
    };
    private static Class pcFieldTypes[];
    // One flag byte per field, in pcFieldNames order.
    private static byte pcFieldFlags[] = {
        26, 26, 26, 26
    };
    private static Class pcPCSuperclass;
    // Class references are cached lazily through classForName.
    static Class pushEntityClass;
    static Class applicationEntityClass;
    static Class stringClass;
    static Class longClass;
    static Class pushTagEntityClass;

    static 
    {
        // Calling PushEntity's static method makes the JVM initialize PushEntity first, so its
        // managed field count is available here.
        pcInheritedFieldCount = PushEntity.pcGetManagedFieldCount();
        pcPCSuperclass = pushEntityClass != null ? pushEntityClass : (pushEntityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.PushEntity"));
        // Field types are listed in pcFieldNames order; the cached String class serves both
        // description and name.
        pcFieldTypes = (new Class[] {
            applicationEntityClass != null ? applicationEntityClass : (applicationEntityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.ApplicationEntity")), stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), longClass != null ? longClass : (longClass = classForName("java.lang.Long")), stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))
        });
        com.ibm.ralsalor.config.dbmigration.entities.admin.PushTagEntity.pcFieldFlags = (new byte[] {
            26, 26, 26, 26
        });
        // Registers the field metadata, the superclass and a prototype instance with OpenJPA's
        // PCRegistry under the alias PushTagEntity.
        PCRegistry.register(pushTagEntityClass != null ? pushTagEntityClass : (pushTagEntityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.PushTagEntity")), pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "PushTagEntity", new PushTagEntity());
    }
}

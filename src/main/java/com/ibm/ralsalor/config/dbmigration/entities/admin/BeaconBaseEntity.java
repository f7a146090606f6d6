/*
 * Maps a base persistence type that adds two text timestamp columns, created and last-updated, and
 * carries OpenJPA's PersistenceCapable contract for them. The public getters and setters go
 * through the static pcGet/pcSet accessors, which read and write the fields directly when no
 * StateManager is attached and otherwise report each access or change to it. OpenJPA drives field
 * transfer through pcReplaceField, pcProvideField and pcCopyField, all addressing the two fields
 * as indexes 0 and 1. Detached state and the serialization hooks together decide what pcIsDetached
 * reports once an instance leaves its manager.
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
public abstract class BeaconBaseEntity
  extends BaseEntity
  implements Serializable, Debuggable, PersistenceCapable
{

  public BeaconBaseEntity(String entityType)
  {
    super(entityType);
  }

  public BeaconBaseEntity()
  {
  }

  @Column(length = 254, name = "CREATED_TIME")
  private String createdTime;

  public String getCreatedTime()
  {
    prepareForGetter();
    // Returns an empty string instead of null, so a freshly built or cleared entity still yields
    // "" to callers.
    return pcGetcreatedTime(this) != null ? pcGetcreatedTime(this) : "";
  }

  public void setCreatedTime(String createdTime)
  {
    // Input is cut to the 254-character column length, so a 300-character value keeps only its
    // first 254 characters; null is stored as "" rather than null.
    prepareForSetter();
    if (createdTime != null && createdTime.length() > 254) {
      createdTime = createdTime.substring(0, 254);
    }
    pcSetcreatedTime(this, createdTime != null ? createdTime : "");
  }

  @Column(length = 254, name = "LAST_UPDATED_TIME")
  private String lastUpdatedTime;

  public String getLastUpdatedTime()
  {
    prepareForGetter();
    return pcGetlastUpdatedTime(this) != null ? pcGetlastUpdatedTime(this) : "";
  }

  public void setLastUpdatedTime(String lastUpdatedTime)
  {
    prepareForSetter();
    if (lastUpdatedTime != null && lastUpdatedTime.length() > 254) {
      lastUpdatedTime = lastUpdatedTime.substring(0, 254);
    }
    pcSetlastUpdatedTime(this, lastUpdatedTime != null ? lastUpdatedTime : "");
  }

  @Override
  public boolean equals(Object pObject)
  {
    // Anything that is not a BeaconBaseEntity, null included, is unequal before the superclass
    // comparison runs.
    if (!(pObject instanceof BeaconBaseEntity)) {
      return false;
    }
    return super.equals(pObject);
  }

  @Override
  public String getEntitySimpleName()
  {
    return getClass().getSimpleName();
  }
  static Class stringClass;
  static Class beaconBaseEntityClass;
  private static int pcInheritedFieldCount = 0;
  private static String[] pcFieldNames = {"createdTime", "lastUpdatedTime"};
  /**
   * Both entries resolve to String; the first lookup fills stringClass and the second reuses it.
   */
  private static Class[] pcFieldTypes = {stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))};
  private static byte[] pcFieldFlags = {26, 26};
  private static Class pcPCSuperclass = null;

  static
  {
    // Registers the field names, types and flags with OpenJPA; a null persistent superclass means
    // index 0 is this type's first managed field.
    PCRegistry.register((beaconBaseEntityClass != null ? beaconBaseEntityClass : (beaconBaseEntityClass = classForName("com.ibm.ralsalor.config.dbmigration.entities.admin.BeaconBaseEntity"))), pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, null, null);
  }

  protected transient StateManager pcStateManager;

  /**
   * Turns the checked ClassNotFoundException into an error, because it is called from static
   * initializers, which cannot throw checked exceptions.
   */
  static Class classForName(String pClassName)
  {
    try
    {
      return Class.forName(pClassName);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  @Override
  public int pcGetEnhancementContractVersion()
  {
    return 2;
  }

  /**
   * Sets fields to null, not ""; the getters still hide this by returning "".
   */
  protected void pcClearFields()
  {
    this.createdTime = null;
    this.lastUpdatedTime = null;
  }

  @Override
  public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear)
  {
    // Throws because this type is abstract, so no instance of it can be built here.
    throw new UserException();
  }

  @Override
  public PersistenceCapable pcNewInstance(StateManager sm, boolean clear)
  {
    throw new UserException();
  }

  protected static int pcGetManagedFieldCount()
  {
    return 2;
  }

  @Override
  public void pcReplaceField(int index)
  {
    // With no inherited fields, the absolute index equals the local one: index 1 selects
    // lastUpdatedTime, and any index above 1 falls through to the exception.
    index -= pcInheritedFieldCount;
    if (index < 0) {
      throw new IllegalArgumentException();
    }
    switch (index) {
    case 0:
      // The state manager supplies the new value; the absolute index is rebuilt for it.
      this.createdTime = this.pcStateManager.replaceStringField(this, index + pcInheritedFieldCount);
      return;
    case 1:
      this.lastUpdatedTime = this.pcStateManager.replaceStringField(this, index + pcInheritedFieldCount);
      return;
    }
    throw new IllegalArgumentException();
  }

  @Override
  public void pcReplaceFields(int[] index)
  {
    for (int i = 0; i < index.length; i++)
      pcReplaceField(index[i]);
  }

  @Override
  public void pcProvideField(int index)
  {
    index -= pcInheritedFieldCount;
    if (index < 0) {
      throw new IllegalArgumentException();
    }
    switch (index) {
    case 0:
      // Hands the current value to the state manager, the reverse of pcReplaceField.
      this.pcStateManager.providedStringField(this, index + pcInheritedFieldCount, this.createdTime);
      return;
    case 1:
      this.pcStateManager.providedStringField(this, index + pcInheritedFieldCount, this.lastUpdatedTime);
      return;
    }
    throw new IllegalArgumentException();
  }

  @Override
  public void pcProvideFields(int[] index)
  {
    for (int i = 0; i < index.length; i++)
      pcProvideField(index[i]);
  }

  protected void pcCopyField(BeaconBaseEntity pSrc, int index)
  {
    index -= pcInheritedFieldCount;
    if (index < 0) {
      throw new IllegalArgumentException();
    }
    switch (index) {
    case 0:
      this.createdTime = pSrc.createdTime;
      return;
    case 1:
      this.lastUpdatedTime = pSrc.lastUpdatedTime;
      return;
    }
    throw new IllegalArgumentException();
  }

  @Override
  public void pcCopyFields(Object pSrc, int[] index)
  {
    // A source that is not a BeaconBaseEntity fails this cast; both instances must share one
    // non-null state manager before any field is copied.
    BeaconBaseEntity entity = (BeaconBaseEntity) pSrc;
    if (entity.pcStateManager != this.pcStateManager) {
      throw new IllegalArgumentException();
    }
    if (this.pcStateManager == null) {
      throw new IllegalStateException();
    }
    for (int i = 0; i < index.length; i++)
      pcCopyField(entity, index[i]);
  }

  @Override
  public Object pcGetGenericContext()
  {
    if (this.pcStateManager == null) {
      return null;
    }
    return this.pcStateManager.getGenericContext();
  }

  @Override
  public Object pcFetchObjectId()
  {
    if (this.pcStateManager == null) {
      return null;
    }
    return this.pcStateManager.fetchObjectId();
  }

  @Override
  public boolean pcIsDeleted()
  {
    if (this.pcStateManager == null) {
      return false;
    }
    return this.pcStateManager.isDeleted();
  }

  @Override
  public boolean pcIsDirty()
  {
    if (this.pcStateManager == null) {
      return false;
    }
    StateManager tmpSm = this.pcStateManager;
    // Runs OpenJPA's dirty check on the manager first, so isDirty answers after that check.
    RedefinitionHelper.dirtyCheck(tmpSm);
    return tmpSm.isDirty();
  }

  @Override
  public boolean pcIsNew()
  {
    if (this.pcStateManager == null) {
      return false;
    }
    return this.pcStateManager.isNew();
  }

  @Override
  public boolean pcIsPersistent()
  {
    if (this.pcStateManager == null) {
      return false;
    }
    return this.pcStateManager.isPersistent();
  }

  @Override
  public boolean pcIsTransactional()
  {
    if (this.pcStateManager == null) {
      return false;
    }
    return this.pcStateManager.isTransactional();
  }

  public boolean pcSerializing()
  {
    if (this.pcStateManager == null) {
      return false;
    }
    return this.pcStateManager.serializing();
  }

  @Override
  public void pcDirty(String fieldName)
  {
    if (this.pcStateManager == null) {
      return;
    }
    this.pcStateManager.dirty(fieldName);
  }

  @Override
  public StateManager pcGetStateManager()
  {
    return this.pcStateManager;
  }

  @Override
  public Object pcGetVersion()
  {
    if (this.pcStateManager == null) {
      return null;
    }
    return this.pcStateManager.getVersion();
  }

  @Override
  public synchronized void pcReplaceStateManager(StateManager sm)
    throws SecurityException
  {
    // An attached manager decides which manager to keep; only an unmanaged instance takes sm
    // directly. Synchronized so two replacements cannot interleave.
    if (this.pcStateManager != null) {
      this.pcStateManager = this.pcStateManager.replaceStateManager(sm);
    }
    else
      this.pcStateManager = sm;
  }

  /**
   * No key fields are declared here, so the object-id copy methods do nothing and the id factories
   * return null.
   */
  @Override
  public void pcCopyKeyFieldsToObjectId(FieldSupplier supplier, Object oid)
  {
  }

  @Override
  public void pcCopyKeyFieldsToObjectId(Object oid)
  {
  }

  @Override
  public void pcCopyKeyFieldsFromObjectId(FieldConsumer consumer, Object oid)
  {
  }

  public void pcCopyKeyFieldsFromObjectId(Object oid)
  {
  }

  @Override
  public Object pcNewObjectIdInstance()
  {
    return null;
  }

  @Override
  public Object pcNewObjectIdInstance(Object o)
  {
    return null;
  }

  /**
   * Without a manager the field is read as is; with one, the read is reported by absolute index
   * first.
   */
  private static final String pcGetcreatedTime(BeaconBaseEntity inst)
  {
    if (inst.pcStateManager == null) {
      return inst.createdTime;
    }
    inst.pcStateManager.accessingField(0 + pcInheritedFieldCount);
    return inst.createdTime;
  }

  private static final void pcSetcreatedTime(BeaconBaseEntity inst, String val)
  {
    if (inst.pcStateManager == null) {
      inst.createdTime = val;
      return;
    }
    // The field is not assigned here; the old and new values go to the state manager instead.
    inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 0, inst.createdTime, val, 0);
  }

  private static final String pcGetlastUpdatedTime(BeaconBaseEntity inst)
  {
    if (inst.pcStateManager == null) {
      return inst.lastUpdatedTime;
    }
    inst.pcStateManager.accessingField(1 + pcInheritedFieldCount);
    return inst.lastUpdatedTime;
  }

  private static final void pcSetlastUpdatedTime(BeaconBaseEntity inst, String val)
  {
    if (inst.pcStateManager == null) {
      inst.lastUpdatedTime = val;
      return;
    }
    inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 1, inst.lastUpdatedTime, val, 0);
  }

  private boolean pcisDetachedStateDefinitive()
  {
    return false;
  }

  private transient Object pcDetachedState;

  @Override
  public Boolean pcIsDetached()
  {
    // A manager, when present, decides the answer on its own.
    if (this.pcStateManager != null) {
      if (this.pcStateManager.isDetached()) {
        return Boolean.TRUE;
      }
      return Boolean.FALSE;
    }
    // Any stored detached state other than the DESERIALIZED marker counts as detached.
    if (pcGetDetachedState() != null && pcGetDetachedState() != PersistenceCapable.DESERIALIZED)
      return Boolean.TRUE;
    // Since pcisDetachedStateDefinitive returns false, an unmanaged instance without real detached
    // state, including a deserialized one, gets null here, leaving detachment undetermined.
    if (!pcisDetachedStateDefinitive()) {
      return null;
    }
    if (pcGetDetachedState() == null) {
      return Boolean.FALSE;
    }
    return null;
  }

  @Override
  public Object pcGetDetachedState()
  {
    return this.pcDetachedState;
  }

  @Override
  public void pcSetDetachedState(Object pcDetachedState)
  {
    this.pcDetachedState = pcDetachedState;
  }

  private void writeObject(ObjectOutputStream out)
    throws IOException
  {
    // Asks whether the manager is serializing before writing, because the detached state is
    // cleared only afterwards for that case.
    boolean serializing = pcSerializing();
    out.defaultWriteObject();
    if (serializing)
      pcSetDetachedState(null);
  }

  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // Marks the copy before its fields are read, so pcIsDetached later treats it as undetermined
    // rather than detached.
    pcSetDetachedState(PersistenceCapable.DESERIALIZED);
    in.defaultReadObject();
  }
  private static final long serialVersionUID = -1708672948643560028L;
}

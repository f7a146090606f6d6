package com.ibm.ralsalor.config.dbmigration.entities.runtime61;

import com.ralsalor.common.util.GeneralUtil;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.apache.commons.io.FileUtils;
import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

@Entity
@Table(name = "ADAPTER_SYNC_DATA", uniqueConstraints = @UniqueConstraint(columnNames = { "deployableKey" }))
@NamedQueries({
	@NamedQuery(name = AdapterSynchronizationData.QUERY_GET_BY_DEPLOYABLE_KEY, query = "SELECT a FROM AdapterSynchronizationData a WHERE a.deployableKey = ?1"),
	@NamedQuery(name = AdapterSynchronizationData.QUERY_GET_ALL, query = "SELECT a FROM AdapterSynchronizationData a")
})
public class AdapterSynchronizationData implements PersistenceCapable {
	public static final String QUERY_GET_BY_DEPLOYABLE_KEY = "AdapterSynchronizationData.getByKey";
	public static final String QUERY_GET_ALL = "AdapterSynchronizationData.getAll";
	
	protected Long id;
	protected String deployableKey;
	protected String deployableHash;
	protected byte[] deployable;
	
	public AdapterSynchronizationData() {
	}
	
	public AdapterSynchronizationData(String deployableKey, File deployable) throws IOException {
		this(deployableKey,
			GeneralUtil.calculateFileHash(deployable),
			FileUtils.readFileToByteArray(deployable));
	}
	
	public AdapterSynchronizationData(String deployableKey, String deployableHash, byte[] deployable) {
		this.deployableKey = deployableKey;
		this.deployableHash = deployableHash;
		this.deployable = deployable;
	}

	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
	public Long getId() {
		if (pcStateManager == null) {
			return pcgetId();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 3);
		return pcgetId();
	}

	public void setId(Long id) {
		if (pcStateManager == null) {
			pcsetId(id);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 3, pcgetId(), id, 0);
	}

	@Basic(optional = false)
	@Column(nullable = false)
	public String getDeployableKey() {
		if (pcStateManager == null) {
			return pcgetDeployableKey();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 2);
		return pcgetDeployableKey();
	}

	public void setDeployableKey(String deployableKey) {
		if (pcStateManager == null) {
			pcsetDeployableKey(deployableKey);
			return;
		}
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 2, pcgetDeployableKey(), deployableKey, 0);
	}

	@Basic(optional = false)
	@Column(nullable = false)
	public String getDeployableHash() {
		if (pcStateManager == null) {
			return pcgetDeployableHash();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 1);
		return pcgetDeployableHash();
	}

	public void setDeployableHash(String deployableHash) {
		if (pcStateManager == null) {
			pcsetDeployableHash(deployableHash);
			return;
		}
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 1, pcgetDeployableHash(), deployableHash, 0);
	}

	@Lob
	@Basic(fetch=FetchType.LAZY, optional = false)
	@Column(length = Integer.MAX_VALUE, nullable = false)
	public byte[] getDeployable() {
		if (pcStateManager == null) {
			return pcgetDeployable();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 0);
		return pcgetDeployable();
	}

	public void setDeployable(byte[] deployable) {
		if (pcStateManager == null) {
			pcsetDeployable(deployable);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 0, pcgetDeployable(), deployable, 0);
	}
	
	@Override
	public String toString() {
		return MessageFormat.format(
			"AdapterSynchronizationData [id={0}, deployableKey={1}, deployableHash={2}]",
			getId(), getDeployableKey(), getDeployableHash());
	}
	/** @Generated */
	static Class byteArrayClass, stringClass, longClass;
	/** @Generated */
	private static String[] pcFieldNames = new String[] {
		"deployable", "deployableHash", "deployableKey", "id"
	};
	/** @Generated */
	private static Class[] pcFieldTypes = new Class[] {
		(byteArrayClass != null) ? byteArrayClass : (byteArrayClass = loadClass("[B")), (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")), (stringClass != null) ? stringClass : (stringClass =
		loadClass("java.lang.String")), (longClass != null) ? longClass : (longClass = loadClass("java.lang.Long")),
	};
	/** @Generated */
	private static byte[] pcFieldFlags = new byte[] {
		21, 26, 26, 26
	};
	/** @Generated */
	private static Class pcPCSuperclass;
	/** @Generated */
	protected transient StateManager pcStateManager;
	/** @Generated */
	static Class adapterSynchronizationDataClass;
	/** @Generated */
	private static int pcInheritedFieldCount = 0;

	static {
		PCRegistry.register((adapterSynchronizationDataClass != null) ?
			adapterSynchronizationDataClass :
			(adapterSynchronizationDataClass = loadClass("com.ibm.ralsalor.config.dbmigration.entities.runtime61.AdapterSynchronizationData")), pcFieldNames, pcFieldTypes, pcFieldFlags,
			pcPCSuperclass, "AdapterSynchronizationData", new AdapterSynchronizationData());
	}

	@Override
	public int pcGetEnhancementContractVersion() {
		return 2;
	}

	/** @Generated */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/** @Generated */
	protected void pcClearFields() {
		pcsetDeployable(null);
		pcsetDeployableHash(null);
		pcsetDeployableKey(null);
		pcsetId(null);
	}

	/** @Generated */
	@Override
	public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear) {
		AdapterSynchronizationData result = new AdapterSynchronizationData();
		if (clear) {
			result.pcClearFields();
		}
		result.pcStateManager = sm;
		result.pcCopyKeyFieldsFromObjectId(oid);
		return result;
	}

	/** @Generated */
	@Override
	public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
		AdapterSynchronizationData result = new AdapterSynchronizationData();
		if (clear) {
			result.pcClearFields();
		}
		result.pcStateManager = sm;
		return result;
	}

	/** @Generated */
	protected static int pcGetManagedFieldCount() {
		return 4;
	}

	/** @Generated */
	@Override
	public void pcReplaceField(int index) {
		int i = index - pcInheritedFieldCount;
		if (i < 0) {
			throw new IllegalArgumentException();
		}

		switch (i) {
		case 0:
			pcsetDeployable((byte[])pcStateManager.replaceObjectField(this, index));
			break;
		case 1:
			pcsetDeployableHash(pcStateManager.replaceStringField(this, index));
			break;
		case 2:
			pcsetDeployableKey(pcStateManager.replaceStringField(this, index));
			break;
		case 3:
			pcsetId((Long)pcStateManager.replaceObjectField(this, index));
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	/** @Generated */
	@Override
	public void pcReplaceFields(int[] indices) {
		for (int i = 0; i < indices.length; i++) {
			pcReplaceField(indices[i]);
		}
	}

	/** @Generated */
	@Override
	public void pcProvideField(int index) {
		int i = index - pcInheritedFieldCount;
		if (i < 0) {
			throw new IllegalArgumentException();
		}

		switch (i) {
		case 0:
			pcStateManager.providedObjectField(this, index, pcgetDeployable());
			break;
		case 1:
			pcStateManager.providedStringField(this, index, pcgetDeployableHash());
			break;
		case 2:
			pcStateManager.providedStringField(this, index, pcgetDeployableKey());
			break;
		case 3:
			pcStateManager.providedObjectField(this, index, pcgetId());
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	/** @Generated */
	@Override
	public void pcProvideFields(int[] indices) {
		for (int i = 0; i < indices.length; i++) {
			pcProvideField(indices[i]);
		}
	}

	/** @Generated */
	protected void pcCopyField(AdapterSynchronizationData obj, int index) {
		int i = index - pcInheritedFieldCount;
		if (i < 0) {
			throw new IllegalArgumentException();
		}

		switch (i) {
		case 0:
			pcsetDeployable(obj.pcgetDeployable());
			break;
		case 1:
			pcsetDeployableHash(obj.pcgetDeployableHash());
			break;
		case 2:
			pcsetDeployableKey(obj.pcgetDeployableKey());
			break;
		case 3:
			pcsetId(obj.pcgetId());
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	/** @Generated */
	@Override
	public void pcCopyFields(Object obj, int[] indices) {
		AdapterSynchronizationData o = (AdapterSynchronizationData)obj;
		if (o.pcStateManager != pcStateManager) {
			throw new IllegalArgumentException();
		}
		if (pcStateManager == null) {
			throw new IllegalStateException();
		}

		for (int i = 0; i < indices.length; i++) {
			pcCopyField(o, indices[i]);
		}
	}

	/** @Generated */
	@Override
	public Object pcGetGenericContext() {
		return (pcStateManager == null) ? null : pcStateManager.getGenericContext();
	}

	/** @Generated */
	@Override
	public Object pcFetchObjectId() {
		return (pcStateManager == null) ? null : pcStateManager.fetchObjectId();
	}

	/** @Generated */
	@Override
	public boolean pcIsDeleted() {
		return (pcStateManager == null) ? false : pcStateManager.isDeleted();
	}

	/** @Generated */
	@Override
	public boolean pcIsDirty() {
		if (pcStateManager == null) {
			return false;
		}
		StateManager sm = pcStateManager;
		RedefinitionHelper.dirtyCheck(sm);
		return sm.isDirty();
	}

	/** @Generated */
	@Override
	public boolean pcIsNew() {
		return (pcStateManager == null) ? false : pcStateManager.isNew();
	}

	/** @Generated */
	@Override
	public boolean pcIsPersistent() {
		return (pcStateManager == null) ? false : pcStateManager.isPersistent();
	}

	/** @Generated */
	@Override
	public boolean pcIsTransactional() {
		return (pcStateManager == null) ? false : pcStateManager.isTransactional();
	}

	/** @Generated */
	public boolean pcSerializing() {
		return (pcStateManager == null) ? false : pcStateManager.serializing();
	}

	/** @Generated */
	@Override
	public void pcDirty(String fieldName) {
		if (pcStateManager == null) {
			return;
		}
		pcStateManager.dirty(fieldName);
	}

	/** @Generated */
	@Override
	public StateManager pcGetStateManager() {
		return pcStateManager;
	}

	/** @Generated */
	@Override
	public Object pcGetVersion() {
		return (pcStateManager == null) ? null : pcStateManager.getVersion();
	}

	/** @Generated */
	@Override
	public synchronized void pcReplaceStateManager(StateManager sm) throws SecurityException {
		if (pcStateManager != null) {
			pcStateManager = pcStateManager.replaceStateManager(sm);
		}
		else {
			pcStateManager = sm;
		}
	}

	/** @Generated */
	@Override
	public void pcCopyKeyFieldsToObjectId(FieldSupplier supplier, Object oid) {
		throw new InternalException();
	}

	/** @Generated */
	@Override
	public void pcCopyKeyFieldsToObjectId(Object oid) {
		throw new InternalException();
	}

	/** @Generated */
	@Override
	public void pcCopyKeyFieldsFromObjectId(FieldConsumer consumer, Object oid) {
		LongId o = (LongId)oid;
		consumer.storeObjectField(3 + pcInheritedFieldCount, new Long(o.getId()));
	}

	/** @Generated */
	public void pcCopyKeyFieldsFromObjectId(Object oid) {
		LongId o = (LongId)oid;
		pcsetId(new Long(o.getId()));
	}

	/** @Generated */
	@Override
	public Object pcNewObjectIdInstance(Object oid) {
		return new LongId((adapterSynchronizationDataClass != null) ?
			adapterSynchronizationDataClass :
			(adapterSynchronizationDataClass = loadClass("com.ibm.ralsalor.config.dbmigration.entities.runtime61.AdapterSynchronizationData")), ((String)oid));
	}

	/** @Generated */
	@Override
	public Object pcNewObjectIdInstance() {
		return new LongId((adapterSynchronizationDataClass != null) ?
			adapterSynchronizationDataClass :
			(adapterSynchronizationDataClass = loadClass("com.ibm.ralsalor.config.dbmigration.entities.runtime61.AdapterSynchronizationData")), pcgetId());
	}

	/** @Generated */
	protected byte[] pcgetDeployable() {
		return deployable;
	}

	/** @Generated */
	protected void pcsetDeployable(byte[] val) {
		deployable = val;
	}

	/** @Generated */
	protected String pcgetDeployableHash() {
		return deployableHash;
	}

	/** @Generated */
	protected void pcsetDeployableHash(String val) {
		deployableHash = val;
	}

	/** @Generated */
	protected String pcgetDeployableKey() {
		return deployableKey;
	}

	/** @Generated */
	protected void pcsetDeployableKey(String val) {
		deployableKey = val;
	}

	/** @Generated */
	protected Long pcgetId() {
		return id;
	}

	/** @Generated */
	protected void pcsetId(Long val) {
		id = val;
	}

	/** @Generated */
	@Override
	public Boolean pcIsDetached() {
		if (pcStateManager != null) {
			if (pcStateManager.isDetached()) {
				return Boolean.TRUE;
			}
			else {
				return Boolean.FALSE;
			}
		}
		else if ((pcGetDetachedState() != null) && (pcGetDetachedState() != PersistenceCapable.DESERIALIZED)) {
			return Boolean.TRUE;
		}

		if (pcgetId() != null) {
			return Boolean.TRUE;
		}

		return (pcisDetachedStateDefinitive()) ? Boolean.FALSE : null;
	}

	/** @Generated */
	private boolean pcisDetachedStateDefinitive() {
		return false;
	}

	/** @Generated */
	@Override
	public Object pcGetDetachedState() {
		return pcDetachedState;
	}

	/** @Generated */
	@Override
	public void pcSetDetachedState(Object state) {
		pcDetachedState = state;
	}

	/** @Generated */
	private transient Object pcDetachedState;
}

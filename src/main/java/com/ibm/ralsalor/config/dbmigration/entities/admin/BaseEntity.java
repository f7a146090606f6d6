package com.ibm.ralsalor.config.dbmigration.entities.admin;

import com.ibm.ralsalor.config.dbmigration.DataUtil;

import java.io.Serializable;
import java.util.Collection;

/**
 * Base class for entities, holding the primary key handling common to all of them.
 */
@SuppressWarnings("serial")
public abstract class BaseEntity implements Debuggable {

    public static final String UNINITIALIZED_ENTITY_MARKER = "UNINITIALIZED ";

    

    /**
     * Special character used to separate elements in the unique ID.
     */
    public static final char DOCID_SEPARATOR = 0x2016;

    protected BaseEntity() {
    }

    /**
     * @param entityType the entity type name of the subclass; nothing here reads it
     */
    protected BaseEntity(String entityType) {
    }

    /**
     * Computes the document id of the entity. Always returns an empty string here.
     * 
     * @param tableId the table id
     * @param uuid the uuid
     */
    public String computeDocId(Long tableId, String uuid) {
        return "";  
    }

    /**
     * Returns the document id. Always null here.
     */
    public String getDocId() {
        return null;  
    }

    /**
     * Sets the document id. Does nothing here.
     */
    public void setDocId(String docId) {
        
    }
    
    /**
     * Called after the entity is loaded. Does nothing here.
     */
    public void postLoad() {
        
    }

    
    /**
     * Prepare for setter of entity field.
     */
    protected void prepareForSetter() {
        
    }

    /**
     * Prepare for getter of entity field.
     */
    protected void prepareForGetter() {
        
    }

    /**
     * Whether entity is being rolled back.
     * 
     * @return true if entity is being rolled back, false otherwise
     */
    protected boolean isBeingRollbacked() {
        return false;
    }

    /**
     * Override Serializable getter
     */
    protected Serializable getSerializable(Serializable pField) {
        prepareForGetter();
        return pField;
    }

    /**
     * Override Serializable setter
     */
    protected Serializable setSerializable(Serializable pField, Serializable pNewContent) {
        prepareForSetter();
        return pNewContent;
    }

    /**
     * Override Collection getter
     */
    @SuppressWarnings("unchecked")
    protected <T extends BaseEntity> Collection<T> getCollection(Collection<T> pField) {
        prepareForGetter();
        return pField;
    }

    /**
     * Override Collection setter
     */
    @SuppressWarnings("unchecked")
    protected <T extends BaseEntity> Collection<T> setCollection(Collection<T> pField, Collection<T> pNewContent) {
        prepareForSetter();
        return pNewContent;
    }

    /**
     * sets the Entity Attribute "ID"
     * 
     * @param primaryKey
     *            the ID of the Entity
     */
    public abstract void setId(Long primaryKey);

    /**
     * Returns the Entity Attribute "Id"
     * 
     * @return the ID of the Entity
     */
    public abstract Long getId();

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Hash and equality depend only on the ID. An entity with no ID hashes to 0 and must not
        // be put in a hash set before it gets one, or it will be lost when its hash changes.
        return (getId() != null ? getId().hashCode() : 0);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unused")
    @Override
    public boolean equals(Object pObject) {
        if (this == pObject) {
            return true;
        } else if (pObject == null || pObject instanceof BaseEntity == false) {
            return false;
        }
        BaseEntity other = (BaseEntity) pObject;
        // Comparing before either entity is persisted is treated as misuse: with assertions on
        // this fails; otherwise it prints a warning and falls through to comparing the IDs, so two
        // entities without IDs may compare equal.
        if (this.getId() == null || other.getId() == null) {
            // If either entity has no id yet, equality cannot be decided; report the misuse.
            System.err.println("Illegal call of equals on object that is not yet persisted!");
            assert (false);
        }
        return (DataUtil.isEqual(getId(), other.getId()));
    }
}

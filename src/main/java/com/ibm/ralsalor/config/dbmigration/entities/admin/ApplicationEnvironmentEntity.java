/*
 * JPA entity for one row of APPLICATIONS_ENVIRONMENTS, recording a deployment of an application in
 * an environment: version, deploy time, lock flag, resource hash, a lazily loaded deployable
 * resource with its size, cached dependency data, and the access data and differential updates
 * that cascade from it. Most accessors call the BaseEntity hooks prepareForGetter or
 * prepareForSetter before touching a field. String setters cut values to the 254-character column
 * length and store null as an empty string, and most getters turn a null field into a default. The
 * resource size is derived from the resource itself through updateResourceSize, and toString and
 * toStringDebug share one field summary.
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
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "APPLICATIONS_ENVIRONMENTS")
public class ApplicationEnvironmentEntity extends BaseEntity implements Serializable, Debuggable {
    private static final long serialVersionUID = 178925673803L;
    /**
     * Passed to the BaseEntity constructor by every constructor here, as the entity type name.
     */
    public static final String MFP_ENTITY_TYPE = "ApplicationEnvironment";

    /**
     * Primary key filled in by the database identity column on insert, so it can be null on a new
     * instance.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * Required owning side of the link to the application; APPLICATION_ID cannot be null.
     */
    @ManyToOne(optional = false)
    @JoinColumn(name = "APPLICATION_ID", referencedColumnName = "ID", nullable = false, updatable = true)
    private ApplicationEntity application;

    @Basic(optional = false)
    @Column(name = "ENVIRONMENT", length = 254)
    private String environment;

    @Basic(optional = false)
    @Column(name = "VERSION", length = 254)
    private String version;

    @Basic(optional = false)
    @Column(name = "DEPLOY_TIME")
    private Date deployTime;
    
    @Basic(optional = true)
    @Column(name = "PREV_BUILD_TIME", length = 254)
    private String prevBuildTime;

    @Basic(optional = false)
    @Column(name = "VERSION_LOCKED")
    private Boolean versionLocked;

    @Basic(optional = false)
    @Column(name = "RESOURCE_HASH", length = 254)
    private String resourceHash;
    
    /**
     * Large object fetched lazily; it is read through getResource, which goes through the base
     * class getSerializable rather than prepareForGetter.
     */
    @Basic(optional = false, fetch = FetchType.LAZY)
    @Lob
    @Column(name = "DEPLOYABLE_RESOURCE")
    private Serializable resource;

    /**
     * Holds the byte length of the resource, or -1 when unknown or the resource is not a byte
     * array; any value of zero or below makes updateResourceSize recompute it.
     */
    @Basic(optional = false)
    @Column(name = "DEPLOYABLE_SIZE", nullable=false)
    private int resourceSize;

    /**
     * Replaced with an empty byte array by setResource whenever the resource changes.
     */
    @Basic(optional = false, fetch = FetchType.LAZY)
    @Lob
    @Column(name = "CACHED_DEP_DATA")
    private Serializable cachedDepData;

    /**
     * Inverse side: ApplicationVersionAccessDataEntity holds the join column, and all cascade
     * operations on this entity pass to it.
     */
    @OneToOne(optional=true, mappedBy="applicationEnvironment", cascade=CascadeType.ALL)
    private ApplicationVersionAccessDataEntity applicationEnvironmentDataAccess;

    /**
     * Inverse, lazily loaded side of the differential updates; cascade ALL makes them follow this
     * entity on persist, merge and remove.
     */
    @OneToMany(mappedBy="applicationEnvironment", cascade=CascadeType.ALL, fetch=FetchType.LAZY)
    private Collection<DifferentialDirectUpdateEntity> differentialDirectUpdates;
    
    public ApplicationEnvironmentEntity() {
        super(MFP_ENTITY_TYPE);
    }

    public ApplicationEnvironmentEntity(final Long pId) {
        this();
        this.id = pId;
    }

    public ApplicationEnvironmentEntity(final Long pId, final ApplicationEntity pApplication,
                                        final String pEnvironment, final String pVersion, final Date pDeployTime,
                                        final Boolean pVersionLocked, final String pResourceHash,
                                        final Serializable pResource, final Serializable pCachedDepData) {
        // Fields are assigned directly, so none of the setter truncation or null defaults apply
        // here, and prevBuildTime stays null.
        this(pId);
        this.application = pApplication;
        this.environment = pEnvironment;
        this.version = pVersion;
        this.deployTime = pDeployTime;
        this.versionLocked = pVersionLocked;
        this.resourceHash = pResourceHash;
        this.resource = pResource;
        // Set to -1 so the following updateResourceSize call recomputes it; a 1024-byte array
        // resource gives 1024, a null resource leaves -1.
        this.resourceSize = -1;
        this.cachedDepData = pCachedDepData;
    	updateResourceSize();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long pId) {
        this.id = pId;
    }

    public ApplicationEntity getApplication() {
        prepareForGetter();
        return application;
    }

    public void setApplication(final ApplicationEntity pApplication) {
        prepareForSetter();
        this.application = pApplication;
    }

    public String getEnvironment() {
        prepareForGetter();
        // A missing environment reads as an empty string, never null.
        return environment != null ? environment : "";
    }

    public void setEnvironment(String pEnvironment) {
        prepareForSetter();
        // Cuts to the column length: a 300-character value keeps its first 254 characters.
        if (pEnvironment != null && pEnvironment.length() > 254)
            pEnvironment = pEnvironment.substring(0,254);
        this.environment = pEnvironment != null ? pEnvironment : "";
    }

    public String getVersion() {
        prepareForGetter();
        return version != null ? version : "";
    }

    public void setVersion(String pVersion) {
        prepareForSetter();
    	if (pVersion != null && pVersion.length() > 254)
        	pVersion = pVersion.substring(0,254);
        this.version = pVersion != null ? pVersion : "";
    }

    public Date getDeployTime() {
        prepareForGetter();
        // When no time is stored, the current time is returned without being saved, so repeated
        // calls give different values.
        return deployTime != null ? deployTime : new Date();
    }

    public void setDeployTime(final Date pDeployTime) {
        prepareForSetter();
        this.deployTime = pDeployTime != null ? pDeployTime : new Date();
    }

    public String getPrevBuildTime() {
        prepareForGetter();
        return prevBuildTime != null ? prevBuildTime : "";
    }

    public void setPrevBuildTime(String pPrevBuildTime) {
        prepareForSetter();
    	if (pPrevBuildTime != null && pPrevBuildTime.length() > 254)
    		pPrevBuildTime = pPrevBuildTime.substring(0,254);
        this.prevBuildTime = pPrevBuildTime != null ? pPrevBuildTime : "";
    }
    
    public Boolean getVersionLocked() {
        prepareForGetter();
        // Can return null; isVersionLocked below is the null-safe form.
        return versionLocked;
    }

    public boolean isVersionLocked() {
        prepareForGetter();
        // A null flag counts as unlocked.
        return versionLocked == null ? false : versionLocked;
    }

    public void setVersionLocked(final Boolean pVersionLocked) {
        prepareForSetter();
        this.versionLocked = pVersionLocked;
    }

    public String getResourceHash() {
        prepareForGetter();
        return resourceHash != null ? resourceHash : "";
    }

    public void setResourceHash(String pResourceHash) {
        prepareForSetter();
        if (pResourceHash != null && pResourceHash.length() > 254)
            pResourceHash = pResourceHash.substring(0,254);
        this.resourceHash = pResourceHash != null ? pResourceHash : "";
    }

    public int getResourceSize() {
        prepareForGetter();
        return resourceSize;
    }

    public void setResourceSize(final int pResourceSize) {
        prepareForSetter();
        this.resourceSize = pResourceSize;
    }
    
    public Serializable getCachedDepData() {
        // Uses the base class helper instead of prepareForGetter.
        return getSerializable(cachedDepData);
    }

    public void setCachedDepData(final Serializable pCachedDepData) {
        prepareForSetter();
        this.cachedDepData = setSerializable(this.cachedDepData, pCachedDepData);
    }

    public ApplicationVersionAccessDataEntity getApplicationEnvironmentDataAccess() {
        prepareForGetter();
        return applicationEnvironmentDataAccess;
    }

    public void setApplicationEnvironmentDataAccess(ApplicationVersionAccessDataEntity pApplicationEnvironmentDataAccess) {
        prepareForSetter();
        this.applicationEnvironmentDataAccess = pApplicationEnvironmentDataAccess;
    }
    
    public Collection<DifferentialDirectUpdateEntity> getDifferentialDirectUpdates() {
        // Goes through the base class collection helper, like the setter below.
        return getCollection(differentialDirectUpdates);
    }

    public void setDifferentialDirectUpdates(final Collection<DifferentialDirectUpdateEntity> pDifferentialDirectUpdates) {
        prepareForSetter();
        this.differentialDirectUpdates = setCollection(this.differentialDirectUpdates, pDifferentialDirectUpdates);
    }
    
    public Serializable getResource() {
        return getSerializable(resource);
    }
    
    public void updateResourceSize() {
    	// Only fills the size when it is not yet positive and a resource exists; a byte array
    	// gives its length, any other Serializable gives -1. A positive size is kept even if the
    	// resource changed, which is why setResource resets it first.
    	if (resourceSize <= 0 && resource != null) {
        	setResourceSize(resource instanceof byte[] ? ((byte[]) resource).length : -1);
        }
    }

    public void setResource(final Serializable pResource) {
        // No prepareForSetter here; it is reached through setResourceSize below.
        this.resource = setSerializable(this.resource, pResource);
        // The cached data is replaced each time the resource changes.
        this.cachedDepData = new byte[0];
        // Resetting to -1 forces the recompute; otherwise the old positive size would survive the
        // new resource.
        setResourceSize(-1);
        updateResourceSize();
    }

    @Override
    public String toString() {
        // A doc id starting with "UNINITIALIZED " yields a placeholder without reading any field.
        if (getDocId() != null && getDocId().startsWith("UNINITIALIZED "))
            return "<Uninitialized " + this.getClass().getSimpleName() + ">";
        else
            return this.getClass().getSimpleName() + "[" + toPrimitiveString(this) + "]";
    }

    @Override
    public boolean equals(final Object pObject) {
        // Rejects null and other types before handing equality to BaseEntity.
        if (!(pObject instanceof ApplicationEnvironmentEntity)) return false;
        return super.equals(pObject);
    }

    @Override
    public String getEntitySimpleName() {
        return getClass().getSimpleName();
    }

    /**
     * Builds the summary used by toString and toStringDebug; it leaves out the resource, its size,
     * cachedDepData and prevBuildTime, and the application appears through its own toString.
     */
    static String toPrimitiveString(final ApplicationEnvironmentEntity entity) {
        if (entity == null) return "null";
        else if (entity.isBeingRollbacked()) return "...";
        else {
            String idStr = null;
            try {
                // A null id throws here and is caught, so the summary shows the fallback text
                // instead of failing.
                idStr = entity.getId().toString();
            } catch (Exception ex) {
                idStr = "unkown";
            }
            StringBuilder sb = new StringBuilder();
            return sb.append("id=").append(idStr).append(", application=")
                    .append(entity.getApplication()).append(", environment=")
                    .append(entity.getEnvironment()).append(", version=")
                    .append(entity.getVersion()).append(", deployTime=")
                    .append(entity.getDeployTime()).append(", versionLocked=")
                    .append(entity.getVersionLocked()).append(", resourceHash=")
                    .append(entity.getResourceHash())
                    .toString();
        }
    }

    @Override
    public String toStringDebug() {
        // Same field summary as toString, without the class name or the uninitialized check.
        return toPrimitiveString(this);
    }
}

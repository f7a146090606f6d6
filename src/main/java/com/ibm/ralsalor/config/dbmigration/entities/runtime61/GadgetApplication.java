package com.ibm.ralsalor.config.dbmigration.entities.runtime61;

import com.ralsalor.common.type.Environment;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One environment and version of a Gadget in the runtime database.
 */
@Entity
@Table(name = "GADGET_APPLICATION")
public class GadgetApplication implements Serializable {
	private static final long serialVersionUID = -4409658741417826385L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	/**
	 * Required: every row belongs to a Gadget through GADGET_ID.
	 */
	@ManyToOne(optional = false)
	@JoinColumn(name = "GADGET_ID", referencedColumnName = "ID", nullable = false)
	private Gadget gadget;

	/**
	 * Stored by the constant's name, so renaming a constant leaves existing rows unreadable.
	 * getEnvironmentId returns the id form instead.
	 */
	@Basic(optional = false)
	@Enumerated(EnumType.STRING)
	@Column(name = "ENV", nullable = false)
	private Environment environment;

	@Basic(optional = false)
	@Column(name = "VERSION", nullable = false)
	private String version;

	/**
	 * Boolean objects, so a null column stays null rather than becoming false.
	 */
	@Column(name = "ENFORCE_AUTHENTICITY")
	private Boolean enforceAuthenticity;

	@Column(name = "VERSION_LOCKED")
	private Boolean versionLocked;

	/**
	 * JPA needs this constructor to load rows.
	 */
	public GadgetApplication() {
	}

	/**
	 * Leaves enforceAuthenticity and versionLocked null.
	 */
	public GadgetApplication(Gadget gadget, Environment environment, String version) {
		this.gadget = gadget;
		this.environment = environment;
		this.version = version;
	}

	public Environment getEnvironment() {
		return environment;
	}

	/**
	 * @return the environment's id, the form the admin database keeps.
	 */
	public String getEnvironmentId() {
		// Throws NullPointerException while environment is unset, as on an object built with the
		// no-argument constructor.
		return environment.getId();
	}

	public String getVersion() {
		return version;
	}

	public Boolean getEnforceAuthenticity() {
		return enforceAuthenticity;
	}

	public Boolean isVersionLocked() {
		return versionLocked;
	}
}

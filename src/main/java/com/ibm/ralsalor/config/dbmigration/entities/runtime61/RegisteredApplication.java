package com.ibm.ralsalor.config.dbmigration.entities.runtime61;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The push notification settings of one application environment (id app-env-version) for one
 * platform (Apple, Google, Microsoft or SMS). The data is the platform's own object: for Apple
 * an array of certificate name, certificate and password; for Google the API key; for Microsoft a
 * map of key alias, its password and service name; for SMS the gateway.
 */
@Entity
@Table(name = "REGISTERED_APPLICATION")
@NamedQueries(@NamedQuery(name = RegisteredApplication.QUERY_GET_ALL, query = "SELECT a FROM RegisteredApplication a"))
public class RegisteredApplication implements Serializable {
	private static final long serialVersionUID = 7163842517250313394L;

	/**
	 * Loads every row for every platform, in no defined order.
	 */
	public static final String QUERY_GET_ALL = "RegisteredApplication.getAll";

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Basic(optional = false)
	@Column(name = "APPLICATION_ID", nullable = false)
	private String applicationId;

	/**
	 * The platform is kept as plain text, not mapped to an enum.
	 */
	@Basic(optional = false)
	@Column(name = "PLATFORM", nullable = false)
	private String platformStr;

	/**
	 * This is a primitive, so a new object built with the no-argument constructor is disabled, and
	 * the field has no null state, unlike the Boolean columns of GadgetApplication.
	 */
	@Column(name = "ENABLED")
	private boolean enabled;

	/**
	 * Stored as a serialized Java object in a LOB. Reading it needs the platform objects' classes
	 * on the class path, and changing those classes can leave old rows unreadable.
	 */
	@Lob
	@Column(name = "DATA")
	private Serializable data;

	/**
	 * JPA needs this constructor to load rows.
	 */
	public RegisteredApplication() {
	}

	public RegisteredApplication(String applicationId, String platformStr, boolean enabled, Serializable data) {
		this.applicationId = applicationId;
		this.platformStr = platformStr;
		this.enabled = enabled;
		this.data = data;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getPlatformStr() {
		return platformStr;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public Serializable getData() {
		return data;
	}
}

package com.ibm.ralsalor.config.dbmigration.entities.runtime61;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * An application of the runtime database, by its unique name; its environments are
 * GadgetApplication rows.
 */
@Entity
@Table(name = "GADGET")
@NamedQueries(@NamedQuery(name = Gadget.QUERY_GET_BY_ID, query = "SELECT g FROM Gadget g WHERE g.id = ?1"))
public class Gadget implements Serializable {
	private static final long serialVersionUID = 2605513725036427390L;

	/**
	 * The name of the query above. It takes the id as positional parameter 1.
	 */
	public static final String QUERY_GET_BY_ID = "Gadget.getById";

	/**
	 * The database's identity column assigns this on insert. It stays null on a new object until
	 * that object is persisted and flushed.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	/**
	 * Required by both the mapping and the column, so persisting a Gadget without it fails.
	 */
	@Basic(optional = false)
	@Column(name = "UNIQUE_NAME", nullable = false)
	private String uniqueName;

	/**
	 * Stored with both date and time. It may be null.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "LAST_UPDATE_TIME")
	private Date lastUpdateTime;

	/**
	 * JPA needs this constructor to load rows.
	 */
	public Gadget() {
	}

	public Gadget(String uniqueName, Date lastUpdateTime) {
		this.uniqueName = uniqueName;
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}
}

package com.ibm.ralsalor.config.ant.database.types;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@code <mysql>} element, with the nested {@code <client>} elements.
 */
public class MySQLParameters extends NetworkedDatabaseParameters {
	/**
	 * Never null as created. It holds one entry per nested client element, in the order added,
	 * with duplicates kept.
	 */
	private List<MySQLClient> clients = new ArrayList<MySQLClient>();

	public List<MySQLClient> getClients() {
		return clients;
	}

	public void addClient(MySQLClient client) {
		clients.add(client);
	}
}

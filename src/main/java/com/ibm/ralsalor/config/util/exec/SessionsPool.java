package com.ibm.ralsalor.config.util.exec;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Singleton pool of sessions, keyed by host name, user name and password.
 */
public class SessionsPool {

	/**
	 * Pool key; host and user name must be non-empty, and the password may be null.
	 */
	public class SessionInfos {
		private String hostname;
		private String userName;
		private String userPassword;
		
		public SessionInfos(String hostname, String userName, String userPassword){
			setHostName(hostname);
			setUserName(userName);			
			setUserPassword(userPassword);
		}
		
		public void setHostName(String hostname) {
			if ((hostname == null) || (hostname.isEmpty())) throw new IllegalArgumentException("Invalid hostname argument:null or empty.");
			this.hostname = hostname;
		}
		
		public String getHostName() { return hostname; }
		
		public void setUserName(String userName) {
			if ((userName == null) || (userName.isEmpty())) throw new IllegalArgumentException("Invalid userName argument:null or empty.");
			this.userName = userName;
		}
		
		public String getUserName() { return userName; }
		
		public void setUserPassword(String userPassword) { this.userPassword = userPassword; }
		
		public String getUserPassword() { return userPassword; }
		
		@Override
		public boolean equals(Object o){
			// A null password equals only another null password, and equal keys always give equal
			// hash codes.
			boolean isEqual = true;
			
			if(o == null || !(o instanceof SessionInfos)){
				isEqual = false;
			} else {
				SessionInfos sessionInfos = (SessionInfos) o;
				
				if(!this.getHostName().equals(sessionInfos.getHostName())){
					isEqual = false;
				} else if(!this.getUserName().equals(sessionInfos.getUserName())){
					isEqual = false;
				} else if(((this.getUserPassword() == null) && (sessionInfos.getUserPassword() != null)) || 
						((this.getUserPassword() != null) && (sessionInfos.getUserPassword() == null))){
					isEqual = false;
				} else if(this.getUserPassword() != null && sessionInfos.getUserPassword() != null){
					if(!this.getUserPassword().equals(sessionInfos.getUserPassword())) isEqual = false;
				}
			}
			
			return isEqual;
		}
		
		@Override
		public int hashCode(){
			// Null password hashes like the empty string; that only causes a collision, not
			// equality.
			String computableString = this.getHostName() + this.getUserName() + (this.getUserPassword() != null ? this.getUserPassword() : "");
			return computableString.hashCode();
		}
	}
	
	/** instance as a singleton */
	private static SessionsPool instance = null;

	private HashMap<SessionInfos, Session> mapOfSessions;

	private SessionsPool() {
		setSessionsMap();
	}

	/**
	 * Returns the singleton instance of SessionsPool
	 * 
	 * @return
	 */
	public static SessionsPool getInstance() {
		// Lazy creation without locking; two threads calling first at once could each build an
		// instance.
		if (SessionsPool.instance == null) {
			instance = new SessionsPool();
		}
		return instance;
	}

	public void initializeSession(String hostname, String userName, String userPassword, String cannotConnectMessage) throws ExecException {
	
		SessionInfos sessionInfos = new SessionInfos(hostname, userName, userPassword);
		
		// If a session already exists with the given info, leave. 
		if(getSessionsMap().get(sessionInfos) != null) return; 

	    // If not, create the session
	    Session session = ExecUtil.createSession(userName, userPassword, hostname, cannotConnectMessage);
	    
	    // Save it for later
	    getSessionsMap().put(sessionInfos, session);
	}

	/**
	 * Disconnects all pooled sessions
	 */
	public void disconnectSessions() {
		// Sessions stay in the map after disconnect, and each reconnects on its next use.
		Iterator<SessionInfos> it =  getSessionsMap().keySet().iterator();

		while (it.hasNext()) { 
			SessionInfos key = it.next();
			Session session = getSessionsMap().get(key);
			session.disconnect();
		}
	}
	
	/**
	 * Returns the session of the given host
	 *  
	 * @param hostname
	 * @throws IllegalArgumentException if the host name or user name is null or empty
	 */
	public Session getSession(String hostname, String userName, String userPassword) {
		return getSessionsMap().get(new SessionInfos(hostname, userName, userPassword));
	}
	
	/**
	 * Creates the internal hashMap
	 */
	private void setSessionsMap() {
		mapOfSessions = new HashMap<SessionInfos, Session>();
	}

	/**
	 * Returns the internal hashMap
	 */
	private HashMap<SessionInfos, Session> getSessionsMap() {
		return mapOfSessions;
	}
}

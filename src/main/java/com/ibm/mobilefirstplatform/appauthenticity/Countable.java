package com.ibm.mobilefirstplatform.appauthenticity;

/**
 * Interface to implement when class requires to provide a count of items.  
 */
public interface Countable {

	/**
	 * Counts and returns the number of items.
	 * 
	 * @return The total number of items.
	 */
	int count();
}

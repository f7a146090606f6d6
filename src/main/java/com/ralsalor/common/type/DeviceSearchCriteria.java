/*
 * Carries the inputs of a device search: a bookmark, a page size limit and an optional name.
 */
package com.ralsalor.common.type;

import java.beans.ConstructorProperties;

public class DeviceSearchCriteria {

    private final int limit;
    private final String bookmark;
    String name = null;
    
    /**
     * The names are listed in the constructor's parameter order, bookmark first, which differs
     * from the field order.
     */
    @ConstructorProperties({"bookmark", "limit", "name"})
	public DeviceSearchCriteria(String bookmark, int limit, String name) {
		super();
		this.bookmark = bookmark;
		this.limit = limit;
		this.name = name;
	}

	public int getLimit() {
		return limit;
	}

	public String getBookmark() {
		return bookmark;
	}

	public String getName() {
		return name;
	}
}

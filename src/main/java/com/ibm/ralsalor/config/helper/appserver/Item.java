package com.ibm.ralsalor.config.helper.appserver;

/*
 * Marker interface for install items.
 */
public interface Item {

}

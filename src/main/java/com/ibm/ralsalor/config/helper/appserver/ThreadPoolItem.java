/*
 * Declares an empty public class with no members or behaviour.
 */
package com.ibm.ralsalor.config.helper.appserver;

public class ThreadPoolItem {}

/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.ibm.ralsalor.config;

public class ConfigureDatabase{
}

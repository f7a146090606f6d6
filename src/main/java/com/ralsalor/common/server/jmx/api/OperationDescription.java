package com.ralsalor.common.server.jmx.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.management.DescriptorKey;

/**
 * Describes a single operation in the MBean interface which the server nodes can call. 
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OperationDescription {
	/**
	 * Hard-coded description of the added MBean operation
	 * @return hard-coded description
	 */
	@DescriptorKey("operationDescription")
	public String value();
}

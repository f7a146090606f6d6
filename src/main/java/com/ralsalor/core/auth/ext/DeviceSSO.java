package com.ralsalor.core.auth.ext;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares whether the annotated type supports device SSO.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface DeviceSSO {
	// There is no default, so every use must set it. @Inherited makes subclasses of an annotated
	// class report the same value.
	boolean supported(); // whether device SSO is supported
}

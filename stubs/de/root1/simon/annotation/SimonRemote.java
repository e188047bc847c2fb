/*
 * Stand-in for de.root1.simon.annotation.SimonRemote of SIMON (Simple Invocation of Methods Over
 * Network; no registry serves it): marks a class whose objects are passed between SIMON peers by
 * reference. The peer gets a proxy that implements the listed interfaces (all interfaces of the
 * class if none are listed) and whose calls run on the original object.
 */
package de.root1.simon.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SimonRemote {

	/** The remote interfaces; empty for all interfaces of the class. */
	Class<?>[] value() default {};
}

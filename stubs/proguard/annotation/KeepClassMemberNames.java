/*
 * Stand-in for proguard.annotation.KeepClassMemberNames (ProGuard annotations; no registry serves it).
 * A marker for the shrinker/obfuscator only: the names of the members of the class it marks are kept when the jar
 * is obfuscated.
 * Nothing reads it at run time.
 */
package proguard.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface KeepClassMemberNames {
}

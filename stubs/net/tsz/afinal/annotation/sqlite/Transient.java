// Stand-in for net.tsz.afinal.annotation.sqlite.Transient (library afinal, not served): marks a
// field that FinalDb does not store (no column is made for it).
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime-retained marker annotation for fields, declaring no members.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Transient {
}

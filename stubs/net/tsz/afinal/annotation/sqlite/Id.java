// Stand-in for net.tsz.afinal.annotation.sqlite.Id (library afinal, not served): marks the field
// that FinalDb uses as the table's primary key (INTEGER PRIMARY KEY AUTOINCREMENT).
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
public @interface Id {
}

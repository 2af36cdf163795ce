// Stand-in for the partner TV ORM (not served): what SQLite does when a row breaks the column's constraint.
package com.ju.lib.datalayer.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import com.ju.lib.datalayer.database.enums.Strategy;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Conflict { Strategy value(); }

/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: the column
 * annotation. A Model field marked with it becomes a column of the model's table; name is the
 * column name.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /**
     * Name of the table column that holds the field.
     */
    String name();
}

/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: the start of
 * a query, new Select().from(ModelClass).
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public Select() {
    }

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}

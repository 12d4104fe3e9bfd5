/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: a query over
 * one model's table. executeSingle() gives the first row (lowest id) or null when the table is
 * empty.
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public final class From<T extends Model> {

    private final Class<T> table;

    From(Class<T> table) {
        if (table == null) {
            throw new IllegalArgumentException("table is null");
        }
        this.table = table;
    }

    public T executeSingle() {
        return table.cast(TableInfo.get(table).selectFirst());
    }
}

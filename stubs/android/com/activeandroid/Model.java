/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: the base
 * class of a stored model. Each instance is one row of its class's table, keyed by the "Id"
 * column; save() inserts a new row the first time and updates that same row afterwards.
 */
package com.activeandroid;

public abstract class Model {

    /**
     * Row id, null until the model is first saved or when it was not loaded from the table.
     */
    private Long mRowId;

    public Model() {
    }

    /**
     * Writes the @Column fields to the table: an insert when the model has no row yet, else an
     * update of its row. Safe to call from any thread. Returns the row id.
     */
    public final Long save() {
        return TableInfo.get(getClass()).save(this);
    }

    final Long getRowId() {
        return mRowId;
    }

    final void setRowId(long rowId) {
        mRowId = rowId;
    }
}

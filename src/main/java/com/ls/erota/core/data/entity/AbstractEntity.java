/*
 * Base for entities that carry a settable id, with the id's type chosen by each subclass.
 */
package com.ls.erota.core.data.entity;

public abstract class AbstractEntity<IDClass> {

    /**
     * The id of the entity
     */
    protected IDClass id;

    public void setId(IDClass id) {
        this.id = id;
    }

    public IDClass getId() {
        return id;
    }
}

/*
 * A generic base that holds an id of type T, which is null until set.
 */
package com.ls.erota.core.data.base;

@SuppressWarnings({"UnusedDeclaration"})
public class AbstractVO<T> {

    protected T id = null;

    public T getId() {
        return id;
    }

    public void setId(T id) {
        this.id = id;
    }
}

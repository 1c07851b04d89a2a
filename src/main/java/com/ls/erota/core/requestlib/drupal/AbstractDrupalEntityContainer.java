/*
 * Base for entities that wrap a separate, non-null data object. getManagedData returns that
 * object, and consumeObject merges received data into it through the shared static helper rather
 * than into the entity itself.
 */
package com.ls.erota.core.requestlib.drupal;

public abstract class AbstractDrupalEntityContainer<T> extends AbstractBaseDrupalEntity {

    private final transient T   data;

    public AbstractDrupalEntityContainer(DrupalClient drupalClient,T data) {
        super(drupalClient);
        if (data == null) {
            throw new IllegalArgumentException("Data object can't be null");
        }
        this.data = data;
    }

    @Override
    public T getManagedData() {
        return data;
    }

    @Override
    protected final void consumeObject(Object object) {
        AbstractBaseDrupalEntity.consumeObject(this.data, object);
    }
}

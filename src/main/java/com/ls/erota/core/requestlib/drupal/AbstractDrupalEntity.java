package com.ls.erota.core.requestlib.drupal;

/**
 * An abstract entity that is its own managed data.
 */
public abstract class AbstractDrupalEntity extends AbstractBaseDrupalEntity {

    /**
     * Create an entity bound to the given client
     *
     * @param drupalClient {@link DrupalClient}
     */
    public AbstractDrupalEntity(DrupalClient drupalClient) {
        super(drupalClient);
    }

    /**
     * The entity itself is the managed data, unlike AbstractDrupalEntityContainer, which wraps a
     * separate object.
     */
    @Override
    public Object getManagedData() {
        return this;
    }
}

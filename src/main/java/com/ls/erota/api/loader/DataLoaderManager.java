/*
 * Keeps every started loader in a list, installs itself as each loader's state listener and
 * removes a loader once it reaches Finished or Canceled. An optional tag lets cancelAll(tag)
 * cancel a group. Cancelling only sets a flag, so removal happens later, when the loader's
 * main-thread callback changes its state.
 */
package com.ls.erota.api.loader;

import java.util.ArrayList;
import java.util.Collection;

public final class DataLoaderManager {
    private final Collection<DataLoader> dataLoaders = new ArrayList<>();
    private final DataLoader.OnStateChangeListener stateChangeListener = new StateChangeListener();

    public void startLoader(DataLoader dataLoader, String tag) {
        assertNotNull(dataLoader, DataLoader.class.getSimpleName());
        assertNotNull(tag, "Tag");
        // The tag is set before starting so that any later cancelAll(tag) can match this loader.
        dataLoader.setTag(tag);
        startLoader(dataLoader);
    }

    public void startLoader(DataLoader dataLoader) {
        assertNotNull(dataLoader, DataLoader.class.getSimpleName());
        dataLoader.setOnStateChangeListener(stateChangeListener);
        dataLoaders.add(dataLoader);
        dataLoader.startLoader();
    }

    public void cancelAll(String tag) {
        assertNotNull(tag, "Tag");
        for (DataLoader dataLoader : dataLoaders) {
            // Loaders started without a tag have a null tag and never match.
            if (tag.equals(dataLoader.getTag())) {
                dataLoader.cancel();
            }
        }
    }

    public void cancelAll() {
        for (DataLoader dataLoader : dataLoaders) {
            dataLoader.cancel();
        }
    }

    private void assertNotNull(Object object, String objectName) {
        if (object == null) {
            throw new IllegalStateException(objectName + " can't be null");
        }
    }

    private class StateChangeListener implements DataLoader.OnStateChangeListener {
        @Override
        public void onChange(DataLoader dataLoader, DataLoader.State state) {
            if (state == DataLoader.State.Finished || state == DataLoader.State.Canceled) {
                dataLoaders.remove(dataLoader);
            }
        }
    }
}

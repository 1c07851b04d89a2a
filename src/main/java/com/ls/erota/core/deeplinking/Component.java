/*
 * Pairs an identifier with a list of keys; both fields are final and set only in the constructor.
 */
package com.ls.erota.core.deeplinking;

import java.util.List;

public class Component {

    private final String identifier;
    private final List<String> keys;

    public Component(String identifierValue, List<String> keysList){
        identifier = identifierValue;
        keys = keysList;
    }

    public String getIdentifier() {
        return identifier;
    }

    public List<String> getKeys() {
        return keys;
    }
}

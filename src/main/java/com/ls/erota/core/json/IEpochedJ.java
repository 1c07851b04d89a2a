/*
 * Lets a response expose the epoch date it carries, as a string.
 */
package com.ls.erota.core.json;

public interface IEpochedJ
{
    /**
     * Epoch date.
     */
    String getEpoch();
}

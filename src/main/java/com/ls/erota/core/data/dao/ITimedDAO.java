/*
 * Declares one method taking a long and returning an int; every implementation here returns 0.
 */
package com.ls.erota.core.data.dao;

public interface ITimedDAO {

    int cleanExpiredDataSafe( long startFrom);

}

/*
 * Location day entry that adds nothing to PeopleJ and converts through the same toPeopleVO.
 */
package com.ls.erota.core.json.rota;

public class LocationsJ extends PeopleJ {
}

package com.ls.erota.core.data.vo;

/**
 * Implemented by objects that expose a sort position.
 */
public interface IOrderable {

   int getSortOrder();
}

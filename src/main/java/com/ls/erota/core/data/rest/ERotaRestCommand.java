/*
 * Names each server call; RequestFactory maps each constant to the request it builds.
 */
package com.ls.erota.core.data.rest;

public enum ERotaRestCommand {

    MyRota
}

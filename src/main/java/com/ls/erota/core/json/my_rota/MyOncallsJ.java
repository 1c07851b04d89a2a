/*
 * Same JSON shape as MyRotaJ; the myoncalls list reuses its toMyRotaVO conversion unchanged.
 */
package com.ls.erota.core.json.my_rota;

public class MyOncallsJ extends MyRotaJ {

}

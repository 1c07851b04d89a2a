/*
 * Bid entries deserialize and convert exactly as rota items, adding nothing of their own.
 */
package com.ls.erota.core.json.bids;

import com.ls.erota.core.json.my_rota.MyRotaJ;

public class BidsJ extends MyRotaJ {
}

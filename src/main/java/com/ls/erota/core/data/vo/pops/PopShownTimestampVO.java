/*
 * A TimedVO with a String type argument that declares no members of its own.
 */
package com.ls.erota.core.data.vo.pops;

import com.ls.erota.core.data.vo.TimedVO;

public class PopShownTimestampVO extends TimedVO<String> {
}

package com.ls.erota.core.data.vo.home;

import com.ls.erota.core.data.vo.DividerVO;

/**
 * The two labels of a screen's subheader: a divider shown above the list, so its order is unused.
 */
public class SubheaderVO extends DividerVO {
}

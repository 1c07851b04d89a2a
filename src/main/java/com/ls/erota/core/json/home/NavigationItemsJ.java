/*
 * Maps one navigation entry to a NavigationItemVO, using name as the id, and leaves the set and
 * sort order for the caller to fill in.
 */
package com.ls.erota.core.json.home;

import com.ls.erota.core.data.vo.home.NavigationItemVO;

public class NavigationItemsJ {
    private String name;
    private String callout;
    private String target;
    private String steps;


    public NavigationItemVO toNavigationItemVO() {
        NavigationItemVO navigationItemVO = new NavigationItemVO();
        navigationItemVO.setCallout(callout);
        navigationItemVO.setSteps(steps);
        navigationItemVO.setId(name);
        navigationItemVO.setTarget(target);

        return navigationItemVO;
    }


}

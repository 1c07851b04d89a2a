/*
 * One day of rota items, keyed by its date string and converted into a day value object.
 */
package com.ls.erota.core.json.rota;

import com.ls.erota.core.data.vo.rota.ItemRotaVO;
import com.ls.erota.core.data.vo.rota.RotaDayVO;

import java.util.LinkedList;
import java.util.List;

public class PeopleJ {
    private String date;
    private List<ItemRotaJ> items;

    /**
     * Each item gets the date as its response id and its list position as its sort order, so the
     * third item gets 2. items must be non-null, because the loop dereferences it.
     */
    public RotaDayVO toPeopleVO(){

        RotaDayVO rotaDayVO = new RotaDayVO();
        rotaDayVO.setId(date);

        List<ItemRotaVO> list = new LinkedList<>();

        int i = 0;

        for( ItemRotaJ rotaJ: items
             ) {
            ItemRotaVO rotaVO = rotaJ.toRotaItemVO();
            rotaVO.setRotaResponseId(date);
            rotaVO.setSortOrder(i);
            list.add(rotaVO);
            i++;
        }

        rotaDayVO.setItems(list);

        return rotaDayVO;
    }

}

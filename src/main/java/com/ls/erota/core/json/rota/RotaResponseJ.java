/*
 * Turns a full rota response into one value object tagged with a caller-supplied uid. The people,
 * on-call and location day lists each go through PeopleJ conversion, while slots and metadata use
 * their own converters. Every resulting day, slot and metadata object records the uid as its
 * response id. The epoch comes from the metadata timestamp.
 */
package com.ls.erota.core.json.rota;

import com.ls.erota.core.data.vo.my_rota.MetaVO;
import com.ls.erota.core.data.vo.my_rota.SlotsVO;
import com.ls.erota.core.data.vo.rota.RotaDayVO;
import com.ls.erota.core.data.vo.rota.RotaResponseVO;
import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.json.IEpochedJ;
import com.ls.erota.core.json.my_rota.MetaJ;
import com.ls.erota.core.json.my_rota.SlotJ;

import java.util.LinkedList;
import java.util.List;

public class RotaResponseJ extends ContextedJ implements IEpochedJ {

    private List<PeopleJ> people;
    private List<OnCallsJ> oncalls;
    private List<SlotJ> slots;
    private List<LocationsJ> locations;
    private MetaJ metadata;

    /**
     * All four lists and metadata must be non-null, since every loop and the metadata call
     * dereference them. Only getEpoch tolerates missing metadata.
     */
    public RotaResponseVO toRotaResponseVO(String uid){

        RotaResponseVO  rotaResponseVO = new RotaResponseVO();

        List<RotaDayVO> people = new LinkedList<>();

        // The sort order restarts at zero for each of the three day lists, so positions are
        // relative to their own list. For example, the first on-call day and the first people day
        // both get 0.
        int i = 0;

        for (PeopleJ peopleJ: this.people
             ) {
            RotaDayVO rotaDayVO = peopleJ.toPeopleVO();
            rotaDayVO.setRotaResponseId(uid);
            rotaDayVO.setSortOrder(i);
            people.add(rotaDayVO);
            i++;
        }

        List<RotaDayVO> oncalls = new LinkedList<>();

        i = 0;

        for(OnCallsJ oncallsJ: this.oncalls){
            RotaDayVO oncallDayVO = oncallsJ.toPeopleVO();
            oncallDayVO.setRotaResponseId(uid);
            oncallDayVO.setSortOrder(i);
            oncalls.add(oncallDayVO);
            i++;
        }

        List<RotaDayVO> locations = new LinkedList<>();

        i = 0;

        for (LocationsJ locationsJ: this.locations){
            RotaDayVO locationsDayVO = locationsJ.toPeopleVO();
            locationsDayVO.setRotaResponseId(uid);
            locationsDayVO.setSortOrder(i);
            locations.add(locationsDayVO);
            i++;
        }

        List<SlotsVO> slots = new LinkedList<>();

        // Slots get the uid but no sort order, and their list keeps the order of the response.
        for (SlotJ slotJ: this.slots){
            SlotsVO slotsVO = slotJ.toSlots();
            slotsVO.setRotaResponseId(uid);
            slots.add(slotsVO);
        }

        rotaResponseVO.setPeople(people);
        rotaResponseVO.setLocations(locations);
        rotaResponseVO.setOncalls(oncalls);
        rotaResponseVO.setSlots(slots);

        // Metadata is converted last and tagged with the same uid as the lists, so the whole
        // response can be looked up by that one id.
        MetaVO metaVO = metadata.toMetaVO();

        metaVO.setRotaResponseId(uid);

        rotaResponseVO.setMetadata(metaVO);

        return rotaResponseVO;
    }

    @Override
    public String getEpoch() {
        return (metadata != null) ? metadata.getTimestamp() : null;
    }
}

package com.ls.erota.core.generator;

import android.text.TextUtils;
import android.util.Log;

import com.ls.erota.core.data.Rota;
import com.ls.erota.core.data.listitem.DatedHeaderItem;
import com.ls.erota.core.data.listitem.ListDividerItem;
import com.ls.erota.core.data.listitem.ListRotaItem;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.data.listitem.ParentListItem;
import com.ls.erota.core.data.vo.DividerVO;
import com.ls.erota.core.data.vo.IOrderable;
import com.ls.erota.core.data.vo.SlottedResponseVO;
import com.ls.erota.core.data.vo.home.CircleVO;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.home.MarkersItemVO;
import com.ls.erota.core.data.vo.my_rota.ItemDetailVO;
import com.ls.erota.core.data.vo.my_rota.ItemVO;
import com.ls.erota.core.data.vo.my_rota.SlotsVO;
import com.ls.erota.core.data.vo.rota.ItemDetailsRotaVO;
import com.ls.erota.util.DateUtils;
import com.ls.erota.util.DetailsUtils;
import com.ls.erota.util.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * This utility class helps generating {@link ParentListItem} objects for myRota.
 */
public class MyRotaGenerator {
    private static final int ALERT_DIALOG_ID = 123456;

    /**
     * This method generates the {@link ParentListItem} data for myRota.
     * Circle specific information will be displayed along with the general
     * information in myRota.
     *
     * @param itemVOs            VO list containing general information.
     * @param slottedResponseVO  VO containing circle specific information.
     * @param homeVO             homeVO object that contains the markers information.
     *                           If null is passed in the argument then the marker information won't be displayed.
     * @param seed               number used to build the unique rota ids.
     * @param dividerRequired    If this is flagged true then dividers for the myRota will be generated
     *                           and added into the corresponding date.
     * @param searchedSubstring  If not empty, only the items containing this text are kept
     *                           and dates without matching items are left out.
     * @return list of {@link ParentListItem} based on the information provided in the argument,
     *         or null if itemVOs is null.
     */
    public static List<ParentListItem> generateList(List<ItemVO> itemVOs,
                                                    SlottedResponseVO slottedResponseVO,
                                                    HomeVO homeVO,
                                                    long seed,
                                                    boolean dividerRequired,
                                                    String searchedSubstring) {

        List<ParentListItem> itemList = new ArrayList<>();

        // A null or empty search string turns filtering off completely.
        boolean search = !TextUtils.isEmpty(searchedSubstring);

        if (itemVOs != null) {
            for (ItemVO vo : itemVOs) {

                List<ItemDetailVO> detailVOs = vo.getListItemDetailVO();

                String date = vo.getId();

                List<ListViewItem<? extends IOrderable>> rotaItem = new LinkedList<>();

                // Each ItemVO must have a non-null detail list, or the loop throws.
                for (ItemDetailVO detail : detailVOs) {

                    // matching the substring with the current ItemDetailVO
                    if (search) {
                        // Details are filtered before the slot lookup, so non-matching details
                        // never touch slottedResponseVO.
                        if (!detail.containsText(searchedSubstring)) {
                            continue;
                        }
                    }

                    // slottedResponseVO must be non-null whenever a detail gets this far. Details
                    // that have no slot are left out of the list.
                    SlotsVO slotsVO = slottedResponseVO.getSlotsById(detail.getId());

                    if (slotsVO == null) {
                        continue;
                    }

                    List<String> markerIds = detail.getMarkers();

                    String sessionType = slotsVO.getCircleText();

                    CircleVO circleVO = null;

                    List<String> imageUrls = new ArrayList<>();

                    // Without homeVO, imageUrls stays empty and circleVO stays null, so the rota
                    // has no marker icons or circle data.
                    if (homeVO != null) {
                        if (markerIds != null) {
                            // Unknown marker ids are logged and skipped, so imageUrls can be
                            // shorter than the marker list.
                            for (String markerId : markerIds) {
                                MarkersItemVO markersItemVO = homeVO.getMarkersById(markerId);
                                if (markersItemVO != null) {
                                    imageUrls.add(markersItemVO.getImage());
                                } else {
                                    L.e("Could not get image for marker:" + markerId);
                                }
                            }
                        }

                        String circle = slotsVO.getCircle();
                        if (circle != null) {
                            circleVO = homeVO.getCirclesById(circle);
                        }
                    }

                    Rota rota = generateRota(detail, slotsVO, circleVO, imageUrls, date, sessionType, seed);
                    if (rota == null) {
                        continue;
                    }

                    rotaItem.add(new ListRotaItem(rota));
                }

                // Sorting happens only when dividers are requested and present. Otherwise the
                // rotas keep the order of the detail list.
                if (dividerRequired) {
                    List<DividerVO> dividerVOs = vo.getListDividers();
                    if (dividerVOs != null) {
                        for (DividerVO dividerVO : dividerVOs) {
                            if (dividerVO == null) {
                                continue;
                            }
                            // Dividers follow the same search rule as rota items.
                            boolean matched = true;
                            if (search) {
                                matched = dividerVO.containsText(searchedSubstring);
                            }
                            if (matched) {
                                rotaItem.add(new ListDividerItem(dividerVO));
                            }
                        }
                        // Keep rotas and dividers ordered by their sort order
                        Collections.sort(rotaItem, (o1, o2) -> {
                            IOrderable orderable1 = o1.getData();
                            IOrderable orderable2 = o2.getData();
                            // Sorts ascending by sort order; for example orders 5 and 2 give 3, so
                            // 2 comes first. The sort is stable, so on equal orders rotas stay
                            // ahead of dividers. The difference must fit in an int.
                            return orderable1.getSortOrder() - orderable2.getSortOrder();
                        });
                    }
                }

                // Without a search, a date with no items still gets an empty header. With a
                // search, such dates are dropped.
                if (search && rotaItem.isEmpty()) {
                    continue;
                }

                // adding the header items
                itemList.add(new DatedHeaderItem(new ArrayList<ListViewItem>(rotaItem), DateUtils.parseDate(date)));
            }
        } else {
            // A null input gives null, not an empty list, unlike the other generators.
            itemList = null;
        }

        return itemList;
    }

    /**
     * This method generate a single rota item based on the parameters supplied.
     * Here the unique id is built from the id of the rota and the current seed.
     *
     * @param itemDetailVO {@link ItemDetailVO} containing general information.
     * @param slotsVO      {@link SlotsVO} containing circle specific information.
     * @param circleVO     {@link CircleVO} containing circle specific information.
     * @param imageUrls    picture urls of the marker icons.
     * @param date         date for the current rota.
     * @param sessionType  session time for the current rota.
     * @param seed         number used to build the unique rota id.
     * @return Rota object populated based on the parameters supplied.
     */
    private static Rota generateRota(ItemDetailVO itemDetailVO,
                                     SlotsVO slotsVO,
                                     CircleVO circleVO,
                                     List<String> imageUrls,
                                     String date,
                                     String sessionType,
                                     long seed) {
        // If any field throws, the later fields stay unset and the partial Rota is still returned,
        // so callers never receive null.
        Rota rota = new Rota();
        try {
            // The "@#@#@" separator must match the one in the ItemDetailsRotaVO overload so ids
            // built by both stay consistent.
            rota.setId(DetailsUtils.createRotasId(itemDetailVO.getId(), "@#@#@", seed));
            rota.setLine3(itemDetailVO.getLine3());
            rota.setLine2(itemDetailVO.getLine2());
            rota.setLine1(itemDetailVO.getLine1());

            rota.setDate(date);
            rota.setCancelled(slotsVO.getCancelled());
            rota.setSortOrder(itemDetailVO.getSortOrder());
            rota.setSessionType(sessionType);

            if (circleVO != null) {
                rota.setPlanned(circleVO.getPlanned());
                rota.setName(circleVO.getId());
                rota.setCanc(circleVO.getCanc());
                rota.setInner(circleVO.getInner());
                rota.setOuter(circleVO.getOuter());
            }

            rota.setImages(imageUrls);
        } catch (Exception e) {
            Log.e("MyRotaGenerator", e.getLocalizedMessage());
        }
        return rota;
    }

    /**
     * Package-visible twin for ItemDetailsRotaVO that copies the same fields. A change to either
     * overload usually has to be mirrored in the other.
     */
    static Rota generateRota(ItemDetailsRotaVO itemDetailsRotaVO,
                                     SlotsVO slotsVO,
                                     CircleVO circleVO,
                                     List<String> imageUrls,
                                     String date,
                                     String sessionType,
                                     long seed) {
        Rota rota = new Rota();
        try {
            rota.setId(DetailsUtils.createRotasId(itemDetailsRotaVO.getId(), "@#@#@", seed));
            rota.setLine3(itemDetailsRotaVO.getLine3());
            rota.setLine2(itemDetailsRotaVO.getLine2());
            rota.setLine1(itemDetailsRotaVO.getLine1());

            rota.setDate(date);
            rota.setSortOrder(itemDetailsRotaVO.getSortOrder());

            rota.setCancelled(slotsVO.getCancelled());
            rota.setSessionType(sessionType);

            if (circleVO != null) {
                rota.setPlanned(circleVO.getPlanned());
                rota.setName(circleVO.getId());
                rota.setCanc(circleVO.getCanc());
                rota.setInner(circleVO.getInner());
                rota.setOuter(circleVO.getOuter());
            }

            rota.setImages(imageUrls);
        } catch (Exception e) {
            Log.e("MyRotaGenerator", e.getLocalizedMessage());
        }
        return rota;
    }
}

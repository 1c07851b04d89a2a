package com.ls.erota.core.managers;

import com.ls.erota.core.data.vo.SlottedResponseVO;

import java.util.List;

public interface ISlottedManager<ClassToManage> {

    /**
     * Gets data from one day from local storage
     * @param date - defines the day to get data from
     * @return data, which exactly fall on the date day
     */
    public List<SlottedResponseVO> getSlottedResponsesByTimestamp(long date);
    /**
     * Fetches data from one day from the server
     * @param date - defines the day to get data from
     * @param force - if true, then fetch from server, otherwise get from local storage
     * @return id of requests which where send to server
     */
    public List<String> pullSlotDataForDate(long date, boolean force);

    void addDataFetchCompleteListener(AbstractBaseManager.OnDataFetchCompleteListener<ClassToManage> listener);

    void removeDataFetchCompleteListener(AbstractBaseManager.OnDataFetchCompleteListener<ClassToManage> listener);

}

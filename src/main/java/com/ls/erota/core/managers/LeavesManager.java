package com.ls.erota.core.managers;

import android.os.Bundle;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.dao.ITimedDAO;
import com.ls.erota.core.data.dao.LeaveResponseDAO;
import com.ls.erota.core.data.vo.leave.LeaveResponseVO;
import com.ls.erota.core.data.vo.leave.LeaveVO;
import com.ls.erota.core.json.leave.LeaveErroredResponse;
import com.ls.erota.core.json.leave.LeaveResponseJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.ResponseData;
import com.ls.erota.core.requests.CreateLeaveRequest;
import com.ls.erota.core.requests.IErrorResponse;
import com.ls.erota.core.requests.LeavesRequest;
import com.ls.erota.core.requests.UpdateLeaveRequest;

import java.net.HttpURLConnection;

public class LeavesManager extends AbstractBaseManager<LeaveResponseVO, LeavesRequest> {

    private LeaveResponseVO leaveResponse;

    public LeavesManager(DrupalClient client) {
        super(client);
    }

    public void pullData(boolean force) {
        super.fetchData(null, force);
    }

    @Override
    public void dropCache() {
        leaveResponse = null;
    }

    @Override
    protected Object getRequestTag(Bundle data) {
        return getRequestId(data);
    }

    @Override
    protected LeavesRequest getRequest(DrupalClient client, Bundle data) {
        return new LeavesRequest(client, getRequestId(data));
    }

    @Override
    protected LeaveResponseVO fetchDataFromResponse(LeavesRequest request, Bundle data) {
        LeaveResponseJ response = request.getLeaves();
        if (response != null) {
            return response.toLeaveVO(getRequestId(data));
        } else {
            return null;
        }
    }

    @Override
    protected boolean storeData(LeaveResponseVO fetchedData, Bundle data) {
        return LeaveResponseDAO.storeLeaveResponse(fetchedData, getRequestId(data));
    }

    @Override
    protected void restoreData(Bundle data) {
        leaveResponse = LeaveResponseDAO.fetchLeaveResponse(getRequestId(data));
    }

    @Override
    protected boolean applyData(LeaveResponseVO data, Bundle inData) {
        if (data != null) {
            leaveResponse = data;
            return true;
        }
        return false;
    }

    @Override
    protected LeaveResponseVO getApplyedData(Bundle data) {
        return leaveResponse;
    }

    @Override
    protected boolean hasApplyedData(Bundle data) {
        return leaveResponse != null;
    }

    @Override
    protected ITimedDAO[] daosToClean() {
        return new ITimedDAO[] {
                new LeaveResponseDAO()
        };
    }

    public LeaveResponseVO getLeave() {
        return leaveResponse;
    }

    public CreateLeaveResponse createLeave(CreateLeaveRequest.LeaveRequestBuilder requestBuilder) {
        CreateLeaveRequest request = requestBuilder.createRequest(getClient());
        ResponseData responseData = request.pullFromServer(true, "createLeaveRequest", null);
        getRequest(getClient(), null).clearTimestamp(ERotaApp.getContext());
        return new CreateLeaveResponse(responseData, (LeaveErroredResponse) responseData.getData());
    }

    public UpdateLeaveResponse updateLeave(int leaveId, String action) {
        UpdateLeaveRequest request = new UpdateLeaveRequest(getClient());
        request.setLeaveId(leaveId);
        request.setAction(action);

        final ResponseData responseData = request.pullFromServer(true, "updateLeaveRequest", null);
        LeaveErroredResponse errorResponse = (LeaveErroredResponse) responseData.getData();
        if (errorResponse != null) {
            errorResponse.setLeaveResponseId(getRequestId(null));
            return new UpdateLeaveResponse(responseData, errorResponse);
        } else {
            UpdateLeaveResponse response = new UpdateLeaveResponse(responseData, errorResponse);
            response.setErrorMessage(ERotaApp.getContext().getResources().getString(R.string.no_internet_connection));
            response.setSuccessful(false);
            return response;
        }
    }

    private String getRequestId(Bundle data) {
        return "leaves";
    }



    abstract static class LeavePostResponse {
        private int responseCode;
        private String errorMessage;
        private boolean successful;
        private LeaveVO leave;

        LeavePostResponse(ResponseData responseData, LeaveVO leave) {
            this.leave = leave;
            responseCode = responseData.getStatusCode();
            successful = responseCode == getSuccessfulCode();

            IErrorResponse errorResponse = (LeaveErroredResponse) leave;
            if (AbstractBaseManager.isServerDatabaseError(responseData) && errorResponse != null) {
                if (errorResponse.isShownToUser()) {
                    errorMessage = errorResponse.userMessage();
                } else {
                    errorMessage = null;
                }
            } else if (responseData.getError() != null) {
                errorMessage = Core.getMessageForError(responseData.getError(), ERotaApp.getContext());
            }
        }

        public LeaveVO getLeave() {
            return leave;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public boolean isSuccessful() {
            return successful;
        }

        abstract int getSuccessfulCode();

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public void setSuccessful(boolean successful) {
            this.successful = successful;
        }

        public void setLeave(LeaveVO leave) {
            this.leave = leave;
        }

        @Override
        public String toString() {
            return "UpdateLeaveResponse{" +
                    "responseCode=" + responseCode +
                    ", errorMessage='" + errorMessage + '\'' +
                    ", successful=" + successful +
                    ", leave=" + leave +
                    '}';
        }
    }

    public static class UpdateLeaveResponse extends LeavePostResponse {

        private String userMessage;

        UpdateLeaveResponse(ResponseData responseData, LeaveErroredResponse leave) {
            super(responseData, leave);
            if (leave != null) {
                LeaveErroredResponse.LeaveContext leaveContext = leave.getContext();
                if (leaveContext != null) {
                    userMessage = leaveContext.getUser_message();
                } else {
                    userMessage = leave.userMessage();
                }

            }
        }

        public String getUserMessage() {
            return userMessage;
        }

        @Override
        int getSuccessfulCode() {
            return HttpURLConnection.HTTP_OK;
        }
    }

    public static class CreateLeaveResponse extends UpdateLeaveResponse {
        CreateLeaveResponse(ResponseData responseData, LeaveErroredResponse leave) {
            super(responseData, leave);
        }

        @Override
        int getSuccessfulCode() {
            return HttpURLConnection.HTTP_CREATED;
        }
    }
}

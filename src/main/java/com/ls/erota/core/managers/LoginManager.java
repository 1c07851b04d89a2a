package com.ls.erota.core.managers;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.Core;
import com.ls.erota.core.Model;
import com.ls.erota.core.firebase.FcmUtil;
import com.ls.erota.core.managers.login.LoginData;
import com.ls.erota.core.managers.login.LoginResponse;
import com.ls.erota.core.managers.login.LoginStateFactory;
import com.ls.erota.core.managers.login.LoginStateType;
import com.ls.erota.core.requestlib.drupal.login.ILoginManager;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;
import com.ls.erota.core.requestlib.httpbase.ResponseData;
import com.ls.erota.core.requestlib.util.ObserverHolder;
import com.ls.erota.core.requestlib.util.VolleyResponceUtils;
import com.ls.erota.core.requests.ErrorResponse;
import com.ls.erota.util.ERTextUtils;

import java.net.HttpURLConnection;

public class LoginManager implements ILoginManager {

    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String LOGIN_MODE = "login_mode";
    private static final String OTP_CODE = "otp_code";

    private static final String MANUAL_MODE = "manual";
    private static final String LOGIN_URL = "/login";
    private final ObserverHolder<OnLoginRestoreFailedListener> failureListeners;

    public LoginManager() {
        failureListeners = new ObserverHolder<OnLoginRestoreFailedListener>();
    }

    public LoginResponse login(String username, String password, String server, String otpCode, RequestQueue requestQueue) {
        return login(username, password, server, otpCode, MANUAL_MODE, requestQueue);
    }

    private LoginResponse login(String username, String password, String server, String otpCode, String loginMode, RequestQueue requestQueue) {
        if (ERTextUtils.isEmpty(server) || ERTextUtils.isEmpty(username) || ERTextUtils.isEmpty(password)) {
            throw new IllegalArgumentException("User name, password and server must be non empty");
        }
        String path = Core.prepareServerURL(server) + LOGIN_URL;
        BaseRequest login = BaseRequest.newBaseRequest(BaseRequest.RequestMethod.POST, path, BaseRequest.RequestFormat.JSON, ErrorResponse.class);
        login.addPostParameter(USERNAME, username);
        login.addPostParameter(PASSWORD, password);

        if (otpCode != null) {
            login.addPostParameter(OTP_CODE, otpCode);
        }

        if (loginMode != null) {
            login.addPostParameter(LOGIN_MODE, loginMode);
        }

        login.addRequestHeaders(BaseHeaderProvider.provide());
        login.setPriority(Request.Priority.IMMEDIATE);
        ResponseData responseData = login.performRequest(true, requestQueue);
        LoginResponse loginResponse = handleResponse(responseData);
        if (loginResponse.getLoginStateType() == LoginStateType.STATE_OK) {

            ModelPreferencesManager.getInstance().saveLoginData(username, password, server);

        }
        return loginResponse;
    }

    private LoginResponse handleResponse(ResponseData responseData) {
        if (responseData == null) {
            return null;
        }
        LoginResponse loginResponse = new LoginResponse(responseData);
        if (responseData.getStatusCode() == HttpURLConnection.HTTP_OK) {
            loginResponse.setLoginStateType(LoginStateType.STATE_OK);
            loginResponse.setSuccessful(true);
        } else if (responseData.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
            loginResponse.setLoginStateType(LoginStateType.STATE_FAILED);
            String responseString = responseData.getResponseString();
            Gson gson = new Gson();
            LoginData loginData = gson.fromJson(responseString, LoginData.class);
            if (loginData == null) {
                return loginResponse;
            }
            LoginStateType loginStateType = LoginStateFactory.provide(loginData.getLoginState());
            if (loginStateType != null) {
                loginResponse.setLoginStateType(loginStateType);
                loginResponse.setHeader(loginData.getHeader());
                loginResponse.setMessage(loginData.getMessage());
            }
        } else if (AbstractBaseManager.isServerDatabaseError(responseData)) {
            ErrorResponse errorResponse = (ErrorResponse) responseData.getData();
            if (errorResponse == null || !errorResponse.isNotEmpty()) {
                loginResponse.setUserMessage(ERotaApp.getContext().getString(R.string.error_invalid_server_url));
                loginResponse.setShowToUser(true);
                loginResponse.setLoginStateType(LoginStateType.STATE_FAILED);
            } else {
                loginResponse.setLoginStateType(LoginStateType.STATE_FAILED);
                loginResponse.setUserMessage(errorResponse.userMessage());
                loginResponse.setShowToUser(errorResponse.isShownToUser());
            }
        } else {
            loginResponse.setUserMessage(ERotaApp.getContext().getString(R.string.error_invalid_server_url));
            loginResponse.setShowToUser(true);
            loginResponse.setLoginStateType(LoginStateType.STATE_FAILED);
        }
        return loginResponse;
    }

    public boolean isLoggedIn() {
        ModelPreferencesManager modelPreferencesManager = ModelPreferencesManager.getInstance();
        String userName = modelPreferencesManager.getUserName();
        String password = modelPreferencesManager.getPassword();
        return !ERTextUtils.isEmpty(userName) && !ERTextUtils.isEmpty(password);
    }

    public String getUserName() {
        return ModelPreferencesManager.getInstance().getUserName();
    }

    @Override
    public Object login(String username, String password, RequestQueue requestQueue) {
        String server = ModelPreferencesManager.getInstance().getServer();
        return login(username, password, server, null, requestQueue);
    }

    @Override
    public boolean canRestoreLogin() {
        return isLoggedIn();
    }

    @Override
    public void applyLoginDataToRequest(BaseRequest baseRequest) {
        baseRequest.addRequestHeaders(BaseHeaderProvider.provide());
    }

    @Override
    public boolean restoreLoginData(RequestQueue requestQueue) {
        ModelPreferencesManager modelPreferencesManager = ModelPreferencesManager.getInstance();
        LoginResponse response = login(modelPreferencesManager.getUserName(), modelPreferencesManager.getPassword(), modelPreferencesManager.getServer(), null, null, requestQueue);
        if (!response.isSuccessful()) {
            if (response.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND || VolleyResponceUtils.isNotFoundError(response.getError())) {
                onLoginRestoreFailed();
                return true;
            }

        } else {
            FcmUtil.fetchToken(token -> {
                Model.instance().getPushTokenManager().attemptTokenSubmitAsync(token, true);
            });
        }
        return true;
    }

    @Override
    public void onLoginRestoreFailed() {
        Runnable runnable = () -> failureListeners.notifyAllObservers(listener -> listener.onLoginRestoreFailed());
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    @Override
    public Object logout(RequestQueue requestQueue) {
        ModelPreferencesManager.getInstance().clear();
        return null;
    }

    public void addLoginFailureListener(OnLoginRestoreFailedListener listener) {
        failureListeners.registerObserver(listener);
    }

    public void removeLoginFailedListener(OnLoginRestoreFailedListener listener) {
        failureListeners.unregisterObserver(listener);
    }

    @Override
    public boolean domainDependsOnLogin() {
        return true;
    }

    @Override
    public boolean shouldRestoreLogin() {
        return true;
    }

    public interface OnLoginRestoreFailedListener {

        void onLoginRestoreFailed();
    }

}

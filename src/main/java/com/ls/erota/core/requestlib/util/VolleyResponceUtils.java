package com.ls.erota.core.requestlib.util;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.net.HttpURLConnection;

/**
 * В данном классе описана логика для работы с наследниками {@link com.android.volley.VolleyError}
 * так, как они пришли в результате использования классов-наследников {@link com.android.volley.Request}
 * <p/>
 * Description
 * This class wraps Volley errors to simplify checking specific error cases (like authentication errors).
 */
public class VolleyResponceUtils {

    /**
     * Сетевые ошибки: таймауты, отсутствие соединения и прочие ошибки сети, при которых ответ сервера не получен
     */
    public static boolean isNetworkingError(VolleyError volleyError) {

        // A null error counts as no error. Only errors that carry no server response are treated
        // as network errors. In Volley, NoConnectionError extends NetworkError.
        if (volleyError == null) return false;

        //Ответа от сервера нет
        if (volleyError.networkResponse == null) {
            //Таймаут
            if (volleyError instanceof TimeoutError)
                return true;
            //Когда Volley подумал, что у нас нет вообще интернета
            if (volleyError instanceof NoConnectionError)
                return true;
            //Прочие ошибки сети
            if (volleyError instanceof NetworkError)
                return true;
        }

        //Ошибки с ответом сервера сюда не относятся
        return false;

    }

    /**
     * Ошибка авторизации - код 401
     */
    public static boolean isAuthError(VolleyError volleyError) {
        if (volleyError == null) return false;
        // Only a received response with status 401 counts. Timeouts and other errors without a
        // response never do.
        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
            return true;
        return false;

    }

    /**
     * Ошибка 404; всегда возвращает false
     */
    public static boolean isNotFoundError(VolleyError volleyError) {
        return false;
    }
}

package com.ls.erota.core.requestlib.drupal;

import com.android.volley.VolleyError;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;
import com.ls.erota.core.requestlib.httpbase.ResponseData;
import com.ls.erota.core.requestlib.util.VolleyResponceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * A server resource at a path below the client's base URL. Pulling it sends a GET, or a POST when
 * there are POST parameters, and copies the parsed answer into the managed data.
 */
public abstract class AbstractBaseDrupalEntity {

    /**
     * Transient, so consumeObject never copies it.
     */
    private final transient DrupalClient drupalClient;

    public AbstractBaseDrupalEntity(DrupalClient drupalClient) {
        this.drupalClient = drupalClient;
    }

    /**
     * Path below the client's base URL; a leading "/" is ignored.
     */
    protected abstract String getPath();

    /**
     * Form fields; a null or empty map makes the request a GET.
     */
    protected abstract Map<String, String> getItemRequestPostParameters();

    /**
     * Query string parameters for the given method; may be null.
     */
    protected abstract Map<String, String> getItemRequestGetParameters(BaseRequest.RequestMethod method);

    /**
     * The object answers are parsed as (its class) and copied into.
     */
    public abstract Object getManagedData();

    /**
     * Sends the request. Every answer with an HTTP status, 304 and 4xx included, is copied into
     * the managed data and reaches onRequestCompleted; only a request that got no answer reaches
     * onRequestFailed.
     *
     * @param synchronous true blocks until the answer and calls the listener on this thread;
     *                    false calls it later on the main thread
     * @param tag         handed back to the listener
     * @param listener    may be null
     * @return the response of a synchronous call, never null; null for an asynchronous one
     */
    public ResponseData pullFromServer(boolean synchronous, Object tag, final OnEntityRequestListener listener) {
        DrupalClient.OnResponseListener responseListener = new DrupalClient.OnResponseListener() {
            @Override
            public void onResponseReceived(ResponseData data, Object tag) {
                ConnectionManager.instance().setConnected(true);
                consumeObject(data.getData());
                if (listener != null) {
                    listener.onRequestCompleted(AbstractBaseDrupalEntity.this, tag, data);
                }
            }

            @Override
            public void onError(VolleyError error, Object tag) {
                if (VolleyResponceUtils.isNetworkingError(error)) {
                    ConnectionManager.instance().setConnected(false);
                }
                if (listener != null) {
                    listener.onRequestFailed(AbstractBaseDrupalEntity.this, tag, error);
                }
            }

            @Override
            public void onCancel(Object tag) {
                if (listener != null) {
                    listener.onRequestCanceled(AbstractBaseDrupalEntity.this, tag);
                }
            }
        };
        return drupalClient.performRequest(this, tag, responseListener, synchronous);
    }

    /**
     * Copies a parsed answer into this entity.
     */
    protected void consumeObject(Object object) {
        consumeObject(this, object);
    }

    /**
     * Copies every non-static, non-transient field of source into consumer, walking up the
     * consumer's superclasses. Null values are copied too; a null source changes nothing.
     */
    public static void consumeObject(Object consumer, Object source) {
        if (consumer == null || source == null) {
            return;
        }
        for (Class<?> type = consumer.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(consumer, field.get(source));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Can't copy field " + field, e);
                }
            }
        }
    }

    public interface OnEntityRequestListener {

        void onRequestCompleted(AbstractBaseDrupalEntity entity, Object tag, ResponseData data);

        void onRequestFailed(AbstractBaseDrupalEntity entity, Object tag, VolleyError error);

        void onRequestCanceled(AbstractBaseDrupalEntity entity, Object tag);
    }
}

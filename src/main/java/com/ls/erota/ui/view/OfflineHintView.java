/*
 * Text banner shown only while the connection manager reports no connection and the home metadata
 * holds enabled offline hints, which supply its colors and message. While attached it listens to
 * connection changes and home data fetches, and either event recomputes visibility from the
 * current state rather than from the event's arguments.
 */
package com.ls.erota.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ls.erota.core.Model;
import com.ls.erota.core.data.dao.HomeMetadataDAO;
import com.ls.erota.core.data.vo.home.OfflineHints;
import com.ls.erota.core.managers.AbstractBaseManager;
import com.ls.erota.core.requestlib.drupal.ConnectionManager;
import com.ls.erota.ui.view.font.FontTextView;

public class OfflineHintView extends FontTextView
        implements ConnectionManager.OnConnectionStateChangedObserver, AbstractBaseManager.OnDataFetchCompleteListener {

    public OfflineHintView(Context context) {
        super(context);
        init(context, null);
    }

    public OfflineHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OfflineHintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // No refresh runs here, so after attaching the view keeps its current visibility until one
        // of the two events fires.
        Model.instance().getHomeManager().addDataFetchCompleteListener(this);

        ConnectionManager.instance().registerObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Model.instance().getHomeManager().removeDataFetchCompleteListener(this);

        ConnectionManager.instance().unregisterObserver(this);
    }

    @Override
    public void onConnectionStateChanged(boolean connected) {
        updateWidgetState();
    }

    @Override
    public void onDataInitComplete(@NonNull Object result, @NonNull String dataType, @Nullable String additionalData) {
        updateWidgetState();
    }

    private void updateWidgetState() {
        final OfflineHints offlineHints = HomeMetadataDAO.INSTANCE.getMetadata().getOfflineHints();
        // The null check runs first, so offlineHints is non-null whenever isVisible is true and
        // the branch below can use it. Example: hints enabled with connected false shows the
        // banner; any other combination hides it.
        boolean isOfflineHintsValid = offlineHints != null && offlineHints.getEnabled();
        boolean isConnected = ConnectionManager.instance().connected;
        final boolean isVisible = isOfflineHintsValid && !isConnected;
        if (isVisible) {
            setBackgroundColor(offlineHints.getBackgroundColor());
            setTextColor(offlineHints.getFontColor());
            setText(offlineHints.getMessage());
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}

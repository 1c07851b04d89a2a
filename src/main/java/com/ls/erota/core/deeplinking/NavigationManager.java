/*
 * Delivers a pending deep link to navigation components that are registered by level.
 * acceptLinkPath stores the link and tells every registered component to pop to root. A component
 * registered while a link is pending gets the part of the path for its level, and the one that
 * reaches the last segment marks navigation finished. The finished flag clears the link lazily, on
 * the next register, unregister or accept call.
 */
package com.ls.erota.core.deeplinking;

import android.text.TextUtils;

import com.ls.erota.core.Model;
import com.ls.erota.core.managers.ModelPreferencesManager;
import com.ls.erota.core.requestlib.util.ObserverHolder;
import com.ls.erota.util.L;

public class NavigationManager {

	private LinkPath currentLink;
	private boolean onNavigationEnd = false;

	private final ObserverHolder<INavigationComponent> navigationComponents = new ObserverHolder<>();

	public interface INavigationComponent {
		int navigationLevel();

		void onPopToRoot();

		void applyLink(LinkPath linkPath);
	}

	public void registerNavigationComponent(INavigationComponent component) {
		checkNavigationState();
		navigationComponents.registerObserver(component);
        if(currentLink != null) {
            int componentLevel = component.navigationLevel();
            // Level n drops n leading segments, so level 1 of link/messages gets messages; a level
            // past the end of the path passes null to applyLink.
            LinkPath componentPath = currentLink.subpath(componentLevel);
            component.applyLink(componentPath);

            boolean isLast = (componentPath != null && componentPath.isFinalComponent());
            if(isLast){
                acceptNavigated();
            }

        }
	}

	public void unregisterNavigationComponent(INavigationComponent component) {
		checkNavigationState();
        navigationComponents.unregisterObserver(component);
	}

	public boolean acceptLinkPath(LinkPath newLink) {
		checkNavigationState();
        currentLink = newLink;
        navigationComponents.notifyAllObservers(component -> component.onPopToRoot());
        return true;
	}

	public void resetPasswordFlow(LinkPath path) {
		Model.instance().getLoginManager().logout(null);
		Model.instance().dropCache();
	}

	public boolean acceptableLinkPath(LinkPath link) {
		if (link == null)
			return false;

		String clientHost = link.getClientHost();

        if (TextUtils.isEmpty(clientHost)) {
            return false;
        }

		String server = ModelPreferencesManager.getInstance().getServer();
		if (TextUtils.isEmpty(server))
			return false;

		String[] domains = server.split("\\.");

		// The link qualifies only when its clientHost equals the first label of the stored server:
		// server "acme.example.com" accepts client host "acme".
		return domains.length <= 0 || domains[0].equals(clientHost);
	}

	public void acceptNavigated() {
	 	onNavigationEnd = true;
	}

	private void checkNavigationState() {
		if (onNavigationEnd)
			currentLink = null;

		onNavigationEnd = false;
	}

	public void reportInvalidLink(LinkPath path, Object extra) {
		// Marks navigation finished, so this link is dropped at the next state check, then logs
		// the current segment.
		acceptNavigated();
		L.e("Can't navigate to:" + path.currentPathSegment());
	}

	public boolean isOnAutoNavigation() {
		return currentLink != null;
	}

}

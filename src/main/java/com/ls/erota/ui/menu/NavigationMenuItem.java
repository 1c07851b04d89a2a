/*
 * Holds one drawer entry as a mutable bean of display fields, flags and a Targets value, filled in
 * through setters after construction. The fragment reads it back through
 * NavigationMenuListItem.getData, hands it to the activity callback when the entry is chosen, and
 * uses canHighlight and the target to decide which row stays checked.
 */
package com.ls.erota.ui.menu;

import com.ls.erota.core.data.vo.home.NavigationItemVO;

public class NavigationMenuItem {

    /**
     * Default for iconResource, so an item that is never given an icon reports -1.
     */
    public static final int NO_ICON = -1;

    private int id;
    private int iconResource = NO_ICON;
    private String title;
    private String extraQuantity;
    private boolean hasSeparator;
    /**
     * When false, the initial selection in initMenu re-checks the previously checked row instead
     * of this one. A tap always checks the tapped row. Defaults to false.
     */
    private boolean canHighlight;
    private boolean isOption;
    /**
     * Null until setTarget is called. positionForTargetPath compares it with Targets.messages to
     * turn a deep link into a menu row.
     */
    private Targets target;
    private NavigationItemVO navigationItem;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtraQuantity() {
        return extraQuantity;
    }

    public void setExtraQuantity(String extraQuantity) {
        this.extraQuantity = extraQuantity;
    }

    public boolean hasSeparator() {
        return hasSeparator;
    }

    public void setHasSeparator(boolean hasSeparator) {
        this.hasSeparator = hasSeparator;
    }

    public boolean canHighlight() {
        return canHighlight;
    }

    public void setCanHighlight(boolean canHighlight) {
        this.canHighlight = canHighlight;
    }

    public boolean isOption() {
        return isOption;
    }

    public void setOption(boolean isOption) {
        this.isOption = isOption;
    }

    public Targets getTarget() {
        return target;
    }

    public void setTarget(Targets target) {
        this.target = target;
    }

    public NavigationItemVO getNavigationItem() {
        return navigationItem;
    }

    public void setNavigationItem(NavigationItemVO navigationItem) {
        this.navigationItem = navigationItem;
    }

    @Override
    public String toString() {
        return "NavigationMenuItem{" +
                "id=" + id +
                ", iconResource=" + iconResource +
                ", title='" + title + '\'' +
                ", extraQuantity='" + extraQuantity + '\'' +
                ", hasSeparator=" + hasSeparator +
                ", canHighlight=" + canHighlight +
                ", isOption=" + isOption +
                ", target=" + target +
                ", navigationItem=" + navigationItem +
                '}';
    }
}

/*
 * Holds the list view's settings for the settings dialog: the sort options and display options it
 * may offer, and the current choice of each. openSettings leaves out a spinner when its option
 * list is null, and it then leaves the matching current choice unchanged. It reads the current
 * choices to preselect the spinners and overwrites them when OK is pressed.
 */
package com.dravaria.restmycar.dialog;

import com.dravaria.restmycar.data.ParkingContentProvider;

import java.util.List;

public class ListSettings implements Settings {
    private List<ParkingContentProvider.SortOption> sortOrders;
    private List<ParkingContentProvider.DisplayOption> displayTypes;
    private ParkingContentProvider.SortOption sortOrder;
    private ParkingContentProvider.DisplayOption displayOption;

    public List<ParkingContentProvider.SortOption> getSortOrders() {
        return sortOrders;
    }

    public void setSortOrders(List<ParkingContentProvider.SortOption> sortOrders) {
        this.sortOrders = sortOrders;
    }

    public List<ParkingContentProvider.DisplayOption> getDisplayTypes() {
        return displayTypes;
    }

    public void setDisplayTypes(List<ParkingContentProvider.DisplayOption> displayTypes) {
        this.displayTypes = displayTypes;
    }

    public ParkingContentProvider.SortOption getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(ParkingContentProvider.SortOption sortOrder) {
        this.sortOrder = sortOrder;
    }

    public ParkingContentProvider.DisplayOption getDisplayOption() {
        return displayOption;
    }

    public void setDisplayOption(ParkingContentProvider.DisplayOption displayOption) {
        this.displayOption = displayOption;
    }
}

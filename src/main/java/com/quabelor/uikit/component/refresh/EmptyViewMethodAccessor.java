package com.quabelor.uikit.component.refresh;

import android.view.View;

/**
 * Implementers pass the view to ListView.setEmptyView, which shows it while the adapter has no
 * items.
 */
public interface EmptyViewMethodAccessor {
    /**
     * Calls the ListView.setEmptyView method with the provided View
     *
     * @param emptyView - View to set as Empty View
     */
    public void setEmptyView(View emptyView);

    /**
     * Calls the ListView.setEmptyView method with the provided View
     *
     * @param emptyView - View to set as Empty View
     */
    public void setEmptyViewInternal(View emptyView);
}

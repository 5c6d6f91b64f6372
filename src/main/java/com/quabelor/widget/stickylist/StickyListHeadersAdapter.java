package com.quabelor.widget.stickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter that is used in differentiating different list items into groups.
 * Each header can be pinned on the top of the ListView as the user scrolls
 * through the {@link StickyListHeadersListView}.
 * 
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Get a View that displays the header data at the specified position in the
     * set. You can either create a View manually or inflate it from an XML
     * layout file. When the View is inflated, the parent View (
     * {@link GridView}, {@link ListView}...) will apply layout parameters
     * defined in the view's XML layout.
     * 
     * @param position
     *            The position of the header within the adapter's data set.
     * @param convertView
     *            The old view to reuse, if possible. Note: You should check
     *            that this view is non-null and of an appropriate type before
     *            using. If it is not possible to convert this view to display
     *            the correct data, this method can create a new view.
     * @param parent
     *            The parent that this view will eventually be attached to.
     * @return A header View corresponding to the data at the specified
     *         position.
     */
    public abstract View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Get the header ID for the list item at the specified position. This can be used
     * to group items into sections.
     * 
     * @param position
     *            The position within the adapter's data set whose header ID is
     *            desired.
     * @return The ID of the list headers at the specified position.
     */
    long getHeaderId(int position);
}

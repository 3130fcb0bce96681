/*
 * Marks a view holder as swipeable and gives back the item it shows.
 */
package com.wellalix.imap_app.presentation.views.swipe_delete;

public interface SwipeItem<T> {


	T getItem();
}

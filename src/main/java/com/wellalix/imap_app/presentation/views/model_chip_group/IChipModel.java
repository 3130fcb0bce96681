/*
 * Read-only view of a model shown as one chip: an ID, a title and an icon URL.
 */
package com.wellalix.imap_app.presentation.views.model_chip_group;

public interface IChipModel {

    String getUniqueId();
	 
	String getTitle();
	 
    String getIconUrl();
 
}

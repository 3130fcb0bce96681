/*
 * Gson request item that pairs an id with a show flag of 1 or 0; the UserInfo constructor takes
 * the user's id and converts isShow() to that number.
 */
package com.wellalix.imap_app.data_api;

import com.wellalix.imap_app.data.api.models.UserInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendVisibility {
	@Expose
	@SerializedName("Id")
	private String id;
	@Expose
	@SerializedName("show")
	private int show;


	public FriendVisibility(UserInfo friend) {
		this.id = friend.getId();
		this.show = (friend.isShow() ? 1 : 0);
	}

	public FriendVisibility(String id, int show) {
		this.id = id;
		this.show = show;
	}
}

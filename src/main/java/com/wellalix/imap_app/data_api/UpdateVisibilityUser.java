/*
 * Builds the request that updates visibility. It combines the user's own VisFl value with a list
 * of per-friend FriendVisibility entries under "groups", signed by d.c over the user id plus a
 * constant.
 */
package com.wellalix.imap_app.data_api;

import com.wellalix.imap_app.data.api.models.UserInfo;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import l.m.a.h.d;

public class UpdateVisibilityUser {
	@Expose
	@SerializedName("VisFl")
	private String visibilityStatus;
	@Expose
	@SerializedName("Id")
	private String id;
	@Expose
	@SerializedName("sign")
	private String sign;

	@Expose
	@SerializedName("groups")
	private List<FriendVisibility> friendVisibilityList;

	public UpdateVisibilityUser(UserInfo user, List<FriendVisibility> friendVisibilityList) {
		// A null user leaves every field null, and any list that was passed is ignored. Otherwise
		// the list reference is stored as given.
		if (user != null) {
			sign = d.c(user.getId() + "SIGN_SALT_PLACEHOLDER");
			id = user.getId();
			visibilityStatus = user.getVisibilityStatus();
			this.friendVisibilityList = friendVisibilityList;
		}
	}

	public List<FriendVisibility> getFriendVisibilityList() {
		return friendVisibilityList;
	}

	public String getId() {
		return id;
	}

	public String getSign() {
		return sign;
	}

	public String getVisibilityStatus() {
		return visibilityStatus;
	}

	public void setFriendVisibilityList(List<FriendVisibility> friendVisibilityList) {
		this.friendVisibilityList = friendVisibilityList;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setVisibilityStatus(String visibilityStatus) {
		this.visibilityStatus = visibilityStatus;
	}
}

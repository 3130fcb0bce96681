/*
 * Gson wrapper for a VK reply: the JSON "response" array becomes a list of VKUserInfo, which stays
 * null until set.
 */
package com.wellalix.imap_app.data;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VkResponse {

	@Expose
	@SerializedName("response")
	private List<VKUserInfo> mUserInfoList = null;

	public List<VKUserInfo> getUserInfoList() {
		return mUserInfoList;
	}

	public void setUserInfoList(List<VKUserInfo> userInfoList) {
		this.mUserInfoList = userInfoList;
	}
}

package com.wellalix.imap_app.data;

import java.util.List;

import l.g.e.s.a_2;
import l.g.e.s.c;

public class VkResponse {

	@a_2
	@c("response")
	private List<VKUserInfo> mUserInfoList = null;

	public List<VKUserInfo> getUserInfoList() {
		return mUserInfoList;
	}

	public void setUserInfoList(List<VKUserInfo> userInfoList) {
		this.mUserInfoList = userInfoList;
	}
}

package com.wellalix.imap_app.data_api;

import com.wellalix.imap_app.data.UserInfo;

import l.g.e.s.a_2;
import l.g.e.s.c;

public class FriendVisibility {
	@a_2
	@c("Id")
	private String id;
	@a_2
	@c("show")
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

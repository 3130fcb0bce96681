package com.wellalix.imap_app.data.place;

import l.g.e.s.a_2;
import l.g.e.s.c;

public class Comment {
	private static final String TAG = Comment.class.getCanonicalName();

    @a_2
    @c("body")
    public String body;
    @a_2
    @c("userid")
    public String userId;
    @a_2
    @c("id")
    public String id;
    @a_2
    @c("eventid")
    public String eventId;
    @a_2
    @c("sign")
    public String sign;
    @a_2
    @c("userPic")
    public String userPic;
    @a_2
    @c("username")
    public String userName;
	
	
}

package com.wellalix.imap_app.data.place;

import l.g.e.s.a_2;
import l.g.e.s.c;

public class Image  {
	private static final String TAG = Image.class.getCanonicalName();

    @a_2
    @c("id")
    public String id;
    @a_2
    @c("url")
    public String url;
    @a_2
    @c("userid")
    public String userId;



}

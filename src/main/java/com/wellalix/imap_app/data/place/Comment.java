/*
 * Gson-mapped record of one comment, tied to an event id and carrying its author's id, name and
 * picture. All fields are public and are read or written directly, with no accessors or checks.
 */
package com.wellalix.imap_app.data.place;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Comment {
	private static final String TAG = Comment.class.getCanonicalName();

    @Expose
    @SerializedName("body")
    public String body;
    @Expose
    @SerializedName("userid")
    public String userId;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("eventid")
    public String eventId;
    @Expose
    @SerializedName("sign")
    public String sign;
    @Expose
    @SerializedName("userPic")
    public String userPic;
    @Expose
    @SerializedName("username")
    public String userName;
	
	
}

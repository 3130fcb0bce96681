/*
 * Gson-mapped record of one image: its id, its URL and the associated user id, held in public
 * fields with no accessors.
 */
package com.wellalix.imap_app.data.place;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Image  {
	private static final String TAG = Image.class.getCanonicalName();

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("userid")
    public String userId;



}

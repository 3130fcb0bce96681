/*
 * Request body that adds a friend id and a pass to the user id and token held by BaseBody; Gson
 * writes the two fields under the keys "friendId" and "pass".
 */
package com.wellalix.imap_app.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddDelFriendBody extends BaseBody {
    @Expose
    @SerializedName(value = "friendId")
    private String friendId;
    @Expose
    @SerializedName(value = "pass")
    private String pass;

    public String getFriendId() {
        return friendId;
    }

    public String getPass() {
        return pass;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }


    /**
     * Passes userId and token up to BaseBody before setting the two local fields.
     */
    public AddDelFriendBody(String userId, String friendId, String token, String pass) {
        super(userId, token);
        this.friendId = friendId;
        this.pass = pass;
    }

    public AddDelFriendBody() {

    }

}

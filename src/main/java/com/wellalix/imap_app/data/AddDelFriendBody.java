package com.wellalix.imap_app.data;

import l.g.e.s.a_2;
import l.g.e.s.c;

/**
 * Request body that adds friendId and pass to the user id and token held by BaseBody.
 */
public class AddDelFriendBody extends BaseBody {
    @a_2
    @c(value = "friendId")
    private String friendId;
    @a_2
    @c(value = "pass")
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
     * The order is userId, friendId, token, pass. All four are Strings, so a swapped pair still
     * compiles.
     */
    public AddDelFriendBody(String userId, String friendId, String token, String pass) {
        super(userId, token);
        this.friendId = friendId;
        this.pass = pass;
    }

    public AddDelFriendBody() {

    }

}

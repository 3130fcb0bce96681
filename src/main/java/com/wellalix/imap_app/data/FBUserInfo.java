/*
 * Gson-mapped social-profile data (birthday, email, gender, id, name) that also derives an avatar
 * picture address from the id and reduces the gender to a single letter.
 */
package com.wellalix.imap_app.data;

import android.text.TextUtils;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FBUserInfo {
    @Expose
    @SerializedName(value = "birthday")
    private Date birthday;

    @Expose
    @SerializedName(value = "email")
    private String email;

    @Expose
    @SerializedName(value = "gender")
    private String gender;

    @Expose
    @SerializedName(value = "id")
    private String id;

    @Expose
    @SerializedName(value = "name")
    private String name;

    /**
     * Builds the large profile-picture address on the Graph API from id alone; no request is made
     * here.
     */
    public String getAvatarUrl() {
        return "https://graph.facebook.com/" + id + "/picture?type=large";
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Only the first character counts: "1" becomes "f", "2" becomes "m", and anything else is
     * returned as that character, so "male" gives "m" and a null or empty gender gives "".
     */
    public String getGender() {
        String g = TextUtils.isEmpty(gender) ? "" : gender.substring(0, 1);
        switch (g) {
            case "1":
                return "f";
            case "2":
                return "m";
            default:
                return g;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}

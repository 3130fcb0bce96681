/*
 * Builds the social-login payload from either a VK or a Facebook profile. Each constructor fills
 * the shared fields from its source and sets only its own id field, so vkId and fbId are never
 * both set. The sign is d.c applied to the source profile's id plus a constant. Only the VK path
 * fills phone and vktoken.
 */
package com.wellalix.imap_app.data_api;

import com.wellalix.imap_app.data.FBUserInfo;
import com.wellalix.imap_app.data.VKUserInfo;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import l.m.a.h.d;
import com.vk.sdk.VKAccessToken;

public class SocAuthUserInfo {
    @Expose
    @SerializedName("gener")
    private String gener;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("date")
    private Date date;
    /**
     *имя пользователя
     */
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * url для доступа к аватарке
     */
    @Expose
    @SerializedName("picUrl")
    private String picUrl;
    @Expose
    @SerializedName("fbId")
    private String fbId;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("vkId")
    private String vkId;
    @Expose
    @SerializedName("sign")
    private String sign;
    @Expose
    @SerializedName("vktoken")
    private String vktoken;

    public Date getDate() {
        return date;
    }

    public String getEmail() {
        return email;
    }

    public String getFbId() {
        return fbId;
    }

    public String getGener() {
        return gener;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSign() {
        return sign;
    }

    public String getVkId() {
        return vkId;
    }

    public String getVktoken() { return vktoken; }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setGener(String gener) {
        this.gener = gener;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setVkId(String vkId) {
        this.vkId = vkId;
    }
    public void setVktoken(String vktoken) { this.vktoken = vktoken; }

    /**
     * обернуть VkInfo в SocAuth-прослойку
     * @param vkInfo
     */
    public SocAuthUserInfo(VKUserInfo vkInfo, VKAccessToken authData) {
        // Profile fields and the sign need vkInfo. With a null vkInfo, only email and vktoken can
        // be set, from authData, and the two arguments are checked independently.
        if (vkInfo != null) {
            sign = d.c(vkInfo.getId() + "SIGN_SALT_PLACEHOLDER");
            name = vkInfo.getName();
            gener = vkInfo.getGender();
            date = vkInfo.getBirthday();
            picUrl = vkInfo.getAvatarUrl();
            vkId = vkInfo.getId();
            phone = vkInfo.getPhone();
        }
        // Here email is read from the access token, not from vkInfo.
        if (authData != null) {
            email = authData.email;
            vktoken = authData.accessToken;
        }
    }


    /**
     * обернуть FbInfo в SocAuth-прослойку
     * @param fbInfo
     */
    public SocAuthUserInfo(FBUserInfo fbInfo) {
        // With a null fbInfo every field stays null. Unlike the VK path, email comes from the
        // profile, and phone, vkId and vktoken stay null.
        if (fbInfo != null) {
            sign = d.c(fbInfo.getId() + "SIGN_SALT_PLACEHOLDER");
            name = fbInfo.getName();
            gener = fbInfo.getGender();
            date = fbInfo.getBirthday();
            picUrl = fbInfo.getAvatarUrl();
            fbId = fbInfo.getId();
            email = fbInfo.getEmail();
        }
    }
}

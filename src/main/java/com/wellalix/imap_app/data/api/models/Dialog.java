/*
 * Gson-mapped entry of a conversation list: the other user's id, name, picture, gender and a vk
 * field, plus the last message, its time and a count of new messages. getViewLastTime turns the
 * last time into a day-level date string for the list.
 */
package com.wellalix.imap_app.data.api.models;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Dialog {
    /**
     * The JSON key is spelled "gener"; the annotation value must stay as it is for gender to be
     * filled.
     */
    @Expose
    @SerializedName(value = "gener")
    private String gender;

    @Expose
    @SerializedName(value = "lastmessage")
    private String lastMessage;

    @Expose
    @SerializedName(value = "lasttime")
    private Date lastTime;

    /**
     * The new-message count arrives as a string and is not parsed here.
     */
    @Expose
    @SerializedName(value = "newCount")
    private String newCount;

    @Expose
    @SerializedName(value = "picUrl")
    private String picUrl;

    @Expose
    @SerializedName(value = "userid")
    private String userid;

    @Expose
    @SerializedName(value = "username")
    private String username;

    @Expose
    @SerializedName(value = "vk")
    private String vk;

    /**
     * Reads lastTime directly, so it throws when lastTime is null; getViewLastTime checks that
     * first.
     */
    public Calendar getCalendarLastTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lastTime);
        return calendar;
    }

    public String getGender() {
        return gender;
    }


    public String getLastMessage() {
        return lastMessage;
    }


    public Date getLastTime() {
        return lastTime;
    }


    public String getNewCount() {
        return newCount;
    }


    public String getPicUrl() {
        return picUrl;
    }


    public String getUserId() {
        return userid;
    }


    public String getUsername() {
        return username;
    }

    /**
     * Shows day, month and four-digit year separated by dots, with no time of day, in the default
     * time zone; a missing lastTime gives "".
     */
    public String getViewLastTime() {
        if (lastTime == null) return "";
        Calendar calendarLastTime = getCalendarLastTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        return simpleDateFormat.format(calendarLastTime.getTime());
    }

    public String getVk() {
        return vk;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }


    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }


    public void setLastTime(Date lastTime) {
        this.lastTime = lastTime;
    }


    public void setNewCount(String newCount) {
        this.newCount = newCount;
    }


    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }


    public void setUserId(String userid) {
        this.userid = userid;
    }


    public void setUsername(String username) {
        this.username = username;
    }


    public void setVk(String vk) {
        this.vk = vk;
    }

}

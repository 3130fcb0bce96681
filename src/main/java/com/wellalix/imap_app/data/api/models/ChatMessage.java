/*
 * Gson-mapped chat message between two users, with body, picture, read flag and sender and
 * recipient ids, where the JSON "timestamp" fills date. getViewTime formats that date for display,
 * choosing a relative phrase for recent messages and a full time-and-date string for older ones.
 */
package com.wellalix.imap_app.data.api.models;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatMessage {
    @Expose
    @SerializedName(value = "body")
    private String body;

    @Expose
    @SerializedName(value = "timestamp")
    private Date date;

    @Expose
    @SerializedName(value = "id")
    private String id;

    @Expose
    @SerializedName(value = "pic")
    private String pic;

    /**
     * The read state arrives as a string, not a boolean, and is passed through unchanged.
     */
    @Expose
    @SerializedName(value = "readFl")
    private String readFl;

    @Expose
    @SerializedName(value = "userIdFrom")
    private String userIdFrom;

    @Expose
    @SerializedName(value = "userIdTo")
    private String userIdTo;

    public String getBody() {
        return body;
    }

    /**
     * Returns a Calendar in the default time zone for the given date; passing null throws.
     */
    public Calendar getCalendarTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }


    public Date getDate() {
        return date;
    }


    public String getId() {
        return id;
    }


    public String getPic() {
        return pic;
    }


    public String getReadFl() {
        return readFl;
    }


    public String getUserIdFrom() {
        return userIdFrom;
    }


    public String getUserIdTo() {
        return userIdTo;
    }

    /**
     * A message newer than 24 hours gives a relative phrase with second resolution: for one sent 3
     * hours ago, time + 24h is 21 hours ahead of now, so the relative branch runs; for one sent 30
     * hours ago, time + 24h is 6 hours behind now and the "HH:mm dd.MM.yyyy" pattern is used. A
     * null date gives "".
     */
    public CharSequence getViewTime() {
        if (date == null) return "";
        Calendar calendarLastTime = getCalendarTime(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm dd.MM.yyyy");
        long time = date.getTime();
        long NOW = System.currentTimeMillis();
        if ((time + (DateUtils.HOUR_IN_MILLIS * 24l)) > NOW) {
            return DateUtils.getRelativeTimeSpanString(time, NOW, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_ABBREV_ALL);
        }
        return simpleDateFormat.format(calendarLastTime.getTime());
    }

    public void setBody(String body) {
        this.body = body;
    }


    public void setDate(Date date) {
        this.date = date;
    }


    public void setId(String id) {
        this.id = id;
    }


    public void setPic(String pic) {
        this.pic = pic;
    }


    public void setReadFl(String readFl) {
        this.readFl = readFl;
    }


    public void setUserIdFrom(String userIdFrom) {
        this.userIdFrom = userIdFrom;
    }


    public void setUserIdTo(String userIdTo) {
        this.userIdTo = userIdTo;
    }

}

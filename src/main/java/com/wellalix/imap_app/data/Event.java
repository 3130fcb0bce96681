/*
 * Gson-mapped event that can be placed on a map through the clustering library's ClusterItem
 * interface. Name, description, picture, sign and owner come straight from JSON, the "timestamp"
 * key fills startDate and "EndDate" fills endDate, and X and Y give the map position. The two
 * view-date methods turn those dates into either a relative phrase or an absolute "HH:mm
 * dd.MM.yyyy" string.
 */
package com.wellalix.imap_app.data;

import android.text.format.DateUtils;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

public class Event extends BaseResponse implements ClusterItem{
    private static final String TAG = Event.class.getName();

    @Expose
    @SerializedName(value = "Desc")
    public String desc;

    @Expose
    @SerializedName(value = "EndDate")
    public Date endDate;

    @Expose
    @SerializedName(value = "Name")
    public String name;

    @Expose
    @SerializedName(value = "picUrl")
    public String picUrl;

    @Expose
    @SerializedName(value = "sign")
    public String sign;

    @Expose
    @SerializedName(value = "timestamp")
    public Date startDate;

    @Expose
    @SerializedName(value = "userid")
    public String userId;

    /**
     * X is used as latitude and Y as longitude when the LatLng is built.
     */
    @Expose
    @SerializedName(value = "X")
    public Double x;

    @Expose
    @SerializedName(value = "Y")
    public Double y;

    /**
     * Wraps a Date in a Calendar in the default time zone; a null date throws, so callers check
     * first.
     */
    public Calendar getCalendarTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public String getDesc() {
        return desc;
    }


    public Date getEndDate() {
        return endDate;
    }


    public String getName() {
        return name;
    }


    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Called by the clustering code to place the marker; null coordinates are replaced with 0.0 in
     * the fields themselves, so after the first call getX and getY return 0.0 instead of null.
     */
    @Override    public LatLng getPosition() {
        if ((x == null)) {
            x = 0.0d;
        }
        if ((y == null)) {
            y = 0.0d;
        }
        return new LatLng(x, y);
    }

    public String getSign() {
        return sign;
    }


    public Date getStartDate() {
        return startDate;
    }


    public String getUserId() {
        return userId;
    }

    /**
     * An end time less than 24 hours in the past, or any time in the future, gives a relative
     * phrase; for example, an event that ended 2 hours ago has time + 24h sitting 22 hours ahead
     * of now, so it is shown relatively, while one that ended 30 hours ago gets the absolute form.
     */
    public CharSequence getViewEndDate() {
        if (endDate == null) return "";
        Calendar calendarLastTime = getCalendarTime(endDate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm dd.MM.yyyy");
        Date date = endDate;
        if (date == null) {
            return null;
        }
        long time = date.getTime();
        long NOW = System.currentTimeMillis();
        if ((time + (DateUtils.HOUR_IN_MILLIS * 24l)) > NOW) {
            return DateUtils.getRelativeTimeSpanString(time, NOW, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_ABBREV_ALL);
        }
        return simpleDateFormat.format(calendarLastTime.getTime());
    }

    /**
     * Only a start time still in the future is shown relatively; a start one minute ago already
     * prints the absolute "HH:mm dd.MM.yyyy" form.
     */
    public CharSequence getViewStartDate() {
        if (startDate == null) return "";
        Calendar calendarLastTime = getCalendarTime(startDate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm dd.MM.yyyy");
        Date date = startDate;
        if (date == null) {
            return null;
        }
        long time = date.getTime();
        long NOW = System.currentTimeMillis();
        if (time > NOW) {
            return DateUtils.getRelativeTimeSpanString(time, NOW, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_ABBREV_ALL);
        }
        return simpleDateFormat.format(calendarLastTime.getTime());
    }

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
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


    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }


    public void setX(Double x) {
        this.x = x;
    }


    public void setY(Double y) {
        this.y = y;
    }

}

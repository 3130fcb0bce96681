/*
 * Gson-mapped alert record extending BaseResponse, with six string fields filled from the JSON
 * keys body, href, name, sendflag, type and userid, and exposed through plain getters and setters.
 */
package com.wellalix.imap_app.data;

import com.google.gson.annotations.Expose;
import com.wellalix.imap_app.data.api.responses.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class Alert extends BaseResponse {
    private static final String TAG = Alert.class.getName();

    @Expose
    @SerializedName(value = "body")
    private String body;

    @Expose
    @SerializedName(value = "href")
    private String href;

    @Expose
    @SerializedName(value = "name")
    private String name;

    /**
     * The lower-case JSON key "sendflag" maps onto the camel-case field; the field can be renamed,
     * but changing the annotation value stops it being parsed.
     */
    @Expose
    @SerializedName(value = "sendflag")
    private String sendFlag;

    @Expose
    @SerializedName(value = "type")
    private String type;

    /**
     * Same pattern: JSON "userid" lands in userId.
     */
    @Expose
    @SerializedName(value = "userid")
    private String userId;

    public String getBody() {
        return body;
    }


    public String getHref() {
        return href;
    }


    public String getName() {
        return name;
    }


    public String getSendFlag() {
        return sendFlag;
    }


    public String getType() {
        return type;
    }


    public String getUserId() {
        return userId;
    }


    public void setBody(String body) {
        this.body = body;
    }


    public void setHref(String href) {
        this.href = href;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setSendFlag(String sendFlag) {
        this.sendFlag = sendFlag;
    }


    public void setType(String type) {
        this.type = type;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }
}

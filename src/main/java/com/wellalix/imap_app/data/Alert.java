package com.wellalix.imap_app.data;

import l.g.e.s.a_2;
import l.g.e.s.c;

/**
 * Alert data on top of BaseResponse. Every field is a plain String, including sendFlag and type,
 * and nothing here parses or checks them. Unset fields stay null.
 */
public class Alert extends BaseResponse {
    private static final String TAG = Alert.class.getName();

    @a_2
    @c(value = "body")
    private String body;

    @a_2
    @c(value = "href")
    private String href;

    @a_2
    @c(value = "name")
    private String name;

    /**
     * sendFlag is kept as text, so compare it as a String, not as a boolean.
     */
    @a_2
    @c(value = "sendflag")
    private String sendFlag;

    @a_2
    @c(value = "type")
    private String type;

    @a_2
    @c(value = "userid")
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

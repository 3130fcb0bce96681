/*
 * Holds one error as either literal text, a string resource id or a re-login flag, and turns it
 * into a display message with a Context.
 */
package com.wellalix.imap_app.data;

import android.content.Context;

import com.wellalix.imap_app.R;

public class ErrorModel {

    private boolean needReLogin = false;

    private String text;

    private int textId;

    public boolean isNeedReLogin() {
        return needReLogin;
    }

    public String getText() {
        return text;
    }

    public int getTextId() {
        return textId;
    }

    public void setNeedReLogin(boolean needReLogin) {
        this.needReLogin = needReLogin;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public ErrorModel(String text) {
        this.text = text;
    }

    public ErrorModel(int textId) {
        this.textId = textId;
    }

    public ErrorModel(boolean needReLogin) {
        this.needReLogin = needReLogin;
    }

    /**
     * Priority is text, then a positive textId, then the generic unknown-error resource; an
     * ErrorModel(true) has neither text nor id, so it shows the generic message.
     */
    public String getTextError(Context context) {
        if (text != null) return text;
        if (textId > 0) return context.getString(textId);
        return context.getString(R.string.unknown_error);
    }
}

package com.wellalix.imap_app.data.api.requests;

import com.google.gson.annotations.SerializedName;

/**
 * A sign-in (login and password) or a sign-up (name, e-mail or phone, password).
 */
public class AuthRegisterRequest {
    @SerializedName("Name")
    private String name;
    @SerializedName("Email")
    private String email;
    @SerializedName("PhNumber")
    private String phone;
    @SerializedName("pass")
    private String password;

    public AuthRegisterRequest(String name, String email, String phone, String password) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.password = password;
    }
}

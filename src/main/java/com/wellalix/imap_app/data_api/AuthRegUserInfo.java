/*
 * Builds the Gson payload for login or registration, putting the identifier into either email or
 * phone and deriving sign from email, password and a constant via d.c.
 */
package com.wellalix.imap_app.data_api;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import l.m.a.h.d;

public class AuthRegUserInfo {
	@Expose
	@SerializedName("sign")
	private String sign;
	@Expose
	@SerializedName("Email")
	private String email;
	@Expose
	@SerializedName("PhNumber")
	private String phone;
	@Expose
	@SerializedName("pass")
	private String password;
	@Expose
	@SerializedName("name")
	private String name;

	/**
	 * Stores all three values as given. The sign uses email and password even when either is null,
	 * and string concatenation turns a null into the text "null".
	 */
	public AuthRegUserInfo(String phone, String email, String password) {
		this.phone = phone;
		this.email = email;
		this.password = password;
		this.sign = d.c(email + password + "SIGN_SALT_PLACEHOLDER");
	}

	public AuthRegUserInfo(String name, String emailOrPhone, String password, boolean isReg) {
		this.name = name;
		this.password = password;
		// With an empty identifier, email, phone and sign all stay null. When d.g accepts the
		// identifier, it becomes the phone, and email is set to "noemail" so that the sign input
		// still has an email part.
		if (!TextUtils.isEmpty(emailOrPhone)) {
			if (d.f(emailOrPhone)) email = emailOrPhone;
			else if (d.g(emailOrPhone)) {
				phone = emailOrPhone;
				email = "noemail";
			}
			sign = d.c(email + password + "SIGN_SALT_PLACEHOLDER");
		}
	}

	public AuthRegUserInfo(String emailOrPhone, String password) {
		this.password = password;
		if (!TextUtils.isEmpty(emailOrPhone)) {
			if (d.f(emailOrPhone)) email = emailOrPhone;
			else if (d.g(emailOrPhone)) {
				phone = emailOrPhone;
				email = "noemail";
			}
			// Unlike the other constructors, an empty or null password adds nothing to the sign
			// input instead of the text "null".
			sign = d.c(email + (TextUtils.isEmpty(password) ? "" : password) + "SIGN_SALT_PLACEHOLDER");
		}
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public String getSign() {
		return sign;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}

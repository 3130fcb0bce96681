package com.wellalix.imap_app.data_api;

import android.text.TextUtils;

import l.g.e.s.a_2;
import l.g.e.s.c;
import l.m.a.h.d;

public class AuthRegUserInfo {
	@a_2
	@c("sign")
	private String sign;
	@a_2
	@c("Email")
	private String email;
	@a_2
	@c("PhNumber")
	private String phone;
	@a_2
	@c("pass")
	private String password;
	@a_2
	@c("name")
	private String name;

	public AuthRegUserInfo(String phone, String email, String password) {
		this.phone = phone;
		this.email = email;
		this.password = password;
		this.sign = d.c(email + password + "SIGN_SALT_PLACEHOLDER");
	}

	public AuthRegUserInfo(String name, String emailOrPhone, String password, boolean isReg) {
		this.name = name;
		this.password = password;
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

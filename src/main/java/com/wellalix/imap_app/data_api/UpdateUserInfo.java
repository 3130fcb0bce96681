/*
 * Builds a profile-update request in one of two forms: a copy of a UserInfo's editable fields, or
 * just an id with a new password. Both forms are signed from the user id, but through different
 * helpers. Because UserInfo's getters replace nulls, the copied name and status are never null,
 * and an unset birth date is sent as the current time.
 */
package com.wellalix.imap_app.data_api;

import com.wellalix.imap_app.data.api.models.UserInfo;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import l.m.a.h.d;

public class UpdateUserInfo {
	@Expose
	@SerializedName("Gener")
	private String gender;
	@Expose
	@SerializedName("Id")
	private String id;
	@Expose
	@SerializedName("DateOfBirth")
	private Date dateOfBirth;
	@Expose
	@SerializedName("picUrl")
	private String picUrl;
	@Expose
	@SerializedName("sign")
	private String sign;
	@Expose
	@SerializedName("Name")
	private String name;
	@Expose
	@SerializedName("Status")
	private String status;
	@Expose
	@SerializedName("Desc")
	private String description;
	@Expose
	@SerializedName("pass")
	private String pass;
	@Expose
	@SerializedName("VisFl")
	private String visibilityStatus;

	public UpdateUserInfo(UserInfo userInfo) {
		// A null userInfo leaves every field null, including the sign. pass is never copied here,
		// so it stays null in this form.
		if (userInfo != null) {
			sign = d.c(userInfo.getId() + "SIGN_SALT_PLACEHOLDER");
			id = userInfo.getId();
			// getDateOfBirth returns the current time when no birth date is stored, so a date is
			// always sent.
			dateOfBirth = userInfo.getDateOfBirth();
			gender = userInfo.getGender();
			name = userInfo.getName();
			status = userInfo.getStatus();
			description = userInfo.getDescription();
			picUrl = userInfo.getPicUrl();
			visibilityStatus = userInfo.getVisibilityStatus();
		}
	}

	public UpdateUserInfo(String userId, String userPass) {
		// Both id and password are required. If either is null, nothing is set. This path passes
		// the id and the constant as separate arguments instead of concatenating them.
		if (userId != null && userPass != null){
			sign = l.a.b.a.a_2.s(userId, "SIGN_SALT_PLACEHOLDER");
			id = userId;
			pass = userPass;
		}
	}

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public String getDescription() {
		return description;
	}

	public String getGender() {
		return gender;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPass() {
		return pass;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getSign() {
		return sign;
	}

	public String getStatus() {
		return status;
	}

	public String getVisibilityStatus() {
		return visibilityStatus;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setVisibilityStatus(String visibilityStatus) {
		this.visibilityStatus = visibilityStatus;
	}
}

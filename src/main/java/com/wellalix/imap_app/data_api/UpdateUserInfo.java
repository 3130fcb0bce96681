package com.wellalix.imap_app.data_api;

import com.wellalix.imap_app.data.UserInfo;

import java.util.Date;

import l.g.e.s.a_2;
import l.g.e.s.c;
import l.m.a.h.d;

public class UpdateUserInfo {
	@a_2
	@c("Gener")
	private String gender;
	@a_2
	@c("Id")
	private String id;
	@a_2
	@c("DateOfBirth")
	private Date dateOfBirth;
	@a_2
	@c("picUrl")
	private String picUrl;
	@a_2
	@c("sign")
	private String sign;
	@a_2
	@c("Name")
	private String name;
	@a_2
	@c("Status")
	private String status;
	@a_2
	@c("Desc")
	private String description;
	@a_2
	@c("pass")
	private String pass;
	@a_2
	@c("VisFl")
	private String visibilityStatus;

	public UpdateUserInfo(UserInfo userInfo) {
		if (userInfo != null) {
			sign = d.c(userInfo.getId() + "SIGN_SALT_PLACEHOLDER");
			id = userInfo.getId();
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

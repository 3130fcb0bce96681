/*
 * Gson request body carrying a list of contacts together with an id and a sign. There is no
 * constructor that sets them, so each stays null until its setter is called.
 */
package com.wellalix.imap_app.data_api;

import com.wellalix.imap_app.data.Contact;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewInvite {
	@Expose
	@SerializedName("contacts")
	private List<Contact> contactList;
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("sign")
	private String sign;

	public List<Contact> getContactList() {
		return contactList;
	}

	public String getId() {
		return id;
	}

	public String getSign() {
		return sign;
	}

	public void setContactList(List<Contact> contactList) {
		this.contactList = contactList;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}

package com.wellalix.imap_app.data_api;

import com.wellalix.imap_app.data.Contact;

import java.util.List;

import l.g.e.s.a_2;
import l.g.e.s.c;

public class NewInvite {
	@a_2
	@c("contacts")
	private List<Contact> contactList;
	@a_2
	@c("id")
	private String id;
	@a_2
	@c("sign")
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

package com.wellalix.imap_app.presentation.ui.contacts;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.u_2;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.util.List;

import app.repository.AppRepository;
import app.repository.Resource;

import model.User;

/**
 * Pass-through to the AppRepository singleton. It holds no state, so each call asks the repository
 * again and the fragment observes every returned u_2 on its own.
 */
public class ContactsViewModel extends BaseViewModel
{
	public ContactsViewModel(@NonNull Application application)
	{
		super(application);
	}

	/**
	 * With false, the load leaves out device contacts. The fragment passes true only when
	 * READ_CONTACTS is granted.
	 */
	public u_2<Resource<List<User>>> getContacts(boolean withDeviceContacts)
	{
		return AppRepository.getInstance().getFriendsRepository().getContacts(withDeviceContacts);
	}

	public u_2<Resource<String>> inviteContactByPhoneNumber(String name, String phoneNumber)
	{
		return AppRepository.getInstance().getFriendsRepository().inviteByPhoneNumber(name, phoneNumber);
	}

	public u_2<Resource<String>> inviteContactByEmail(String name, String email)
	{
		return AppRepository.getInstance().getFriendsRepository().inviteByEmail(name, email);
	}

	public u_2<Resource<User>> getCurrentUser()
	{
		return AppRepository.getInstance().getUserRepository().getCurrentUser();
	}

	public u_2<Resource<String>> getLocationByPhoneNumber(String name, String phone)
	{
		return AppRepository.getInstance().getUserRepository().getLocationByPhoneNumber(name, phone);
	}

	public u_2<Resource<String>> getLocationByEmail(String name, String email)
	{
		return AppRepository.getInstance().getUserRepository().getLocationByEmail(name, email);
	}

	/**
	 * Used both to accept an incoming request and to send a new one.
	 */
	public u_2<Resource> addFriend(User friend)
	{
		return AppRepository.getInstance().getFriendsRepository().addFriend(friend);
	}

	public u_2<Resource> removeFriend(User friend)
	{
		return AppRepository.getInstance().getFriendsRepository().removeFriend(friend);
	}
}

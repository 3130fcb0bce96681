/*
 * Gives ContactsFragment its contact, invite, location and friend operations by forwarding each
 * call to the friends or user repository reached through AppRepository. The repository's LiveData
 * is returned unchanged for the fragment to observe.
 */
package com.wellalix.imap_app.presentation.ui.contacts;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.util.List;

import app.repository.AppRepository;
import app.repository.Resource;

import model.User;

/**
 * Pass-through to the AppRepository singleton. It holds no state, so each call asks the repository
 * again and the fragment observes every returned MutableLiveData on its own.
 */
public class ContactsViewModel extends BaseViewModel
{
	public ContactsViewModel(@NonNull Application application)
	{
		super(application);
	}

	/**
	 * The fragment passes true only when READ_CONTACTS is granted; the flag goes to the repository
	 * as is.
	 */
	public MutableLiveData<Resource<List<User>>> getContacts(boolean withDeviceContacts)
	{
		return AppRepository.getInstance().getFriendsRepository().getContacts(withDeviceContacts);
	}

	/**
	 * This method takes the name first, but the friends repository takes the phone number first,
	 * so the arguments are swapped here; inviteContactByEmail swaps them the same way.
	 */
	public MutableLiveData<Resource<String>> inviteContactByPhoneNumber(String name, String phoneNumber)
	{
		return AppRepository.getInstance().getFriendsRepository().inviteByPhone(phoneNumber, name);
	}

	public MutableLiveData<Resource<String>> inviteContactByEmail(String name, String email)
	{
		return AppRepository.getInstance().getFriendsRepository().inviteByEmail(email, name);
	}

	public MutableLiveData<Resource<User>> getCurrentUser()
	{
		return AppRepository.getInstance().getUserRepository().getUser();
	}

	/**
	 * Unlike the invites, the user repository takes the name first, so the argument order is kept.
	 */
	public MutableLiveData<Resource<String>> getLocationByPhoneNumber(String name, String phone)
	{
		return AppRepository.getInstance().getUserRepository().getLocationByPhoneNumber(name, phone);
	}

	public MutableLiveData<Resource<String>> getLocationByEmail(String name, String email)
	{
		return AppRepository.getInstance().getUserRepository().getLocationByEmail(name, email);
	}

	/**
	 * addFriend and removeFriend return a raw Resource; the fragment reads only its status and
	 * message.
	 */
	public MutableLiveData<Resource> addFriend(User friend)
	{
		return AppRepository.getInstance().getFriendsRepository().addFriend(friend);
	}

	public MutableLiveData<Resource> removeFriend(User friend)
	{
		return AppRepository.getInstance().getFriendsRepository().removeFriend(friend);
	}
}

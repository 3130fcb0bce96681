/*
 * Forwards the search screen's calls to the shared AppRepository singleton and holds no state of
 * its own. Each method looks up the friends or user repository through AppRepository.getInstance()
 * and returns that call's MutableLiveData unchanged. The fragment therefore observes repository
 * results directly.
 */
package com.wellalix.imap_app.presentation.ui.search_user;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.repository.AppRepository;
import app.repository.Resource;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.util.List;

import model.User;

public class SearchUserViewModel extends BaseViewModel {

    public SearchUserViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Resource<List<User>>> searchUserByPhoneNumber(String phoneNumber) {
        return AppRepository.getInstance().getFriendsRepository().searchByPhone(phoneNumber);
    }

    public MutableLiveData<Resource<List<User>>> searchUserByEmail(String email) {
        return AppRepository.getInstance().getFriendsRepository().searchByEmail(email);
    }

    public MutableLiveData<Resource<User>> getCurrentUser() {
        return AppRepository.getInstance().getUserRepository().getUser();
    }

    /**
     * Returns a raw Resource, so callers can only read its status and message without a typed
     * payload.
     */
    public MutableLiveData<Resource> addFriend(User user) {
        return AppRepository.getInstance().getFriendsRepository().addFriend(user);
    }

    public MutableLiveData<Resource<String>> getLocationByPhoneNumber(String phoneNumber) {
        // The same number is passed as both arguments of the repository call.
        return AppRepository.getInstance().getUserRepository().getLocationByPhoneNumber(phoneNumber, phoneNumber);
    }

    public MutableLiveData<Resource<String>> getLocationByEmail(String email) {
        return AppRepository.getInstance().getUserRepository().getLocationByEmail(email, email);
    }

    public MutableLiveData<Resource<String>> inviteUserByPhoneNumber(String phoneNumber) {
        // Both arguments get the same phone number, as in the location request above.
        return AppRepository.getInstance().getFriendsRepository().inviteByPhone(phoneNumber, phoneNumber);
    }

    public MutableLiveData<Resource<String>> inviteUserByEmail(String email) {
        return AppRepository.getInstance().getFriendsRepository().inviteByEmail(email, email);
    }

    public boolean isItCurrentUser(String userId) {
        // Compares the stored profile id with userId by equals, so a null userId simply yields
        // false.
        return AppRepository.getInstance().getUserRepository().getProfileId().equals(userId);
    }
}

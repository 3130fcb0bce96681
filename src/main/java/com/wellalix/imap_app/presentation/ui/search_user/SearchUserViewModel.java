package com.wellalix.imap_app.presentation.ui.search_user;

import android.app.Application;

import androidx.lifecycle.u_2;

import app.repository.AppRepository;
import app.repository.Resource;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.util.List;

import model.User;

/**
 * Thin delegate to the AppRepository singleton and its friends and user repositories. It holds no
 * state of its own, so each call returns whatever the repository provides.
 */
public class SearchUserViewModel extends BaseViewModel {

    public SearchUserViewModel(Application application) {
        super(application);
    }

    public u_2<Resource<List<User>>> searchUserByPhoneNumber(String phoneNumber) {
        return AppRepository.getInstance().getFriendsRepository().searchUserByPhoneNumber(phoneNumber);
    }

    public u_2<Resource<List<User>>> searchUserByEmail(String email) {
        return AppRepository.getInstance().getFriendsRepository().searchUserByEmail(email);
    }

    public u_2<Resource<User>> getCurrentUser() {
        return AppRepository.getInstance().getUserRepository().getCurrentUser();
    }

    public u_2<Resource> addFriend(User user) {
        return AppRepository.getInstance().getFriendsRepository().addFriend(user);
    }

    public u_2<Resource<String>> getLocationByPhoneNumber(String phoneNumber) {
        // The same phone number is passed as both arguments of the repository call.
        return AppRepository.getInstance().getUserRepository().getLocationByPhoneNumber(phoneNumber, phoneNumber);
    }

    public u_2<Resource<String>> getLocationByEmail(String email) {
        return AppRepository.getInstance().getUserRepository().getLocationByEmail(email, email);
    }

    public u_2<Resource<String>> inviteUserByPhoneNumber(String phoneNumber) {
        // As with the location calls, the address fills both parameters.
        return AppRepository.getInstance().getFriendsRepository().inviteUserByPhoneNumber(phoneNumber, phoneNumber);
    }

    public u_2<Resource<String>> inviteUserByEmail(String email) {
        return AppRepository.getInstance().getFriendsRepository().inviteUserByEmail(email, email);
    }

    /**
     * Compares the stored current user id with the given one. A null userId gives false.
     */
    public boolean isItCurrentUser(String userId) {
        return AppRepository.getInstance().getUserRepository().getCurrentUserId().equals(userId);
    }
}

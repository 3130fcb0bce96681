/*
 * Passes the details screen's two requests to the friends repository of the app-wide AppRepository
 * instance and returns its LiveData as is, keeping no state of its own.
 */
package com.wellalix.imap_app.presentation.ui.notification_details;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.util.List;

import app.repository.AppRepository;
import app.repository.Resource;

import messages.MessageDetail;

import model.User;

public class NotificationDetailsViewModel extends BaseViewModel {

    public NotificationDetailsViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Resource<User>> getUser(String userId) {
        return AppRepository.getInstance().getFriendsRepository().getUser(userId);
    }

    /**
     * The dialog details are requested by the other user's id.
     */
    public MutableLiveData<Resource<List<MessageDetail>>> getDialogDetails(String userId) {
        return AppRepository.getInstance().getFriendsRepository().getDialogDetails(userId);
    }
}

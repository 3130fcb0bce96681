package com.wellalix.imap_app.presentation.ui.notification_details;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.u_2;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.util.List;

import app.repository.AppRepository;
import app.repository.Resource;

import messages.MessageDetail;

import users.User;

/**
 * Holds no state. Each call goes to the repository API again.
 */
public class NotificationDetailsViewModel extends BaseViewModel {

    public NotificationDetailsViewModel(@NonNull Application application) {
        super(application);
    }

    public u_2<Resource<User>> getUser(String userId) {
        return AppRepository.getInstance().getApi().getUser(userId);
    }

    /**
     * The argument is the id of the user whose dialog messages are requested.
     */
    public u_2<Resource<List<MessageDetail>>> getDialogDetails(String userId) {
        return AppRepository.getInstance().getApi().getDialogDetails(userId);
    }
}

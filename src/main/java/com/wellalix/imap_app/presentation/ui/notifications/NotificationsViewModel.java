/*
 * Forwards the list screen's load and delete requests to the friends repository of the shared
 * AppRepository instance and returns its LiveData unchanged, holding no state itself.
 */
package com.wellalix.imap_app.presentation.ui.notifications;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.util.List;

import app.repository.AppRepository;
import app.repository.Resource;

import messages.Dialog;

public class NotificationsViewModel extends BaseViewModel {

    public NotificationsViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Resource<List<Dialog>>> getDialogs() {
        return AppRepository.getInstance().getFriendsRepository().getDialogs();
    }

    /**
     * The Resource is untyped, since the caller reads only its status.
     */
    public MutableLiveData<Resource> removeDialog(String userId) {
        return AppRepository.getInstance().getFriendsRepository().removeDialog(userId);
    }
}

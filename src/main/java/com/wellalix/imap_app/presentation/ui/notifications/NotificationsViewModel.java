package com.wellalix.imap_app.presentation.ui.notifications;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.u_2;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.util.List;

import app.repository.AppRepository;
import app.repository.Resource;

import messages.Dialog;

/**
 * Holds no state. Each method calls the repository API again.
 */
public class NotificationsViewModel extends BaseViewModel {

    public NotificationsViewModel(@NonNull Application application) {
        super(application);
    }

    public u_2<Resource<List<Dialog>>> getDialogs() {
        return AppRepository.getInstance().getApi().getDialogs();
    }

    /**
     * Returns a raw Resource because callers read only its status and never its data.
     */
    public u_2<Resource> removeDialog(String userId) {
        return AppRepository.getInstance().getApi().removeDialog(userId);
    }
}

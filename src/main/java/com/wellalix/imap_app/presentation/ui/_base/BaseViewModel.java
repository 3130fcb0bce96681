package com.wellalix.imap_app.presentation.ui._base;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(Application application) {
        super(application);
    }

    /**
     * Passes the LiveData's current value back to it unchanged through postValue; a null value stays null.
     */
    public <T extends MutableLiveData> void notify(T liveData) {
        liveData.postValue(liveData.getValue());
    }

}

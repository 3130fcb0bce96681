/*
 * Activity-level ViewModel with no state of its own; it only passes the Application to
 * BaseViewModel.
 */
package com.wellalix.imap_app.presentation.ui.main;

import android.app.Application;

import androidx.annotation.NonNull;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

public class MainViewModel extends BaseViewModel {


    public MainViewModel(@NonNull Application application) {
        super(application);
    }
}

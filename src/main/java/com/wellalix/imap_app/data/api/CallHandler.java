/*
 * Runs an RxJava Single or Completable on the IO scheduler and reports its outcome on the
 * AndroidSchedulers.mainThread() scheduler. It reports through up to three optional listeners,
 * which the add methods set and return this for chaining. callApi also sends a BaseResponse that
 * is marked unsuccessful and carries an error text to the error listener. The two callDB overloads
 * pass results through with no such check. Any listener left unset is skipped.
 */
package com.wellalix.imap_app.data.api;

import com.wellalix.imap_app.data.api.responses.BaseResponse;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Completable;
import io.reactivex.Single;

import app.scheduler.AndroidSchedulers;

public class CallHandler<T> {

    /**
     * These fields are read when each event fires, not when a call starts. A listener replaced
     * before the result arrives is the one that receives it.
     */
    private OnLoadingListener mOnLoadingListener;
    private OnSuccessListener<T> mOnSuccessListener;
    private OnErrorListener mOnErrorListener;

    public CallHandler() {
    }

    /**
     * Each add method replaces the listener set before, so only one of each kind is kept.
     */
    public CallHandler addOnErrorListener(OnErrorListener onErrorListener) {
         mOnErrorListener = onErrorListener;
         return this;
    }

    public CallHandler addOnLoadingListener(OnLoadingListener onLoadingListener) {
        mOnLoadingListener = onLoadingListener;
        return this;
    }

    public CallHandler addOnSuccessListener(OnSuccessListener<T> onSuccessListener) {
        mOnSuccessListener = onSuccessListener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <R> void callApi(Single<R> single) {
        // loading() runs from doOnSubscribe on the thread that calls callApi, before the IO work
        // begins. This happens because subscribeOn passes the subscription on synchronously on the
        // caller's thread.
        single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((disposable) -> {
                    if (mOnLoadingListener != null) {
                        mOnLoadingListener.loading();
                    }
                })
                .subscribe(response -> {
                    T result = (T) response;
                    // An unsuccessful BaseResponse counts as an error only when it carries an
                    // error text. With isSuccess false and getError null, the response still
                    // reaches the success listener.
                    if (result instanceof BaseResponse) {
                        if (!((BaseResponse) result).isSuccess() && ((BaseResponse) result).getError() != null) {
                            if (mOnErrorListener != null) {
                                mOnErrorListener.error(((BaseResponse) result).getError());
                            }
                            // Returning here keeps the success listener from also firing for the
                            // same response.
                            return;
                        }
                    }
                    if (mOnSuccessListener != null) {
                        mOnSuccessListener.result(result);
                    }
                }, throwable -> {
                    // getLocalizedMessage can be null, so the error listener may receive null.
                    if (mOnErrorListener != null) {
                        mOnErrorListener.error(throwable.getLocalizedMessage());
                    }
                });
    }

    /**
     * Вызов из БД на запись когда возвращаем только статус или нет ничего
     */
    public void callDB(Completable completable){
        completable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((disposable) -> {
                    if (mOnLoadingListener != null) {
                        mOnLoadingListener.loading();
                    }
                })
                .subscribe(() -> {
                    if (mOnSuccessListener != null) {
                        // A Completable has no value, so success is reported as result(null).
                        mOnSuccessListener.result(null);
                    }
                }, throwable -> {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.error(throwable.getLocalizedMessage());
                    }
                });
    }

    /**
     * Вызов из БД на чтение
     */
    @SuppressWarnings("unchecked")
    public <R> void callDB(Single<R> single){
        single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((disposable) -> {
                    if (mOnLoadingListener != null) {
                        mOnLoadingListener.loading();
                    }
                })
                .subscribe(response -> {
                    // There is no BaseResponse check here: whatever the Single emits goes to the
                    // success listener.
                    if (mOnSuccessListener != null) {
                        // The cast is unchecked because T is erased. A type mismatch shows up only
                        // where the listener uses the value.
                        T result = (T) response;
                        mOnSuccessListener.result(result);
                    }
                }, throwable -> {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.error(throwable.getLocalizedMessage());
                    }
                });
    }

    public interface OnSuccessListener<R> {
        void result(R result);
    }

    /**
     * Receives either a BaseResponse error text, which callApi checks is non-null, or a
     * throwable's localized message, which may be null.
     */
    public interface OnErrorListener {
        void error(String errorMessage);
    }

    public interface OnLoadingListener {
        void loading();
    }
}

package com.example.eastsound.api;

import android.app.Activity;
import android.util.Log;

import com.example.eastsound.util.LoadingDialogUtil;
import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;
import rx.exceptions.Exceptions;

/**
 * Unwraps a BaseResponse: code "0" goes to onSuccess(data), any other code to
 * onError(msg, code); a failed connection to onError(message, "-105"), an HTTP error to its
 * status, an unreadable answer to "-1". With showLoading the loading dialog is shown from
 * subscription until the answer (or failure) arrives.
 */
public abstract class BaseObserver<T> extends Subscriber<BaseResponse<T>> {
    private static final String TAG = "BaseObserver";
    private final Activity activity;
    private final boolean showLoading;

    public BaseObserver(Activity activity, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
    }

    public abstract void onSuccess(T data);

    public abstract void onError(String msg, String code);

    // Every caller implements it (most leave it empty).
    @Override
    public abstract void onCompleted();

    @Override
    public void onStart() {
        if (showLoading && activity != null && !activity.isFinishing()) {
            LoadingDialogUtil.showMessageProgressDialog(activity, "加载中...");
        }
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        dismissLoading();
        if (response == null) {
            onError("服务器没有返回数据", "-1");
        } else if ("0".equals(response.getCode())) {
            onSuccess(response.getData());
        } else {
            onError(response.getMsg(), response.getCode());
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        Log.e(TAG, "request failed", e);
        if (e instanceof IOException) {
            onError("网络连接失败，请检查网络", "-105");
        } else if (e instanceof HttpException) {
            onError("服务器错误(" + ((HttpException) e).code() + ")", String.valueOf(((HttpException) e).code()));
        } else if (e instanceof JsonParseException) {
            onError("数据解析失败", "-1");
        } else {
            // A fault in the caller's own onSuccess: do not hide it.
            throw Exceptions.propagate(e);
        }
    }

    private void dismissLoading() {
        if (showLoading) {
            LoadingDialogUtil.dismissProgressDialog();
        }
    }
}

// Stand-in for the Facebook SDK's CallbackManager: hands activity results to the callback a ShareDialog registered.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private final Map<Integer, FacebookCallback<Sharer.Result>> callbacks = new HashMap<>();

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Used by ShareDialog: the callback for results of requestCode (replaces an earlier one). */
    public void registerCallback(int requestCode, FacebookCallback<Sharer.Result> callback) {
        callbacks.put(requestCode, callback);
    }

    /** RESULT_OK -> onSuccess, RESULT_CANCELED -> onCancel, other codes -> onError; false for an unknown request. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<Sharer.Result> callback = callbacks.get(requestCode);
        if (callback == null)
            return false;
        if (resultCode == Activity.RESULT_OK)
            callback.onSuccess(new Sharer.Result());
        else if (resultCode == Activity.RESULT_CANCELED)
            callback.onCancel();
        else
            callback.onError(new FacebookException("Share failed with result code " + resultCode));
        return true;
    }
}

// Stand-in for the Facebook SDK's ShareDialog: show() starts an ACTION_SEND activity for result carrying the
// content (text: link and hashtag; photos as Bitmap extras); the result reaches the callback through CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    /** Request code of the share activity; its result goes to the registered callback. */
    public static final int REQUEST_CODE = 0xFACE;
    /** Intent extra holding a photo share's bitmaps (ArrayList<Bitmap>). */
    public static final String EXTRA_PHOTOS = "com.facebook.share.PHOTOS";

    public enum Mode { AUTOMATIC }

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, callback);
    }

    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String text = content.getShareHashtag() != null ? content.getShareHashtag().getHashtag() : null;
        if (content instanceof ShareLinkContent) {
            String url = String.valueOf(((ShareLinkContent) content).getContentUrl());
            text = text == null ? url : url + " " + text;
            intent.setType("text/plain");
        } else if (content instanceof SharePhotoContent) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos())
                bitmaps.add(photo.getBitmap());
            intent.putParcelableArrayListExtra(EXTRA_PHOTOS, bitmaps);
            intent.setType("image/*");
        }
        if (text != null)
            intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null)
                callback.onError(new FacebookException("No activity to share with"));
        }
    }
}

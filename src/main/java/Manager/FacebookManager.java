/*
 * Shares to Facebook through the SDK's ShareDialog and opens the game's Facebook page.
 * prepareManager must run first: it stores the activity and creates the CallbackManager that each
 * dialog here registers its callback on. postImage pays a coin reward after a successful photo
 * share and picks the in-level or main-menu coin path from the current scene. postGooglePlayUrl
 * shares the store link and passes a success to the caller's callback. A cancel or an error ends a
 * share with no reward.
 */
package Manager;

import Scene.LevelScene;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.DalveBex.pizzabikerun.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookManager {

    Activity activity;
    /**
     * Shared by every dialog made here; each postImage or postGooglePlayUrl call registers one
     * more callback on a new dialog.
     */
    public CallbackManager callbackManager;
    private static FacebookManager INSTANCE;
    private static final String TAG = "FacebookManager";

    public static FacebookManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new FacebookManager();
        return INSTANCE;
    }

    public void prepareManager(final Activity _activity) {
        activity = _activity;
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * reward is captured by the success callback, which runs after this method has returned.
     */
    public void postImage(String text, Bitmap bitmap, final int reward) {

        final SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();

        final ShareHashtag hashtag = new ShareHashtag.Builder()
                .setHashtag(activity.getString(R.string.hashtag))
                .build();

        final SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setShareHashtag(hashtag)
                .build();

        final ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(
            callbackManager,
            new FacebookCallback<Sharer.Result>(){
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.i(TAG, String.format("Posted on facebook, rewarding $%d", reward));
                    // In a level, addCoins adds the reward to the run's coin count and the level
                    // display as well as the stored total. Elsewhere, addCoinsMainMenu adds it
                    // only to the stored total and refreshes the main menu if that is showing.
                    if (SceneManager.getInstance().getCurrentScene() instanceof LevelScene)
                        GameManager.getInstance().addCoins(reward);
                    else
                        GameManager.getInstance().addCoinsMainMenu(reward);
                }

                @Override
                public void onCancel() {
                    Log.i(TAG, "Cancelled the posted on facebook, no soup for you");
                }

                @Override
                public void onError(FacebookException error) {
                }
            });
        // AUTOMATIC lets the SDK choose how the dialog is presented.
        dialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Has a single method, so callers can pass a lambda.
     */
    public interface  Callback<T> {
        public void onCallback(T result);
    }

    public void postGooglePlayUrl(final Callback<Sharer.Result> onSuccessCallback) {
        final ShareHashtag hashtag = new ShareHashtag.Builder()
                .setHashtag(activity.getString(R.string.hashtag))
                .build();

        final ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(activity.getString(R.string.google_play_url)))
                .setShareHashtag(hashtag)
                .build();

        final ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>(){
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.i(TAG, String.format("Posted Google Play URL on facebook."));
                        // Only a success reaches the caller; cancel and error never call it.
                        onSuccessCallback.onCallback(result);
                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "Cancelled the Google Play URL post on facebook, no soup for you.");
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });
        dialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    public void likeMe() {
        final String PAGE = "SamplePizzaStudio";
        final String pageUrl = String.format("https://facebook.com/%s", PAGE);
        try {
            // Reading the installed app's package info throws NameNotFoundException when the app
            // is not installed, which sends the user to the web page instead.
            int versionCode = activity
                                .getApplicationContext()
                                .getPackageManager()
                                .getPackageInfo("com.facebook.katana", 0)
                                .versionCode;
            Log.i(TAG, String.format("FB code %d", versionCode));
            // Older app versions get a group deep link; newer ones get the page's web address
            // wrapped in a modal deep link.
            if (versionCode < 3002850) {
                final Uri uri = Uri.parse("fb://group/SamplePizzaStudio");
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                final Uri uri = Uri.parse("fb://facewebmodal/f?href=" + pageUrl);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (PackageManager.NameNotFoundException e) {
            final Uri uri = Uri.parse(pageUrl);
            // ACTION_VIEW on the web address lets any installed browser open it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }


    public void inviteFriends() {

    }
}

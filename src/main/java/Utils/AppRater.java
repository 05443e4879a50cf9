/*
 * Drives the in-game rating prompts from launch counts stored in shared preferences. app_launched
 * counts each launch and records the first launch time. Once enough launches and time have passed,
 * it shows a first "what do you think" dialog, unless that dialog was already answered. Otherwise,
 * it reopens the rating dialog if the user earlier chose "next time". Both dialogs share the
 * caller's editor, and their buttons write the flags that steer later launches.
 */
package Utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.DalveBex.pizzabikerun.R;

public class AppRater {
    private final static int DAYS_UNTIL_PROMPT = 1;
    private final static int LAUNCHES_UNTIL_PROMPT = 3;

    private final static String APP_TITLE ="Pizza Bike Delivery Boy";
    private final static String APP_PNAME ="com.example.pizzabikerun";
    private final static int greenColor=Color.parseColor("#275627");
    private final static int redColor=Color.parseColor("#6B3131");
    private final static int yellowColor=Color.parseColor("#6B6331");

    public static void app_launched(Context mContext) {
            // Mode 0 opens the preferences file as private to this app.
            SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);

            SharedPreferences.Editor editor = prefs.edit();

            // Increment launch counter
            long launch_count=prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);

            // Get date of first launch
            Long date_firstLaunch=prefs.getLong("date_firstlaunch", 0);
            // A stored 0 means no first launch was recorded yet, so the current time becomes the
            // first launch time.
            if (date_firstLaunch==0) {
                date_firstLaunch= System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // Ask once after enough launches and at least three hours after the first launch
            if (!prefs.getBoolean("dontshowagain", false) && launch_count >= LAUNCHES_UNTIL_PROMPT
                    && System.currentTimeMillis() >= date_firstLaunch + 10800000L) {
                // 10800000 ms is three hours. Once the filter dialog has been answered, only the
                // "rate next time" flag can bring the rating dialog back.
                showFilterRateDialog(mContext, editor);
            } else
            if (prefs.getBoolean("rate_next_time", false)) {
                    showRateDialog(mContext, editor);
            }

            // Persists the launch count and first launch time. The dialog buttons commit again
            // through the same editor when tapped later.
            editor.commit();
        }

    /**
     * Every button sets "dontshowagain" so the filter dialog never returns. Only the btn_nice
     * button goes on to the rating dialog.
     */
    public static void showFilterRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.wdyt_layout, null);

        final Dialog dialog = new Dialog(mContext);

        // A transparent window background lets the inflated layout supply its own visible frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("Rate " + APP_TITLE);

        layout.findViewById(R.id.btn_nice).setOnClickListener(v -> {
            if (editor != null) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();
            }

            showRateDialog(mContext, editor);
            dialog.dismiss();
        });

        layout.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (editor != null) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();
            }
            dialog.dismiss();
        });

        layout.findViewById(R.id.btn_dont_like).setOnClickListener(v -> {
            if (editor != null) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();
            }
            dialog.dismiss();
        });

        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * The rate and no buttons clear "rate_next_time". The next-time button sets it, so
     * app_launched shows this dialog again on the next launch.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View layout=inflater.inflate(R.layout.rate_layout, null);
		final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("Rate " + APP_TITLE);

        layout.findViewById(R.id.btn_rate).setOnClickListener(v -> {
            if (editor != null) {
                editor.putBoolean("rate_next_time", false);
                editor.commit();
            }
            // Nothing happens where no app handles the market scheme.
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
            } catch (ActivityNotFoundException e) {
            }
            dialog.dismiss();
        });

        layout.findViewById(R.id.btn_no).setOnClickListener(v -> {
			if (editor!=null) {
                editor.putBoolean("rate_next_time", false);
                editor.commit();
			}
			dialog.dismiss();
		});
        layout.findViewById(R.id.btn_nxt_time).setOnClickListener(v -> {
			if (editor!=null) {
                editor.putBoolean("rate_next_time", true);
                editor.commit();
			}
			dialog.dismiss();
		});

		dialog.setContentView(layout);
		dialog.show();
	}
}

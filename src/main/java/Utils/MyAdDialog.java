/*
 * Shows a one-time promotion dialog for another game after the second launch and at least three
 * hours after the first. Launch count, first-launch time and the "don't show again" flag live in
 * their own preferences file. Tapping the text, the image or the button opens the store page.
 * Dismissing the dialog, cancelling it or tapping any of these sets the flag, so the dialog
 * appears at most once per install.
 */
package Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyAdDialog {
	public static MyAdDialog instance=null;
	private static final int DAYS_UNTIL_PROMPT = 1;
	private static final int LAUNCHES_UNTIL_PROMPT = 2;

	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("drone_delivery_ad", 0); 
		// Once the flag is set, launches are no longer counted either.
		if (prefs.getBoolean("dontshowagain_ad", false)) { return ; }
		
		SharedPreferences.Editor editor = prefs.edit();
		
		// Increment launch counter
		long launch_count = prefs.getLong("launch_count_ad", 0) + 1;
		editor.putLong("launch_count_ad", launch_count);
 
		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch_ad", 0);
		// A stored 0 marks that no first launch was recorded yet.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch_ad", date_firstLaunch);
		}
 
		// Show ad after enough launches and at least three hours after the first launch
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
				// 10800000 ms is three hours after the first recorded launch.
				if (System.currentTimeMillis() >= date_firstLaunch + 10800000L) {
					showMyAdDialog(mContext, editor);
				}
		}
		// Commits the updated launch count and first launch time, even when no dialog was shown.
		editor.commit();
	}   
 
	/**
	 * Builds the dialog in code, a vertical layout of text, image and button, with no XML layout.
	 */
	private static void showMyAdDialog(final Context mContext, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(mContext);
		// Any way of closing the dialog sets the flag, because dismiss and cancel both commit it.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {	
				editor.putBoolean("dontshowagain_ad", true);
				editor.commit();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				editor.putBoolean("dontshowagain_ad", true);
				editor.commit();
			}
		});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		LinearLayout linLayout = new LinearLayout(mContext);
    	linLayout.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(mContext);
		tv.setPadding(2, 2, 2, 2);
		tv.setText("Hello Pizza Bike boys!\nIf you like my development, you're welcome to try my new game - Drone Delivery Pilot. Its totally free, and hope cool enough for you :)");
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean("dontshowagain_ad", true);
				editor.commit();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.example.DroneDelivery"));
		    	mContext.startActivity(intent);
				dialog.dismiss();
			}
		});
		linLayout.addView(tv);
		
		ImageView img = new ImageView(mContext);
	    // Looks up the "promo" drawable by name at run time instead of through a generated
	    // resource constant.
	    img.setImageResource(mContext.getResources().getIdentifier("promo", "drawable", mContext.getPackageName()));
	    img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean("dontshowagain_ad", true);
				editor.commit();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.example.DroneDelivery"));
		    	mContext.startActivity(intent);
				dialog.dismiss();
			}
		});
		linLayout.addView(img);

		// add button
		Button b = new Button(mContext);
		b.setText("Download Drone Delivery");
        b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean("dontshowagain_ad", true);
				editor.commit();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.example.DroneDelivery"));
		    	mContext.startActivity(intent);
				dialog.dismiss();
			}
		});
		linLayout.addView(b);

		dialog.setContentView(linLayout);
		dialog.show();
	}
}

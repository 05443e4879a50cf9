/*
 * These tests drive the rating prompt (AppRater) and the promotion (MyAdDialog) by seeding their
 * SharedPreferences files with a launch count and a first-launch time. Each test then either calls
 * app_launched directly or starts the whole game with GameConsole.launch, and checks which dialogs
 * ShadowDialog records. The prefs written through the host activity are the same named files the
 * game reads, because both belong to one application. Store links are checked through the data
 * string of the next started intent.
 */
package Utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.DalveBex.pizzabikerun.GameConsole;
import com.DalveBex.pizzabikerun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rating prompt and the promotion dialog, at launch and by their launch counts and times. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameConsole.SCREEN)
public class DialogsTest {
    /**
     * Three hours in milliseconds (3 × 3,600,000); the tests add or subtract a minute (60,000) to
     * land just past or just short of the wait.
     */
    private static final long HOURS_3 = 10_800_000L;
    /**
     * JUnit makes a new test instance for each test method, so each test gets a freshly set-up
     * plain activity to use as a dialog context and prefs source.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private SharedPreferences prefs(String name) { return host.getSharedPreferences(name, 0); }

    /** Launches recorded before: count of them, the first this long ago. */
    private void launchedBefore(String name, String suffix, long count, long ago) {
        // The suffix selects the promotion's keys ("launch_count_ad", "date_firstlaunch_ad") or,
        // when empty, the rater's; commit writes synchronously so the next launch reads it.
        // Example: count 2 and ago HOURS_3 + 60,000 store a first launch 3 h 1 min before now.
        prefs(name).edit().putLong("launch_count" + suffix, count).putLong("date_firstlaunch" + suffix, System.currentTimeMillis() - ago).commit();
    }

    /**
     * Counts every dialog shown since ShadowDialog was last reset, dismissed ones included, so an
     * unchanged count means no new dialog appeared.
     */
    private static int shown() { return ShadowDialog.getShownDialogs().size(); }

    /**
     * Acts on the most recently shown dialog, whichever that is.
     */
    private static void click(int id) { ShadowDialog.getLatestDialog().findViewById(id).performClick(); }

    private String nextPage() { return shadowOf(host).getNextStartedActivity().getDataString(); }

    @Test
    public void ratingPromptOnThirdLaunchLeadsToStorePage() {
        // Two earlier launches, the first 3 h 1 min ago, so the game's own launch is the third.
        launchedBefore("apprater", "", 2, HOURS_3 + 60_000);
        Activity game = GameConsole.launch();
        Dialog wdyt = ShadowDialog.getLatestDialog();
        assertTrue(wdyt.isShowing() && wdyt.findViewById(R.id.btn_nice) != null);
        click(R.id.btn_nice);
        // The first dialog closes before the rating dialog with btn_rate takes its place.
        assertFalse(wdyt.isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate));
        click(R.id.btn_rate);
        // The store intent comes from the game activity the rater was given, not from the host.
        assertEquals("market://details?id=com.example.pizzabikerun", shadowOf(game).getNextStartedActivity().getDataString());
        // After rating, a later launch shows nothing new.
        int before = shown();
        GameConsole.launch();
        assertEquals(before, shown());
    }

    @Test
    public void ratingPromptWaitsForThreeLaunchesAndThreeHours() {
        // Three launches in a row with no stored history show no prompt.
        for (int launch = 1; launch <= 3; launch++) AppRater.app_launched(host);
        assertEquals(0, shown());
        // The count is high enough, but the first launch is only 2 h 59 min old.
        launchedBefore("apprater", "", 3, HOURS_3 - 60_000);
        AppRater.app_launched(host);
        // The time has passed, but this launch makes only two.
        launchedBefore("apprater", "", 1, HOURS_3 + 60_000);
        AppRater.app_launched(host);
        assertEquals(0, shown());
        // Both buttons on the first dialog close it and stop prompting: the next launch shows
        // nothing, so the count stays at 1.
        for (int button : new int[] {R.id.btn_ok, R.id.btn_dont_like}) {
            // Clearing drops the previous pass's opt-out so this pass starts from the seeded state
            // only.
            prefs("apprater").edit().clear().commit();
            launchedBefore("apprater", "", 2, HOURS_3 + 60_000);
            AppRater.app_launched(host);
            assertEquals(1, shown());
            click(button);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            AppRater.app_launched(host);
            assertEquals(1, shown());
            // Resets ShadowDialog's record so the next pass counts from zero again.
            ShadowDialog.reset();
        }
    }

    @Test
    public void rateDialogNextTimeShowsItAgainAndNoCloses() {
        // Shows the rating dialog directly, with no launch counting.
        AppRater.showRateDialog(host, prefs("apprater").edit());
        click(R.id.btn_nxt_time);
        // After "next time", a single further launch brings the rating dialog back: two shown in
        // all.
        AppRater.app_launched(host);
        assertEquals(2, shown());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate));
        click(R.id.btn_no);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After "no", launching adds no dialog.
        AppRater.app_launched(host);
        assertEquals(2, shown());
    }

    @Test
    public void rateWithNoStoreAppJustClosesTheDialog() {
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves, as when no store app is installed; the dialog must still
        // close.
        shadowOf(host.getApplication()).checkActivities(true);
        AppRater.showRateDialog(host, prefs("apprater").edit());
        click(R.id.btn_rate);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void promotionOnSecondLaunchOpensOtherGameAndIsDone() {
        // One earlier launch 3 h 1 min ago, so the game's launch is the second.
        launchedBefore("drone_delivery_ad", "_ad", 1, HOURS_3 + 60_000);
        Activity game = GameConsole.launch();
        // The first child of android.R.id.content is the dialog's own layout: text, image and
        // button at children 0, 1 and 2.
        ViewGroup content = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("Hello Pizza Bike boys!"));
        assertTrue(content.getChildAt(1) instanceof ImageView);
        assertEquals("Download Drone Delivery", ((Button) content.getChildAt(2)).getText().toString());
        content.getChildAt(2).performClick();
        assertEquals("market://details?id=com.example.DroneDelivery", shadowOf(game).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Once the promotion has been used, a relaunch adds no dialog.
        int before = shown();
        GameConsole.launch();
        assertEquals(before, shown());
    }

    @Test
    public void promotionWaitsThreeHoursAndTextImageOrCloseEndIt() {
        // With empty prefs, this launch and a second one short of three hours show nothing.
        MyAdDialog.app_launched(host);
        launchedBefore("drone_delivery_ad", "_ad", 1, HOURS_3 - 60_000);
        MyAdDialog.app_launched(host);
        assertEquals(0, shown());
        // Passes 0 and 1 click the text and the image, which both open the store; pass 2 cancels.
        // Each must set dontshowagain_ad.
        for (int view = 0; view < 3; view++) {
            prefs("drone_delivery_ad").edit().clear().commit();
            launchedBefore("drone_delivery_ad", "_ad", 1, HOURS_3 + 60_000);
            MyAdDialog.app_launched(host);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            if (view < 2) {
                ((ViewGroup) content).getChildAt(view).performClick();
                assertEquals("market://details?id=com.example.DroneDelivery", nextPage());
            } else dialog.cancel();
            // Dialog.cancel delivers its cancel listener through a posted message, so the looper
            // runs it before the pref is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(prefs("drone_delivery_ad").getBoolean("dontshowagain_ad", false));
            MyAdDialog.app_launched(host);
            // The same dialog is still the latest, so no new one was shown.
            assertSame(dialog, ShadowDialog.getLatestDialog());
        }
    }
}

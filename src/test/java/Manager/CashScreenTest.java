/*
 * Checks the cash screen end to end. Each test launches the game with the GameConsole helpers,
 * opens the screen from the main menu with openCash, taps offers at the y that rowOf reads from
 * the screen listing, and reads money and settings back from DatabaseManager. Billing test
 * products are cleared before every test and reset after it, so only the products a test registers
 * are listed. With none, the ad offer sits at y 430 and the Like offer at 366. billingAnswers
 * decides by reflection whether a purchase comes back paid or pending; without it, payment does
 * not complete.
 */
package Manager;

import static com.DalveBex.pizzabikerun.GameConsole.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.DalveBex.pizzabikerun.GameConsole;
import com.DalveBex.pizzabikerun.MainActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.TestBillingClient;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.List;

import org.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import Particles.ConfettiParticles;
import Utils.MoneytizationButton;

/** The cash screen, its purchases, the rewarded ad, the Like and the review. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameConsole.SCREEN)
public class CashScreenTest {

    /**
     * With no products listed, the ad row stays at 430 for the tests that register none.
     */
    @Before
    public void noListing() { BillingClient.clearTestProducts(); }

    @After
    public void listing() { BillingClient.resetTestState(); }

    /** Launches, opens the cash screen from the main menu and returns what it shows. */
    private static MainActivity openCash() {
        MainActivity a = launch();
        // play(3) lets the launch reach the main menu before the tap at (106, 394). play(1) then
        // gives the cash screen time to open.
        play(3);
        tap(a, 106, 394);
        play(1);
        return a;
    }

    /** The y of the offer whose texts include this one, or -1. */
    private static int rowOf(MainActivity a, String text) {
        // The quoted text must equal the given text in full, since the closing quote is part of
        // the prefix, and the row's last word is its y. The first matching row wins.
        for (String row : look(a)) {
            String[] w = row.split(" ");
            if (row.startsWith("text \"" + text + "\"")) return Integer.parseInt(w[w.length - 1]);
        }
        return -1;
    }

    /**
     * Depth-first search of the view tree for the first AdView. It returns null when the window
     * holds none, as after a No Ads purchase.
     */
    private static AdView banner(View v) {
        if (v instanceof AdView) return (AdView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdView found = banner(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The cash screen is a child scene over the engine's current scene, so its children and touch
     * areas are read from there.
     */
    private static Scene cashScene(MainActivity a) { return a.getEngine().getScene().getChildScene(); }

    /** Where the cash screen's confetti would spawn a particle now. */
    private static float[] confetti(MainActivity a) {
        // The offset of the last ConfettiParticles emitter among the screen's children is copied
        // into p. It stays at (0, 0) when there is none. The tests compare only x, with a
        // tolerance of 128.
        Scene s = cashScene(a);
        float[] p = new float[2];
        for (int i = 0; i < s.getChildCount(); i++)
            if (s.getChildByIndex(i) instanceof ConfettiParticles)
                ((BaseParticleEmitter) ((ConfettiParticles) s.getChildByIndex(i)).getParticleEmitter()).getPositionOffset(p);
        return p;
    }

    /** Hands the game's payment manager a billing client that reports each purchase as paid, or as pending. */
    private static void billingAnswers(boolean paid) throws ReflectiveOperationException {
        // The private billingClient field is swapped for a wrapper around the current client, and
        // paid picks the answer the wrapper gives for each purchase.
        Field client = InAppPaymentManager.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        InAppPaymentManager manager = InAppPaymentManager.getInstance();
        client.set(manager, new TestBillingClient((BillingClient) client.get(manager), paid));
    }

    /**
     * -1 tells a setting that was never saved apart from any time stamp.
     */
    private static long savedLong(String key) { return DatabaseManager.getInstance().getSetting(key, -1L); }

    @Test
    public void cashScreenFromEachMenuListsAdAndLikeAndBackShowsBanner() {
        MainActivity a = launch();
        play(3);
        // The empty entry opens the cash screen straight from the main menu. The other two entries
        // first tap a point that leads to another menu, from which the same (106, 394) opens it.
        // BACK at the end of each pass returns to the main menu, where "Play!" shows, so every
        // pass starts from the same place.
        for (float[] entry : new float[][] {{}, {106, 106}, {694, 106}}) {
            if (entry.length > 0) { tap(a, entry[0], entry[1]); play(1); }
            tap(a, 106, 394);
            play(1);
            List<String> screen = look(a);
            // Exactly two offer buttons and no product rows: the ad at 430 and the Like at 366, 64
            // apart.
            assertTrue(screen.toString(), screen.contains("touch MoneytizationButton 128 430") && screen.contains("touch MoneytizationButton 128 366"));
            assertEquals(2, screen.stream().filter(r -> r.startsWith("touch MoneytizationButton")).count());
            assertEquals(430, rowOf(a, " for watching an Ad"));
            assertEquals(366, rowOf(a, " for a Like"));
            // The banner is hidden while the cash screen is up and shown again once BACK returns
            // to the menu.
            assertEquals(View.INVISIBLE, banner(a.getWindow().getDecorView()).getVisibility());
            key(a, "BACK", true);
            play(1);
            assertTrue(look(a).stream().anyMatch(r -> r.startsWith("text \"Play!\"")));
            assertEquals(View.VISIBLE, banner(a.getWindow().getDecorView()).getVisibility());
        }
    }

    @Test
    public void productsSortedByNumericIdAndUnpaidOrPendingAddNothing() throws Exception {
        // The ids are registered out of order. Sorted as numbers they go 10000, 25000, 150000, at
        // y 430, 366 and 302, with the ad pushed down to 238. A text sort would put 150000 second.
        // Prices are given in millionths: 1990000 shows as 1.99 USD.
        BillingClient.registerTestProduct("150000", "Big", 9990000, "USD");
        BillingClient.registerTestProduct("25000", "Medium", 2990000, "USD");
        BillingClient.registerTestProduct("10000", "Small", 1990000, "USD");
        MainActivity a = openCash();
        assertEquals(430, rowOf(a, "Small"));
        assertEquals(430, rowOf(a, " only for 1.99 USD"));
        assertEquals(366, rowOf(a, "Medium"));
        assertEquals(302, rowOf(a, "Big"));
        assertEquals(238, rowOf(a, " for watching an Ad"));
        // The default client does not complete payment, so no money is added and the game logs the
        // failure.
        tap(a, 128, 430);
        play(1);
        assertEquals(0, DatabaseManager.getInstance().getMoneyCount());
        assertTrue(ShadowLog.getLogsForTag("MainMenuScene").stream().anyMatch(l -> l.msg.equals("Payment for Small was not completed.")));
        // From here on, purchases come back pending: a toast says so and still no money is added.
        billingAnswers(false);
        tap(a, 128, 366);
        play(1);
        assertEquals("Pending for purchase approval...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseManager.getInstance().getMoneyCount());
    }

    @Test
    public void paidNoAdsPurchaseAddsCoinsAndDropsBanner() throws Exception {
        BillingClient.registerTestProduct("10000", "No Ads + 10000", 1990000, "USD");
        MainActivity a = openCash();
        // Paid, the product with id 10000 adds 10000 coins and saves NoAds. The confetti moves
        // from its rest spot to x near 400.
        billingAnswers(true);
        tap(a, 128, 430);
        play(0.1f);
        assertEquals(10000, DatabaseManager.getInstance().getMoneyCount());
        assertTrue(DatabaseManager.getInstance().getSetting("NoAds", false));
        assertEquals(400, confetti(a)[0], 128);
        // Relaunched after NoAds, the window holds no AdView at all.
        a = launch();
        play(3);
        assertNull(banner(a.getWindow().getDecorView()));
    }

    @Test
    public void rewardedAdPaysOnceLoaded() {
        MainActivity a = openCash();
        // At rest, the confetti waits at x near -256, to the left of the screen.
        assertEquals(-256, confetti(a)[0], 128);
        tap(a, 128, 430);
        // The $150 reward text appears at x 400 right after the tap, before any play. The money
        // itself is counted only after play(0.1f).
        assertTrue(look(a).stream().anyMatch(r -> r.startsWith("text \"$150\" 400 ")));
        tap(a, 128, 430); // the next ad is still loading
        play(0.1f);
        assertEquals(150, DatabaseManager.getInstance().getMoneyCount());
        assertEquals(400, confetti(a)[0], 128);
    }

    /** Two quick requests from the engine's update thread: the second finds the ad used up. */
    @Test
    public void twoQuickRewardedAdRequestsPayOnce() throws InterruptedException {
        // Both requests run on one thread other than the test's, and join waits until both are
        // made before play delivers anything. A count of 1 shows that the second request found the
        // ad used up. The counter is an array because the lambdas can change only an element of an
        // effectively final local.
        openCash();
        int[] paid = {0};
        Thread update = new Thread(() -> {
            AdsManager.getInstance().showRewardedAd(r -> paid[0]++);
            AdsManager.getInstance().showRewardedAd(r -> paid[0]++);
        });
        update.start();
        update.join();
        play(0.1f);
        assertEquals(1, paid[0]);
    }

    @Test
    public void likeOpensPageAndPaysAfterThreeSeconds() {
        MainActivity a = openCash();
        tap(a, 128, 366);
        // With no app installed for the page, the Like opens the page as a VIEW intent on its web
        // address.
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://facebook.com/SamplePizzaStudio", page.getDataString());
        // Nothing is paid by 2.8 s. By 3.2 s, 500 is paid and the Like is saved, and the Like
        // button at y 366 is disabled and drawn at half alpha.
        play(2.8f);
        assertEquals(0, DatabaseManager.getInstance().getMoneyCount());
        play(0.4f);
        assertEquals(500, DatabaseManager.getInstance().getMoneyCount());
        assertEquals(1, DatabaseManager.getInstance().getSetting("facebookLiked", 0));
        for (ITouchArea area : cashScene(a).getTouchAreas())
            if (area instanceof MoneytizationButton && ((ButtonSprite) area).getY() == 366)
                assertTrue(!((ButtonSprite) area).isEnabled() && ((ButtonSprite) area).getAlpha() == 0.5f);
    }

    @Test
    public void likeOpensFacebookAppWhenInstalled() {
        // Once a package of this name is installed, the Like opens the page through that app's own
        // scheme, wrapping the web address.
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        fb.versionCode = 4000000;
        MainActivity a = openCash();
        shadowOf(a.getPackageManager()).installPackage(fb);
        tap(a, 128, 366);
        assertEquals("fb://facewebmodal/f?href=https://facebook.com/SamplePizzaStudio", shadowOf(a).getNextStartedActivity().getDataString());
    }

    /** After a Like, the review offer; shared and confirmed, it pays and is not offered again that day. */
    @Test
    public void reviewSharesStoreUrlAndPaysOnSuccess() {
        // facebookLiked is written to the default shared preferences before launch, so the screen
        // opens as after a Like and shows the review offer at 366 in the Like's place.
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putInt("facebookLiked", 1).commit();
        long before = System.currentTimeMillis();
        MainActivity a = openCash();
        assertEquals(366, rowOf(a, " for reviewing the game on Facebook."));
        tap(a, 128, 366);
        // The share is started for a result with ShareDialog's request code. It carries the store
        // address string plus " #PizzaBike" as its text.
        IntentForResult share = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ShareDialog.REQUEST_CODE, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals(a.getString(com.DalveBex.pizzabikerun.R.string.google_play_url) + " #PizzaBike", share.intent.getStringExtra(Intent.EXTRA_TEXT));
        // A RESULT_OK result pays 500 and saves the post time, no earlier than before. Reopened,
        // the screen no longer lists the review offer.
        shadowOf(a).receiveResult(share.intent, Activity.RESULT_OK, null);
        play(0.1f);
        assertEquals(500, DatabaseManager.getInstance().getMoneyCount());
        assertTrue(savedLong("fbReviewPosted") >= before);
        a = openCash();
        assertEquals(-1, rowOf(a, " for reviewing the game on Facebook."));
    }

    @Test
    public void reviewCancelPaysNothingAndOfferReturnsAfterADay() {
        // fbReviewPosted is set to a day and sixty seconds ago, so the offer is back. A cancelled
        // share pays nothing and leaves the time stamp older than a day.
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putInt("facebookLiked", 1).putLong("fbReviewPosted", System.currentTimeMillis() - 86_460_000L).commit();
        MainActivity a = openCash();
        assertEquals(366, rowOf(a, " for reviewing the game on Facebook."));
        tap(a, 128, 366);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        play(0.1f);
        assertEquals(0, DatabaseManager.getInstance().getMoneyCount());
        assertTrue(savedLong("fbReviewPosted") < System.currentTimeMillis() - 86_400_000L);
    }
}

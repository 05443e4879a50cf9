/*
 * Tracks a fixed, ordered set of achievements, each with a name and a coin reward, and which of
 * them are earned. setStatusList must run before achievementSucceed: it stores the status list
 * loaded from the database and finds the first locked index. achievementSucceed accepts only that
 * index, so achievements unlock strictly in list order. Each unlock writes to the database,
 * updates the status list, pays its reward through GameManager.addCoins (which updates the level
 * scene) and shows a popup. Name, reward and status all share the same 0-based index.
 */
package Manager;

import HUD.AchievementCompletedText;

import java.util.ArrayList;

import org.andengine.util.debug.Debug;

public class AchievementsManager
{
    /**
     * Index i here, in achievementRevenueList and in the status list names the same achievement,
     * so entries must keep this order. The database creates one row per entry of this list only
     * when it is first created.
     */
    private ArrayList<String> achievementList = new ArrayList<String>();
    private ArrayList<Integer> achievementRevenueList = new ArrayList<Integer>();
    /**
     * Stays -1 until setStatusList finds an entry that is not true, and is -1 again once the last
     * one is unlocked. If every loaded status is true, it keeps whatever value it had before.
     */
    private int firstLockedAchievement = -1;
    /**
     * Null until setStatusList stores the caller's list by reference, so achievementSucceed cannot
     * run before that call.
     */
    private ArrayList<Boolean> achievementStatusList;

    private static AchievementsManager INSTANCE;

    public static AchievementsManager getInstance()
    {
        if(INSTANCE == null)
        {
            INSTANCE = new AchievementsManager();
        }
        return INSTANCE;
    }

    /**
     * Each line adds a name and its reward together so the two lists stay the same length; for
     * example index 3 is the 360 back flip, worth 50 coins.
     */
    public AchievementsManager()
    {
        achievementList.add("Finnish a Level for the first time");                achievementRevenueList.add(50);
        achievementList.add("Make 360 Front Flip");                                     achievementRevenueList.add(50);
        achievementList.add("Spoil a pizza in front of a client");                      achievementRevenueList.add(100);
        achievementList.add("Make 360 Back Flip");                                      achievementRevenueList.add(50);
        achievementList.add("Make 720 Back Flip");                                      achievementRevenueList.add(75);
        achievementList.add("Make 720 Front Flip");                                     achievementRevenueList.add(75);
        achievementList.add("Stay 3s in the air");                                      achievementRevenueList.add(75);
        achievementList.add("Crash in front of a client");                              achievementRevenueList.add(200);
        achievementList.add("Make a Whillie of 3s");                                    achievementRevenueList.add(100);
        achievementList.add("Make a Stoppie of 2s");                                    achievementRevenueList.add(100);
        achievementList.add("Spoil all of your pizzas in front of a client");           achievementRevenueList.add(400);
        achievementList.add("Make 1080 Front Flip");                                    achievementRevenueList.add(150);
        achievementList.add("Make a Stoppie of 5s");                                    achievementRevenueList.add(500);
        achievementList.add("Stay 8s in the air");                                      achievementRevenueList.add(500);
        achievementList.add("Make 1080 Back Flip");                                     achievementRevenueList.add(150);
        achievementList.add("Make a Whillie of 15s");                                   achievementRevenueList.add(1000);
        achievementList.add("Spoil one pizza in front of each client");                 achievementRevenueList.add(50000);
        achievementList.add("Piss a client");                                           achievementRevenueList.add(100000);
    }

    public String getAchievementText(int achievementID) //Fetch an achievements name
    {
        // Covers IDs past the end and negatives such as the -1 that getCurrentAchievement returns
        // once everything is earned, so callers can pass that value without a range check.
        if (achievementID >= achievementList.size() || achievementID < 0)
        {
            return "Achievement not exist";
        }
        return achievementList.get(achievementID);
    }

    public int getCurrentAchievement() //Get Active Achievement
    {
        return firstLockedAchievement;
    }

    public String getFirstLockedAchievementText()
    {
        // -1 means nothing is left locked, so the text is empty.
        if (firstLockedAchievement > -1)
        {
            return achievementList.get(firstLockedAchievement);
        }
        return "";
    }

    public int getFirstLockedAchievementRevenue()
    {
        if (firstLockedAchievement > -1)
        {
            return achievementRevenueList.get(firstLockedAchievement);
        }
        // Every listed reward is positive, so -1 cannot be mistaken for a real reward.
        return -1;
    }

    public int getAchievementsCount()
    {
        return achievementList.size();
    }

    public void achievementSucceed(int achievementID)
    {
        // Both conditions must hold, so an already earned ID or any ID other than the first locked
        // one is ignored without error. Example with firstLockedAchievement at 3:
        // achievementSucceed(5) does nothing, while achievementSucceed(3) marks row 4 in the
        // database, sets index 3 to true, moves the index to 4 and pays 50 coins. An ID outside
        // the status list throws.
        if (achievementStatusList.get(achievementID) != true && (achievementID == firstLockedAchievement))
        {
            Debug.e("AchievementsManager: Unlocking achievement" + achievementID);
            // The database is written before the in-memory list, so a restart reloads the same
            // earned set.
            DatabaseManager.getInstance().unlockAchievement(achievementID);
            achievementStatusList.set(achievementID, true);
            // Moving to the next index relies on unlocks happening only in list order, so the next
            // index is always the next locked one; past the last one there is none (-1).
            firstLockedAchievement = achievementID + 1 < achievementList.size() ? achievementID + 1 : -1;

            // Add coins to the user
            GameManager.getInstance().addCoins(achievementRevenueList.get(achievementID));

            // Index 0 is still paid; every other unlock shows its name through the most recent
            // AchievementCompletedText.
            if (achievementID != 0) // Don't show the first achievements text
                AchievementCompletedText.lastInstance.show(achievementList.get(achievementID));
        }
     }

    public void setStatusList(ArrayList<Boolean> _achievementStatusList)
    {
        achievementStatusList = _achievementStatusList;
        // set makes only the first entry that is not true count; later locked entries are logged
        // but do not move the index. For example [true, true, false, false] gives 2.
        boolean set = false;

        for (int i = 0; i < achievementStatusList.size(); i++)
        {
            // Each status index is also used to read achievementList, so the status list must not
            // be longer than the name list.
            if (achievementStatusList.get(i) == true)
            {
                Debug.e("Completed - " +achievementList.get(i) );
            }
            else
            {
                if (!set)
                {
                    firstLockedAchievement = i;
                    set = true;
                }
                Debug.e("Not completed - " +achievementList.get(i) );
            }
        }
        Debug.e("First Locked Achievement ID = " + firstLockedAchievement);
    }
}

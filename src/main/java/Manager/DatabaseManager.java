/*
 * Persists player progress in two stores: an SQLite table with one row per achievement holding 0
 * or 1, and the default shared preferences holding the coin total, volumes and other typed
 * settings. getInstance builds the helper from ResourcesManager's activity and then calls
 * prepareManager, which loads the preferences and opens the writable database. That open is what
 * runs onCreate or onUpgrade. Table row IDs start at 1 while achievement indexes start at 0, so
 * each achievement method shifts by one. Every setter commits synchronously.
 */
package Manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class DatabaseManager extends SQLiteOpenHelper
{
    // Database
    private ContentValues cv = new ContentValues();
    private static DatabaseManager INSTANCE;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    static final String dbName="myDB";

    static final String tAchievements="Achievements";
    static final String fID="ID";
    static final String fSucceed="Achievements";

    static final String tLevels="Levels";
    static final String fLevelID="LevelID";
    static final String fWorldID="WorldID";
    static final String fLevelScore = "levelScore";
    static final String fLevelBeat = "levelBeat";
    static final String fLevelLocked = "levelLocked";

    private SQLiteDatabase myDB;

    // Constants
    private final String fPrefsMoney = "money";

    public DatabaseManager(Context context)
    {
        // Raising this version makes the next open run onUpgrade, which wipes achievement
        // progress.
        super(context, dbName, null, 28); // Database version 28
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // INTEGER PRIMARY KEY makes ID the rowid, so the inserts below get IDs 1, 2, 3 and so on
        // in insert order, each equal to achievement index + 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tAchievements +
                " ("+fID+" INTEGER PRIMARY KEY , "+fSucceed+" INTEGER)");

        ContentValues temp = new ContentValues();
        // The achievement list decides the row count; for example, 18 achievements give rows 1 to
        // 18, all set to 0. Rows are added only here, so a changed list reaches an existing
        // database only through a version change.
        int achievementsCount = AchievementsManager.getInstance().getAchievementsCount();
        for (int i = 0; i < achievementsCount; i++)
        {
            // The same ContentValues is reused and put overwrites its single key, so each insert
            // is identical.
            temp.put(fSucceed, 0);
            db.insert(tAchievements, null, temp);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change drops both tables, including Levels, which onCreate does not
        // recreate. All earned achievements reset, while coins and settings in the preferences
        // survive.
        db.execSQL("DROP TABLE IF EXISTS " + tLevels);
        db.execSQL("DROP TABLE IF EXISTS " + tAchievements);
        onCreate(db);
    }

    public int getFirstLockedAchievement(int worldID)
    {
        // Takes the first unearned row returned and converts its 1-based row ID to a 0-based
        // achievement index; -1 when every achievement is earned.
        Cursor resultSet = myDB.rawQuery("SELECT " + fID + " FROM " + tAchievements + " WHERE " + fSucceed + "= 0", null);

        // Example: rows 1 to 3 hold 1 and row 4 holds 0, so this returns 3.
        int id= resultSet.moveToFirst() ? resultSet.getInt(resultSet.getColumnIndex(fID))-1 : -1;

        resultSet.close();

        return id;
    }

    public ArrayList<Boolean> getAchievementsStatusList()
    {
        Cursor resultSet=myDB.rawQuery("SELECT "+fSucceed+" FROM " + tAchievements, null);
        ArrayList<Boolean> achievementStatus = new ArrayList<Boolean>();

        // The do-while reads the first row before testing, so the table must hold at least one
        // row; onCreate provides one per achievement.
        resultSet.moveToFirst();

        do
        {
            // Only the value 1 counts as earned, and list position follows the order in which rows
            // are returned.
            achievementStatus.add((resultSet.getInt(resultSet.getColumnIndex(fSucceed))==1)? true:false);
        }
        while (resultSet.moveToNext());

        resultSet.close();

        return achievementStatus;
    }

    public int unlockAchievement(int id)
    {
        cv.clear();
        // The column's INTEGER affinity stores the string "1" as integer 1, which is the value the
        // status list compares against.
        cv.put(fSucceed, "1");
        // Index 0 updates row 1. The return value is the number of rows changed: 1 for a valid
        // index and 0 otherwise.
        return myDB.update(tAchievements, cv, fID+"="+(id+1), null);
    }

    public void addMoneyCount(int moreMoney)
    {
        // Reads, adds and writes back the stored total, so a negative amount subtracts. This total
        // is kept apart from GameManager's per-run count.
        int oldMoneyAmount = prefs.getInt(fPrefsMoney,0);
        editor = prefs.edit();
        editor.putInt(fPrefsMoney, oldMoneyAmount + moreMoney);
        editor.commit();
    }

    public int getMoneyCount()
    {
        return prefs.getInt(fPrefsMoney,0);
    }

    public void setSetting(String key, String value)
    {
        editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Each getter returns the default when the key is missing; reading a key that was stored under
     * another type throws ClassCastException.
     */
    public String getSetting(String key, String defaultValue)
    {
        return prefs.getString(key, defaultValue);
    }

    public void setSetting(String key, int value)
    {
        editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getSetting(String key, int defaultValue)
    {
        return prefs.getInt(key, defaultValue);
    }

    public void setSetting(String key, long value)
    {
        editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getSetting(String key, long defaultValue)
    {
        return prefs.getLong(key, defaultValue);
    }

    public boolean getSetting(String key, boolean defaultValue)
    {
        return prefs.getBoolean(key, defaultValue);
    }

    public void setSetting(String key, boolean value)
    {
        editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public float getSetting(String key, float defaultValue)
    {
        return prefs.getFloat(key, defaultValue);
    }

    public void setSetting(String key, float value)
    {
        editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static DatabaseManager getInstance()
    {
        if (DatabaseManager.INSTANCE==null)
        {
            DatabaseManager.INSTANCE=new DatabaseManager(ResourcesManager.getInstance().activity);
            DatabaseManager.INSTANCE.prepareManager();
        }
        return DatabaseManager.INSTANCE;
    }

    public void prepareManager()
    {
        // Uses INSTANCE rather than this, so it works only after getInstance has assigned
        // INSTANCE. getWritableDatabase here may run onCreate, which calls
        // AchievementsManager.getInstance.
        prefs = PreferenceManager.getDefaultSharedPreferences(ResourcesManager.getInstance().activity);
        myDB = DatabaseManager.INSTANCE.getWritableDatabase();
    }
    public void setMusicVolume(float newMusicVolume)
    {
        setSetting("MusicVolume", newMusicVolume);
    }
    public float getMusicVolume()
    {
        // Volumes are full (1.0) until first set.
        return getSetting("MusicVolume", 1.0f);
    }
    public void setSoundVolume(float newSoundVolume)
    {
        setSetting("SoundVolume", newSoundVolume);
    }
    public float getSoundVolume()
    {
        return getSetting("SoundVolume", 1.0f);
    }
    public void debugTable()
    {
    }
}

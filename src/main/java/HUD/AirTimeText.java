/*
 * Shows a running timer for air time, wheelies and stoppies, and pays coins as the time grows.
 * Each mode follows the same cycle. start fades the label in and pays for whole seconds already
 * reached. update refreshes the label, grants achievements and pays for each new whole second.
 * stop fades the label out, pays the remainder and adds the time to a running total. All three
 * modes share one lastAirTime field, which holds the time of the last payout; zero means no run is
 * in progress, so the next update call goes through start.
 */
package HUD;

import Manager.AchievementsManager;
import Manager.GameManager;
import Manager.ResourcesManager;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.text.Text;
import org.andengine.util.adt.align.HorizontalAlign;

public class AirTimeText extends Entity {

    public static AirTimeText lastInstance;
    private  String startAirStr = "Air Time ";
    private String startStoppieStr = "Stoppie ";
    private  String startWhillieStr = "Whillie ";
    private String endStr = "s";
    /**
     * Time at the last coin payout for the current run; 0 marks that no run is active.
     */
    private float lastAirTime=0;
    /**
     * Running totals; each one is increased only by its stop method, with the final time of that
     * run.
     */
    public float accumulativeAirTime=0;
    public float accumulativeWheellieTime=0;
    public float accumulativeStoppieTime=0;

    private ScaleModifier scaleModifier = new ScaleModifier(0.5f,1f,2f);
    private AlphaModifier alphaModifier = new AlphaModifier(0.5f,1f,0f);
    private RotationModifier rotationModifier = new RotationModifier(0.5f,0,-20);
    /**
     * Exit effect; its finish handler hides the entity, so the label disappears only once this
     * fade has played through.
     */
    private ParallelEntityModifier parallelEntityModifierOut = new ParallelEntityModifier(scaleModifier,alphaModifier,rotationModifier){
        @Override
        protected void onModifierFinished(IEntity pItem) {
            setVisible(false);
        }
    };
    private ScaleModifier scaleModifierIn = new ScaleModifier(0.2f,0.1f,1f);
    private AlphaModifier alphaModifierIn = new AlphaModifier(0.2f,0f,1f);
    private RotationModifier rotationModifierIn = new RotationModifier(0.2f,20,0);
    /**
     * Entry effect; the empty finish handler leaves the label visible until a stop method starts
     * the exit.
     */
    private ParallelEntityModifier parallelEntityModifierIn = new ParallelEntityModifier(scaleModifierIn,alphaModifierIn,rotationModifierIn){
        @Override
        protected void onModifierFinished(IEntity pItem) {
        }
    };
    /**
     * The initial string fixes the character capacity of this Text, so every label built from a
     * prefix and a float must fit within its length.
     */
    private Text airTimeText = new Text(0,0, ResourcesManager.getInstance().mFont,"Air Time 0123456789/.\n", ResourcesManager.getInstance().vbom);

    public AirTimeText(float x, float y){
        super(x,y);
        airTimeText.setHorizontalAlign(HorizontalAlign.CENTER);

        setVisible(false);
        this.attachChild(airTimeText);
    }

    public void startAirTime(float airTime) {
        lastAirTime=airTime;
        // Removing a still-running exit fade keeps its finish handler from hiding the label that
        // is being shown again.
        this.unregisterEntityModifier(parallelEntityModifierOut);
        parallelEntityModifierIn.reset();
        this.registerEntityModifier(parallelEntityModifierIn);
        airTimeText.setText(startAirStr + airTime + endStr);
        this.onUpdate(0.001f);// For visuals update
        setVisible(true);
        // The cast applies before the multiplication: starting at 2.7 s pays 2 * 4 = 8 coins.
        int coins = (int)lastAirTime*4;
        ResourcesManager.getInstance().fx1.play();
        GameManager.getInstance().addCoins(coins);

    }
    public void updateAirTime(float airTime) {
        // A zero lastAirTime means no run is active. If airTime itself is 0, lastAirTime stays 0
        // and each call restarts the entry effect.
        if (lastAirTime==0)
            startAirTime(airTime);
        else {
            airTimeText.setText(startAirStr + airTime + endStr);
            // Only the higher threshold is reported on a given call: at 9 s id 13 is sent and id 6
            // is not.
            if (airTime>8) {
                AchievementsManager.getInstance().achievementSucceed(13);
            }else if (airTime>3) {
                AchievementsManager.getInstance().achievementSucceed(6);
            }
            // True while the tenths digit is 0, for example 2.00 to 2.09. It can pass on several
            // frames in that window. Only whole seconds newly reached are paid, so the first pass
            // pays 4 and the later ones 0. Example: last payout at 1.04 and airTime 2.03 gives
            // (2 - 1) * 4 = 4 coins.
            if ((( int)(10*airTime)) %10 == 0) {// push money once every second
                int coins = ((int) airTime - (int) lastAirTime) * 4;
                GameManager.getInstance().addCoins(coins);
                lastAirTime=airTime;
            }
        }
    }
    public void stopAirTime(float airTime) {
        parallelEntityModifierOut.reset();
        this.registerEntityModifier(parallelEntityModifierOut);
        airTimeText.setText(startAirStr + airTime + endStr);
        this.onUpdate(0);
        setVisible(true);
        // Pays only the whole seconds reached since the last payout: last 3.02 and stop at 4.9
        // give (4 - 3) * 4 = 4 coins.
        int coins = ((int) airTime - (int) lastAirTime) * 4;
        // The sound depends on the final time: above 5 s fx3 plays, above 2 s fx2 plays, and
        // otherwise none.
        if (airTime>5)
            ResourcesManager.getInstance().fx3.play();
        else if (airTime>2)
            ResourcesManager.getInstance().fx2.play();
        GameManager.getInstance().addCoins(coins);
        accumulativeAirTime+=airTime;
        // Clearing the payout mark ends the run, so the next update call starts a new one.
        lastAirTime=0;
    }

    /**
     * Same cycle as startAirTime with the wheelie prefix; it shares lastAirTime with the other
     * modes.
     */
    public void startWhillie(float airTime) {
        lastAirTime=airTime;
        this.unregisterEntityModifier(parallelEntityModifierOut);
        parallelEntityModifierIn.reset();
        this.registerEntityModifier(parallelEntityModifierIn);
        airTimeText.setText(startWhillieStr + airTime + endStr);
        this.onUpdate(0.001f);// For visuals update
        setVisible(true);
        int coins = (int)lastAirTime*4;
        ResourcesManager.getInstance().fx1.play();
        GameManager.getInstance().addCoins(coins);

    }

    public void updateWhillie(float airTime) {
        if (lastAirTime==0)
            startWhillie(airTime);
        else {
            airTimeText.setText(startWhillieStr + airTime + endStr);
            // Above 15 s id 15 is reported; otherwise, above 3 s, id 8 is reported.
            if (airTime>15) {
                AchievementsManager.getInstance().achievementSucceed(15);
            }else if (airTime>3) {
                AchievementsManager.getInstance().achievementSucceed(8);
            }
            // Same payout rule as in updateAirTime: 4 coins for each whole second reached since
            // the last payout.
            if ((( int)(10*airTime)) %10 == 0) {// push money once every second
                int coins = ((int) airTime - (int) lastAirTime) * 4;
                GameManager.getInstance().addCoins(coins);
                lastAirTime=airTime;
            }
        }
    }
    public void stopWhillie(float airTime) {
        parallelEntityModifierOut.reset();
        this.registerEntityModifier(parallelEntityModifierOut);
        airTimeText.setText(startWhillieStr + airTime + endStr);
        this.onUpdate(0);
        setVisible(true);
        int coins = ((int) airTime - (int) lastAirTime) * 4;
        if (airTime>5)
            ResourcesManager.getInstance().fx3.play();
        else if (airTime>2)
            ResourcesManager.getInstance().fx2.play();
        GameManager.getInstance().addCoins(coins);
        // Only the wheelie total grows here; the coin and sound rules match stopAirTime.
        accumulativeWheellieTime+=airTime;
        lastAirTime=0;
    }

    public void startStoppie(float airTime) {
        lastAirTime=airTime;
        this.unregisterEntityModifier(parallelEntityModifierOut);
        parallelEntityModifierIn.reset();
        this.registerEntityModifier(parallelEntityModifierIn);
        airTimeText.setText(startStoppieStr + airTime + endStr);
        this.onUpdate(0.001f);// For visuals update
        setVisible(true);
        int coins = (int)lastAirTime*4;
        ResourcesManager.getInstance().fx1.play();
        GameManager.getInstance().addCoins(coins);

    }
    public void updateStoppie(float airTime) {
        if (lastAirTime==0)
            startStoppie(airTime);
        else {
            airTimeText.setText(startStoppieStr + airTime + endStr);
            // Stoppie thresholds are lower: above 5 s id 12 is reported; otherwise, above 2 s, id
            // 9 is reported.
            if (airTime>5) {
                AchievementsManager.getInstance().achievementSucceed(12);
            }else if (airTime>2) {
                AchievementsManager.getInstance().achievementSucceed(9);
            }
            if ((( int)(10*airTime)) %10 == 0) {// push money once every second
                int coins = ((int) airTime - (int) lastAirTime) * 4;
                GameManager.getInstance().addCoins(coins);
                lastAirTime=airTime;
            }
        }
    }
    public void stopStoppie(float airTime) {
        parallelEntityModifierOut.reset();
        this.registerEntityModifier(parallelEntityModifierOut);
        airTimeText.setText(startStoppieStr + airTime + endStr);
        this.onUpdate(0);
        setVisible(true);
        int coins = ((int) airTime - (int) lastAirTime) * 4;
        if (airTime>5)
            ResourcesManager.getInstance().fx3.play();
        else if (airTime>2)
            ResourcesManager.getInstance().fx2.play();
        GameManager.getInstance().addCoins(coins);
        // Adds this run's full time to the stoppie total before clearing the payout mark.
        accumulativeStoppieTime+=airTime;
        lastAirTime=0;
    }
}

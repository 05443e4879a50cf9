/*
 * Keeps the coin count for the current run and adds every award to the persistent total in
 * DatabaseManager; resetGame clears only the run count.
 */
package Manager;

import Scene.LevelScene;
import Scene.MainMenuScene;

public class GameManager {
    private static GameManager INSTANCE;

    public static GameManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new GameManager();
        return INSTANCE;
    }

    private int mCoins = 0;

    GameManager() {
    }

    public void resetGame() {
        mCoins = 0;
    }

    public void addCoins(int coinsAdded) {
        mCoins += coinsAdded;
        // Requires a level scene, since LevelScene.scene is used without a null check.
        LevelScene.scene.updateCoins(mCoins);
        // Example: an award of 50 plays the sell sound, while an award of 10 does not.
        if (coinsAdded > 10)
            ResourcesManager.getInstance().fxsell.play();
        DatabaseManager.getInstance().addMoneyCount(coinsAdded);
    }

    public void addCoinsMainMenu(int coinsAdded) {
        DatabaseManager.getInstance().addMoneyCount(coinsAdded);
        if (SceneManager.getInstance().getCurrentScene() instanceof MainMenuScene)
            ((MainMenuScene)SceneManager.getInstance().getCurrentScene()).resetMenu();
    }

    public int getCurrentCoins() {
        return mCoins;
    }
}

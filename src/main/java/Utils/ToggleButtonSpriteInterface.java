package Utils;

/**
 * Interface for classes wanting to listen for events from the ToggleButtonSprite class.
 *
 */
public interface ToggleButtonSpriteInterface {
	/**
	 * Each callback receives the button and the touch coordinates.
	 */
	public void onOnClick(ToggleButtonSprite buttonSprite, float touchX, float touchY);
	public void onOffClick(ToggleButtonSprite buttonSprite, float touchX, float touchY);
}

/*
 * Lets a scene receive key presses and releases forwarded from the activity.
 */
package com.DalveBex.pizzabikerun;

import android.view.KeyEvent;

public interface IKeyListener {

	public boolean onKeyUp(int keyCode, KeyEvent event);

	public boolean onKeyDown(int keyCode, KeyEvent event);

}

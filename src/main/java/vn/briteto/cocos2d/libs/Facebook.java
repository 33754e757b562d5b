/*
 * Provides an init method that accepts an Activity and does nothing.
 */
package vn.briteto.cocos2d.libs;

import android.app.Activity;

public class Facebook  {
	
	public void init(Activity activity_) {
	}
    
}

/*
 * An empty Activity subclass that adds no members or behaviour.
 */
package com.dorravex.amblyovision.fragments.fragments_marble_one;

import android.app.Activity;

public class MarbleOneBaseActivity extends Activity {
	
}

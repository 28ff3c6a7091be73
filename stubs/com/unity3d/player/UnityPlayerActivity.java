// Stand-in for the game's Unity launcher activity: a plain activity that says it has started.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getApplicationInfo().loadLabel(getPackageManager()) + " started");
		setContentView(text);
		Log.i("UnityPlayerActivity", "game activity started in " + getPackageName());
	}
}

/*
 * Builds its screen in code: the rules string sits in a padded TextView inside a ScrollView, so
 * long text can scroll.
 */
package my.first.durak.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the rules of the game as text.
 */
public class RulesActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView rules = new TextView(this);
		rules.setText(R.string.rules_text);
		// Padding is given in raw pixels, not dp.
		rules.setPadding(32, 32, 32, 32);
		ScrollView scroller = new ScrollView(this);
		scroller.addView(rules);
		setContentView(scroller);
	}
}

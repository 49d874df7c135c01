package my.first.durak.app;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsActivity extends AppCompatPreferenceActivity
{
	/**
	 * These strings are identifiers; renaming one breaks any lookup that uses the old value.
	 */
	public static final String PLAYER_NAME = "com.example.myfirstapp.PLAYER_NAME";
	public static final String ANIMATION_SPEED = "com.example.myfirstapp.ANIMATION_SPEED";
	public static final String DIFFICULTY = "com.example.myfirstapp.DIFFICULTY";
	public static final String CARD_SORT_ORDER = "com.example.myfirstapp.CARD_SORT_ORDER";
	public static final String BACKGROUND = "com.example.myfirstapp.BACKGROUND";
	public static final String ALLOW_TRANSFERS = "com.example.myfirstapp.ALLOW_TRANSFERS";
	/**
	 * The key extends the ALLOW_TRANSFERS string to mark it as a sub-setting.
	 */
	public static final String MULTI_ATTACK = "com.example.myfirstapp.ALLOW_TRANSFERS.MULTI_ATTACK";		//Multi attack is sub-setting of allow transfers
	public static final String DECK_SIZE = "com.example.myfirstapp.DECK_SIZE";
	public static final String USE_JOKERS = "com.example.myfirstapp.USE_JOKERS";
	public static final String CONTROL_STYLE = "com.example.myfirstapp.CONTROL_STYLE";
	public static final String SECRET_TRUMP = "com.example.myfirstapp.SECRET_TRUMP";
	public static final String NO_TRUMP = "com.example.myfirstapp.NO_TRUMP";
	public static final String SIX_CARD_ATTACK = "com.example.myfirstapp.SIX_CARD_ATTACK";
	public static final String NUMBER_OF_PLAYERS = "com.example.myfirstapp.NUMBER_OF_PLAYERS";
	public static final String ACCEPT_INVITATION_DURING_MATCH = "com.example.myfirstapp.ACCEPT_INVITATION_DURING_MATCH";
	public static final String DEFEND_LAST_ATTACK = "com.example.myfirstapp.DEFEND_LAST_ATTACK";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Display the fragment as the main content.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			this.getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
			setupActionBar();
		} 
		else
		{
			// Add the preferences from the xml resource.
			this.addPreferencesFromResource(R.xml.preferences);
		}
	}

	/**
	 * Sets up the action bar for an {@link android.app.Activity} if the API is
	 * 11 or higher.
	 */
	private void setupActionBar()
	{
		// The caller already checks this, so it only matters if called from elsewhere.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true with no items added, so the menu is enabled but empty.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		switch (item.getItemId())
		{
			// The home button navigates up; every other item goes to the superclass.
			case android.R.id.home:
				// This ID represents the Home or Up button. Use NavUtils to allow users
				// to navigate up one level in the application structure.
				NavUtils.navigateUpFromSameTask(this);
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
}

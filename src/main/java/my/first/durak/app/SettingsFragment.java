/*
 * Builds the settings screen from the preferences XML and shows each list and text preference's
 * current value in its title, in the form "Title : value". The fragment is the single change
 * listener for those preferences and for three boolean options. For list and text preferences it
 * rewrites the title suffix when the value changes. For the boolean options it keeps related
 * options consistent: turning off transfer unchecks multi-card attack, and no trump and secret
 * trump cannot both be on.
 */
package my.first.durak.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

@TargetApi(11)
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The XML must be loaded first, because every findPreference call below looks up keys that
		// this resource defines.
		addPreferencesFromResource(R.xml.preferences);
		initializeEditTextPreference(this.getString(R.string.pref_PlayerNameKey),R.string.pref_PlayerName_title);
		initializeListPreference(this.getString(R.string.pref_NumberOfPlayersKey),R.string.pref_NumberOfPlayers_title);
		initializeListPreference(this.getString(R.string.pref_DeckSizeKey),R.string.pref_DeckSize_title);
		initializeListPreference(this.getString(R.string.pref_DifficultyKey),R.string.pref_Difficulty_title);
		initializeListPreference(this.getString(R.string.pref_AnimationSpeedKey),R.string.pref_AnimationSpeed_title);
		initializeListPreference(this.getString(R.string.pref_CardSortOrderKey),R.string.pref_CardSortOrder_title);
		initializeListPreference(this.getString(R.string.pref_ControlStyleKey),R.string.pref_ControlStyle_title);
		initializeListPreference(this.getString(R.string.pref_BackgroundKey),R.string.pref_Background_title);
		findPreference(this.getString(R.string.pref_AllowTransferKey)).setOnPreferenceChangeListener(this);
		findPreference(this.getString(R.string.pref_NoTrumpKey)).setOnPreferenceChangeListener(this);
		findPreference(this.getString(R.string.pref_SecretTrumpKey)).setOnPreferenceChangeListener(this);
	}
	
	private void initializeListPreference(String PreferenceKey, int TitleResourceId){
		ListPreference listPref = (ListPreference) findPreference(PreferenceKey);
		if (listPref!= null){
			int value_index = listPref.findIndexOfValue(listPref.getValue());
			// The title becomes "T : E", where T is the base title and E is the display entry for
			// the stored value. Later updates cut the title back at this " :" separator.
			listPref.setTitle(getText(TitleResourceId) + " : " + listPref.getEntries()[value_index]);
			listPref.setOnPreferenceChangeListener(this);
		}
	}
	
	private void initializeEditTextPreference(String PreferenceKey, int TitleResourceId){
		EditTextPreference editTextPref = (EditTextPreference) findPreference(PreferenceKey);
		if (editTextPref!=null){
			editTextPref.setTitle(getText(TitleResourceId) +  " : " + editTextPref.getText());
			editTextPref.setOnPreferenceChangeListener(this);
		}
	}
	

	/**
	 * Accepts every change. List and text titles are rebuilt from the incoming value, and the
	 * three boolean keys may uncheck a linked option.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference instanceof ListPreference){
			ListPreference listPref = (ListPreference) preference;
			// The new value is not stored yet when this runs, so the entry index comes from
			// newValue rather than getValue().
			int value_index = listPref.findIndexOfValue(newValue.toString());
			// This recovers the base title by cutting at the first " :". It needs the separator
			// that initializeListPreference added; a title without it makes indexOf return -1, and
			// subSequence would then throw.
			CharSequence original_title = listPref.getTitle().subSequence(0,listPref.getTitle().toString().indexOf(" :"));
			listPref.setTitle(original_title + " : " + listPref.getEntries()[value_index]);
				
		}else{
			if (preference instanceof EditTextPreference){
				EditTextPreference editTextPref = (EditTextPreference) preference;
				CharSequence original_title = editTextPref.getTitle().subSequence(0,editTextPref.getTitle().toString().indexOf(" :"));
				// Text preferences show the raw new text after the separator, not an entry label.
				editTextPref.setTitle(original_title + " : " + newValue.toString());
				
			}else{
				// Anything that is neither a list nor a text preference is treated as a two-state
				// box, so newValue is cast to boolean below.
				if (getString(R.string.pref_AllowTransferKey).equals(preference.getKey())){
					if (!(boolean)newValue){ //if AllowTransfer option is false, set Multicard attack to false as well
						Preference mpref = (Preference) findPreference(getString(R.string.pref_MultiCardAttackKey));
						// The linked option may be declared as either a checkbox or a switch; any
						// other type is left untouched.
						if (mpref instanceof CheckBoxPreference){
							((CheckBoxPreference)mpref).setChecked(false);			
						}else{
							//check for SwitchPreference (API 14+)
							if (mpref instanceof SwitchPreference){
								((SwitchPreference)mpref).setChecked(false);	
							}
						}
					}
				}else{
					if (getString(R.string.pref_NoTrumpKey).equals(preference.getKey())){
						if ((boolean)newValue){ //if No Trump option is true, set Secret Trump to false as well (in case it was set previously)
							Preference spref = (Preference) findPreference(getString(R.string.pref_SecretTrumpKey));
							// Turning no trump on clears secret trump, so the two are never
							// checked together.
							if (spref instanceof CheckBoxPreference){
								((CheckBoxPreference)spref).setChecked(false);			
							}else{
								//check for SwitchPreference (API 14+)
								if (spref instanceof SwitchPreference){
									((SwitchPreference)spref).setChecked(false);	
								}
							}
						}
					}else{
						if (getString(R.string.pref_SecretTrumpKey).equals(preference.getKey())){
							if ((boolean)newValue){ //if Secret Trump option is true, set No Trump to false as well (in case it was set previously)
								// This is the mirror of the rule above: turning secret trump on
								// clears no trump.
								Preference spref = (Preference) findPreference(getString(R.string.pref_NoTrumpKey));
								if (spref instanceof CheckBoxPreference){
									((CheckBoxPreference)spref).setChecked(false);			
								}else{
									//check for SwitchPreference (API 14+)
									if (spref instanceof SwitchPreference){
										((SwitchPreference)spref).setChecked(false);	
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Returning true lets the framework save newValue. Returning false would discard the
		// change.
		return true;
	}

}

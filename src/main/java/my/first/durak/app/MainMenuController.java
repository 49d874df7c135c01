/*
 * Runs the main menu of a card game for MainActivity. menuItemSelected maps each MenuItem to one
 * of three things: starting an activity, calling the activity's sign-in, leaderboard or
 * achievement methods, or showing and hiding two overlay panels. Game launches copy the stored
 * settings from the default SharedPreferences into intent extras. The quick settings overlay is
 * filled from those preferences each time it is shown, and each click on it writes straight back
 * to them, keeping secret trump and no trump apart. Every view lookup goes through the activity,
 * so overlay controls are found only after their layout has been added with addContentView.
 */
package my.first.durak.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.first.durak.app.ai.AiFactory;
import my.first.durak.app.utilities.LeaderboardLocalStore;

/**
 * Keeps no state of its own beyond the activity; every value is read fresh from preferences or the
 * view tree on each call.
 */
public class MainMenuController {

    /**
     * Serves as the Context for intents, preferences and resources, as the root for every
     * findViewById, and as the target of the sign-in and leaderboard calls.
     */
    private MainActivity activity;

    public MainMenuController(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Dispatches by identity comparison, and each of the thirteen enum constants has a branch; a
     * null item matches none and does nothing.
     */
    public void menuItemSelected(MenuItem item) {
        if (item == MenuItem.NEW_GAME) {
            // Starts the game at once, unlike QUICK_SETTINGS_SHOW, which may show the overlay
            // first.
            launchSinglePlayerGame();
        } else if (item == MenuItem.SETTINGS) {
            Intent intent = new Intent(activity, SettingsActivity.class);
            activity.startActivity(intent);
        } else if (item == MenuItem.RULES) {
            Intent intent = new Intent(activity, RulesActivity.class);
            activity.startActivity(intent);
        } else if (item == MenuItem.RATE_US) {
            // Opens the app's store listing through ACTION_VIEW, so whichever installed app
            // handles the URI shows it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" +
                            "my.first.durak.app")));
        } else if (item == MenuItem.LEADERBOARD) {
            if (activity.isSignedIn()) {
                activity.showAllLeaderboards();
            } else {
                activity.singInAndLaunchLeaderboards();
            }
        } else if (item == MenuItem.ACHIEVEMENT) {
            if (activity.isSignedIn()) {
                activity.showAllAchievements();
            } else {
                activity.singInAndLaunchAchievements();
            }
        } else if (item == MenuItem.SIGN_IN) {
            activity.singIn();
        } else if (item == MenuItem.MULTIPLAYER) {
            // Only shows the info overlay; the multiplayer launch waits for MULTIPLAYER_OK.
            showInfoScreen();
        } else if (item == MenuItem.MULTIPLAYER_CANCEL) {
            hideInfoScreen();
        } else if (item == MenuItem.MULTIPLAYER_OK) {
            // The overlay is hidden before either path, so it is not still showing behind the new
            // activity or the sign-in flow.
            hideInfoScreen();
            if (activity.isSignedIn()) {
                launchPlayerSelectionScreen();
            } else {
                activity.signInAndLaunchMultiplayers();
            }
        } else if (item == MenuItem.MULTIPLAYER_SHOW_INVITES_DURING_MATCH) {
            // Stores the current checked state of the overlay's checkbox.
            setAcceptInvitesDuringMatch();
        } else if (item == MenuItem.QUICK_SETTINGS_SHOW) {
            showQuickSettings();
        } else if (item == MenuItem.QUICK_SETTINGS_HIDE) {
            hideQuickSettings();
        }
    }

    /**
     * Uses the same extras as a multiplayer launch but with the multiplayer flag false; the quick
     * settings overlay is hidden first so it is not still up when the user comes back to the menu.
     */
    private void launchSinglePlayerGame() {
        Intent intent = new Intent(activity, DurakActivity.class);
        loadPreferences(intent);
        intent.putExtra(MainActivity.MULTIPLAYER_LAUNCH, false);
        hideQuickSettings();
        activity.startActivity(intent);
    }

    /**
     * Defaults to true when the key was never stored, the same default loadPreferences uses for
     * this key.
     */
    private boolean isAcceptInvitesDuringMatch() {
        return getBooleanPrefernceValue(R.string.pref_AcceptInvitationDuringMatchKey, true);
    }

    /**
     * If the info overlay was never inflated the checkbox is not found and nothing is stored.
     */
    private void setAcceptInvitesDuringMatch() {
        CheckBox checkbox = activity.findViewById(R.id.mainmenu_onlineInfo_acceptInviteDuringMatch);
        if (checkbox != null) {
            putBooleanPreferenceValue(R.string.pref_AcceptInvitationDuringMatchKey, checkbox.isChecked());
        }
    }

    /**
     * Sends the same settings extras as a single-player launch, but starts
     * MultiplayerDurakActivity with the flag true and leaves the quick settings overlay as it is.
     */
    public void launchPlayerSelectionScreen() {
        Intent intent = new Intent(activity, MultiplayerDurakActivity.class);
        loadPreferences(intent);
        intent.putExtra(MainActivity.MULTIPLAYER_LAUNCH, true);
        activity.startActivity(intent);
    }

    /**
     * The first call inflates the layout and adds it over the whole content area; later calls find
     * it by id and make it visible again. The checkbox and the win, loss and tie text are
     * refreshed on every show, so they reflect the latest stored values.
     */
    private void showInfoScreen() {
        View onlineInfoContainer = activity.findViewById(R.id.mainmenu_onlineInfo_container);
        if (onlineInfoContainer == null) {
            onlineInfoContainer = activity.getLayoutInflater().inflate(R.layout.online_info_screen, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            activity.addContentView(onlineInfoContainer, params);
        }
        if (onlineInfoContainer != null) {
            onlineInfoContainer.setVisibility(View.VISIBLE);
            View view = onlineInfoContainer.findViewById(R.id.mainmenu_onlineInfo_acceptInviteDuringMatch);
            if (view != null && view instanceof CheckBox) {
                ((CheckBox) view).setChecked(isAcceptInvitesDuringMatch());
            }
            View statsView = onlineInfoContainer.findViewById(R.id.mainmenu_onlineInfo_stats);
            if (statsView != null && statsView instanceof TextView) {
                // The counts come from the local store for the ONLINE difficulty and fill the
                // format string in the order wins, losses, ties.
                LeaderboardLocalStore leaderboardLocalStore = new LeaderboardLocalStore(AiFactory.Difficulty.ONLINE, activity);
                String stats = String.format(activity.getString(R.string.onlineInfo_stats),
                        leaderboardLocalStore.getStorageWins(),
                        leaderboardLocalStore.getStorageLoses(),
                        leaderboardLocalStore.getStorageTies());
                ((TextView) statsView).setText(stats);
            }
        }
    }

    /**
     * Uses INVISIBLE rather than removing the view, so it stays in the tree and the next
     * showInfoScreen reuses it.
     */
    public void hideInfoScreen() {
        View onlineInfoContainer = activity.findViewById(R.id.mainmenu_onlineInfo_container);
        if (onlineInfoContainer != null) {
            onlineInfoContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies seven integer settings, eight boolean flags and the player name.
     */
    private void loadPreferences(Intent intent) {
        // The started activity looks extras up by these SettingsActivity keys.
        int preferenceIntValue = getIntStoredAstringPrefernceValue(R.string.pref_NumberOfPlayersKey, R.string.pref_NumberOfPlayers_default);
        intent.putExtra(SettingsActivity.NUMBER_OF_PLAYERS, preferenceIntValue);

        preferenceIntValue = getIntStoredAstringPrefernceValue(R.string.pref_DeckSizeKey, R.string.pref_DeckSize_default);
        intent.putExtra(SettingsActivity.DECK_SIZE, preferenceIntValue);

        preferenceIntValue = getIntStoredAstringPrefernceValue(R.string.pref_DifficultyKey, R.string.pref_Difficulty_default);
        intent.putExtra(SettingsActivity.DIFFICULTY, preferenceIntValue);

        preferenceIntValue = getIntStoredAstringPrefernceValue(R.string.pref_AnimationSpeedKey, R.string.pref_AnimationSpeed_default);
        intent.putExtra(SettingsActivity.ANIMATION_SPEED, preferenceIntValue);

        preferenceIntValue = getIntStoredAstringPrefernceValue(R.string.pref_CardSortOrderKey, R.string.pref_CardSortOrder_default);
        intent.putExtra(SettingsActivity.CARD_SORT_ORDER, preferenceIntValue);

        preferenceIntValue = getIntStoredAstringPrefernceValue(R.string.pref_ControlStyleKey, R.string.pref_ControlStyle_default);
        intent.putExtra(SettingsActivity.CONTROL_STYLE, preferenceIntValue);

        preferenceIntValue = getIntStoredAstringPrefernceValue(R.string.pref_BackgroundKey, R.string.pref_Background_default);
        intent.putExtra(SettingsActivity.BACKGROUND, preferenceIntValue);

        boolean preferenceBoolValue = getBooleanPrefernceValue(R.string.pref_UseJokerKey, false);
        intent.putExtra(SettingsActivity.USE_JOKERS, preferenceBoolValue);

        preferenceBoolValue = getBooleanPrefernceValue(R.string.pref_AllowTransferKey, false);
        intent.putExtra(SettingsActivity.ALLOW_TRANSFERS, preferenceBoolValue);

        preferenceBoolValue = getBooleanPrefernceValue(R.string.pref_SixCardAttackKey, false);
        intent.putExtra(SettingsActivity.SIX_CARD_ATTACK, preferenceBoolValue);

        preferenceBoolValue = getBooleanPrefernceValue(R.string.pref_MultiCardAttackKey, false);
        intent.putExtra(SettingsActivity.MULTI_ATTACK, preferenceBoolValue);

        // Unlike the flags above, an unset value here counts as true.
        preferenceBoolValue = getBooleanPrefernceValue(R.string.pref_DefendLastAttackKey, true);
        intent.putExtra(SettingsActivity.DEFEND_LAST_ATTACK, preferenceBoolValue);

        // Same key and default as isAcceptInvitesDuringMatch, so the overlay checkbox and the
        // launched game agree.
        preferenceBoolValue = getBooleanPrefernceValue(R.string.pref_AcceptInvitationDuringMatchKey, true);
        intent.putExtra(SettingsActivity.ACCEPT_INVITATION_DURING_MATCH, preferenceBoolValue);

        preferenceBoolValue = getBooleanPrefernceValue(R.string.pref_SecretTrumpKey, false);
        intent.putExtra(SettingsActivity.SECRET_TRUMP, preferenceBoolValue);

        preferenceBoolValue = getBooleanPrefernceValue(R.string.pref_NoTrumpKey, false);
        intent.putExtra(SettingsActivity.NO_TRUMP, preferenceBoolValue);

        // The name default is a resolved string, while the integer helper takes a resource id for
        // its default.
        String preferenceStringValue = getStringPreferenceValue(R.string.pref_PlayerNameKey, activity.getString(R.string.pref_PlayerName_default));
        intent.putExtra(SettingsActivity.PLAYER_NAME, preferenceStringValue);
    }

    /**
     * Integer settings are kept as strings, so the stored value, or else the default resource
     * string, is parsed; a stored "3" gives 3. A value that is not a decimal integer makes
     * parseInt throw NumberFormatException.
     */
    private int getIntStoredAstringPrefernceValue(int prefKey, int prefDefault){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String prefStringValue = prefs.getString(activity.getResources().getString(prefKey),
                activity.getResources().getString(prefDefault));
        return Integer.parseInt(prefStringValue);
    }

    /**
     * Writes the decimal string form, so 2 is stored as "2" and getIntStoredAstringPrefernceValue
     * can read it back.
     */
    private void putIntAsStringPrefernceValue(int prefKey, int value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putString(activity.getResources().getString(prefKey), ""+value).apply();
    }

    /**
     * The key is resolved from its resource id on each call.
     */
    private boolean getBooleanPrefernceValue(int prefKey, boolean prefDefault){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getBoolean(activity.getResources().getString(prefKey),
                 prefDefault);
    }

    /**
     * apply() updates the in-memory preferences at once and saves to disk in the background, so a
     * read right after sees the new value.
     */
    public void putBooleanPreferenceValue(int prefKey, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putBoolean(activity.getResources().getString(prefKey), value).apply();
    }

    private String getStringPreferenceValue(int prefKey, String prefDefault){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getString(activity.getResources().getString(prefKey),
                prefDefault);
    }

    /**
     * When the ShowQuickLaunch flag is off, which is also the default, no overlay appears and the
     * single-player game starts directly. Otherwise the overlay is created on first use, as in
     * showInfoScreen, and its controls are filled from preferences every time it is shown.
     */
    private void showQuickSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean isShowQuickSettings = prefs.getBoolean(activity.getResources().getString(R.string.pref_ShowQuickLaunch), false);

        if (isShowQuickSettings) {
            View quickSettingsContainer = activity.findViewById(R.id.quicksettings_container);
            if (quickSettingsContainer == null) {
                quickSettingsContainer = activity.getLayoutInflater().inflate(R.layout.quick_settings, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                activity.addContentView(quickSettingsContainer, params);
            }
            if (quickSettingsContainer != null) {
                quickSettingsContainer.setVisibility(View.VISIBLE);
            }
            // Runs only after the container is attached, because its lookups go through the
            // activity and would find none of the controls before.
            initializeQuickSettings();
        } else {
            launchSinglePlayerGame();
        }
    }

    /**
     * Maps stored values to radio buttons: players 2, 3 or 4, and difficulty 1 easy, 2 medium, 3
     * hard. Any other stored value checks no button and leaves the current selection as it was.
     */
    private void initializeQuickSettings() {
        int numberOfPlayers = getIntStoredAstringPrefernceValue(R.string.pref_NumberOfPlayersKey, R.string.pref_NumberOfPlayers_default);
        RadioButton rbPlayers = null;
        if (numberOfPlayers == 2) {
            rbPlayers = activity.findViewById(R.id.quicksettings_playersTwo);
        } else if (numberOfPlayers == 3) {
            rbPlayers = activity.findViewById(R.id.quicksettings_playersThree);
        } else if (numberOfPlayers == 4) {
            rbPlayers = activity.findViewById(R.id.quicksettings_playersFour);
        }

        if (rbPlayers != null) {
            rbPlayers.setChecked(true);
        }

        int diffLevel = getIntStoredAstringPrefernceValue(R.string.pref_DifficultyKey, R.string.pref_Difficulty_default);
        RadioButton rbDiffLevel = null;
        if (diffLevel == 1) {
            rbDiffLevel = activity.findViewById(R.id.quicksettings_difficultyEasy);
        } else if (diffLevel == 2) {
            rbDiffLevel = activity.findViewById(R.id.quicksettings_difficultyMedium);
        } else if (diffLevel == 3) {
            rbDiffLevel = activity.findViewById(R.id.quicksettings_difficultyHard);
        }

        if (rbDiffLevel != null) {
            rbDiffLevel.setChecked(true);
        }

        boolean preferenceBoolValue = getBooleanPrefernceValue(R.string.pref_UseJokerKey, false);
        setCheckboxState(R.id.quicksettings_jokerCheckbox, preferenceBoolValue);

        preferenceBoolValue = getBooleanPrefernceValue(R.string.pref_AllowTransferKey, false);
        setCheckboxState(R.id.quicksettings_transferCheckbox, preferenceBoolValue);

        preferenceBoolValue = getBooleanPrefernceValue(R.string.pref_SecretTrumpKey, false);
        setCheckboxState(R.id.quicksettings_secretCheckbox, preferenceBoolValue);
        // Secret trump and no trump are shown as exclusive. If both are stored true, the secret
        // box is checked and no trump cleared, and then no trump is checked and secret cleared.
        // The screen ends with only no trump checked, while both preferences stay true.
        if (preferenceBoolValue) {
            setCheckboxState(R.id.quicksettings_noTrumpCheckbox, false);
        }

        preferenceBoolValue = getBooleanPrefernceValue(R.string.pref_NoTrumpKey, false);
        setCheckboxState(R.id.quicksettings_noTrumpCheckbox, preferenceBoolValue);
        if (preferenceBoolValue) {
            setCheckboxState(R.id.quicksettings_secretCheckbox, false);
        }
    }

    /**
     * Also called before a single-player launch; does nothing if the overlay was never inflated.
     */
    public void hideQuickSettings() {
        View quickSettingsContainer = activity.findViewById(R.id.quicksettings_container);
        if (quickSettingsContainer != null) {
            quickSettingsContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gives false both when the overlay was never inflated and when it is hidden.
     */
    public boolean isQuickSettingsVisible() {
        View quickSettingsContainer = activity.findViewById(R.id.quicksettings_container);
        return (quickSettingsContainer != null && quickSettingsContainer.getVisibility() == View.VISIBLE);
    }

    /**
     * Radio button ids store their value at once. For each checkbox option, a click on its
     * container, label or image flips the box by hand and then saves. A click on the checkbox
     * itself only saves, since the box has already flipped on the tap. Ids not listed are ignored.
     */
    public void handleQuickSettingsClick(int id) {
        switch (id) {
            case R.id.quicksettings_difficultyEasy:
                putIntAsStringPrefernceValue(R.string.pref_DifficultyKey, 1);
                break;
            case R.id.quicksettings_difficultyMedium:
                putIntAsStringPrefernceValue(R.string.pref_DifficultyKey, 2);
                break;
            case R.id.quicksettings_difficultyHard:
                putIntAsStringPrefernceValue(R.string.pref_DifficultyKey, 3);
                break;
            case R.id.quicksettings_playersTwo:
                putIntAsStringPrefernceValue(R.string.pref_NumberOfPlayersKey, 2);
                break;
            case R.id.quicksettings_playersThree:
                putIntAsStringPrefernceValue(R.string.pref_NumberOfPlayersKey, 3);
                break;
            case R.id.quicksettings_playersFour:
                putIntAsStringPrefernceValue(R.string.pref_NumberOfPlayersKey, 4);
                break;
            case R.id.quicksettings_transferContainer:
            case R.id.quicksettings_transferLabel:
            case R.id.quicksettings_tranferImage:
                toggleCheckbox(R.id.quicksettings_transferCheckbox);
                transferClicked();
                break;
            case R.id.quicksettings_transferCheckbox:
                transferClicked();
                break;
            case R.id.quicksettings_secretContainer:
            case R.id.quicksettings_secretLabel:
            case R.id.quicksettings_secretImage:
                toggleCheckbox(R.id.quicksettings_secretCheckbox);
                secretTrumpClicked();
                break;
            case R.id.quicksettings_secretCheckbox:
                secretTrumpClicked();
                break;
            case R.id.quicksettings_jokerContainer:
            case R.id.quicksettings_jokerLabel:
            case R.id.quicksettings_jokerImage:
                toggleCheckbox(R.id.quicksettings_jokerCheckbox);
                jokersClicked();
                break;
            case R.id.quicksettings_jokerCheckbox:
                jokersClicked();
                break;
            case R.id.quicksettings_noTrumpContainer:
            case R.id.quicksettings_noTrumpLabel:
            case R.id.quicksettings_noTrumpImage:
                toggleCheckbox(R.id.quicksettings_noTrumpCheckbox);
                noTrumpClicked();
                break;
            case R.id.quicksettings_noTrumpCheckbox:
                noTrumpClicked();
                break;
            default:
                // do nothing
        }
    }

    /**
     * Reads both boxes after no trump has flipped. If both are now checked, secret trump is
     * cleared in the view and in preferences before no trump is saved. For example, with secret
     * on, checking no trump leaves secret off and NoTrump stored as true.
     */
    private void noTrumpClicked() {
        boolean secretState = getCheckboxState(R.id.quicksettings_secretCheckbox);
        boolean noTrumpState = getCheckboxState(R.id.quicksettings_noTrumpCheckbox);

        if (secretState && noTrumpState) {
            // secret trump is on and we want to turn on no trump - turn off secret trump
            setCheckboxState(R.id.quicksettings_secretCheckbox, false);
            putBooleanPreferenceValue(R.string.pref_SecretTrumpKey, false);
        }

        // Read again after the possible change above, so the stored value matches the box as it
        // now stands.
        boolean isNoTrump = getCheckboxState(R.id.quicksettings_noTrumpCheckbox);
        putBooleanPreferenceValue(R.string.pref_NoTrumpKey, isNoTrump);
    }

    /**
     * Mirrors noTrumpClicked: turning secret trump on while no trump is checked clears no trump
     * and stores it false before SecretTrump is saved.
     */
    private void secretTrumpClicked() {
        boolean secretState = getCheckboxState(R.id.quicksettings_secretCheckbox);
        boolean noTrumpState = getCheckboxState(R.id.quicksettings_noTrumpCheckbox);

        if (secretState && noTrumpState) {
            // no trump is on and we want to turn on secret trump - turn off no trump
            setCheckboxState(R.id.quicksettings_noTrumpCheckbox, false);
            putBooleanPreferenceValue(R.string.pref_NoTrumpKey, false);
        }

        boolean isSecretTrump = getCheckboxState(R.id.quicksettings_secretCheckbox);
        putBooleanPreferenceValue(R.string.pref_SecretTrumpKey, isSecretTrump);
    }

    /**
     * Saves the box state as it is after the click has flipped it.
     */
    private void jokersClicked() {
        boolean isJoker = getCheckboxState(R.id.quicksettings_jokerCheckbox);
        putBooleanPreferenceValue(R.string.pref_UseJokerKey, isJoker);
    }

    private void transferClicked() {
        boolean isTransfer = getCheckboxState(R.id.quicksettings_transferCheckbox);
        putBooleanPreferenceValue(R.string.pref_AllowTransferKey, isTransfer);
    }

    /**
     * Flips the box the same way a tap on it would; a missing view or a view that is not a
     * CheckBox is ignored.
     */
    private void toggleCheckbox(int id) {
        View view = activity.findViewById(id);
        if (view != null && view instanceof CheckBox) {
            CheckBox checkbox = (CheckBox) view;
            checkbox.setChecked(!checkbox.isChecked());
        }
    }

    /**
     * Gives the checked state, or null when the id finds no CheckBox in the current view tree.
     */
    private Boolean getCheckboxState(int id) {
        View view = activity.findViewById(id);
        return view != null && view instanceof CheckBox ? ((CheckBox) view).isChecked() : null;
    }

    /**
     * A missing view or a view that is not a CheckBox is left alone, so callers may pass ids of an
     * overlay that is not inflated yet.
     */
    private void setCheckboxState(int id, boolean state) {
        View view = activity.findViewById(id);
        if (view != null && view instanceof CheckBox) {
            ((CheckBox) view).setChecked(state);
        }
    }

    /**
     * Each constant has its own branch in menuItemSelected.
     */
    public enum MenuItem {
        NEW_GAME,
        RATE_US,
        SETTINGS,
        RULES,
        LEADERBOARD,
        SIGN_IN,
        ACHIEVEMENT,
        MULTIPLAYER,
        MULTIPLAYER_OK,
        MULTIPLAYER_CANCEL,
        MULTIPLAYER_SHOW_INVITES_DURING_MATCH,
        QUICK_SETTINGS_SHOW,
        QUICK_SETTINGS_HIDE
    }
}

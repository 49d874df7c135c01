/*
 * Persists achievement ids in two SharedPreferences files and works out which ids a game event
 * earns. Ids already unlocked are kept as a string set under one key, and only from Honeycomb
 * onward; older platforms get an empty list and no writes. Ids waiting to be submitted live in a
 * second file, one int entry per id, until clearUncommitedAchievementIds empties it. The static
 * unlock methods map board state, win, loss and streak counts plus difficulty to lists of R.string
 * ids, and these lists can hold the same id more than once.
 */
package my.first.durak.app.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import my.first.durak.app.Card;
import my.first.durak.app.CardController;
import my.first.durak.app.GameBoardController;
import my.first.durak.app.R;
import my.first.durak.app.ai.AiFactory;

public class AchievementLocalStore {
    private Context context;

    /**
     * Name of the preferences file, and the key of the unlocked-id string set inside it.
     */
    private static final String
            UNLOCKED_ACHIEVEMENTS_PREFS_KEY = "UNLOCKED_ACHIEVEMENTS_PREFS_KEY",
            UNLOCKED_ACHIEVEMENTS_KEY       = "UNLOCKED_ACHIEVEMENTS_KEY";

    public AchievementLocalStore(Context context) {
        this.context = context;
    }

    @SuppressLint("NewApi")
    public void addUnlockedAchievement(int unlockedAchievementId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            List<Integer> unlocked = getUnlockedAchievements();

            if (!unlocked.contains(unlockedAchievementId)) {
                unlocked.add(unlockedAchievementId);

                Set<String> values = new HashSet<>();

                for (Integer id : unlocked) {
                    values.add(id.toString());
                }

                SharedPreferences prefs = context.getSharedPreferences(UNLOCKED_ACHIEVEMENTS_PREFS_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putStringSet(UNLOCKED_ACHIEVEMENTS_KEY, values);
                editor.apply();
            }
        }
    }

    @SuppressLint("NewApi")
    public List<Integer> getUnlockedAchievements() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return new ArrayList<>();
        }

        SharedPreferences prefs = context.getSharedPreferences(UNLOCKED_ACHIEVEMENTS_PREFS_KEY, Context.MODE_PRIVATE);

        Set<String> values = prefs.getStringSet(UNLOCKED_ACHIEVEMENTS_KEY, null);

        if (values != null) {
            List<Integer> list = new ArrayList<>();

            Iterator<String> strings = values.iterator();
            while (strings.hasNext()) {
                String str = strings.next();
                Integer val = Integer.parseInt(str);
                list.add(val);
            }

            return list;
        }
        else {
            return new ArrayList<>();
        }
    }

    /*******************************************************************
     * Store unlocked achievements which are yet to be committed
     */

    private static final String
            ACHIEVEMENT_PREFS_KEY = "ACHIEVEMENT_PREFS_KEY";

    /**
     * The entry is keyed by the resource string's text, so adding the same id twice leaves a
     * single entry.
     */
    public void addAchievementIdToSubmit(int achievementId) {
        SharedPreferences prefs = context.getSharedPreferences(ACHIEVEMENT_PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(context.getString(achievementId), achievementId);
        editor.apply();
    }

    /**
     * Returns every value in the pending file, in the map's iteration order; an empty file gives
     * an empty array.
     */
    public Integer[] getUncommitedAchievementIds() {
        SharedPreferences prefs = context.getSharedPreferences(ACHIEVEMENT_PREFS_KEY, Context.MODE_PRIVATE);
        Map<String, Integer> keyVals = (Map<String, Integer>) prefs.getAll();

        Integer[] result = new Integer[keyVals.size()];
        keyVals.values().toArray(result);

        return result;
    }

    public void clearUncommitedAchievementIds() {
        SharedPreferences prefs = context.getSharedPreferences(ACHIEVEMENT_PREFS_KEY, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
    }

    /**
     * Looks only at how many cards are in the attack and whether each one is a six. A single six
     * earns the base id, plus the elite id only when it is not trump. Two to four sixes earn each
     * tier up to that count, plus the elite id with no trump test. Any other size, or any card
     * that is not a six, gives an empty list.
     */
    public static List<Integer> unlockStripesAchievements(GameBoardController board, Card.Suite trump) {
        ArrayList<Integer> ids = new ArrayList<>();

        CardController[] attacking = board.getAttacking();
        int attackingSize = board.getAttackingSize();

        if (attackingSize == 1 && attacking[0].getCard().getNumber() == 6) {
            ids.add(R.string.achievement_pogon);
            if (attacking[0].getCard().getSuite() != trump) {
                ids.add(R.string.achievement_elite_pogon);
            }
        } else if (attackingSize == 2 && attacking[0].getCard().getNumber() == 6 && attacking[1].getCard().getNumber() == 6) {
            ids.add(R.string.achievement_pogon);
            ids.add(R.string.achievement_double_pogon);
            ids.add(R.string.achievement_elite_pogon);
        } else if (attackingSize == 3 && attacking[0].getCard().getNumber() == 6 && attacking[1].getCard().getNumber() == 6 && attacking[2].getCard().getNumber() == 6) {
            ids.add(R.string.achievement_pogon);
            ids.add(R.string.achievement_double_pogon);
            ids.add(R.string.achievement_tripple_pogon);
            ids.add(R.string.achievement_elite_pogon);
        } else if (attackingSize == 4 && attacking[0].getCard().getNumber() == 6 && attacking[1].getCard().getNumber() == 6 && attacking[2].getCard().getNumber() == 6 && attacking[3].getCard().getNumber() == 6) {
            ids.add(R.string.achievement_pogon);
            ids.add(R.string.achievement_double_pogon);
            ids.add(R.string.achievement_tripple_pogon);
            ids.add(R.string.achievement_quad_pogon);
            ids.add(R.string.achievement_elite_pogon);
        }
        
        return ids;
    }

    /**
     * Cumulative by attack size: 2 gives transfer, 3 adds double, 4 adds tripple, and below 2
     * gives nothing.
     */
    public static List<Integer> unlockTransferAchievements(int attackingSize) {
        ArrayList<Integer> ids = new ArrayList<>();

        if (attackingSize >= 2) {
            ids.add(R.string.achievement_transfer);
        }

        if (attackingSize >= 3) {
            ids.add(R.string.achievement_double_transfer);
        }

        if (attackingSize >= 4) {
            ids.add(R.string.achievement_tripple_transfer);
        }

        return ids;
    }

    /**
     * Each block is checked independently, so the ranges overlap. For example, 50 MEDIUM wins
     * yield win_medium and win_10_medium. 500 HARD wins yield the three medium ids, then
     * win_100_hard from the 100 check, then win_100_hard again with win_500_hard from the 500
     * check. EASY earns nothing.
     */
    public static List<Integer> unlockWinsAchievements(int wins, AiFactory.Difficulty difficulty) {
        ArrayList<Integer> ids = new ArrayList<>();

        boolean possibleAchievement = (difficulty == AiFactory.Difficulty.HARD) || (difficulty == AiFactory.Difficulty.MEDIUM);

        if ((wins >= 1) && (wins < 10) && possibleAchievement) {
            ids.add(R.string.achievement_win_medium);
        }

        if ((wins >= 10) && (wins < 100) && possibleAchievement) {
            ids.add(R.string.achievement_win_medium);
            ids.add(R.string.achievement_win_10_medium);
        }

        if ((wins >= 100) && possibleAchievement) {
            ids.add(R.string.achievement_win_medium);
            ids.add(R.string.achievement_win_10_medium);
            ids.add(R.string.achievement_win_100_medium);
        }

        if ((wins >= 100) && (difficulty == AiFactory.Difficulty.HARD)) {
            ids.add(R.string.achievement_win_100_hard);
        }

        if ((wins >= 500) && (wins < 1000) && (difficulty == AiFactory.Difficulty.HARD)) {
            ids.add(R.string.achievement_win_100_hard);
            ids.add(R.string.achievement_win_500_hard);
        }

        if ((wins >= 1000) && (difficulty == AiFactory.Difficulty.HARD)) {
            ids.add(R.string.achievement_win_100_hard);
            ids.add(R.string.achievement_win_500_hard);
            ids.add(R.string.achievement_win_1000_hard);
        }

        // This runs for any positive ONLINE count, so from 10 wins on, the next block adds
        // win_online a second time.
        if ((wins >= 1) && (difficulty == AiFactory.Difficulty.ONLINE)) {
            ids.add(R.string.achievement_win_online);
        }

        if ((wins >= 10) && (wins < 100) && (difficulty == AiFactory.Difficulty.ONLINE)) {
            ids.add(R.string.achievement_win_online);
            ids.add(R.string.achievement_win_ten_online);
        }

        if ((wins >= 100) && (difficulty == AiFactory.Difficulty.ONLINE)) {
            ids.add(R.string.achievement_win_online);
            ids.add(R.string.achievement_win_ten_online);
            ids.add(R.string.achievement_win_hundred_online);
        }

        return ids;
    }

    /**
     * Rating is wins minus loses; a negative rating earns nothing. Each threshold reached re-adds
     * the lower ids, so a rating of 150 on MEDIUM gives rating10 twice and rating100 once. The
     * 1000 tier is HARD only.
     */
    public static List<Integer> unlockRatingAchievements(int wins, int loses, AiFactory.Difficulty difficulty) {
        ArrayList<Integer> ids = new ArrayList<>();

        boolean possibleAchievement = (difficulty == AiFactory.Difficulty.HARD) || (difficulty == AiFactory.Difficulty.MEDIUM);
        int rating = wins - loses;

        if ((rating >= 10) && possibleAchievement) {
            ids.add(R.string.achievement_rating10);
        }

        if ((rating >= 100) && possibleAchievement) {
            ids.add(R.string.achievement_rating10);
            ids.add(R.string.achievement_rating100);
        }

        if ((rating >= 500) && possibleAchievement) {
            ids.add(R.string.achievement_rating10);
            ids.add(R.string.achievement_rating100);
            ids.add(R.string.achievement_rating500);
        }

        if ((rating >= 1000) && (difficulty == AiFactory.Difficulty.HARD)) {
            ids.add(R.string.achievement_rating10);
            ids.add(R.string.achievement_rating100);
            ids.add(R.string.achievement_rating500);
            ids.add(R.string.achievement_rating1000_hard);
        }

        return ids;
    }

    /**
     * Earned when the defending card carries the high joker number and the card it beats carries
     * the low one.
     */
    public static List<Integer> unlockJokerAchievement(CardController defensiveCard, CardController offensiveTarget) {
        ArrayList<Integer> ids = new ArrayList<>();

        if ((defensiveCard.getCard().getNumber() == Card.HIGH_JOKER_NUMBER) && (offensiveTarget.getCard().getNumber() == Card.LOW_JOKER_NUMBER)) {
            ids.add(R.string.achievement_defend_a_joker);
        }

        return ids;
    }

    /**
     * HARD only, and the ranges do not overlap, so at most one streak id is returned: 4 gives the
     * 3 id, 7 gives the 5 id, and 12 gives the 10 id.
     */
    public static List<Integer> unlockInARowAchievements(int winsInArow, AiFactory.Difficulty difficulty) {
        ArrayList<Integer> ids = new ArrayList<>();

        if ((winsInArow >= 3) && (winsInArow < 5) && (difficulty == AiFactory.Difficulty.HARD)) {
            ids.add(R.string.achievement_3_in_a_row);
        }
        else if ((winsInArow >= 5) && (winsInArow < 10) && (difficulty == AiFactory.Difficulty.HARD)) {
            ids.add(R.string.achievement_5_in_a_row);
        }
        else if ((winsInArow >= 10) && (difficulty == AiFactory.Difficulty.HARD)) {
            ids.add(R.string.achievement_10_in_a_row);
        }

        return ids;
    }
}

/*
 * Keeps per-difficulty game statistics in one SharedPreferences file whose name comes from a
 * string resource. The difficulty given at construction picks the keys. Wins, losses and ties
 * exist for MEDIUM, HARD, EASY and ONLINE, while best rating and the pending score exist only for
 * MEDIUM and HARD. Each increment reads the stored int, writes it plus one and applies the change
 * asynchronously; difficulties without a key read as 0 and write nothing.
 */
package my.first.durak.app.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import my.first.durak.app.R;
import my.first.durak.app.ai.AiFactory;

public class LeaderboardLocalStore {
    /**
     * Fixed for this instance; every key lookup below branches on it.
     */
    private AiFactory.Difficulty difficuly;
    private SharedPreferences statsPrefs;

    public LeaderboardLocalStore(AiFactory.Difficulty diffLevel, Context context) {
        difficuly = diffLevel;
        String resKey = context.getString(R.string.playerStatistics_SharedPreferenceName);
        statsPrefs = context.getSharedPreferences(resKey, 0);
    }

    // Number of wins stored for each difficulty level
    public int getStorageWins() {
        return (getStorageWinsKey() == "") ? 0 : statsPrefs.getInt(getStorageWinsKey(), 0);
    }

    public void incrementWinInStorage() {
        String key = getStorageWinsKey();
        if (key != "") {
            int wins = statsPrefs.getInt(key, 0);
            SharedPreferences.Editor editor = statsPrefs.edit();
            editor.putInt(key, ++wins);
            editor.apply();
        }
    }

    /**
     * MEDIUM is stored under normal names and HARD under expert names.
     */
    private String getStorageWinsKey() {
        String key = "";
        if (difficuly == AiFactory.Difficulty.MEDIUM) {
            key = "normalWins";
        }
        else if (difficuly == AiFactory.Difficulty.HARD) {
            key = "expertWins";
        }
        else if (difficuly == AiFactory.Difficulty.EASY) {
            key = "easyWins";
        }
        else if (difficuly == AiFactory.Difficulty.ONLINE) {
            key = "onlineWins";
        }

        return key;
    }

    public int getStorageLoses() {
        return (getStorageLosesKey() == "") ? 0 : statsPrefs.getInt(getStorageLosesKey(), 0);
    }

    public void incrementLossInStorage() {
        String key = getStorageLosesKey();
        if (key != "") {
            int loss = statsPrefs.getInt(key, 0);
            SharedPreferences.Editor editor = statsPrefs.edit();
            editor.putInt(key, ++loss);
            editor.apply();
        }
    }

    private String getStorageLosesKey() {
        String key = "";
        if (difficuly == AiFactory.Difficulty.MEDIUM) {
            key = "normalLoses";
        }
        else if (difficuly == AiFactory.Difficulty.HARD) {
            key = "expertLoses";
        }
        else if (difficuly == AiFactory.Difficulty.EASY) {
            key = "easyLoses";
        }
        else if (difficuly == AiFactory.Difficulty.ONLINE) {
            key = "onlineLoses";
        }

        return key;
    }

    public int getStorageTies() {
        return (getStorageTiesKey() == "") ? 0 : statsPrefs.getInt(getStorageTiesKey(), 0);
    }

    public void incrementTieInStorage() {
        String key = getStorageTiesKey();
        if (key != "") {
            int ties = statsPrefs.getInt(key, 0);
            SharedPreferences.Editor editor = statsPrefs.edit();
            editor.putInt(key, ++ties);
            editor.apply();
        }
    }

    private String getStorageTiesKey() {
        String key = "";
        if (difficuly == AiFactory.Difficulty.MEDIUM) {
            key = "normalTies";
        }
        else if (difficuly == AiFactory.Difficulty.HARD) {
            key = "expertTies";
        }
        else if (difficuly == AiFactory.Difficulty.EASY) {
            key = "easyTies";
        }
        else if (difficuly == AiFactory.Difficulty.ONLINE) {
            key = "onlineTies";
        }

        return key;
    }

    /**
     * Clamped at zero: 5 wins and 8 losses give 0, while 12 wins and 4 losses give 8.
     */
    public int getCurrentRating() {
        int wins = getStorageWins();
        int loses = getStorageLoses();

        return (wins > loses) ? (wins - loses) : 0;
    }

    public int getBestRating() {
        String key = getStorageBestRatingKey();
        return (key != "") ? statsPrefs.getInt(key, 0) : 0;
    }

    /**
     * Only MEDIUM and HARD track a best rating.
     */
    private String getStorageBestRatingKey() {
        String key = "";
        if (difficuly == AiFactory.Difficulty.MEDIUM) {
            key = "normalBestRating";
        }
        else if (difficuly == AiFactory.Difficulty.HARD) {
            key = "expertBestRating";
        }

        return key;
    }

    /**
     * Stores the larger of the saved best and the current rating, so the best never drops. For
     * example, a best of 9 and a current rating of 6 keeps 9.
     */
    public void setStorageBestRating() {
        String key = getStorageBestRatingKey();
        if (key != "") {
            int current = getCurrentRating();
            int best = getBestRating();

            SharedPreferences.Editor editor = statsPrefs.edit();
            editor.putInt(key, (best > current) ? best : current);
            editor.apply();
        }
    }

    /**
     * Keeps only the highest score awaiting submission: with 120 pending, 100 is ignored and 150
     * replaces it.
     */
    public void addPendingSubmissionScore(long score) {
        String key = getPendingString();
        if ((key != "") && (score > getPendingSubmissionScores())) {
            statsPrefs.edit().putLong(key, score).apply();
        }
    }

    public long getPendingSubmissionScores() {
        String key = getPendingString();
        return (key != "") ? statsPrefs.getLong(key, 0) : 0;
    }

    /**
     * Resets the value to 0 instead of removing the key; this reads the same as no score, since
     * the getter defaults to 0.
     */
    public void clearPendingSubmissionScores() {
        String key = getPendingString();
        if (key != "") {
            statsPrefs.edit().putLong(key, 0).apply();
        }
    }

    /**
     * Only MEDIUM and HARD have a pending-score key.
     */
    private String getPendingString() {
        String key = "";
        if (difficuly == AiFactory.Difficulty.MEDIUM) {
            key = "pendingNormalScore";
        }
        else if (difficuly == AiFactory.Difficulty.HARD) {
            key = "pendingExpertScore";
        }

        return key;
    }
}

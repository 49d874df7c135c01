/*
 * Contract for the hosting activity that game logic calls for match turns, finishing matches,
 * achievements, scores, the end-game screen and timer expiry, and to reach the Android context and
 * support fragment manager.
 */
package my.first.durak.app;

import java.util.List;

public interface IDurakActivity {
    public void playAndroidClicked();

    public void takeTurn(String matchId, String nextParticipantId, Card card, boolean isTimed);

    public void takeTurnAndActivatePlayer(String matchId, String playerId, Card card, boolean isTimed);

    public void unlockAchievements(List<Integer> failedAchievements);

    public void submitScore(long score);

    public void showEndGameScreen(EndGameStats stats, boolean androidWon);

    public void finishMatch(String matchId,
                            String participantId,
                            Card card,
                            boolean androidStarted,
                            boolean gameTied);

    public void finishMatch();

    public void onTimerExpired(int eventType);

    /**
     * These two match methods that a support-library FragmentActivity already has, so such an
     * activity meets them without extra code.
     */
    public android.content.Context getBaseContext();

    public android.support.v4.app.FragmentManager getSupportFragmentManager();
}

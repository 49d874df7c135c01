/*
 * Carries the end-of-game outcome and the running win, loss, tie and rating figures as plain
 * public fields.
 */
package my.first.durak.app;

public class EndGameStats {
    public int wins;
    public int loses;
    public int ties;
    public int winsInARow;
    public int currentRating;
    public int bestRating;
    public boolean isHumanWinner;
    public boolean isTieGame;
    public boolean isNewRecordSet;
}

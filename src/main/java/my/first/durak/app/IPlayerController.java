/*
 * Everything game code needs from one seat at the table: hand contents and ordering, active flag
 * and status, turn and play events, board counts, win, loss and tie stats, identity and icon, and
 * listener registration. GenericPlayerController implements all but getCard(int) and animateArrow,
 * with changes going to a Player model and the view refreshed after most of them.
 */
package my.first.durak.app;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import my.first.durak.app.ai.PlayCardStrategyBase;
import my.first.durak.app.view.IPlayerView;

public interface IPlayerController {
    public static final int PLAY_ANDROID = 1;
    public static final int FF_ANDROID_PLAY = 2;

    public void reset();
    public void clearCards();
    /**
     * drawCards updates the view after drawing, while drawCardsNoUi leaves it for the caller.
     */
    public void drawCards(DeckController deck);
    public void drawCardsNoUi(DeckController deck);
    /**
     * In GenericPlayerController only an active player's play notifies listeners, and playing
     * makes the player inactive.
     */
    public void playCard(CardController c);
    public void setStatus(Player.Status status);
    public Player.Status getStatus();
    public void setActive(boolean active);
    public boolean getActive();
    public void animateArrow();
    public void endTurn();
    public String getName();
    public void setName(String name);
    public int getNumberOfCards();
    public CardController getCard(int index);
    public void addCard(CardController c);
    public void removeCard(CardController c);
    /**
     * GenericPlayerController returns a sorted copy of the hand, so the iterator does not change
     * the hand.
     */
    public Iterator<CardController> getCardIterator();
    public Comparator<CardController> getCardComparator();
    public int getPendingSize();
    public int getDefendedSize();
    public void incrementWins();
    public void incrementLoss();
    public void incrementTie();
    public int getWins();
    public int getLosses();
    public int getTies();
    public void setWins(int wins);
    public void setLosses(int losses);
    public void setTies(int ties);
    public android.net.Uri getIconUri();
    public void setIconUri(android.net.Uri uri);
    public IPlayerView getPlayerView();
    public void setStrategyList(List<PlayCardStrategyBase> strats);
    /**
     * GenericPlayerController answers true only when both the hand and the deck are empty.
     */
    public boolean IsPlayerDoneGame();
    public boolean AnyMovesRemaining();
    public int getLastGameFinishedInPlace();
    public void setLastGameFinishedInPlace(int lastGameFinishedInPlace);
    public String getParticipantId();
    public void setParticipantId(String participantId);
    public boolean hasCard(Card card);
    /**
     * GenericPlayerController returns null when no card in hand matches.
     */
    public CardController findCard(Card card);
    public void addCardPlayedListener(ICardPlayedEventListener listener);
    public void removeCardPlayedListener(ICardPlayedEventListener listener);
    public void addPlayerTurnEndedListener(IPlayerTurnEndedEventListener listener);
    public void removePlayerTurnEndedListener(IPlayerTurnEndedEventListener listener);
    public void addPlayerTimeExpiredListener(IPlayerTimeExpired listener);
    public void removePlayerTimeExpiredListener(IPlayerTimeExpired listener);
    public void timerExpired(int eventType);
    public void executeCommandFromView(int commandId);
}

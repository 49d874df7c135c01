/*
 * Wraps a Player model and its IPlayerView so the game can drive one seat through a single object.
 * Most setters and counters change the model and then refresh the view, while the drawCardsNoUi
 * and stat setters skip the view. Card plays, turn ends and timer expiries are passed to listener
 * lists that start empty and are filled through the add methods. Hand order is worked out again on
 * each read from the game's sort-order setting and the deck's trump suite. Subclasses must supply
 * getCard(int) and animateArrow, which the interface requires but this class leaves abstract.
 */
package my.first.durak.app;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import my.first.durak.app.ai.PlayCardStrategyBase;
import my.first.durak.app.view.IPlayerView;

public abstract class GenericPlayerController implements IPlayerController {
    private List<ICardPlayedEventListener> played_listeners;
    private List<IPlayerTurnEndedEventListener> ended_listeners;
    /**
     * Unlike the other two lists, this one never holds the same listener twice.
     */
    private List<IPlayerTimeExpired> timed_out_listeners;
    /**
     * Null until setParticipantId is called; nothing in this class sets it otherwise.
     */
    private String participantId;

    /**
     * Holds whatever list setStrategyList was given, by reference; it is null before that call and
     * is not read in this class.
     */
    protected List<PlayCardStrategyBase> strategies;
    protected Player player;
    protected IPlayerView player_view;
    protected GameBoardController boardController;
    protected GameController gameController;
    protected DeckController deckController;

    /**
     * Collaborators are stored as given, and every listener list starts empty.
     */
    protected GenericPlayerController(Player player,
                                      IPlayerView player_view,
                                      GameBoardController boardController,
                                      GameController gameController,
                                      DeckController deckController) {
        played_listeners = new ArrayList<ICardPlayedEventListener>();
        ended_listeners = new ArrayList<IPlayerTurnEndedEventListener>();
        timed_out_listeners = new ArrayList<IPlayerTimeExpired>();

        this.player = player;
        this.player_view = player_view;
        this.boardController = boardController;
        this.gameController = gameController;
        this.deckController = deckController;
    }

    public synchronized void addCardPlayedListener(
            ICardPlayedEventListener listener) {
        played_listeners.add(listener);
    }

    public synchronized void removeCardPlayedListener(
            ICardPlayedEventListener listener) {
        played_listeners.remove(listener);
    }

    public synchronized void addPlayerTurnEndedListener(IPlayerTurnEndedEventListener listener) {
        ended_listeners.add(listener);
    }

    public synchronized void removePlayerTurnEndedListener(IPlayerTurnEndedEventListener listener) {
        ended_listeners.remove(listener);
    }

    /**
     * Only this registration rejects duplicates; adding the same played or turn-ended listener
     * twice makes it fire twice.
     */
    public synchronized void addPlayerTimeExpiredListener(IPlayerTimeExpired listener){
        if (!timed_out_listeners.contains(listener)){
            timed_out_listeners.add(listener);
        }
    }

    public synchronized void removePlayerTimeExpiredListener(IPlayerTimeExpired listener){
        timed_out_listeners.remove(listener);
    }

    /**
     * Tops up the hand one card at a time until the player needs no more or the deck runs out,
     * then updates the view once.
     */
    public void drawCards(DeckController deck) {
        while (player.needCard() && !deck.isEmpty()) {
            CardController c = deck.drawCard();
            player.addCard(c);
        }
        player_view.updateCards();
    }

    /**
     * Same top-up as drawCards, but the view is left as it was, so the caller must update it.
     */
    public void drawCardsNoUi(DeckController deck) {
        while (player.needCard() && !deck.isEmpty()) {
            CardController c = deck.drawCard();
            player.addCard(c);
        }
    }

    @Override
    public void playCard(CardController c) {
        // The active flag is cleared before listeners run, so a second play before the player is
        // made active again does nothing; an inactive player's play is ignored silently.
        if (player.getActive()) {
            player.setActive(false);
            CardPlayedEvent event = new CardPlayedEvent(this, c);
            for (ICardPlayedEventListener i : played_listeners)
                i.handleCardPlayedEvent(event);
        }
    }

    @Override
    public void setStatus(Player.Status status){
        player.setStatus(status);
        player_view.refresh();
    }

    @Override
    public Player.Status getStatus(){
        return player.getStatus();
    }

    @Override
    public void setActive(boolean active) {
        player.setActive(active);
        player_view.refresh();
    }

    @Override
    public boolean getActive() {
        return player.getActive();
    }

    @Override
    public void endTurn() {
        // Fires whether or not the player is active, so callers decide when a turn may end.
        PlayerTurnEndedEvent event = new PlayerTurnEndedEvent(this);
        for (IPlayerTurnEndedEventListener i : ended_listeners) {
            i.handlePlayerTurnEndedEvent(event);
        }
    }

    @Override
    public String getName() {
        return player.getName();
    }

    @Override
    public void setName(String name) {
        player.setName(name);
    }

    @Override
    public int getNumberOfCards(){
        return player.numberOfCards();
    }

    @Override
    public void addCard(CardController c){
        player.addCard(c);
        player_view.refresh();
    }

    @Override
    public void removeCard(CardController c){
        // The view drops the card before the model does, and the remaining hand is then redrawn.
        player_view.removeCard(c);
        player.removeCard(c);
        player_view.refresh();
    }

    @Override
    public Iterator<CardController> getCardIterator(){
        // Picks the comparator with the same mapping as getCardComparator, so a change to the
        // setting or the trump suite shows up on the next call.
        GameSettings.CardSortOrder sortOrder = gameController.getGame().getCardSortOrder();
        Card.Suite trump = deckController.getTrumpSuite();
        Comparator<CardController> comparator;

        switch (sortOrder){
            case TRUMP_RIGHT_BY_SUITE_AND_RANK:
                comparator = new CardComparatorTrumpRightSuiteAndRank(trump);
                break;
            case TRUMP_RIGHT_BY_RANK:
                comparator = new CardComparatorTrumpRightRank(trump);
                break;
            case TRUMP_LEFT_BY_SUITE_AND_RANK:
                comparator = new CardComparatorTrumpLeftSuiteAndRank(trump);
                break;
            case TRUMP_LEFT_BY_RANK:
                comparator = new CardComparatorTrumpLeftRank(trump);
                break;
            case BY_SUITE_AND_RANK:
                comparator = new CardComparatorRankAndSuite();
                break;
            case BY_RANK:
                comparator = new CardComparatorRank();
                break;
            // Any sort order not listed above falls back to the plain CardComparator.
            default:
                comparator = new CardComparator();
                break;
        }

        CardController[] unsorted_cards = new CardController[player.numberOfCards()];
        // toArray fills the array sized from numberOfCards when it fits, and allocates a new one
        // otherwise; either way the sort below leaves the player's own list untouched.
        CardController[] cardArray = player.getCards().toArray(unsorted_cards);

        // Arrays.sort on objects is stable, so cards that compare equal keep their hand order.
        Arrays.sort(cardArray, comparator);

        ArrayList<CardController> cards = new ArrayList<CardController>();

        for (int i = 0; i<cardArray.length; i++){
            cards.add(cardArray[i]);
        }

        // The iterator walks a new list, so removing through it does not change the hand.
        return cards.iterator();
    }

    /**
     * Builds a new comparator on each call from the current sort setting and trump suite.
     */
    @Override
    public Comparator<CardController> getCardComparator(){
        GameSettings.CardSortOrder sortOrder = gameController.getGame().getCardSortOrder();
        Card.Suite trump = deckController.getTrumpSuite();
        Comparator<CardController> comparator;

        switch (sortOrder){
            case TRUMP_RIGHT_BY_SUITE_AND_RANK:
                comparator = new CardComparatorTrumpRightSuiteAndRank(trump);
                break;
            case TRUMP_RIGHT_BY_RANK:
                comparator = new CardComparatorTrumpRightRank(trump);
                break;
            case TRUMP_LEFT_BY_SUITE_AND_RANK:
                comparator = new CardComparatorTrumpLeftSuiteAndRank(trump);
                break;
            case TRUMP_LEFT_BY_RANK:
                comparator = new CardComparatorTrumpLeftRank(trump);
                break;
            case BY_SUITE_AND_RANK:
                comparator = new CardComparatorRankAndSuite();
                break;
            case BY_RANK:
                comparator = new CardComparatorRank();
                break;
            default:
                comparator = new CardComparator();
                break;
        }

        return comparator;
    }

    @Override
    public void reset() {
        // Clears model and view and resets the finishing place to 0; wins, losses and ties are
        // kept.
        clearCards();
        player.setLastGameFinishedInPlace(0);
    }

    @Override
    public void clearCards() {
        // Empties the hand in the model and then resets the view to match.
        player.clearCards();
        player_view.reset();
    }

    @Override
    public int getPendingSize() {
        return boardController.getPendingSize();
    }

    @Override
    public int getDefendedSize() {
        return boardController.getDefendedSize();
    }

    @Override
    public void incrementWins() {
        // Counter increments refresh the view, but the setWins, setLosses and setTies setters
        // below do not.
        player.incrementWins();
        player_view.refresh();
    }

    @Override
    public void incrementLoss() {
        player.incrementLoss();
        player_view.refresh();
    }

    @Override
    public void incrementTie() {
        player.incrementTie();
        player_view.refresh();
    }

    @Override
    public int getWins() {
        return player.getWins();
    }

    @Override
    public int getLosses() {
        return player.getLosses();
    }

    @Override
    public int getTies() {
        return player.getTies();
    }

    @Override
    public void setWins(int wins) {
        player.setWins(wins);
    }

    @Override
    public void setLosses(int losses) {
        player.setLosses(losses);
    }

    @Override
    public void setTies(int ties) {
        player.setTies(ties);
    }

    @Override
    public Uri getIconUri() {
        return player.getIconUri();
    }

    @Override
    public void setIconUri(Uri iconUri) {
        player.setIconUri(iconUri);
    }

    @Override
    public IPlayerView getPlayerView() {
        return player_view;
    }

    @Override
    public void setStrategyList(List<PlayCardStrategyBase> strats){
        strategies = strats;
    }

    @Override
    public boolean IsPlayerDoneGame(){
        // A player is out only once both their hand and the deck are empty, so an empty hand with
        // cards still to draw does not count.
        return (player.numberOfCards() == 0 && deckController.isEmpty());
    }

    @Override
    public boolean AnyMovesRemaining() {
        // An empty hand gives false. Because of the short-circuit OR, the first valid card stops
        // further isPlayedCardValid calls while the loop still walks the rest.
        boolean result = false;
        Iterator<CardController> iterator = getCardIterator();
        Game game = gameController.getGame();
        while (iterator.hasNext()){
            CardController next = iterator.next();
            result = result || game.isPlayedCardValid(next.getCard());
        }

        return result;
    }

    @Override
    abstract public CardController getCard(int index);

    @Override
    public int getLastGameFinishedInPlace() {
        return player.getLastGameFinishedInPlace();
    }

    @Override
    public void setLastGameFinishedInPlace(int lastGameFinishedInPlace){
        player.setLastGameFinishedInPlace(lastGameFinishedInPlace);
    }

    @Override
    public String getParticipantId() {
        return participantId;
    }

    @Override
    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    @Override
    public boolean hasCard(Card card){
        return (findCard(card) != null);
    }

    @Override
    public CardController findCard(Card cardToFind){
        // Returns the first card in hand whose Card equals cardToFind, or null if none does; a
        // null cardToFind throws NullPointerException once the hand has any card.
        CardController result = null;

        List<CardController> cards = player.getCards();

        for (CardController cont : cards){
            if (cardToFind.equals(cont.getCard())){
                result = cont;
                break;
            }
        }

        return result;
    }

    @Override
    public void timerExpired(int eventType){
        // Each listener gets the same eventType, in the order it was registered.
        for (IPlayerTimeExpired timeOut : timed_out_listeners){
            timeOut.handlePlayerTimeExpiredEvent(eventType);
        }
    }

    @Override
    public void executeCommandFromView(int commandId){
        // Hands the view's command id to the game controller unchanged.
        gameController.executeCommandFromView(commandId);
    }
}

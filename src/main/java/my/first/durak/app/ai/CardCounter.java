/*
 * Tracks what the AI has learned about cards: cards taken out of play after a successful defence,
 * and, for each player, the cards seen going into that player's hand after a failed one. Players
 * are matched by their position in the list passed to the constructor. That list is kept by
 * reference and searched with indexOf, so the per-player lists line up with it only while it holds
 * the same players. performEndRoundUpdates is the only writer and reads the cards still on the
 * board. reset empties everything but keeps one list per player.
 */
package my.first.durak.app.ai;

import java.util.ArrayList;
import java.util.List;

import my.first.durak.app.CardController;
import my.first.durak.app.GameBoardController;
import my.first.durak.app.IPlayerController;

public class CardCounter {
    private List<IPlayerController> players_controllers;
    private List<CardController> cards_elimited_from_game;
    /**
     * Parallel to players_controllers: entry i holds the cards known to be in player i's hand.
     */
    private List<List<CardController>> known_player_cards;

    public CardCounter(List<IPlayerController> players) {
        players_controllers = players;
        cards_elimited_from_game = new ArrayList<>();
        known_player_cards = new ArrayList<List<CardController>>();

        for (int i = 0; i < players.size(); i++) {
            known_player_cards.add(i, new ArrayList<CardController>());
        }
    }

    public void performEndRoundUpdates(IPlayerController defendingPlayer, GameBoardController board) {
        // Each table card is first removed from every known hand, then goes to the defender's
        // known hand if the defence failed, or to the eliminated list if it held. This way a card
        // that moves again is not left in an earlier player's list.
        for (CardController card : board.getDefendedCards()) {
            removeKnownCard(card);
            if (board.isDefenceSuccessfull() == false) {
                addKnownCard(defendingPlayer, card);
            } else {
                addEliminatedCard(card);
            }
        }

        for (CardController card : board.getPendingCards()) {
            removeKnownCard(card);
            if (board.isDefenceSuccessfull() == false) {
                addKnownCard(defendingPlayer, card);
            } else {
                addEliminatedCard(card);
            }
        }
    }

    private void addKnownCard(IPlayerController player, CardController card) {
        // A player missing from the list gives index -1 and is ignored; contains keeps a card from
        // being recorded twice.
        int index = players_controllers.indexOf(player);
        if (index >= 0) {
            if (known_player_cards.get(index).contains(card) == false) {
                known_player_cards.get(index).add(card);
            }
        }
    }

    private void removeKnownCard(CardController card) {
        for (List<CardController> cards :
                known_player_cards) {
            cards.remove(card);
        }
    }

    private void addEliminatedCard(CardController card) {
        if (cards_elimited_from_game.contains(card) == false) {
            cards_elimited_from_game.add(card);
        }
    }

    public List<CardController> getKnownPlayerCards(IPlayerController player) {
        int index = players_controllers.indexOf(player);
        // Returns the internal list itself, so a caller that changes it changes the counter. An
        // unknown player gives index -1, and get throws IndexOutOfBoundsException.
        return known_player_cards.get(index);
    }

    public List<CardController> getEliminatedCards() {
        return cards_elimited_from_game;
    }

    /**
     * Clears contents only, so the one-list-per-player layout built by the constructor stays
     * valid.
     */
    public void reset() {
        cards_elimited_from_game.clear();
        for (List<CardController> cards : known_player_cards) {
            cards.clear();
        }
    }
    
    @Override
    public String toString() {
    	// Builds one line of eliminated cards, then one line per player in list order.
    	String result =  "Eliminated cards: ";
        for (CardController card:cards_elimited_from_game) {
              result += card.getCard().toString() + " " ;
        }
        result += "\n";
        for (List<CardController> cards : known_player_cards) {
            result += "Player cards: ";
            for (CardController card: cards) {
                result += card.getCard().toString() + " ";
            }
            result += "\n";
        }
        
    	return result;    	
    }
}

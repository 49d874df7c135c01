/*
 * In the end game, when every card in hand is valid to play, looks for a card the defender cannot
 * beat, judged against the cards computeRemainingPlayerCards yields for the defender. It applies
 * only to a hand of exactly two cards or of three to five cards that are mostly equal in number,
 * and returns null otherwise or when every candidate can be beaten. The choice is never marked
 * final.
 */
package my.first.durak.app.ai;

import java.util.List;

import my.first.durak.app.Card;
import my.first.durak.app.CardComparator;
import my.first.durak.app.CardController;
import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;

public class OffensiveUndefendableAndFinish extends PlayCardStrategyBase {
    public OffensiveUndefendableAndFinish(Game game,
                                          GameBoardController board,
                                          DeckController deck,
                                          CardCounter counter) {
        super(game,board,deck,counter);
    }

    @Override
    public CardController getCard(List<CardController> myCards) {
        CardController controller;
        if( IsEndGame() && isStrategyApplicable(myCards)
            &&  getValidCards(myCards).size() == myCards.size()) {
            List<Card> defenderCards = computeRemainingPlayerCards(myCards);
            controller = selectCard(myCards,defenderCards);
        }
        else {
            controller = null;
        }
        return controller;
    }

    /**
     * The count starts at 1 and rises for every equal adjacent pair in CardComparator order.
     * Example with 8, 8, 8, K: two equal pairs give 3, which is at least 4 - 1 = 3, so it applies;
     * with 8, 8, K, A the count is 2, below 3, so it does not. Hands of one card or six or more
     * never apply.
     */
    private boolean isStrategyApplicable(List<CardController> myCards) {
        boolean applicable = true;
        if( myCards.size() != 2 ) {
            if( myCards.size() > 2 && myCards.size() < 6 ) {
                CardController[] mySortedCards = sort(myCards,new CardComparator());
                int consequitiveCardsOfSameNumber = 1;
                for(int i=0;i<mySortedCards.length-1;i++) {
                    if(mySortedCards[i].getCard().getNumber()==mySortedCards[i+1].getCard().getNumber()) {
                        consequitiveCardsOfSameNumber++;
                    }
                }
                if( consequitiveCardsOfSameNumber >= mySortedCards.length-1 ) {
                    return applicable;
                }
            }
            applicable = false;
        }
        return applicable;
    }

    private CardController selectCard(List<CardController> myCards,List<Card> defenderCards) {
        CardController controller;
        if( myCards.size() == 2 ) {
            // With two cards the first is chosen if unbeatable, else the second if unbeatable,
            // else null.
            controller = ( canDefenderBeatCard(defenderCards,myCards.get(0).getCard()) ) ? null
                       : myCards.get(0);
            controller = ( controller==null && !canDefenderBeatCard(defenderCards,myCards.get(1).getCard()) ) ? myCards.get(1)
                       : controller;
        }
        else if( myCards.size() > 2 && myCards.size() < 6 ) {
            CardController[] mySortedCards = sort(myCards,new CardComparator());
            // Only cards whose number differs from the next sorted card are tested, and at the last
            // pair the last card too. The first such card the defender cannot beat is returned,
            // otherwise null.
            for(int i=0;i<mySortedCards.length-1;i++) {
                // Example with sorted 8, 8, K: index 0 is skipped since 8 equals 8; at index 1 the
                // pair differs and is the last, so K is tested before 8.
                if( mySortedCards[i].getCard().getNumber() != mySortedCards[i+1].getCard().getNumber() ) {
                    if(i == mySortedCards.length-2) {
                        if( !canDefenderBeatCard(defenderCards,mySortedCards[i+1].getCard()) ) {
                            return mySortedCards[i+1];
                        }
                    }
                    if( !canDefenderBeatCard(defenderCards,mySortedCards[i].getCard()) ) {
                        return mySortedCards[i];
                    }
                }
            }
            controller = null;
        }
        else {
            controller = null;
        }
        return controller;
    }

    /**
     * Returns true as soon as any defender card has the same suit and a higher number, or is a
     * trump against a non-trump; an empty defender list gives false.
     */
    private boolean canDefenderBeatCard(List<Card> defenderCards,Card attackerCard) {
        boolean result = true;
        Card.Suite trump = getTrump();
        for(Card defenderCard : defenderCards) {
            if( (defenderCard.getSuite()==attackerCard.getSuite() && defenderCard.getNumber()> attackerCard.getNumber())
                 ||
                 (defenderCard.getSuite()==trump && attackerCard.getSuite()!=trump) ) return result;
        }
        result = false;
        return result;
    }

    @Override
    public boolean IsOffensiveStrategy() {
        return true;
    }

    @Override
    public boolean IsSelectedCardFinal() {
        return false;
    }
}

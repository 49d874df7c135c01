/*
 * In the end game, simulates attack sequences on copies of the board to choose an opening card.
 * Each card in hand is tried as a start: getOffensiveSequence recursively plays it if the rules
 * allow, lets the defender answer with its lowest valid card, then follows up with hand cards
 * matching numbers on the board. Every non-empty sequence is collected, getBestOffensiveSequence
 * picks one, and its first card is returned, or null. The four fields hold the simulation state
 * that getCard resets before each trial and the helpers mutate.
 */
package my.first.durak.app.ai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import my.first.durak.app.Card;
import my.first.durak.app.CardController;
import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;
import my.first.durak.app.PlainCardComparator;
import my.first.durak.app.Player;

public class OffensiveWinningAttackSequence extends PlayCardStrategyBase {
        /**
         * Simulated attacker hand; cards are removed as a trial plays them.
         */
        private List<Card> attackerCards;
        /**
         * Simulated defender hand; loses the cards it defends with and gains board cards when it
         * picks up.
         */
        private List<Card> defenderCards;
        /**
         * Simulated board lists, rebuilt as new lists for each trial so adding and removing here
         * leaves the board's own lists untouched.
         */
        List<CardController> pending;
        List<CardController> defended;

        public OffensiveWinningAttackSequence(Game game,
                                              GameBoardController board,
                                              DeckController deck,
                                              CardCounter counter) {
            super(game, board, deck, counter);
        }

        @Override
        public CardController getCard(List<CardController> myCards) {
            CardController result = null;
            Iterator<CardController> iterator = myCards.iterator();
            boolean hasWinningTrumpSequence = false;
            boolean trumpOnly = TrumpOnlyValidCard(getValidCards(myCards));
            boolean isEndGame = IsEndGame();
            List<List<Card>> offensiveSequences = new ArrayList<List<Card>>();
            // No trial runs outside the end game or when TrumpOnlyValidCard reports only trumps
            // valid, leaving the result null.
            while( isEndGame && iterator.hasNext() && hasWinningTrumpSequence == false && !trumpOnly ) {
                List<Card> offensiveSequence = new ArrayList<Card>();
                Card offensiveCard = iterator.next().getCard();
                // Every trial starts from the real hand, the defender's computed cards and fresh
                // copies of the board, because the previous trial mutated all four.
                attackerCards = toCardList(myCards);
                defenderCards = computeRemainingPlayerCards(myCards);
                pending = new ArrayList<CardController>();
                Iterator<CardController> pendingIterator = board.getPendingCards().iterator();
                while( pendingIterator.hasNext() ) {
                    pending.add(pendingIterator.next());
                }
                defended = new ArrayList<CardController>();
                Iterator<CardController> defendedIterator = board.getDefendedCards().iterator();
                while( defendedIterator.hasNext() ) {
                    defended.add(defendedIterator.next());
                }
                getOffensiveSequence(offensiveSequence,offensiveCard);
                if( offensiveSequence.size() > 0 ) {
                    offensiveSequences.add(offensiveSequence);
                }
            }
            // Restores the full hand after the trials removed cards from attackerCards.
            attackerCards = toCardList(myCards);
            if( offensiveSequences.size() > 0 ) {
                // Ties in length go to the sequence that leaves the more valuable hand.
                List<Card> bestOffensiveSequence = getBestOffensiveSequence(offensiveSequences,toCardList(myCards));
                if( bestOffensiveSequence.size() > 0 ) {
                    result = findCardController(myCards,bestOffensiveSequence.get(0));
                }
            }
            return result;
        }

        /**
         * Adds nothing when game.isPlayedCardValid rejects the card, judged with the simulated
         * defender hand size and board. A played card the defender answers moves with its answer
         * to defended; one left unanswered stays pending.
         */
        private void getOffensiveSequence(List<Card> offensiveSequence,Card offensiveCard) {
            boolean isValid = game.isPlayedCardValid(offensiveCard,Player.Status.ATTACKING,
                    defenderCards.size(),pending,defended);
            if( isValid ) {
                CardController offensiveCardController = new CardController(offensiveCard,null);
                pending.add(offensiveCardController);
                attackerCards.remove(offensiveCard);
                offensiveSequence.add(offensiveCard);
                // simulate defence
                Card defensiveCard = getDefenderLowestCard(offensiveCard);
                if( defensiveCard != null ) {
                    defenderCards.remove(defensiveCard);
                    defended.add(new CardController(defensiveCard,null));
                    defended.add(offensiveCardController);
                    pending.remove(offensiveCardController);
                }
                // Only the first option is followed up; when there is none and more than one card
                // is pending, the defender is modelled as taking every board card into its hand
                // and both board lists are cleared, which ends the sequence.
                List<Card> offensiveOptions = getOffensiveOptions(defensiveCard);
                if(offensiveOptions.size()>0) {
                    getOffensiveSequence(offensiveSequence,offensiveOptions.get(0));
                }
                else if(pending.size()>1) {
                    Iterator<CardController> iterator = pending.iterator();
                    while( iterator.hasNext() ) {
                        defenderCards.add(iterator.next().getCard());
                    }
                    pending.clear();
                    iterator = defended.iterator();
                    while( iterator.hasNext() ) {
                        defenderCards.add(iterator.next().getCard());
                    }
                    defended.clear();
                    for(int i=0;i<offensiveOptions.size();i++) {
                        getOffensiveSequence(offensiveSequence, offensiveOptions.get(i));
                    }
                }
            }
        }

        /**
         * Answers only when exactly one card is pending, the one just played; returns the valid
         * defending card that sorts first under PlainCardComparator, or null when there is none or
         * pending holds any other count.
         */
        private Card getDefenderLowestCard(Card offensiveCard) {
            Card result = null;
            if( pending.size() == 1 ) {
                List<Card> defensiveOptions = new ArrayList<Card>();
                for( Card defensiveCard : defenderCards ) {
                        boolean isValid = game.isPlayedCardValid(defensiveCard,Player.Status.DEFENDING,
                                defenderCards.size(),pending,defended);
                        if(isValid) {
                            defensiveOptions.add(defensiveCard);
                        }
                }
                if( defensiveOptions.size() > 0 ) {
                    Card[] sortedCards = new Card[defensiveOptions.size()];
                    defensiveOptions.toArray(sortedCards);
                    Arrays.sort(sortedCards,new PlainCardComparator(getTrump()));
                    result = sortedCards[0];
                }
            }
            return result;
        }

        /**
         * Options are attacker cards whose number matches any defended or pending card, each
         * listed once. If the defender could answer some of them, only those are kept; the rest is
         * sorted with PlainCardComparator and returned as a fixed-size list backed by the array.
         */
        private List<Card> getOffensiveOptions(Card defensiveCard) {
            List<Card> options = new ArrayList<Card>();
            List<Card> boardCards = new ArrayList<Card>();
            Iterator<CardController> iterator = defended.iterator();
            // first aggregate all cards that have already been played
            while(iterator.hasNext()) {
                boardCards.add(iterator.next().getCard());
            }
            iterator = pending.iterator();
            while(iterator.hasNext()) {
                boardCards.add(iterator.next().getCard());
            }
            for(Card boardCard : boardCards) {
                for(Card attackerCard : attackerCards ) {
                    if( attackerCard.getNumber()==boardCard.getNumber() &&
                            options.contains(attackerCard) == false ) {
                        options.add(attackerCard);
                    }
                }
            }
            if( options.size() > 0 ) {
                List<Card> prefferredOptions = getPrefferedOptions(options);
                if(prefferredOptions.size()>0) {
                    options = prefferredOptions;
                }
                Card[] sortedCards = new Card[options.size()];
                options.toArray(sortedCards);
                Arrays.sort(sortedCards, new PlainCardComparator(getTrump()));
                options.clear();
                options = Arrays.asList(sortedCards);
            }

            return options;
        }

        /**
         * Each option is added to pending for the test and removed again, so pending ends
         * unchanged. Because getDefenderLowestCard needs exactly one pending card, an option only
         * qualifies when pending was empty before it was added.
         */
        private List<Card> getPrefferedOptions(List<Card> options) {
            List<Card> prefferredOptions = new ArrayList<Card>();
            Iterator<Card> iterator = options.iterator();
            while (iterator.hasNext()) {
                Card option = iterator.next();
                CardController optionController = new CardController(option,null);
                pending.add(optionController);
                Card prefferredOption = getDefenderLowestCard(option);
                if(prefferredOption != null) {
                    prefferredOptions.add(option);
                }
                pending.remove(optionController);
            }
            return prefferredOptions;
        }

        /**
         * Example with diamonds as trump and hand spade 6, heart 6, spade 7, diamond 7: the
         * sequence of both 6s leaves 7 + 700 = 707 and beats the sequence of both 7s, which leaves
         * 12. Comparisons are strict, so the earlier of equal sequences is kept; the first
         * sequence always replaces the empty start since its size exceeds 0.
         */
        private List<Card> getBestOffensiveSequence(List<List<Card>> offensiveSequences,List<Card> attackerOriginalCards) {
            List<Card> result = new ArrayList<Card>();
            Iterator<List<Card>> iterator = offensiveSequences.iterator();
            int maxLength = 0;
            int maxRemainingValue = 0;
            while(iterator.hasNext()) {
                List<Card> sequence = iterator.next();
                List<Card> remainingCards = listDifference(attackerOriginalCards,sequence);
                int remainingCardsValue = getCardListValue(remainingCards);
                if( ( sequence.size() > maxLength ) ||
                    ( sequence.size() == maxLength && remainingCardsValue > maxRemainingValue ) ) {
                    result = sequence;
                    maxLength = sequence.size();
                    maxRemainingValue = remainingCardsValue;
                }
            }
            return result;
        }

        /**
         * Membership uses contains, so it follows Card's equality.
         */
        private List<Card> listDifference(List<Card> cards,List<Card> excluded) {
            List<Card> result = new ArrayList<Card>();
            Iterator<Card> iterator = cards.iterator();
            while(iterator.hasNext()) {
                Card card = iterator.next();
                if(excluded.contains(card)==false) {
                    result.add(card);
                }
            }
            return result;
        }

        /**
         * Trumps count their number times 100, others just their number, so a trump 7 adds 700 and
         * a non-trump 7 adds 7.
         */
        private int getCardListValue(List<Card> list) {
            int result = 0;
            Iterator<Card> iterator = list.iterator();
            while(iterator.hasNext()) {
                Card card = iterator.next();
                if(card.getSuite()==getTrump()) {
                    result+=card.getNumber()*100;
                }
                else {
                    result+=card.getNumber();
                }
            }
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

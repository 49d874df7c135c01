package my.first.durak.app;

import java.util.LinkedList;
import java.util.List;

/**
 * The head of next_defender is the current defender, and the queue runs in seating order.
 * active_attacker holds everyone else in the order they attack.
 */
public class StatusControllerFourPlayerQueue implements IStatusController {

	private LinkedList<IPlayerController> next_defender= new LinkedList<IPlayerController>();
	private LinkedList<IPlayerController> active_attacker= new LinkedList<IPlayerController>();
	private List<IPlayerController> original_players= new LinkedList<IPlayerController>();
	private List<IPlayerController> attackersInRoundStartOrder= new LinkedList<IPlayerController> ();
	private boolean attacker_next = true;
	private GameBoardController game_board_controller;
	
	public StatusControllerFourPlayerQueue (List<IPlayerController> players, GameBoardController board_controller, Game game){
		
		original_players.addAll(players);
		initialize(players.get(0));
		game_board_controller=board_controller;
	}
	
	//sets the order of defender and attackers in active_attacker for a new game
	//startingAttacker is placed first in the original order
	@Override
	public void initialize(IPlayerController startingAttacker){
		
		//next_defender starts with the defender and ends with the starting attacker,
		//active_attacker holds every player except the defender
		
		//rotate so the starting attacker comes first
		int winnerIndex=original_players.indexOf(startingAttacker);
		// Rotates original_players in place, e.g. [A,B,C,D] starting at C becomes [C,D,A,B]. A
		// player not in the list leaves the order unchanged.
		while(winnerIndex>0){
			
			 IPlayerController moveToTail = original_players.remove(0);
			 original_players.add(moveToTail);
			 winnerIndex=original_players.indexOf(startingAttacker);
		}
		
		//clear attackers list for new ordering list
		active_attacker.clear();
		next_defender.clear();
		
		// For [A,B,C,D], B defends, active_attacker is [A,C,D] and next_defender is [B,C,D,A].
		for (int i=0; i < original_players.size(); i++){
			
			if (i==1){
				
				original_players.get(i).setStatus(Player.Status.DEFENDING);
			}else{
				
				original_players.get(i).setStatus(Player.Status.ATTACKING);
				active_attacker.addLast(original_players.get(i));
			}
			
			if(i>0){
				
				next_defender.addLast(original_players.get(i));
			}
		
			//for the last in original order set the next defender to be the first in original order
			if (i==original_players.size()-1){

				next_defender.addLast(original_players.get(0));			
			}
			
		}
		
		
		// Copies the entries, so later changes to active_attacker leave the round start order
		// alone.
		setAttackersInRoundStartOrder (active_attacker);		
	}
	
	
	@Override
	public void setNewRoundStatus() {
		
		//move the next_defender ahead by one if defense was successful
		//move the next_defender ahead by two if defense failed
		
		attacker_next=true;
		if (game_board_controller.isDefenceSuccessfull()){
			
			setSuccessfulDefenseStatuses();
			
		}else{ //defence failed
			
			setFailedDefenseStatuses();
		}
		
		setAllAttackersActive();
		setAttackersInRoundStartOrder (active_attacker);
		
	}
	
	private void setSuccessfulDefenseStatuses(){
		
		LinkedList<IPlayerController> remainingPlayers = new LinkedList<IPlayerController>();
		
		//players with zero cards are removed from the round order and marked as done turn
		for (int i =0; i< next_defender.size();i++){
			
			if(next_defender.get(i).getNumberOfCards()>0){
				
				remainingPlayers.add(next_defender.get(i));
			}else{
				
				next_defender.get(i).setStatus(Player.Status.DONE_TURN);
			}
		}
			
		next_defender = remainingPlayers;
		
		//move defender to the end of the queue
		IPlayerController move_last = next_defender.removeFirst();
		// Throws if every player has run out of cards. For [B,C,D,A], the queue becomes [C,D,A,B],
		// C defends and the attackers are [B,A,D].
		next_defender.addLast(move_last);
		
		//make first player in ordered list the new defender
		next_defender.peek().setStatus(Player.Status.DEFENDING);
		
		//the attackers are the remaining players, taken from the end of the queue backwards
		active_attacker.clear();
		// Stops at index 1, because index 0 is the defender.
		for (int i= next_defender.size()-1; i >0; i--){
			
			active_attacker.addLast(next_defender.get(i));
		}
		
	}
	
	private void setFailedDefenseStatuses(){
		
		//players with zero cards are removed from the round order and marked as done turn
		LinkedList<IPlayerController> remainingPlayers = new LinkedList<IPlayerController>();
		for (int i =0; i< next_defender.size();i++){
			
			if(next_defender.get(i).getNumberOfCards()>0){
				
				remainingPlayers.add(next_defender.get(i));
			}else{
				
				next_defender.get(i).setStatus(Player.Status.DONE_TURN);
			}
		}
			
		next_defender = remainingPlayers;
		
		//move the failed defender and the player after him to the end of the queue
		next_defender.addLast(next_defender.removeFirst());
		// The player after the failed defender loses its turn to defend. [B,C,D,A] becomes
		// [D,A,B,C]; D defends and the attackers are [C,B,A].
		next_defender.addLast(next_defender.removeFirst());
		
		//make first player in ordered list the new defender
		next_defender.peek().setStatus(Player.Status.DEFENDING);
		
		//the attackers are the remaining players, taken from the end of the queue backwards
		active_attacker.clear();
		for (int i= next_defender.size()-1; i >0; i--){
			
			active_attacker.addLast(next_defender.get(i));
		}
		
	}
	
	@Override
	public void setCardPlayedStatus(boolean is_trasfer, IPlayerController tranferringPlayer){
		
		if (is_trasfer){
			
			setTransferStatus(tranferringPlayer);
		}
	
		setAllAttackersActive();
				
	}
	
	private void setTransferStatus(IPlayerController tranferringPlayer){
		
		//on a transfer the defender becomes the first attacker and the next player in the queue
		//that still has cards becomes the defender
			
		IPlayerController currentDefender= getPreviousDefender();
		
		if (currentDefender!=tranferringPlayer){
			
			throw new IllegalArgumentException ("defender does not equal the transferring player");
		}
		
		currentDefender.setStatus(Player.Status.ATTACKING);
		active_attacker.addFirst(currentDefender);
		// The transferrer is put at the front, so it attacks first and heads the round start
		// order.
		attackersInRoundStartOrder.add(0, currentDefender);
		
		IPlayerController defender;
		// Rotates at least once. If only the transferrer still has cards, rotation comes back to
		// it and the check below throws.
		do {
			//move the head of the queue to the back until the head has cards
			defender = next_defender.removeFirst();
			next_defender.addLast(defender);
		}while(getPreviousDefender().getNumberOfCards()==0);
		
		defender = getPreviousDefender(); //the next player in the queue with cards becomes defender
		defender.setStatus(Player.Status.DEFENDING);
		if (defender == tranferringPlayer){
			throw new IllegalArgumentException ("transferrer stayed on defence");
		}
		active_attacker.remove(defender);
		attackersInRoundStartOrder.remove(defender);
		// The new defender answers the transferred cards before any attacker plays.
		attacker_next=false;
		
		if(tranferringPlayer.getStatus()!=Player.Status.ATTACKING){
			throw new IllegalArgumentException ("transferrer did not become attacker");
		}
	}

	
	@Override
	public IPlayerController getPreviousDefender() {
		
		// The head of next_defender is the player currently defending.
		return next_defender.peek();
	}
	
	@Override
	public IPlayerController getNextActivePlayer() {
		
		//the defender acts next while cards are pending on the board and it is not the attackers' turn,
		//otherwise the first attacker not done with its turn acts; done attackers without cards are dropped
		IPlayerController next_player;
		
		// Attackers act when it is their turn, when the defender is done, or when no card on the
		// board is waiting to be covered.
		if (attacker_next || next_defender.peek().getStatus()==Player.Status.DONE_TURN || game_board_controller.getPendingSize()<=0){
			
			attacker_next=false;
			// At least one attacker must not be DONE_TURN. Done attackers with cards move to the
			// back and those without cards are dropped, so otherwise this loop does not end
			// normally.
			while (active_attacker.peek().getStatus()==Player.Status.DONE_TURN){
				IPlayerController move_to_last= active_attacker.removeFirst();
				if(move_to_last.getNumberOfCards()>0){
					
					active_attacker.addLast(move_to_last);
				}
			}
			next_player=active_attacker.peek();
		}else{
			
			// If only one card is waiting, the attackers play next once the defender covers it.
			attacker_next = game_board_controller.getPendingSize()<=1;
			next_player= next_defender.peek();
		}
		
		return next_player;
		
	}
	
	
	@Override
	public List<IPlayerController> getAttackersInRoundStartOrder() {
		
		// Returns the list this class uses itself, which is cleared and refilled at each new
		// round.
		return attackersInRoundStartOrder;
	}
	
	private void setAllAttackersActive(){
		
		for(IPlayerController attacker : active_attacker){
			
			if (attacker.getNumberOfCards()>0){
				
				attacker.setStatus(Player.Status.ATTACKING);
			}else{
				
				attacker.setStatus(Player.Status.DONE_TURN);
			}
		}		
	}

	private void setAttackersInRoundStartOrder (List<IPlayerController> roundStartAttackers){

		attackersInRoundStartOrder.clear();
		for (IPlayerController player : roundStartAttackers){
			attackersInRoundStartOrder.add(player);		}
	}
}

/*
 * Computer opponent that claims islands during setup, spends reinforcements, then attacks and
 * moves units on the shared map held in Screen. Every decision reads ownership and unit counts
 * directly from Screen.atolls and Screen.islands. The deployment methods call Screen.nextPlayer or
 * Screen.nextStep to hand the turn on. A random or forced defensive type raises the unit margin
 * needed before attacking and the units left behind when moving.
 */
import java.util.Vector;

public class PlayerIA {
	private Atoll wantedAtoll;
	/**
	 * Fields initialize before the constructor body, so Screen.islands must already be filled;
	 * integer division comes first, so 30 islands and 4 players give 7*2.5, cast to 17
	 * reinforcements.
	 */
	private int idPlayer, renforts = (int) (Screen.islands.size() / Screen.nbPlayers * 2.5), type = (int) Math.floor(Math.random()*2);
	
	public static int TYPE_DEFENSIF = 0, TYPE_OFFENSIF = 1;
	
	public PlayerIA(int id) {
		idPlayer = id;
		changeWantedAtoll();
		
		// A game-wide forced AI type overrides the random one.
		if (Screen.typeIA == Screen.IA_DEFENSIF) type = TYPE_DEFENSIF;
		if (Screen.typeIA == Screen.IA_OFFENSIF) type = TYPE_OFFENSIF;
	}
	
	public int getIdPlayer() {
		return idPlayer;
	}
	public Atoll getWantedAtoll() {
		return wantedAtoll;
	}
	public void changeWantedAtoll() {
		wantedAtoll = Screen.atolls.get((int)(Math.floor(Math.random()*Screen.nbAtolls)));
	}
	
	public void attack() {
		for (int k=0; k<Screen.atolls.size(); k++) {
			Atoll at = Screen.atolls.get(k);
			
			for (int i=0; i<at.getIslandsNumber(); i++) {
				Island island = at.getIsland(i);
				if (island.getIdPlayer() == idPlayer) {
					
					for (int j=0; j<island.getReachablesIslandsNumber(); j++) {
						Island is = island.getReachableIsland(j);
						
						double facteur = 1;
						if (type == TYPE_DEFENSIF) facteur = 1.25; // attaque ssi on a beaucoup plus de troupes
						
						// Defensive players need 25% more units: 5 against 4 attacks since 5 >= 5,
						// while 4 against 4 does not.
						if (is.getIdPlayer() != idPlayer && island.getUnits() >= is.getUnits()*facteur) {
							island.attack(is);
						}
					}
					
				}
			}
		}
	}
	
	public void move() {
		Vector<Island> islands = getIslands();
		for (int i=0; i<islands.size(); i++) {
			Island island = islands.get(i);
			boolean hasEnnemys = false;
			Island gotoIsland = null;
			// Stops at the first enemy neighbour; until then it remembers the first friendly
			// neighbour that itself borders an enemy.
			for (int j=0; j<island.getReachablesIslandsNumber(); j++) {
				Island is = island.getReachableIsland(j);
				
				if (is.getIdPlayer() != idPlayer) {
					hasEnnemys = true;
					break;
				}
				
				if (gotoIsland == null) {
					for (int k=0; k<is.getReachablesIslandsNumber(); k++) {
						Island isl = is.getReachableIsland(k);
						
						if (isl.getIdPlayer() != idPlayer) {
							gotoIsland = is;
							break;
						}
					}
				}
			}
			
			// Only islands with no enemy neighbour push units forward to a front-line neighbour.
			if (!hasEnnemys && gotoIsland != null) {
				int nbStay = 1;
				if (type == TYPE_DEFENSIF) nbStay = 2;
				
				// All units except 1 (or 2 when defensive) are moved, from an island that has more.
				int nbMove = island.getUnits() - nbStay;
				if (nbMove <= 0) continue;
				island.setUnits(nbStay);
				gotoIsland.setUnits(gotoIsland.getUnits()+nbMove);
			}
		}
	}
	public void deploy() {
		
		// Targets the atoll with the fewest islands not yet owned, skipping atolls already fully
		// owned; if none qualifies, the previous wantedAtoll is kept.
		int nbIslands = 100;
		for (int i=0; i<Screen.atolls.size(); i++) {
			Atoll at = Screen.atolls.get(i);
			int nb = at.getIslandsNumber();
			for (int j=0; j<at.getIslandsNumber(); j++) if (at.getIsland(j).getIdPlayer() == idPlayer) nb--;
			if (nb < nbIslands && nb > 0) {nbIslands = nb; wantedAtoll = at;}
		}
		
		Atoll at = wantedAtoll;
		boolean need = true;
		// Passes repeat while any unit was added, topping up owned islands on that atoll until
		// each matches its enemy neighbour times the factor.
		while (need) {
			need = false;
			
			for (int i=0; i<at.getIslandsNumber(); i++) {
				Island island = at.getIsland(i);
				if (island.getIdPlayer() == idPlayer) {
					
					for (int j=0; j<island.getReachablesIslandsNumber(); j++) {
						Island is = island.getReachableIsland(j);
						
						if (is.getIdPlayer() != idPlayer) {
							double facteur = 1;
							if (type == TYPE_DEFENSIF) facteur = 1.25; // defense plus renforcee
							
							// The bound is re-rolled on every iteration against the shrinking
							// reinforcement count, so only a random share is spent per neighbour.
							for (int k=0; k<Math.random()*renforts/2 &&	island.getUnits() < is.getUnits()*facteur; k++) {
								island.addUnit();
								renforts--;
								need = true;
								
								if (renforts <= 0) return;
							}
						}
						
					}
					
				}
			}
			
		}
		
		// Leftover reinforcements land on randomly chosen owned islands.
		while (renforts > 0) {
			Vector<Island> all = getIslands();
			all.get((int) Math.floor(Math.random() * all.size())).addUnit();
			renforts--;
		}
	}
	/**
	 * Places a single unit per call, then passes to the next player during the setup step, or
	 * otherwise spends the rest through deploy. Targets are tried in order: threatened islands in
	 * fully held atolls, an occasional boost to an outnumbered island, the atoll with the best
	 * unit ratio, then a random owned island.
	 */
	public void deployAtStart() {
		if (renforts <= 0) {
			if (Screen.step == Screen.STEP_DEPLOY_AT_START) Screen.nextPlayer();
			else Screen.nextStep();
			return;
		}
		
		Vector<Island> islands = getIslands();
		Vector<Atoll> atolls = getControlledAtolls();
		
		for (int i=0; i<atolls.size(); i++) {
			Atoll at = atolls.get(i);
			for (int j=0; j<at.getIslandsNumber(); j++) {
				Island island = at.getIsland(j);
				
				int nbUnits = 0, nbUnitsMax=0;
				for (int k=0; k<island.getReachablesIslandsNumber(); k++) {
					Island is = island.getReachableIsland(k);
					if (is.getIdPlayer() != idPlayer) {
						nbUnits+=is.getUnits();
						nbUnitsMax = Math.max(nbUnitsMax, is.getUnits());
					}
				}
				
				// The threshold is half of the summed enemy neighbour units plus the strongest
				// one: neighbours with 3 and 5 give 6.5, so an island with 6 gets the unit.
				if (island.getUnits() < (nbUnits+nbUnitsMax)/2.0) {
					island.addUnit();
					renforts--;
					if (Screen.step == Screen.STEP_DEPLOY_AT_START) Screen.nextPlayer();
					else deploy();
					return;
				}
			}
		}
		
		// The defensive check passes a third of the time and the general one a fifth, so defensive
		// players take this branch more often.
		if ((type == TYPE_DEFENSIF && Math.random()*3 < 1) ||
				Math.random()*5 < 1) { // rarement
			for (int i=0; i<islands.size(); i++) {
				Island island = islands.get(i);
				for (int j=0; j<island.getReachablesIslandsNumber(); j++) {
					Island is = island.getReachableIsland(j);
					// Integer math: an island with 4 units has a limit of 16/3 = 5, so an enemy
					// needs 6 to trigger it.
					if (is.getIdPlayer() != idPlayer && is.getUnits() > island.getUnits()*4/3) {
						island.addUnit();
						renforts--;
						if (Screen.step == Screen.STEP_DEPLOY_AT_START) Screen.nextPlayer();
						else deploy();
						return;
					}
				}
			}
		}
		
		Atoll atoll = null; 
		double facteurAtoll = 0;
		for (int i=0; i<Screen.atolls.size(); i++) {
			Atoll at = Screen.atolls.get(i);
			
			double friends = 0, ennemys = 0;
			for (int j=0; j<at.getIslandsNumber(); j++) {
				Island is = at.getIsland(j);
				
				if (is.getIdPlayer() == idPlayer) friends+=is.getUnits();
				else ennemys+=is.getUnits();
			}
			
			// Double division: an atoll with friendly units and no enemy units yields infinity and
			// beats any finite ratio; later equal ratios do not replace the first.
			if (friends/ennemys > facteurAtoll) {
				facteurAtoll = friends/ennemys;
				atoll = at;
			}
		}
		for (int i=0; i<atoll.getIslandsNumber(); i++) {
			Island island = atoll.getIsland(i);
			if (island.getIdPlayer() == idPlayer) {
				for (int j=0; j<island.getReachablesIslandsNumber(); j++) {
					Island is = island.getReachableIsland(j);
					if (is.getIdPlayer() != idPlayer && is.getUnits() >= island.getUnits()) {
						island.addUnit();
						renforts--;
						if (Screen.step == Screen.STEP_DEPLOY_AT_START) Screen.nextPlayer();
						else deploy();
						return;
					}
				}
			}
		}
		
		islands.get((int) Math.floor(Math.random() * islands.size())).addUnit();
		renforts--;
		if (Screen.step == Screen.STEP_DEPLOY_AT_START) Screen.nextPlayer();
		else deploy();
	}
	public void setRenforts(int nb) {
		renforts = nb;
	}
	
	public void chooseIsland() {
		boolean choosed = false;
		
		while (!choosed) {
			for (int i=0; i<Screen.atolls.size(); i++) {
				Atoll at = Screen.atolls.get(i);
				
				int nbIslandsSamePlayer = 0;
				Island freeIsland = null;
				int idPlayer = -1;
				for (int j=0; j<at.getIslandsNumber(); j++) {
					Island is = at.getIsland(j);
					if (is.getIdPlayer() != -1) {
						if (idPlayer == -1) idPlayer = is.getIdPlayer();
						
						if (is.getIdPlayer() == idPlayer) {
							nbIslandsSamePlayer++;
						}
					} else {
						freeIsland = is;
					}
				}
				
				// Claims a free island in any atoll where the first owner found holds all but a
				// third or less of it: 6 islands with 4 of that owner leave 2 <= 2. The local
				// idPlayer here is that owner, not this AI's id.
				if (at.getIslandsNumber()-nbIslandsSamePlayer <= at.getIslandsNumber()/3 && freeIsland != null) { // S'il reste 1/3 de l'atoll, ou moins
					freeIsland.setIdPlayer(getIdPlayer());
					choosed = true;
					break;
				}
			}
			
			if (!choosed) {
				int nbFreeIslands = 0;
				for (int i=0; i<Screen.islands.size(); i++) {
					Island is = Screen.islands.get(i);
					
					if (is.getIdPlayer() == -1) {
						nbFreeIslands++;
						if (is.getAtoll() == getWantedAtoll()) {
							is.setIdPlayer(getIdPlayer());
							choosed = true;
							break;
						}
					}
				}
				// No unowned island remains anywhere, so the turn passes without a claim.
				if (nbFreeIslands == 0) {
					Screen.nextPlayer();
					return;
				}
			}
			
			// Picks another random target atoll and retries until a claim succeeds.
			if (!choosed) changeWantedAtoll();
		}
		
		Screen.nextPlayer();
	}
	
	public Vector<Island> getIslands() {
		Vector<Island> all = new Vector<Island>();
		for (int i=0; i<Screen.islands.size(); i++) {
			Island is = Screen.islands.get(i);
			if (is.getIdPlayer() == idPlayer) all.add(is);
		}
		return all;
	}
	public Vector<Atoll> getControlledAtolls() {
		Vector<Atoll> all = new Vector<Atoll>();
		for (int i=0; i<Screen.atolls.size(); i++) {
			Atoll at = Screen.atolls.get(i);
			
			// An atoll counts only if every one of its islands is owned by this player.
			boolean controlled = true;
			for (int j=0; j<at.getIslandsNumber(); j++) {
				Island is = at.getIsland(j);
				if (is.getIdPlayer() != idPlayer) {
					controlled = false;
					break;
				}
			}
			
			if (controlled) all.add(at);
		}
		return all;
	}
	public int getRenforts() {
		return renforts;
	}
}

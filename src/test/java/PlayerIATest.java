/*
 * Checks that the defensive computer player, moving units for player 1 along the chain back,
 * front, enemy, where only front borders player 2, leaves every island with at least one unit.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayerIATest {
	@Test
	public void defensiveMoveLeavesNoIslandEmpty() {
		// Screen's state is static, so both lists are emptied first.
		Screen.islands.clear();
		Screen.atolls.clear();
		Atoll at = new Atoll(3);
		Screen.atolls.add(at);
		Screen.nbAtolls = 1;
		Screen.typeIA = Screen.IA_DEFENSIF;
		Island back = at.getIsland(0), front = at.getIsland(1), enemy = at.getIsland(2);
		back.addReachablesIslands(front);
		front.addReachablesIslands(back);
		front.addReachablesIslands(enemy);
		enemy.addReachablesIslands(front);
		back.setIdPlayer(1);
		front.setIdPlayer(1);
		enemy.setIdPlayer(2);

		new PlayerIA(1).move();
		for (int i=0; i<3; i++) assertTrue(at.getIsland(i).getUnits() >= 1);
	}
}

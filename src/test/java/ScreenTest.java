/*
 * Drives the game through Screen's static state. setUp generates a fresh random map with four
 * players and six atolls before each test, and playWhile plays a whole step by clicking for the
 * human and ticking for the others. atollAlone and link build small hand-made maps whose owners
 * and links are set directly. The tests cover map generation, the order of steps and turns, the
 * human's attack and move rules, and the end of the game.
 */
import static org.junit.Assert.*;

import java.awt.geom.Area;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

public class ScreenTest {
	@Before
	public void setUp() {
		Screen.nbPlayers = 4;
		Screen.nbAtolls = 6;
		Screen.typeIA = Screen.IA_RANDOM;
		Screen.newGame();
	}

	// Plays the step to its end: the human clicks its first island (a free one while choosing),
	// the computer players play through the tick.
	private void playWhile(int step) {
		// The counter turns a step that never ends into a failure instead of a hang.
		for (int n=0; Screen.step == step; n++) {
			assertTrue("the step never ends", n < 10000);
			if (Screen.player != 0) Screen.tick();
			else for (int i=0; i<Screen.islands.size(); i++) {
				Island is = Screen.islands.get(i);
				// While choosing, the human takes the first free island; otherwise it clicks its
				// first own island.
				if (is.getIdPlayer() == (step == Screen.STEP_CHOOSE ? -1 : 0)) {
					Screen.click(is, false);
					break;
				}
			}
		}
	}

	// A new atoll of nb islands alone on the map.
	private Atoll atollAlone(int nb) {
		// Emptying both lists first leaves the map with only what the new Atoll puts there.
		Screen.islands.clear();
		Screen.atolls.clear();
		Atoll at = new Atoll(nb);
		Screen.atolls.add(at);
		return at;
	}
	private void link(Island a, Island b) {
		a.addReachablesIslands(b);
		b.addReachablesIslands(a);
	}

	@Test
	public void mapIsLinkedWithoutOverlaps() {
		Screen.newGame(); // a second game: its lists must start empty
		Vector<Island> all = Screen.islands;
		int nb = 0;
		assertEquals(6, Screen.atolls.size());
		for (int i=0; i<Screen.atolls.size(); i++) {
			nb += Screen.atolls.get(i).getIslandsNumber();
			assertTrue(Screen.atolls.get(i).getValue() >= 1);
		}
		assertEquals(nb, all.size());
		for (int i=0; i<all.size(); i++) {
			for (int j=0; j<all.size(); j++) {
				if (i == j) continue;
				assertTrue(all.get(i).canReach(all.get(j)));
				// Intersecting the two shapes as Areas tests for overlap, and an empty result
				// means they do not overlap.
				Area a = new Area(all.get(i).getShape(true));
				a.intersect(new Area(all.get(j).getShape(true)));
				assertTrue(a.isEmpty());
			}
		}
		Atoll one = atollAlone(1);
		assertEquals(one.getIsland(0).getRadius(), one.getSize());
	}

	@Test
	public void choosingAndInitialDeploymentLeadToTheTurns() {
		// Expected initial reinforcements per player. The division comes first, so 24 islands and
		// 4 players give 6*2.5 = 15.
		int start = (int) (Screen.islands.size() / Screen.nbPlayers * 2.5);
		playWhile(Screen.STEP_CHOOSE);
		assertEquals(Screen.STEP_DEPLOY_AT_START, Screen.step);
		for (int i=0; i<Screen.islands.size(); i++) assertTrue(Screen.islands.get(i).getIdPlayer() >= 0);

		playWhile(Screen.STEP_DEPLOY_AT_START);
		assertEquals(Screen.STEP_DEPLOY, Screen.step);
		assertEquals(0, Screen.player);
		int units = 0;
		for (int i=0; i<Screen.islands.size(); i++) units += Screen.islands.get(i).getUnits();
		// One unit per island plus every player's initial reinforcements, all of them placed.
		assertEquals(Screen.islands.size() + start*Screen.nbPlayers, units);

		PlayerIA me = Screen.players.get(0);
		int renforts = Math.max(3, me.getIslands().size()/3);
		for (int i=0; i<me.getControlledAtolls().size(); i++) renforts += me.getControlledAtolls().get(i).getValue();
		assertEquals(renforts, me.getRenforts());
	}

	@Test
	public void computerPlayersPlayTheirTurnsUntilTheHumansNext() {
		playWhile(Screen.STEP_CHOOSE);
		playWhile(Screen.STEP_DEPLOY_AT_START);
		playWhile(Screen.STEP_DEPLOY);
		// The first right click ends the attack step, and the second ends the move step and hands
		// the turn to player 1.
		Screen.click(null, true);
		Screen.click(null, true);
		assertEquals(1, Screen.player);
		for (int n=0; Screen.player != 0 && Screen.winner() < 0; n++) {
			assertTrue("the computer players never end their turns", n < 10000);
			Screen.tick();
		}
		assertTrue(Screen.winner() >= 0 || Screen.step == Screen.STEP_DEPLOY);
		for (int i=0; i<Screen.islands.size(); i++) assertTrue(Screen.islands.get(i).getUnits() >= 1);
	}

	@Test
	public void humanAttacksOnlyInTurnAndDirectNeighbours() {
		Atoll at = atollAlone(3);
		Island mine = at.getIsland(0), near = at.getIsland(1), far = at.getIsland(2);
		link(mine, near);
		link(near, far);
		mine.setIdPlayer(0);
		mine.setUnits(5);
		near.setIdPlayer(1);
		far.setIdPlayer(1);
		Screen.step = Screen.STEP_ATTACK;

		Screen.player = 1;
		// It is not the human's turn, so nothing is selected.
		Screen.click(mine, false);
		assertNull(Screen.selected);

		Screen.player = 0;
		Screen.click(mine, false);
		// far is linked to near but not to mine, so the attack is refused and nothing changes.
		Screen.click(far, false);
		assertEquals(5, mine.getUnits());
		assertEquals(1, far.getIdPlayer());
		Screen.click(near, false);
		// The test accepts either outcome: near taken by player 0, or mine left with one unit.
		assertTrue(near.getIdPlayer() == 0 || mine.getUnits() == 1);

		// One die against two makes a single comparison, so 2 units can take 2.
		near.setIdPlayer(1);
		// Units are reset before each click, so every try is a fresh 2 against 2 attack from mine,
		// which stays selected.
		for (int n=0; near.getIdPlayer() != 0; n++) {
			assertTrue("2 units never take 2", n < 300);
			mine.setUnits(2);
			near.setUnits(2);
			Screen.click(near, false);
		}
	}

	@Test
	public void humanMovesOnlyThroughOwnIslands() {
		Atoll at = atollAlone(5);
		Island from = at.getIsland(0), by = at.getIsland(1), to = at.getIsland(2), enemy = at.getIsland(3), behind = at.getIsland(4);
		link(from, by);
		link(by, to);
		link(from, enemy);
		link(enemy, behind);
		from.setIdPlayer(0);
		by.setIdPlayer(0);
		to.setIdPlayer(0);
		behind.setIdPlayer(0);
		enemy.setIdPlayer(1);
		from.setUnits(3);
		Screen.step = Screen.STEP_MOVE;
		Screen.player = 0;

		Screen.click(from, false);
		// to is reached through by, another own island, so one unit moves: from goes from 3 to 2
		// and to reaches 2.
		Screen.click(to, false);
		assertEquals(2, from.getUnits());
		assertEquals(2, to.getUnits());
		// behind is reached only through the enemy island, so no unit moves, and the click selects
		// behind instead.
		Screen.click(behind, false);
		assertEquals(2, from.getUnits());
		assertEquals(1, behind.getUnits());

		// Ending the move step passes the turn to player 1, who owns enemy, and restarts at
		// deploy.
		Screen.click(null, true);
		assertEquals(1, Screen.player);
		assertEquals(Screen.STEP_DEPLOY, Screen.step);
	}

	@Test
	public void lastConquestNamesTheWinnerAndEndsTheGame() {
		Atoll at = atollAlone(2);
		Island attacker = at.getIsland(0), last = at.getIsland(1);
		link(attacker, last);
		attacker.setIdPlayer(1);
		attacker.setUnits(50);
		last.setIdPlayer(0);
		Screen.step = Screen.STEP_ATTACK;
		Screen.player = 1;

		// One tick plays player 1's whole attack and then moves the step on to move.
		Screen.tick();
		assertEquals(1, Screen.winner());
		assertEquals("Player 1 wins", Screen.status());
		// Once there is a winner, tick returns at once, so the step stays at move; timer is null
		// here, so nothing is stopped.
		Screen.tick();
		assertEquals(Screen.STEP_MOVE, Screen.step);
	}
}

/*
 * Builds a cluster of randomly sized islands around the atoll's origin. Each island is pushed
 * outward until it no longer overlaps any island already in Screen.islands. The atoll then records
 * how far the cluster reaches and takes a random name. Each island is linked back to its atoll and
 * also added to the global island list. calculateValue reads the reachable-atoll count, so its
 * result reflects only the island links made before it is called.
 */
import java.awt.Point;
import java.util.Vector;

public class Atoll {
	private Vector<Island> islands = new Vector<Island>();
	private int x, y, size;
	private String name;
	
	private int nbReachablesAtolls = 0;
	private int value;
	
	public Atoll(int nbIslands) {
		Island furtherIsland = null;
		double distFurtherIsland = 0;
		
		for (int i=0; i<nbIslands; i++) {
			// Each radius falls between 1 and 6 times Screen.sizeIsland, since 1+random*5 lies in
			// [1,6).
			Island is = new Island((int)((1+Math.random()*5)*Screen.sizeIsland));
			is.setPos(x, y);
			int a = 0;
			// While it overlaps, the island is tried at growing distances a*(100..400) along a
			// jittered direction around slot i of nbIslands evenly spaced angles; the first try, a
			// = 0, is the atoll origin itself.
			while(is.isCollision()) {
				Point p = Screen.distDir(a*(100 + Math.random()*300), (i-0.5+Math.random())*360/nbIslands);
				is.setPos(x + p.x, y + p.y);
				a++;
			}
			
			double d = Screen.pointDistance(x, y, is.getPos().x, is.getPos().y);
			if (furtherIsland == null || d + is.getRadius() > distFurtherIsland + furtherIsland.getRadius()) {
				furtherIsland = is;
				distFurtherIsland = d;
			}
			
			addIsland(is);
		}
		// The size is the farthest reach of an island, its centre distance plus its radius, so it
		// bounds the whole atoll. It needs nbIslands >= 1, or furtherIsland stays null.
		size = (int)(distFurtherIsland + furtherIsland.getRadius());
		
		createName();
	}
	
	public void calculateValue() {
		// Half the island count rounded down, scaled by half the reachable-atoll count once that
		// count exceeds 2, and never below 1: 5 islands and 4 links give 2, then round(2*4/2.0) =
		// 4.
		value = islands.size()/2;
		if (nbReachablesAtolls > 2)
			value = (int)Math.round(value*nbReachablesAtolls / 2.0);
		value = Math.max(1, value);
	}
	public int getValue() {
		return value;
	}
	
	private void addIsland(Island is) {
		is.setAtoll(this);
		islands.add(is);
		Screen.islands.add(is);
	}
	
	/**
	 * Islands are shifted by the change in atoll position, so their layout relative to the atoll
	 * is kept.
	 */
	public void setPos(int x, int y) {
		for (int i=0; i<islands.size(); i++) {
			Island is = islands.get(i);
			is.setPos(is.getPos().x - this.x + x, is.getPos().y - this.y + y);
		}
		this.x = x;
		this.y = y;
	}
	public Point getPos() {
		return new Point(x, y);
	}
	public int getSize() {
		return size;
	}
	public boolean isCollision() {
		for (int i=0; i<Screen.atolls.size(); i++) {
			Atoll at = Screen.atolls.get(i);
			// Atolls are treated as circles of radius size; two collide when their centres are
			// closer than the sum of the radii.
			if (at != this && Screen.pointDistance(x, y, at.getPos().x, at.getPos().y) < size + at.size) {
				return true;
			}
		}
		return false;
	}
	
	public int getIslandsNumber() {
		return islands.size();
	}
	public Island getIsland(int id) {
		return islands.get(id);
	}
	
	private void createName() {
		String[] syllabes = {"af", "al", "am", "an", "at", "ef", "el", "em", "en", "ep", "es", "et", "id", "if", "il", "im", "in", "is", "it", "od", "of", "ol", "om", "on", "op", "or", "os", "ul", "um", "un", "up", "ur", "us", "ut"};
		String[] syllabesSpeciales = {"wa", "we", "wi", "wo", "wu", "ya", "ye", "yi", "yo", "yu"};
		name = "";
		
		int spec = (int) Math.floor(Math.random()*3);
		for (int i=0; i<3; i++) {
			if (i == spec) {
				name += syllabesSpeciales[(int) (Math.random()*syllabesSpeciales.length)];
				// Math.round of a value in [0,2) is 0 or 1 three quarters of the time, so an
				// apostrophe follows the special syllable in about 75% of names.
				if (Math.round(Math.random()*2) < 1.5) name += "'";
			}
			else
				name += syllabes[(int) (Math.random()*syllabes.length)];
		}
		
		name = (name.charAt(0)+"").toUpperCase() + name.substring(1, name.length());
	}
	public String getName() {
		return name;
	}
	
	public int getNbReachablesAtolls() {
		return nbReachablesAtolls;
	}
	/**
	 * Called by Island.addReachablesIslands for each new link to an island of another atoll, so
	 * this counts links rather than distinct atolls.
	 */
	public void addReachableAtoll() {
		nbReachablesAtolls++;
	}
}

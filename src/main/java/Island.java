/*
 * Models one island: a random blob outline built once around the origin, plus a position, an
 * owning player, a unit count and the islands it is linked to. Shapes are moved to the current
 * position on demand and tested for overlap with other islands and with circles. attack resolves
 * combat with dice. destroyUnit hands the island to the attacker once its last unit falls.
 * canReach and canTransfer search the link graph recursively, using per-island flags so they do
 * not loop around cycles.
 */
import java.awt.Color;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.util.Vector;

public class Island {
	private int x=0, y=0, idPlayer=-1;
	private Path2D path;
	private Vector<Point> points;
	private Atoll atoll;
	private int radius, units=1; // la taille en pixels, le nombre d'unites

	private String name;
	private Vector<Island> reachablesIslands = new Vector<Island>();
	/**
	 * Each flag is true only while a search from this island is running, so recursive searches
	 * skip islands already on the current path.
	 */
	private boolean tryReach, tryTransfer;
	
	public Island(int radius) {
		this.radius = radius;
		// Each new island checks itself against Screen.largerIsland, which therefore holds the
		// largest radius created so far.
		if (Screen.largerIsland == null || radius > Screen.largerIsland.getRadius())
			Screen.largerIsland = this;
		
		// The cast binds to (2+random*5), giving 2 to 6, so the outline has an even count of 4 to
		// 12 points.
		int nb = (int) (2+Math.random()*5)*2;

		points = new Vector<Point>();
		for (int i=0; i<nb; i++) {
			// Integer arithmetic: for radius 30 the base distance is 10 plus up to 20; odd points
			// are pushed out by 1.5 but capped at the radius.
			double dist = radius*1/3 + Math.random()*(radius*2/3);
			if (i % 2 == 1) dist = Math.min(radius, dist * 1.5);
			Point p = Screen.distDir(dist, (i-0.5+Math.random())*360/nb);
			points.add(p);
		}
		// Repeating the first point closes the outline; because nb was even, this closing point
		// has an even index and ends the last curve.
		points.add(points.get(0));
		nb++;

		path = new Path2D.Double();
		for (int i=0; i<nb; i++) {
			Point p = points.get(i);
			if (i == 0) path.moveTo(p.x, p.y);
			else {
				Point lastP = points.get(i-1);
				// Only even points are curve endpoints; the odd point before each one serves as
				// its quadratic control point.
				if (i % 2 == 0) path.quadTo(lastP.x, lastP.y, p.x, p.y);
			}
		}
		
		createName();
	}

	public void attack(Island is) {
		// Rounds continue until the attacker is down to one unit or the defender is conquered.
		while (units > 1 && is.getUnits() > 0) {
			Vector<Integer> desAtt = new Vector<Integer>(), desDef = new Vector<Integer>();
			// The attacker rolls up to 3 dice but always holds one unit back, so an island with 2
			// units rolls a single die.
			for (int i=0; i<Math.min(3, units-1); i++) desAtt.add((int) Math.ceil(Math.random()*6)); // attaque
			desDef.add((int) Math.ceil(Math.random()*6)); // defense
			if (is.getUnits() > 1) desDef.add((int) Math.ceil(Math.random()*6)); // defense

			
			int maxAtt = 0, minAtt = 6, totAtt = 0;
			for (int i=0; i<desAtt.size(); i++) {
				maxAtt = Math.max(maxAtt, desAtt.get(i));
				minAtt = Math.min(minAtt, desAtt.get(i));
				totAtt += desAtt.get(i);
			}
			// With three dice this is the middle value; with two it is 0, so the lower die is used
			// instead: rolls 5 and 2 give max 5 and mid 2.
			int middAtt = totAtt - maxAtt - minAtt;
			if (middAtt == 0) middAtt = minAtt;
			
			// With one defence die both indices point at it; ties go to the defender, since the
			// attacker needs a strictly higher die.
			int maxDef = Math.max(desDef.get(0), desDef.get(desDef.size()-1));
			boolean conquis = false;
			if (maxAtt > maxDef) conquis |= is.destroyUnit(this);
			else conquis |= this.destroyUnit(is);
			// The second comparison happens only if both sides rolled two dice or more and the
			// attacker can still spare a unit.
			if (desDef.size() > 1 && desAtt.size() > 1 && units > 1) {
				if (middAtt > Math.min(desDef.get(0), desDef.get(1))) conquis |= is.destroyUnit(this);
				else conquis |= this.destroyUnit(is);
			}
			
			if (conquis) break;
		}
	}
	
	private void createName() {
		String[] syllabes = {"af", "al", "am", "an", "at", "ef", "el", "em", "en", "ep", "es", "et", "id", "if", "il", "im", "in", "is", "it", "od", "of", "ol", "om", "on", "op", "or", "os", "ul", "um", "un", "up", "ur", "us", "ut"};
		name = "";
		
		for (int i=0; i<3; i++)
			name += syllabes[(int) (Math.random()*syllabes.length)];
		
		name = (name.charAt(0)+"").toUpperCase() + name.substring(1, name.length());
	}
	
	public Path2D getShape(boolean translated) {
		// The stored path always stays at the origin and only the copy is moved, so repeated calls
		// never drift.
		Path2D path = (Path2D) this.path.clone();
		if (translated) path.transform(AffineTransform.getTranslateInstance(x, y));
		return path;
	}

	/**
	 * Returns true when the island falls: it takes the attacker's owner and all but one of its
	 * units, so an attacker with 5 moves 4 across and keeps 1.
	 */
	public boolean destroyUnit(Island from) {
		units--;
		if (units == 0) {
			idPlayer = from.getIdPlayer();
			units = from.units - 1;
			from.setUnits(1);
			return true;
		}
		return false;
	}

	public void setPos(int x, int y) {
		this.x = x;
		this.y = y;
	}
	public Point getPos() {
		return new Point(x, y);
	}
	public int getRadius() {
		return radius;
	}
	public Atoll getAtoll() {
		return atoll;
	}
	public void setAtoll(Atoll at) {
		atoll = at;
	}
	
	public boolean isCollision() {
		for (int i=0; i<Screen.islands.size(); i++) {
			// Compares exact outlines via Area intersection against every registered island at its
			// current position.
			Area me = new Area(getShape(true)), other = new Area(Screen.islands.get(i).getShape(true));
			me.intersect(other);

			if (!me.isEmpty())
				return true;
		}
		return false;
	}
	
	/**
	 * Ids 0 to 7 get distinct colours, -1 (unowned) is light gray, and any other id is black.
	 */
	public static Color getPlayerColor(int id) {
		switch (id) {
			case 0 : return new Color(160, 82, 13);
			case 1 : return new Color(106, 90, 205);
			case 2 : return new Color(255, 215, 0);
			case 3 : return new Color(50, 205, 50);
			case 4 : return new Color(205, 92, 92);
			case 5 : return new Color(30, 144, 255);
			case 6 : return new Color(255, 218, 185);
			case 7 : return new Color(255, 255, 240);
			case -1 : return Color.lightGray;
			default : return Color.black;
		}
	}
	public Color getPlayerColor() {
		return getPlayerColor(idPlayer);
	}
	public int getIdPlayer() {
		return idPlayer;
	}
	public void setIdPlayer(int id) {
		idPlayer = id;
	}
	public int getUnits() {
		return units;
	}
	public void setUnits(int nb) {
		units = nb;
	}
	public void addUnit() {
		units++;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isInCircle(Point pos, int r) {
		// True when the translated outline overlaps the circle of radius r centred on pos.
		Area me = new Area(getShape(true)), other = new Area(new Ellipse2D.Double(pos.x-r, pos.y-r, r*2, r*2));
		me.intersect(other);
		return !me.isEmpty();
	}
	
	/**
	 * Duplicates are ignored; a new link to another atoll bumps this island's atoll counter, which
	 * needs the atoll to be set first.
	 */
	public void addReachablesIslands(Island is) {
		if (!reachablesIslands.contains(is)) {
			reachablesIslands.add(is);
			if (getAtoll() != is.getAtoll()) {
				getAtoll().addReachableAtoll();
			}
		}
	}
	public int getReachablesIslandsNumber() {
		return reachablesIslands.size();
	}
	public Island getReachableIsland(int id) {
		return reachablesIslands.get(id);
	}
	/**
	 * Depth-first search over links; tryReach marks islands on the current path so cycles are not
	 * followed, and it is cleared before returning.
	 */
	public boolean canReach(Island island) {
		tryReach = true;
		
		for (int i=0; i<reachablesIslands.size(); i++) {
			Island is = reachablesIslands.get(i);

			if (island == is || (!is.tryReach && is.canReach(island))) {
				tryReach = false;
				return true;
			}
		}
		
		tryReach = false;
		return false;
	}
	/**
	 * Works like canReach, but the path may pass only through islands owned by this island's
	 * player; the target itself may belong to anyone.
	 */
	public boolean canTransfer(Island island) {
		tryTransfer = true;
		
		for (int i=0; i<reachablesIslands.size(); i++) {
			Island is = reachablesIslands.get(i);
			
			if (island == is || (!is.tryTransfer && is.getIdPlayer()==idPlayer && is.canTransfer(island))) {
				tryTransfer = false;
				return true;
			}
		}
		
		tryTransfer = false;
		return false;
	}
	public boolean canReachDirectly(Island is) {
		return reachablesIslands.contains(is);
	}
}

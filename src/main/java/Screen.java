/*
 * Holds the whole game in static fields: the islands, the atolls grouped from them, the players,
 * the current step and the player whose turn it is. newGame builds a map and its players, then
 * nextPlayer, nextStep, click and tick move the game through choosing islands, initial deployment
 * and repeated deploy, attack and move steps. Player 0 acts through mouse clicks on the panel, and
 * the other players act one call of tick at a time, which main drives from a Swing timer.
 * paintComponent fits the map to the window and stores the scale and offsets that the mouse
 * listener uses to turn a click back into map coordinates.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.util.Comparator;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The game's shared state, the map generation, the turns, and the panel that draws the map and
 * takes the human player's clicks.
 */
public class Screen extends JPanel {
	/**
	 * Step, in map units, by which an atoll is pushed farther from the origin on each failed
	 * placement try in newGame.
	 */
	public static int sizeIsland = 40;
	public static Vector<Island> islands = new Vector<Island>();
	public static Vector<Atoll> atolls = new Vector<Atoll>();
	/**
	 * Read by newGame for the linking distance after it resets this to null, so it must be set
	 * again before the pairs are linked.
	 */
	public static Island largerIsland;
	/**
	 * player is the index of the player whose turn it is, 0 being the human; step holds one of the
	 * STEP_ constants and also indexes STEP_NAMES and HELP.
	 */
	public static int nbPlayers = 4, nbAtolls = 6, typeIA = Screen.IA_RANDOM, step, player;
	public static Vector<PlayerIA> players = new Vector<PlayerIA>();
	public static Island selected; // the human's island that attacks or moves units

	public static final int IA_RANDOM = 0, IA_DEFENSIF = 1, IA_OFFENSIF = 2;
	/**
	 * Deploy, attack and move repeat in this numeric order for each turn, since nextStep advances
	 * them with step++.
	 */
	public static final int STEP_CHOOSE = 0, STEP_DEPLOY_AT_START = 1, STEP_DEPLOY = 2, STEP_ATTACK = 3, STEP_MOVE = 4;
	private static final String[] STEP_NAMES = {"choosing islands", "initial deployment", "deploy", "attack", "move"};
	private static final String[] HELP = {"click a free island", "click one of your islands to add a unit",
			"click your islands to add units", "click your island, then a neighbour to attack; right click to stop attacking",
			"click your island, then another of yours to move a unit; right click to end the turn"};

	private static final Font UNITS_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 14), NAME_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
	private static Timer timer;
	private double scale = 1, offX, offY; // map to window: offX + x*scale

	/**
	 * Offset of length dist in the direction dir, in degrees, rounded to whole map units; with
	 * Swing's y axis pointing down, dist 40 at 90 degrees gives (0, 40).
	 */
	public static Point distDir(double dist, double dir) {
		double rad = Math.toRadians(dir);
		return new Point((int) Math.round(Math.cos(rad)*dist), (int) Math.round(Math.sin(rad)*dist));
	}
	public static double pointDistance(double x1, double y1, double x2, double y2) {
		return Math.hypot(x2-x1, y2-y1);
	}

	/**
	 * Generates a new map and its players. The game starts with player 0 choosing an island.
	 */
	public static void newGame() {
		// Both lists are cleared so that a second game does not keep the first map.
		islands.clear();
		atolls.clear();
		largerIsland = null;
		for (int i=0; i<nbAtolls; i++) {
			// Each atoll lays out its islands alone around 0,0, then moves out until it overlaps no
			// other atoll.
			Vector<Island> placed = islands;
			islands = new Vector<Island>();
			Atoll at = new Atoll(2 + (int)(Math.random()*5));
			placed.addAll(islands);
			islands = placed;
			atolls.add(at);
			// While the atoll collides, it is placed a*sizeIsland from the origin in a random
			// direction, a growing by one per try: 0, then 40, 80, 120 units and so on.
			for (int a=0; at.isCollision(); a++) {
				Point p = distDir(a*sizeIsland, Math.random()*360);
				at.setPos(p.x, p.y);
			}
		}

		// Pairs are taken nearest first: a close pair is linked, and so is a pair that joins two
		// groups of islands not linked yet, so that every island can reach every other.
		int n = islands.size();
		// group[i] labels the set of islands already linked with island i; every island starts in
		// a set of its own.
		int[] group = new int[n];
		Vector<int[]> pairs = new Vector<int[]>();
		for (int i=0; i<n; i++) {
			group[i] = i;
			for (int j=i+1; j<n; j++) pairs.add(new int[] {i, j});
		}
		// Sorting by the distance between centres makes the first link that joins two sets the
		// shortest one between them.
		pairs.sort(Comparator.comparingDouble(p -> islands.get(p[0]).getPos().distance(islands.get(p[1]).getPos())));
		for (int k=0; k<pairs.size(); k++) {
			// g is the second island's set. With three islands taken in the order (0,1), (1,2),
			// (0,2), the labels go 0,1,2 then 0,0,2 then 0,0,0, and the last pair is linked only
			// if it passes the distance test.
			int i = pairs.get(k)[0], g = group[pairs.get(k)[1]];
			Island a = islands.get(i), b = islands.get(pairs.get(k)[1]);
			// The isInCircle test against b's position, with b's radius plus largerIsland's
			// radius, also links close pairs that are already in one set.
			if (g != group[i] || a.isInCircle(b.getPos(), b.getRadius() + largerIsland.getRadius())) {
				a.addReachablesIslands(b);
				b.addReachablesIslands(a);
				// When the two labels are already equal, this loop changes nothing.
				for (int m=0; m<n; m++) if (group[m] == g) group[m] = group[i];
			}
		}
		// Values are computed only after every link has been made.
		for (int i=0; i<atolls.size(); i++) atolls.get(i).calculateValue();

		players.clear();
		for (int i=0; i<nbPlayers; i++) players.add(new PlayerIA(i));
		step = STEP_CHOOSE;
		player = 0;
		selected = null;
	}

	// Whether the player takes a turn now: every player while islands are chosen, then only those
	// who own an island and, in the initial deployment, still have reinforcements.
	private static boolean plays(int id) {
		PlayerIA p = players.get(id);
		// && binds tighter than ||, so during the choosing step the island and reinforcement
		// checks are skipped.
		return step == STEP_CHOOSE || !p.getIslands().isEmpty() && (step != STEP_DEPLOY_AT_START || p.getRenforts() > 0);
	}

	/**
	 * Ends the current turn and hands it to the next player who plays, advancing the step when a
	 * phase is over and, in the deploy step, granting the new player its reinforcements.
	 */
	public static void nextPlayer() {
		selected = null;
		boolean free = false, left = false;
		// free tells whether any island is still unowned, -1 marking a free island.
		for (int i=0; i<islands.size(); i++) free |= islands.get(i).getIdPlayer() == -1;
		if (step == STEP_CHOOSE && !free) step = STEP_DEPLOY_AT_START;
		// A finished move step means the next player's turn starts at deploy.
		if (step == STEP_MOVE) step = STEP_DEPLOY;
		// left is true when at least one player still takes turns under the step just set.
		for (int i=0; i<nbPlayers; i++) left |= plays(i);
		if (step == STEP_DEPLOY_AT_START && !left) {
			// The initial deployment is over: the turns start with player 0.
			step = STEP_DEPLOY;
			// -1 makes the increment below try player 0 first, then the next player who owns an
			// island.
			player = -1;
		}
		// Players who do not play are skipped in turn, wrapping from nbPlayers-1 back to 0.
		do player = (player+1) % nbPlayers;
		while (!plays(player));

		if (step == STEP_DEPLOY) {
			// A third of the islands, at least 3, plus the value of each atoll wholly owned.
			PlayerIA p = players.get(player);
			// For example, 10 islands give 10/3 = 3 and 14 give 4 before the atoll bonuses, and 2
			// islands still give the minimum of 3.
			int nb = Math.max(3, p.getIslands().size()/3);
			Vector<Atoll> owned = p.getControlledAtolls();
			for (int i=0; i<owned.size(); i++) nb += owned.get(i).getValue();
			p.setRenforts(nb);
		}
	}
	/**
	 * Leaving the move step ends the turn through nextPlayer, which puts step back to deploy.
	 */
	public static void nextStep() {
		selected = null;
		if (step == STEP_MOVE) nextPlayer();
		else step++;
	}

	// The player who owns every island, or -1.
	public static int winner() {
		// Reads the first island's owner, so islands must not be empty; if every island is still
		// free, the result is -1 as well.
		int id = islands.get(0).getIdPlayer();
		for (int i=1; i<islands.size(); i++) if (islands.get(i).getIdPlayer() != id) return -1;
		return id;
	}

	/**
	 * One move of the computer player whose turn it is; at the end of the game, the timer stops.
	 */
	public static void tick() {
		if (winner() >= 0) {
			if (timer != null) timer.stop();
			return;
		}
		// Player 0 is the human, who plays through click instead.
		if (player == 0) return;
		PlayerIA ia = players.get(player);
		// Attack and move are each done in one call and end with nextStep; the choosing and both
		// deployment steps call the player's method with no step change here.
		if (step == STEP_CHOOSE) ia.chooseIsland();
		else if (step == STEP_ATTACK) {ia.attack(); nextStep();}
		else if (step == STEP_MOVE) {ia.move(); nextStep();}
		else ia.deployAtStart();
	}

	/**
	 * The human's click on an island (null on the sea), or a right click.
	 */
	public static void click(Island is, boolean right) {
		// Clicks count only on the human's turn and before the game is won.
		if (player != 0 || winner() >= 0) return;
		if (right) {
			// A right click ends the attack step or, in the move step, the whole turn; in the
			// other steps it does nothing.
			if (step == STEP_ATTACK || step == STEP_MOVE) nextStep();
			return;
		}
		if (is == null) return;
		boolean mine = is.getIdPlayer() == 0;
		// Each choice ends the human's turn, so the players take islands one at a time.
		if (step == STEP_CHOOSE && is.getIdPlayer() == -1) {
			is.setIdPlayer(0);
			nextPlayer();
		} else if ((step == STEP_DEPLOY_AT_START || step == STEP_DEPLOY) && mine) {
			PlayerIA me = players.get(0);
			is.addUnit();
			me.setRenforts(me.getRenforts()-1);
			// During initial deployment each unit placed hands the turn on; in the deploy step the
			// human keeps placing until the reinforcements reach 0, and then attack starts.
			if (step == STEP_DEPLOY_AT_START) nextPlayer();
			else if (me.getRenforts() <= 0) nextStep();
		} else if (step == STEP_ATTACK && selected != null && !mine && selected.canReachDirectly(is)) {
			selected.attack(is);
		} else if (step == STEP_MOVE && selected != null && mine && is != selected && selected.getUnits() > 1 && selected.canTransfer(is)) {
			selected.setUnits(selected.getUnits()-1);
			is.addUnit();
		} else if (mine && (step == STEP_ATTACK && is.getUnits() > 1 || step == STEP_MOVE)) {
			selected = is;
		}
	}

	public static String status() {
		int w = winner();
		if (w >= 0) return w == 0 ? "You win!" : "Player " + w + " wins";
		// STEP_NAMES and HELP are indexed by step, so they follow the order of the STEP_
		// constants.
		String s = (player == 0 ? "Your turn" : "Player " + player) + ": " + STEP_NAMES[step];
		if (step == STEP_DEPLOY_AT_START || step == STEP_DEPLOY) s += ", reinforcements left " + players.get(player).getRenforts();
		if (player == 0) s += " - " + HELP[step];
		return s;
	}

	public Screen() {
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				Island is = null;
				for (int i=0; i<islands.size(); i++)
					if (islands.get(i).getShape(true).contains((e.getX()-offX)/scale, (e.getY()-offY)/scale)) is = islands.get(i);
				click(is, SwingUtilities.isRightMouseButton(e));
				repaint();
			}
		});
	}

	/**
	 * x and y are map coordinates; the string is centred horizontally on x, and y is its baseline.
	 */
	private void drawCentered(Graphics2D g, String s, double x, double y) {
		g.drawString(s, (int)(offX + x*scale) - g.getFontMetrics().stringWidth(s)/2, (int)(offY + y*scale));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(new Color(70, 130, 180));
		g2.fillRect(0, 0, getWidth(), getHeight());

		// The whole map, bounded by the atolls, is scaled to fit below the status line.
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (int i=0; i<atolls.size(); i++) {
			Atoll at = atolls.get(i);
			minX = Math.min(minX, at.getPos().x - at.getSize());
			minY = Math.min(minY, at.getPos().y - at.getSize());
			maxX = Math.max(maxX, at.getPos().x + at.getSize());
			maxY = Math.max(maxY, at.getPos().y + at.getSize());
		}
		// This leaves 20 pixels of margin on each side and 80 in height: 50 above for the status
		// line and 30 below. For an 1100x800 window and a map 1000 by 500 units, scale is
		// min(1060/1000, 720/500) = 1.06.
		scale = Math.min((getWidth()-40.0)/(maxX-minX), (getHeight()-80.0)/(maxY-minY));
		// With that scale, offX = 20 - minX*1.06, so minX lands at pixel 20; offY puts minY at
		// pixel 50.
		offX = (getWidth() - (maxX-minX)*scale)/2 - minX*scale;
		offY = 50 - minY*scale;
		AffineTransform view = new AffineTransform(scale, 0, 0, scale, offX, offY);

		g2.setColor(new Color(95, 158, 205));
		for (int i=0; i<atolls.size(); i++) {
			Atoll at = atolls.get(i);
			g2.fill(view.createTransformedShape(new Ellipse2D.Double(at.getPos().x - at.getSize(), at.getPos().y - at.getSize(), at.getSize()*2, at.getSize()*2)));
		}
		g2.setColor(new Color(220, 230, 240));
		for (int i=0; i<islands.size(); i++) {
			Island is = islands.get(i);
			// Links are drawn from each island that lists them, and before the islands so that the
			// islands cover the line ends.
			for (int j=0; j<is.getReachablesIslandsNumber(); j++) {
				Point a = is.getPos(), b = is.getReachableIsland(j).getPos();
				g2.drawLine((int)(offX + a.x*scale), (int)(offY + a.y*scale), (int)(offX + b.x*scale), (int)(offY + b.y*scale));
			}
		}
		for (int i=0; i<islands.size(); i++) {
			Island is = islands.get(i);
			g2.setColor(is.getPlayerColor());
			g2.fill(view.createTransformedShape(is.getShape(true)));
			// The selected island gets a thick red outline.
			g2.setColor(is == selected ? Color.red : Color.black);
			g2.setStroke(new BasicStroke(is == selected ? 4 : 1));
			g2.draw(view.createTransformedShape(is.getShape(true)));
			g2.setColor(Color.black);
			g2.setFont(UNITS_FONT);
			// The offsets are divided by scale so that the unit count sits 5 pixels and the name
			// 17 pixels below the centre at any zoom.
			drawCentered(g2, "" + is.getUnits(), is.getPos().x, is.getPos().y + 5/scale);
			g2.setFont(NAME_FONT);
			drawCentered(g2, is.getName(), is.getPos().x, is.getPos().y + 17/scale);
		}
		g2.setColor(Color.white);
		g2.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 13));
		for (int i=0; i<atolls.size(); i++) {
			Atoll at = atolls.get(i);
			// Each atoll's name and value go at the top edge of its circle.
			drawCentered(g2, at.getName() + " (" + at.getValue() + ")", at.getPos().x, at.getPos().y - at.getSize());
		}
		g2.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 15));
		g2.drawString(status(), 15, 25);
	}

	public static void main(String[] args) {
		try {
			if (args.length > 0) nbPlayers = Integer.parseInt(args[0]);
			if (args.length > 1) nbAtolls = Integer.parseInt(args[1]);
			if (args.length > 2) typeIA = Integer.parseInt(args[2]);
		} catch (NumberFormatException e) {
			// A value that is not a number forces the usage message below, since 0 players fails
			// the range check.
			nbPlayers = 0;
		}
		if (nbPlayers < 2 || nbPlayers > 8 || nbAtolls < 1) {
			System.out.println("usage: java -jar atolls.jar [players 2-8, default 4] [atolls, default 6] [AI: 0 random, 1 defensive, 2 offensive]");
			System.exit(1);
		}
		newGame();

		JFrame frame = new JFrame("Atolls");
		Screen screen = new Screen();
		frame.add(screen);
		frame.setSize(1100, 800);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
		// Every 300 ms one computer move is played and the panel is redrawn; Swing timers fire on
		// the event thread, like the mouse clicks.
		timer = new Timer(300, e -> {tick(); screen.repaint();});
		timer.start();
	}
}

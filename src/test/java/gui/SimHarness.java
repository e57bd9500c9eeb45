package gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import javax.swing.SwingUtilities;

/**
 * Starts gui.sim once in the test JVM, as its main method does, and drives it the way its
 * buttons do: on the event thread.
 */
public class SimHarness {

	public static final String TEMPLATE_FILE = "simulator/code/datafiles/templateFiles/dimers.xml";
	public static final String OBJECT_FILE = "simulator/code/datafiles/objectFiles/dimers.xml";
	public static final String DISPLAY_TITLE = "Protein Simulation Package - Sam Example, 2002.";

	/** A condition that waitFor polls until it holds. */
	public static abstract class Until {
		public abstract boolean done() throws Exception;
	}

	public static synchronized void start() throws Exception {
		if (sim.bondControl != null) return;
		Thread main = new Thread(new Runnable() {
			public void run() {
				try {
					sim.main(new String[0]);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		main.setDaemon(true);
		main.start();
		waitFor(new Until() {
			public boolean done() {
				return sim.bondControl != null;
			}
		});
	}

	/** Starts the program, clears it and chooses the shipped template and object files. */
	public static void load() throws Exception {
		clear();
		choose(sim.control.templateButton, TEMPLATE_FILE);
		choose(sim.control.objectButton, OBJECT_FILE);
	}

	/** Starts the program and clicks clear, if clear can be clicked. */
	public static void clear() throws Exception {
		start();
		if (sim.control.clearButton.isEnabled()) click(sim.control.clearButton);
	}

	/**
	 * Clicks a "..." button and chooses the file in the file chooser it opens; returns the folder
	 * the chooser opened at.
	 */
	public static File choose(final JButton button, final String file) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		final JFileChooser[] chooser = new JFileChooser[1];
		waitFor(new Until() {
			public boolean done() {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					if (windows[i] instanceof JDialog && windows[i].isShowing()) {
						chooser[0] = (JFileChooser)find((JDialog)windows[i], JFileChooser.class);
					}
				}
				return chooser[0] != null;
			}
		});
		final File directory = chooser[0].getCurrentDirectory();
		onEdt(new Runnable() {
			public void run() {
				chooser[0].setSelectedFile(new File(file));
				chooser[0].approveSelection();
			}
		});
		// runs once the button's handler has loaded the file
		onEdt(new Runnable() {
			public void run() {
			}
		});
		return directory;
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	public static void click(final javax.swing.AbstractButton button) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** Polls the condition; fails after 600 polls, which only a broken feature should need. */
	public static void waitFor(Until until) throws Exception {
		for (int i = 0; i < 600; i++) {
			if (until.done()) return;
			Thread.sleep(100);
		}
		throw new AssertionError("condition not met in 600 polls");
	}

	public static Frame frame(String title) {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i].isShowing() && title.equals(frames[i].getTitle())) return frames[i];
		}
		return null;
	}

	/** The first component of the given class under the container, depth first. */
	public static Component find(Container parent, Class type) {
		Component[] children = parent.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])) return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container)children[i], type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** What the 3D window shows on the screen now. */
	public static BufferedImage capture3D() throws Exception {
		Container pane = ((javax.swing.JFrame)frame(DISPLAY_TITLE)).getContentPane();
		Rectangle r = new Rectangle(pane.getLocationOnScreen(), pane.getSize());
		return new Robot().createScreenCapture(r);
	}

	/** Counts the white pixels: the bounding cube. */
	public static int countWhite(BufferedImage image) {
		return count(image, true);
	}

	/** Counts the blue pixels: unbonded particles. */
	public static int countBlue(BufferedImage image) {
		return count(image, false);
	}

	static int count(BufferedImage image, boolean white) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				Color c = new Color(image.getRGB(x, y));
				if (white ? c.getRed() > 200 && c.getGreen() > 200 && c.getBlue() > 200
						: c.getBlue() > 120 && c.getRed() < 100) n++;
			}
		}
		return n;
	}
}

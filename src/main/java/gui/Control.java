/*
 * Builds the fixed-size main control window: two file pickers, play, pause, reset and clear
 * buttons, the timestep, unit and frame-delay inputs, an elapsed-time readout and a status line.
 * Each button listener calls `sim` and then switches the other buttons on or off. The usual path
 * is: load both files, play, pause, then reset or clear, which brings the file pickers back. Play
 * is turned on only by setTemplateFileName or setObjectFileName, once neither file label reads
 * "None", and setStatusText turns it off on an error. Because the constructor builds
 * TimeStepUnitMenu, which calls `sim.setTimeUnit`, `sim` must be usable before a Control is
 * created.
 */
package gui;

import code.constants.Config;
import code.CoordinateLayout.Coordinate;
import code.CoordinateLayout.CoordinateLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class Control {
	/**
	 * The file-name labels and the elapsed-time label are fields so that the public setters below
	 * can change their text after construction.
	 */
	JLabel timeUnitLabel, timeElapsedLabel, statusText, templateFileName, objectFileName;
	JButton startButton, pauseButton, restartButton, clearButton, templateButton, objectButton;
	JTextField timeUnitVal, frameDelayVal;

	JFrame controlWindow;
	JPanel mainPanel;

	public Control() {

		try {
			// Uses the platform look and feel when it can; any failure is ignored and the default
			// Swing look stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}

		catch (Exception e) {
		} // ignore the error

		// One small font is shared by every label, button and field so the text fits the narrow
		// fixed-size window.
		Font font = new Font("tahoma", Font.PLAIN, 10);

		/************************************************************
		 * create the main window - size (200x436)
		 ************************************************************/

		controlWindow = new JFrame("Main Control");
		controlWindow.setSize(200, 436);
		controlWindow.setLocation(new Point(0, 0));
		controlWindow.getContentPane().setLayout(new BorderLayout());

		// Closing this window ends the whole JVM, not just this frame.
		controlWindow.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		// The window cannot be resized, so the layout only has to fit the single 200x436 size.
		controlWindow.setResizable(false);

		/********************************************************************
		 * create the buttons
		 ********************************************************************/

		startButton = new JButton("play");
		pauseButton = new JButton("pause");
		restartButton = new JButton("reset");
		clearButton = new JButton("clear");
		templateButton = new JButton("...");
		templateButton.setVerticalAlignment(SwingConstants.CENTER);
		objectButton = new JButton("...");
		objectButton.setVerticalAlignment(SwingConstants.CENTER);

		/*************************************************************************
		 * assign an actionlistener to the buttons
		 *************************************************************************/

		startButton.setEnabled(false);
		// Zero margins let the short button labels fit in the narrow cells across the button row.
		startButton.setMargin(new Insets(0, 0, 0, 0));
		startButton.setFont(font);

		startButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// While running, only pause stays enabled, so files cannot be loaded and reset or
				// clear cannot be pressed in the middle of a run.
				sim.setRunning(true);
				startButton.setEnabled(false);
				pauseButton.setEnabled(true);

				restartButton.setEnabled(false);
				clearButton.setEnabled(false);
				templateButton.setEnabled(false);
				objectButton.setEnabled(false);
				setStatusText("Simulation running", false);
			}
		}); // end start button actionlistener

		pauseButton.setEnabled(false);
		pauseButton.setMargin(new Insets(0, 0, 0, 0));
		pauseButton.setFont(font);

		pauseButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				sim.setRunning(false);
				pauseButton.setEnabled(false);
				startButton.setEnabled(true);

				// Pause enables reset and clear again but leaves both file buttons off; they come
				// back only after a reset or a clear.
				restartButton.setEnabled(true);
				clearButton.setEnabled(true);
				setStatusText("Simulation paused", false);
			}
		}); // end pause button actionlistener

		restartButton.setEnabled(false);
		restartButton.setMargin(new Insets(0, 0, 0, 0));
		restartButton.setFont(font);

		restartButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				/*************************************************************************
				 * disable the control buttons during restart
				 *************************************************************************/
				restartButton.setEnabled(false);
				clearButton.setEnabled(false);
				startButton.setEnabled(false);
				pauseButton.setEnabled(false);

				// restart runs on the event thread, so the buttons disabled above stay off until
				// it returns. Afterwards pause and reset stay off until play is pressed again.
				sim.restart();

				clearButton.setEnabled(true);
				startButton.setEnabled(true);

				templateButton.setEnabled(true);
				objectButton.setEnabled(true);
			}
		}); // end reset button actionlistener

		clearButton.setEnabled(false);
		clearButton.setMargin(new Insets(0, 0, 0, 0));
		clearButton.setFont(font);

		clearButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				/*************************************************************************
				 * disable the control buttons during clear
				 *************************************************************************/
				restartButton.setEnabled(false);
				clearButton.setEnabled(false);
				startButton.setEnabled(false);
				pauseButton.setEnabled(false);

				// After a clear, play stays off even though the file buttons come back. It is
				// enabled again only through the file-name setters below.
				sim.clear();

				templateButton.setEnabled(true);
				objectButton.setEnabled(true);
				startButton.setEnabled(false);
			}
		}); // end clear button actionlistener

		/*********************************************************************************
		 * create the file choosers
		 *********************************************************************************/

		final JFileChooser fcTemp = new JFileChooser(new File(Config.TEMPLATE_FILE_DIR));
		// Only one file can be picked. The dialog starts in the directory from Config and
		// remembers the last folder between uses.
		fcTemp.setMultiSelectionEnabled(false);

		templateButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int retval = fcTemp.showOpenDialog(controlWindow);
				File file = fcTemp.getSelectedFile();
				setStatusText("Loading...", false);
				// The dialog has just closed and the load below runs on the event thread. Painting
				// at once makes "Loading..." visible before that work blocks repainting.
				repaintControl();
				// Only an approved choice is loaded. A cancelled dialog leaves the file button
				// enabled and loads nothing.
				if (retval == JFileChooser.APPROVE_OPTION) {
					sim.loadTemplateFile(file.getPath());
					// The template button stays off after one load until a reset or a clear turns
					// it back on.
					templateButton.setEnabled(false);
					clearButton.setEnabled(true);
				}
			}
		});

		final JFileChooser fcObj = new JFileChooser(new File(Config.OBJECT_FILE_DIR));
		fcObj.setMultiSelectionEnabled(false);

		objectButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int retval = fcObj.showOpenDialog(controlWindow);
				File file = fcObj.getSelectedFile();
				setStatusText("Loading...", false);
				repaintControl();
				if (retval == JFileChooser.APPROVE_OPTION) {
					sim.loadObjectFile(file.getPath());
					objectButton.setEnabled(false);
					clearButton.setEnabled(true);
				}

			}
		});

		/*************************************************************************
		 * add the file labels and chooser buttons to the file panel
		 *************************************************************************/
		JPanel filePanel = new JPanel();
		// Every panel uses CoordinateLayout, and each child is placed with a Coordinate in the
		// grid that its panel's layout was built with.
		filePanel.setLayout(new CoordinateLayout(new Dimension(16, 16), 2, 2));
		filePanel.setBorder(BorderFactory.createEtchedBorder());
		JLabel templateText = new JLabel("Template File:");
		templateText.setFont(font);
		templateFileName = new JLabel("None");
		templateFileName.setFont(font);
		JLabel objectText = new JLabel("Object File:");
		objectText.setFont(font);
		objectFileName = new JLabel("None");
		objectFileName.setFont(font);
		filePanel.add(templateText, new Coordinate(1, 1, 10, 4));
		filePanel.add(templateFileName, new Coordinate(1, 4, 10, 7));
		filePanel.add(templateButton, new Coordinate(12, 2, 15, 7));
		filePanel.add(objectText, new Coordinate(1, 8, 10, 11));
		filePanel.add(objectFileName, new Coordinate(1, 11, 10, 14));
		filePanel.add(objectButton, new Coordinate(12, 9, 15, 14));

		/********************************************************************************
		 * create and add the variables panel to main panel
		 ********************************************************************************/

		JPanel variablesPanel = new JPanel();
		variablesPanel.setLayout(new CoordinateLayout(new Dimension(16, 24), 2, 2));
		variablesPanel.setBorder(BorderFactory.createEtchedBorder());

		timeUnitLabel = new JLabel("");
		timeUnitLabel.setFont(font);
		timeElapsedLabel = new JLabel("0.0", SwingConstants.RIGHT);
		timeElapsedLabel.setFont(font);
		// The menu keeps timeUnitLabel so that it can write the chosen unit's name next to the
		// elapsed time. Its constructor also sets the unit in `sim`.
		TimeStepUnitMenu timeUnitMenu = new TimeStepUnitMenu(timeUnitLabel);
		timeUnitMenu.setFont(font);
		JLabel simTimeStepLabel = new JLabel("Timestep per frame:");
		simTimeStepLabel.setFont(font);
		JLabel simElapseLabel = new JLabel("Elapsed Time:");
		simElapseLabel.setFont(font);

		// The field starts at "1", but no value is sent to `sim` until a key is pressed in it.
		timeUnitVal = new JTextField("1");
		timeUnitVal.setFont(font);
		timeUnitVal.setHorizontalAlignment(SwingConstants.RIGHT);

		timeUnitVal.addKeyListener(new KeyListener() {
			// The field is parsed on both key press and key release. On press the text does not
			// yet hold the new character, so the release call is the one that takes it. Text that
			// will not parse, such as an empty field or "-", is ignored and the last good value
			// stays. For example, typing "2.5" sends 2, then 2.0 for "2.", then 2.5.
			public void keyPressed(KeyEvent e) {
				try {
					sim.setTimeValue(Float.parseFloat(timeUnitVal.getText()));
				} catch (Exception ee) {
				}
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				try {
					sim.setTimeValue(Float.parseFloat(timeUnitVal.getText()));
				} catch (Exception ee) {
				}
			}
		});

		JLabel frameDelayLabel = new JLabel("Frame Delay:");
		frameDelayLabel.setFont(font);
		JLabel milliSeconds = new JLabel("Milliseconds");
		milliSeconds.setFont(font);
		milliSeconds.setHorizontalAlignment(SwingConstants.LEFT);

		frameDelayVal = new JTextField("0");
		frameDelayVal.setFont(font);
		frameDelayVal.setHorizontalAlignment(SwingConstants.RIGHT);

		frameDelayVal.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				try {
					// Only whole numbers are accepted, so "1.5" or an empty field leaves the old
					// delay in place. A negative number parses and is passed on unchanged.
					int delayVal = Integer.parseInt(frameDelayVal.getText());
					// The delay goes to the simulation model returned by
					// `sim.getSimulationModel()`, not to `sim` itself.
					sim.getSimulationModel().setFrameDelay(delayVal); // Sets
																		// the
																		// frame
																		// delay
				} catch (Exception ee) {
				}
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				try {
					int delayVal = Integer.parseInt(frameDelayVal.getText());
					sim.getSimulationModel().setFrameDelay(delayVal);
				} catch (Exception ee) {
				}
			}
		});

		/********************************************************************************
		 * add the timeUnits panel components to variables panel
		 ********************************************************************************/

		variablesPanel.add(simTimeStepLabel, new Coordinate(1, 1, 15, 4));
		variablesPanel.add(timeUnitVal, new Coordinate(1, 4, 5, 8));
		variablesPanel.add(timeUnitMenu, new Coordinate(5, 4, 15, 8));
		variablesPanel.add(simElapseLabel, new Coordinate(1, 8, 15, 12));
		variablesPanel.add(timeUnitLabel, new Coordinate(7, 12, 15, 15));
		variablesPanel.add(timeElapsedLabel, new Coordinate(1, 12, 7, 15));
		variablesPanel.add(frameDelayLabel, new Coordinate(1, 16, 15, 19));
		variablesPanel.add(frameDelayVal, new Coordinate(1, 19, 5, 23));
		variablesPanel.add(milliSeconds, new Coordinate(6, 19, 15, 23));

		/********************************************************************************
		 * create and add the status panel
		 ********************************************************************************/

		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new CoordinateLayout(new Dimension(8, 8), 2, 2));
		TitledBorder statusBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "status");
		statusBorder.setTitleFont(font);
		statusPanel.setBorder(statusBorder);
		statusBorder.setTitleJustification(TitledBorder.LEFT);
		// The status line starts as "No simulation loaded" in the default colour until the first
		// call to setStatusText.
		statusText = new JLabel("No simulation loaded", SwingConstants.CENTER);
		statusText.setFont(font);
		statusPanel.add(statusText, new Coordinate(1, 1, 7, 7));

		mainPanel = new JPanel();
		mainPanel.setLayout(new CoordinateLayout(new Dimension(23, 29), 2, 2));

		/***********************************************************
		 * add the buttons to the main panel
		 ***********************************************************/

		mainPanel.add(startButton, new Coordinate(1, 21, 6, 23));
		mainPanel.add(pauseButton, new Coordinate(6, 21, 11, 23));
		mainPanel.add(restartButton, new Coordinate(11, 21, 16, 23));
		mainPanel.add(clearButton, new Coordinate(17, 21, 22, 23));

		/**************************************************
		 * add the panels to the main panel
		 **************************************************/

		mainPanel.add(filePanel, new Coordinate(1, 1, 22, 8));
		mainPanel.add(variablesPanel, new Coordinate(1, 9, 22, 20));
		mainPanel.add(statusPanel, new Coordinate(1, 24, 22, 28));

		controlWindow.getContentPane().add(mainPanel);
		// The window is shown only after every component has been added, so it is never shown with
		// an empty layout.
		controlWindow.setVisible(true);
	}

	public void repaintControl() {
		// paintImmediately paints straight away instead of queueing a repaint. This lets callers
		// about to hold the event thread show their latest status first.
		mainPanel.paintImmediately(mainPanel.getBounds());
	}

	public void setTemplateFileName(String name) {
		templateFileName.setText(name);
		// Play is only ever enabled here, never disabled. It turns on once neither label reads
		// "None", whichever file was set last; passing "None" leaves play as it was.
		if (!"None".equals(templateFileName.getText()) && !"None".equals(objectFileName.getText())) {
			startButton.setEnabled(true);
		}
	}

	public void setObjectFileName(String name) {
		objectFileName.setText(name);
		if (!"None".equals(templateFileName.getText()) && !"None".equals(objectFileName.getText())) {
			startButton.setEnabled(true);
		}
	}

	/** shows a status message, in red and with play disabled when it is an error */
	public void setStatusText(String text, boolean error) {
		if (error) {
			// An error turns the text red and disables play. A later non-error message turns the
			// text black again but does not re-enable play.
			statusText.setForeground(new Color(1.0f, 0, 0));
			startButton.setEnabled(false);
		} else {
			statusText.setForeground(new Color(0, 0, 0));
		}

		statusText.setText(text);
	}

	/**
	 * sets the elapsed time value shown under 'variables' panel on the
	 * control
	 */
	public void setElapsedTime(float val) {
		// The elapsed time is divided by the current unit and cut to a whole number, not rounded.
		// For example, 0.0000035 with a unit of 1e-6 gives about 3.5, shown as "3"; float error
		// can turn an exact 4.0 into 3.9999998, shown as "3".
		timeElapsedLabel.setText("" + (int) (val / sim.getTimeUnit()));
	}

}

/*
 * Builds a fixed-size window that closes the whole program. It holds a rule id menu, Auto and
 * Manual radio buttons, a frames field and a graph with a probability slider. The radio buttons
 * set the slider and every rule template from sim to one mode, then redraw. The frames field
 * passes each parsed value to the graph. The menu, the slider and the graph all reach each other
 * through this object's methods, and updateGraph skips drawing until graphArea exists.
 */
package gui;

import code.CoordinateLayout.Coordinate;
import code.CoordinateLayout.CoordinateLayout;
import code.model.structure.RuleTemplate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class BondControl
{
	JFrame controlWindow;
	JPanel mainPanel;	
	BondIdMenu bondIdMenu;
	Graph graphArea;
	ProbabilitySlider probSlide;
		
	public BondControl()
	{		
		// If the system look and feel cannot be set, the exception is swallowed and Swing's
		// default stays.
		try
		{
			UIManager.setLookAndFeel(
					UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception ex){}
		
		Font tahoma10Plain = new Font("tahoma", Font.PLAIN, 10);
		
		controlWindow = new JFrame("Bond Control");
		controlWindow.setSize(640, 200);
		controlWindow.setLocation(new Point(0,440));
		controlWindow.getContentPane().setLayout( new BorderLayout() );
		controlWindow.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		controlWindow.setResizable(false);

		
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		
		JPanel controlArea = new JPanel();
		controlArea.setPreferredSize(new Dimension(200,200));
		// The Coordinate bounds in this panel use columns up to 15 and rows up to 23, within the
		// 16 by 24 size given here.
		controlArea.setLayout(new CoordinateLayout(new Dimension(16,24),2,2));
		controlArea.setBorder(BorderFactory.createEtchedBorder());

		JLabel bondIdLabel = new JLabel("Bond ID:");
		bondIdLabel.setFont(tahoma10Plain);
		// The slider is built first, because the menu's initial update reads its mode and sets its
		// value. The menu is built before graphArea exists, so that update reaches updateGraph
		// while graphArea is still null.
		probSlide = new ProbabilitySlider(tahoma10Plain, this);
		bondIdMenu = new BondIdMenu(this);
		bondIdMenu.setFont(tahoma10Plain);
		
		JLabel controlMethodLabel = new JLabel("Control Method:");
		controlMethodLabel.setFont(tahoma10Plain);
		
		JRadioButton manualRadioButton = new JRadioButton("Manual");
		manualRadioButton.setFont(tahoma10Plain);
		// Each id from sim must resolve to a RuleTemplate, or the cast fails. The graph is redrawn
		// afterwards for the selected rule.
		manualRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				probSlide.setManual(true);
				String[] ruleIds = sim.getAllRuleTemplates();
				for (int i = 0; i < ruleIds.length; i++) {
					((RuleTemplate)sim.getSimulationModel().getStorage().getTemplate(ruleIds[i])).setManual(true);
				}
				updateGraph();
			}
		});
		
		JRadioButton autoRadioButton = new JRadioButton("Auto");
		// setSelected fires no action event, so this first selection sends nothing to the slider
		// or the templates.
		autoRadioButton.setSelected(true);
		autoRadioButton.setFont(tahoma10Plain);
		autoRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				probSlide.setManual(false);
				String[] ruleIds = sim.getAllRuleTemplates();
				for (int i = 0; i < ruleIds.length; i++) {
					((RuleTemplate)sim.getSimulationModel().getStorage().getTemplate(ruleIds[i])).setManual(false);
				}
				updateGraph();
			}
		});
		
		ButtonGroup controlMethodButtons = new ButtonGroup();
		controlMethodButtons.add(manualRadioButton);
		controlMethodButtons.add(autoRadioButton);
		
		JLabel graphPreviewLabel = new JLabel("Graph Preview:");
		graphPreviewLabel.setFont(tahoma10Plain);
		
		JLabel framesLabel = new JLabel("Frames");
		framesLabel.setFont(tahoma10Plain);
		framesLabel.setHorizontalAlignment(SwingConstants.LEFT);
		
		// The starting 100 is not sent to graphArea. Only a key event passes a value on.
		final JTextField framesVal = new JTextField("100");
		framesVal.setFont(tahoma10Plain);
		framesVal.setHorizontalAlignment(SwingConstants.RIGHT);		
		// keyPressed runs before the keystroke changes the text, so it sends the old value, and
		// keyReleased then sends the new one. Typing 5 after 10 sends 10, then 105. Text that does
		// not parse, such as empty, "12a" or a number too large for an int, is ignored, and the
		// graph keeps its last value.
		framesVal.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				try {
					int numFrames = Integer.parseInt(framesVal.getText());
					graphArea.setNumFrames(numFrames);
					updateGraph();
				} catch (Exception ex) {
					
				}
			}

			public void keyTyped(KeyEvent e) {
				
			}

			public void keyReleased(KeyEvent e) {
				try {
					int numFrames = Integer.parseInt(framesVal.getText());
					graphArea.setNumFrames(numFrames);
					updateGraph();
				} catch (Exception ex) {
					
				}
			}
			
		});
		
		controlArea.add(bondIdLabel, new Coordinate(1,1,15,4));
		controlArea.add(bondIdMenu, new Coordinate(1,4,15,8));
		controlArea.add(controlMethodLabel, new Coordinate(1,8,15,12));
		controlArea.add(autoRadioButton, new Coordinate(1,12,7,15));
		controlArea.add(manualRadioButton, new Coordinate(7,12,15,15));
		controlArea.add(graphPreviewLabel, new Coordinate(1,16,15,19));
		controlArea.add(framesVal, new Coordinate(1,19,5,23));
		controlArea.add(framesLabel, new Coordinate(6,19,15,23));
				
		JPanel graphArea2 = new JPanel();
		graphArea2.setPreferredSize(new Dimension(440,200));
		graphArea2.setBorder(BorderFactory.createEtchedBorder());
		graphArea2.setLayout(new CoordinateLayout(new Dimension(14,16),2,2));
			
		JLabel oneHundredLabel = new JLabel("100%");
		oneHundredLabel.setFont(tahoma10Plain);
		oneHundredLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		graphArea = new Graph(this);
		
		graphArea2.add(probSlide, new Coordinate(0,0,2,15));
		graphArea2.add(oneHundredLabel, new Coordinate(0,15,1,16));
		graphArea2.add(graphArea, new Coordinate(2,0,14,15));
				
		mainPanel.add(controlArea, BorderLayout.WEST);
		mainPanel.add(graphArea2, BorderLayout.CENTER);
		controlWindow.getContentPane().add(mainPanel);
		controlWindow.setVisible(true);
	}
	
	/**
	 * When the menu has no items, getRuleId gives null, and that null is passed on unchanged.
	 */
	public void updateGraph() {
		updateGraph(bondIdMenu.getRuleId());
	}
	
	public void updateGraph(String ruleId) {
		// This check covers the calls made while the window is still being built.
		if (graphArea != null) {
			graphArea.update(ruleId);
		}
	}

	/**
	 * Rebuilding the menu selects its first sorted id and redraws the graph for it.
	 */
	public void updateMenu() {
		bondIdMenu.update();
	}

	/**
	 * Callers pass the probability 0..1: the menu sends 0.257, which the slider shows as 26.
	 */
	public void setSliderVal(float val) {
		probSlide.setSliderVal(val);
	}

	/**
	 * Returns null when nothing is selected.
	 */
	public String getRuleId() {
		return bondIdMenu.getRuleId();
	}
}

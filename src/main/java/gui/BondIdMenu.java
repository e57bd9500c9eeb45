/*
 * A combo box of sim's rule ids in sorted order. Rebuilding it selects the first id and redraws
 * the graph. Any selection change redraws the graph and moves the slider to the rule's probability
 * at sim's elapsed time.
 */
package gui;

import code.model.structure.RuleTemplate;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.JComboBox;

class BondIdMenu extends JComboBox implements ItemListener {
	BondControl bondControl;	
	
	public BondIdMenu(BondControl bondControl) {
		this.bondControl = bondControl;
		setEditable(false);
		this.addItemListener(this);
		update();
	}
	
	public void update() {
		this.removeAllItems();
		String[] ruleIds = sim.getAllRuleTemplates();
		Arrays.sort(ruleIds);
		for (int i = 0; i < ruleIds.length; i++) {
			// the new model's rules take the mode that the radio buttons show
			((RuleTemplate)sim.getSimulationModel().getStorage().getTemplate(ruleIds[i])).setManual(bondControl.probSlide.isManual());
			this.addItem(ruleIds[i]);
		}
		if (ruleIds.length > 0) {
			this.setSelectedIndex(0);
			bondControl.updateGraph(ruleIds[0]);
		} else {
			this.setSelectedIndex(-1);
			bondControl.updateGraph("");
		}
	}
	
	/**
	 * This runs for both the deselected and the selected item, so the graph is redrawn twice. The
	 * second call, for the new item, is the one that remains.
	 */
	public void itemStateChanged(ItemEvent e) {
		String ruleId = (String)e.getItem();
		bondControl.updateGraph(ruleId);
		RuleTemplate rule = (RuleTemplate)sim.getSimulationModel().getStorage().getTemplate(ruleId);
		if (rule != null) {
			bondControl.setSliderVal(rule.getProbabilityAtTime(sim.getElapsedTime()));
		}
	}

	public String getRuleId() {
		return (String)this.getSelectedItem();
	}
}

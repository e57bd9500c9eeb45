package gui;

import code.model.structure.RuleTemplate;

import java.awt.Font;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Slider that shows and sets the probability of the selected rule
 */
class ProbabilitySlider extends JSlider implements ChangeListener {

    BondControl bondControl;
    /**
     * Set by setSliderVal so that the next change event does not write into the template.
     */
    boolean locked = false;

    public ProbabilitySlider(Font font, BondControl bondControl) {

        this.bondControl = bondControl;
        
        setEnabled(false);
        setOrientation(JSlider.VERTICAL);
        setPaintTicks(true);
        setPaintLabels(true);
        setMaximum(100);
        setMinimum(0);
        setMajorTickSpacing(10);
        setMinorTickSpacing(5);
        setValue(0);
        
        Enumeration e = getLabelTable().elements();

        while (e.hasMoreElements()) {

            JLabel label = (JLabel) e.nextElement();
            label.setFont(font);
        }
        addChangeListener(this);
    }

    public void stateChanged(ChangeEvent e) {

    	// a change made by setSliderVal is skipped once
    	if(!locked)
    	{
    		String id = bondControl.getRuleId();
    		RuleTemplate template = (RuleTemplate) sim.getSimulationModel().getStorage().getTemplate(id);
    		// Slider 0..100 becomes probability 0..1; for example, 35 gives 0.35.
    		template.setProbability(getValue()/100.0f);
    		bondControl.updateGraph(); // update graph everytime value changes
    	}
    	else
    		locked = false;
    }
    
    /**
     * Manual mode is simply the enabled state; isManual reads it back.
     */
    public void setManual(boolean manual)
    {	
    	setEnabled(manual);
    }
    
    public boolean isManual()
    {
    	return isEnabled();
    }
    
    public void setSliderVal(float val)
    {
    	// Rounds; for example, 0.349 becomes 35, and 0.53 set by the slider reads back as 53. An
    	// unchanged value fires no change event, so it is not locked.
    	int value = Math.round(val*100.0f);
    	if (value != getValue()) {
    		locked = true;
    		setValue(value);
    	}
    
    }
}

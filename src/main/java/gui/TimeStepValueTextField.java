package gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Text field for the timestep value, passed to the simulation as it is typed
 */
class TimeStepValueTextField extends JTextField implements KeyListener {

    /**
     * Constructor
     */
    public TimeStepValueTextField() {

        super(6);
        setText("1");
        // Keeps sim in step with the "1" the field shows at start.
        sim.setTimeValue(1.0F);
        setHorizontalAlignment(SwingConstants.RIGHT);
        addKeyListener(this);
    }

    public void keyPressed(KeyEvent e) {

    }

    public void keyTyped(KeyEvent e) {

    }

    /**
     * Passes the typed value to the simulation, ignoring text that is not a number
     * 
     * @param e
     *            the key event
     */
    public void keyReleased(KeyEvent e) {

        try {

            // Runs after the edit, so it sees the new text. Text that does not parse leaves the
            // previous value in sim.
            sim.setTimeValue(Float.parseFloat(getText()));
        } catch (java.lang.NumberFormatException nfe) {
        }
    }
}

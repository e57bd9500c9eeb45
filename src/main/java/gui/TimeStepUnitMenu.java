/*
 * A drop-down of six time units, each of which sets `sim`'s time unit to a power of ten, from 1
 * for seconds down to 1e-15 for femtoseconds. Choosing a unit also writes its name into the label
 * passed to the constructor and asks `sim` to update its elapsed time. The menu starts on
 * microseconds. refresh sets the unit again from the current choice without touching the label or
 * the elapsed time.
 */
package gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Menu for choosing the time unit of the simulation
 */
class TimeStepUnitMenu extends JComboBox implements ItemListener {

    /**
     * The label is shared with Control, where it sits beside the elapsed-time value.
     */
    JLabel simElapseUnit;

    /**
     * Constructor
     */
    public TimeStepUnitMenu(JLabel sE) {

        simElapseUnit = sE;
        addItem("Seconds");
        addItem("Milliseconds");
        addItem("Microseconds");
        addItem("Nanoseconds");
        addItem("Picoseconds");
        addItem("Femtoseconds");
        setEditable(false);
        // The selection is made before the listener is added, so it fires no event. For that
        // reason the label and the 1e-6 unit are set directly on the next two lines.
        setSelectedIndex(2);
        simElapseUnit.setText("Microseconds");
        sim.setTimeUnit((float) Math.pow(10.0, -6.0));
        addItemListener(this);
    }

    /**
     * Sets the timeUnit to the item to which it has changed
     * 
     * @param e
     *            The new timeSetting value
     */
    public void itemStateChanged(ItemEvent e) {

        // A JComboBox sends an event for the item being deselected and then one for the newly
        // selected item. Both run this method, and the selected item, handled last, leaves the
        // final unit and label text.
        String item = (String) e.getItem();

        if (item.equals("Seconds")) {

            sim.setTimeUnit(1.0F);
        }

        if (item.equals("Milliseconds")) {

            sim.setTimeUnit((float) Math.pow(10.0, -3.0));
        }

        if (item.equals("Microseconds")) {

            sim.setTimeUnit((float) Math.pow(10.0, -6.0));
        }

        if (item.equals("Nanoseconds")) {

            sim.setTimeUnit((float) Math.pow(10.0, -9.0));
        }

        if (item.equals("Picoseconds")) {

            sim.setTimeUnit((float) Math.pow(10.0, -12.0));
        }

        if (item.equals("Femtoseconds")) {

            sim.setTimeUnit((float) Math.pow(10.0, -15.0));
        }
        simElapseUnit.setText(item);
        // Called after the unit changes so that the elapsed time can be shown in the new unit.
        sim.setElapsedTime(); // adjust elapsed time w/ units
    }

    public void refresh() {

        // Any item other than the six names leaves the unit unchanged.
        String item = (String) getSelectedItem();

        if (item.equals("Seconds")) {

            sim.setTimeUnit(1.0F);
        }

        if (item.equals("Milliseconds")) {

            sim.setTimeUnit((float) Math.pow(10.0, -3.0));
        }

        if (item.equals("Microseconds")) {

            sim.setTimeUnit((float) Math.pow(10.0, -6.0));
        }

        if (item.equals("Nanoseconds")) {

            sim.setTimeUnit((float) Math.pow(10.0, -9.0));
        }

        if (item.equals("Picoseconds")) {

            sim.setTimeUnit((float) Math.pow(10.0, -12.0));
        }

        if (item.equals("Femtoseconds")) {

            sim.setTimeUnit((float) Math.pow(10.0, -15.0));
        }
    }
}

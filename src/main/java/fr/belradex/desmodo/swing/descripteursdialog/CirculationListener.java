/*
 * Moves a list's single selection one row down or up on the arrow keys or keypad arrow keys, and
 * scrolls the new row into view.
 */
package fr.belradex.desmodo.swing.descripteursdialog;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JList;

/**
 * Classe permettant de réagir aux clavier flechés haut et bas pour changer de descripteur.
 */
public class CirculationListener implements KeyListener {

    private JList sortedList;

    public CirculationListener(JList sortedList) {
        this.sortedList = sortedList;
    }

    public void keyPressed(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        if ((keyCode == KeyEvent.VK_KP_DOWN) | (keyCode == KeyEvent.VK_DOWN)) {
            // With no selection getSelectedIndex gives -1, so pressing down selects the first row;
            // the bound stops movement past the last row.
            int index = sortedList.getSelectedIndex();
            if (index < (sortedList.getModel().getSize() - 1)) {
                sortedList.setSelectedIndex(index + 1);
                sortedList.ensureIndexIsVisible(index + 1);
            }
        } else if ((keyCode == KeyEvent.VK_KP_UP) | (keyCode == KeyEvent.VK_UP)) {
            int index = sortedList.getSelectedIndex();
            // Pressing up does nothing at the first row or when nothing is selected.
            if (index > 0) {
                sortedList.setSelectedIndex(index - 1);
                sortedList.ensureIndexIsVisible(index - 1);
            }
        }

    }

    public void keyReleased(KeyEvent keyEvent) {
    }

    public void keyTyped(KeyEvent keyEvent) {
    }

}

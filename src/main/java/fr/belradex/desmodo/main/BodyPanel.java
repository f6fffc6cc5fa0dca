/*
 * Hosts the map view inside a scroll pane that always shows both scroll bars and fills the whole
 * panel. setSession swaps the displayed session: it unbinds and drops the previous
 * NavigationLayeredPane, then builds a new one sized to the current viewport and in the write mode
 * stored in the configuration. A viewport resize listener forwards each new size to the current
 * map pane. The inner CarteReference lets the map pane reach the main frame and force pending
 * layout before scrolling to a given position.
 */
package fr.belradex.desmodo.main;

import fr.belradex.desmodo.cartes.CarteReference;
import fr.belradex.desmodo.cartes.NavigationLayeredPane;
import fr.belradex.desmodo.conf.DesmodoConf;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RepaintManager;
import javax.swing.ScrollPaneConstants;

import net.ixsavex.atlas.session.Session;

class BodyPanel extends JPanel {

    private InternalCarteReference carteReference = new InternalCarteReference();
    private Session session;
    private VentilationCarteScrollPane ventilationCarteScrollPane;
    private DesmodoConf desmodoConf;
    private Frame mainFrame;

    BodyPanel(Frame mainFrame, DesmodoConf desmodoConf) {
        this.desmodoConf = desmodoConf;
        this.setLayout(new GridBagLayout());
        this.mainFrame = mainFrame;
        GridBagConstraints gcons = new GridBagConstraints();
        gcons.gridwidth = GridBagConstraints.REMAINDER;
        gcons.anchor = GridBagConstraints.WEST;
        gcons.fill = GridBagConstraints.BOTH;
        gcons.weightx = 1.0;
        gcons.weighty = 1.0;
        ventilationCarteScrollPane = new VentilationCarteScrollPane();
        this.add(ventilationCarteScrollPane, gcons);
    }

    /**
     * The old pane is unbound before a new one is built, so passing null leaves the viewport
     * empty.
     */
    void setSession(Session session) {
        if (this.session != null) {
            ventilationCarteScrollPane.unbind();
            this.repaint();
        }
        if (session != null) {
            ventilationCarteScrollPane.addNew(session);
        }
        this.session = session;
        this.repaint();
    }

    void setWriteMode(boolean writeMode) {
        if (ventilationCarteScrollPane.getVentilationCarteLayeredPane() != null) {
            ventilationCarteScrollPane.getVentilationCarteLayeredPane().setWriteMode(writeMode);
        }
    }

    public JScrollPane getVentilationCarteScrollPane() {
        return ventilationCarteScrollPane;
    }

    private class VentilationCarteScrollPane extends JScrollPane {

        private NavigationLayeredPane ventilationCarteLayeredPane;

        private VentilationCarteScrollPane() {
            super(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            this.setViewportView(new JPanel());
            this.getViewport().addComponentListener(new SizeListener());
        }

        /**
         * Assumes a pane is present; setSession only calls this when a previous session was set.
         */
        private void unbind() {
            ventilationCarteLayeredPane.unbind();
            ventilationCarteLayeredPane = null;
            // Removing the view detaches the unbound pane; the field is null afterwards, which
            // setWriteMode and SizeListener check before using it.
            this.setViewportView(null);
        }

        private NavigationLayeredPane getVentilationCarteLayeredPane() {
            return ventilationCarteLayeredPane;
        }

        private void addNew(Session session) {
            Dimension viewportSize = this.getViewport().getSize();
            // The initial size is the viewport's size at this moment; later changes arrive through
            // SizeListener.
            NavigationLayeredPane newVentilationCartePanel = new NavigationLayeredPane(carteReference, desmodoConf, session.getNavigation(), viewportSize, desmodoConf.getBoolean("user.writemode.set"));
            ventilationCarteScrollPane.setVentilationCarteLayeredPane(newVentilationCartePanel);
        }

        private void setVentilationCarteLayeredPane(NavigationLayeredPane ventilationCarteLayeredPane) {
            this.ventilationCarteLayeredPane = ventilationCarteLayeredPane;
            this.setViewportView(this.ventilationCarteLayeredPane);
            // The position is applied after setViewportView so that it scrolls the newly installed
            // pane to its preferred starting point.
            this.getViewport().setViewPosition(this.ventilationCarteLayeredPane.getPreferredPositionPoint());
        }


        private class SizeListener extends ComponentAdapter {

            public void componentResized(ComponentEvent ce) {
                if (ventilationCarteLayeredPane != null) {
                    ventilationCarteLayeredPane.userRedim(getViewport().getSize());
                }
            }
        }
    }


    private class InternalCarteReference implements CarteReference {

        public Frame getReferenceFrame() {
            return mainFrame;
        }

        public void forceValidation(Point position) {
            JScrollPane scrollPane = getVentilationCarteScrollPane();
            RepaintManager currentManager = RepaintManager.currentManager(scrollPane);
            // Validating all invalid components first brings the scroll pane's layout up to date,
            // so the following setViewPosition works against the new extent rather than a stale
            // one.
            currentManager.validateInvalidComponents();
            if (position != null) {
                scrollPane.getViewport().setViewPosition(position);
            }
        }
    }

}

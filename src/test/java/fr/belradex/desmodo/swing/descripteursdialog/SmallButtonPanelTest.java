/*
 * Builds a SmallButtonPanel over the sample atlas with an anonymous owner whose answers all come
 * from the test's own selection array, then checks which buttons are enabled after each change.
 * The select helper replaces that array with the session's libellé items, looked up by descripteur
 * name, and then calls check so the panel reads the owner again. Buttons are reached by their
 * position among the panel's components, so the tests depend on that order.
 */
package fr.belradex.desmodo.swing.descripteursdialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.desmodo.WithTemporaryHome;
import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.defaultdeclinaison.DefaultDeclinaison;

import javax.swing.JButton;

import net.ixsavex.atlas.session.AtlasFixture;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.wrapper.LibelleItem;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The buttons beside the list of the Descripteurs dialog, on the sample atlas (it has a famille),
 * with an owner whose selection the test sets: they follow the current selection only.
 */
class SmallButtonPanelTest extends WithTemporaryHome {

    private Session session;
    /**
     * Starts empty so getSelectionSize answers zero until select runs.
     */
    private Object[] selection = new Object[0];
    /**
     * Counts calls to changeCurrentFamille, the only owner action the tests observe.
     */
    private int familleChanges;
    private SmallButtonPanel panel;

    @BeforeEach
    void build() throws Exception {
        session = AtlasFixture.sample();
        DesmodoConf desmodoConf = new DesmodoConf(new DefaultDeclinaison());
        panel = new SmallButtonPanel(new SmallButtonOwner() {

            public int getSelectionSize() {
                return selection.length;
            }

            public int getSelectedCodeTerme() {
                // Uses the first selected item, a LibelleItem as select stores it, so it only has
                // a meaning while the selection is not empty.
                return ((LibelleItem) selection[0]).getTermeInAtlasCode();
            }

            public DesmodoConf getDesmodoConf() {
                return desmodoConf;
            }

            public Object[] getSelectedValues() {
                return selection;
            }

            public void close() {
            }

            public Session getSession() {
                return session;
            }

            public void editCurrentTerme() {
            }

            public void changeCurrentFamille() {
                familleChanges++;
            }

            public void mergeCurrentDescripteurs() {
            }
        });
    }

    private void select(String... libelles) {
        selection = new Object[libelles.length];
        for (int i = 0; i < libelles.length; i++) {
            // Finds the descripteur by its libellé in the sample atlas and takes the session's
            // LibelleItem for its code, the type the owner's getSelectedCodeTerme casts to.
            int code = AtlasFixture.descripteur(session.getAtlas(), libelles[i]).getCode();
            selection[i] = session.getLibelleItemManager().getLibelleItem(code);
        }
        // Without this call the buttons would keep the state they had for the previous selection.
        panel.check();
    }

    /**
     * The buttons in the panel's order: centre, edit, delete, famille, merge, copy.
     */
    private JButton button(int index) {
        return (JButton) panel.getComponent(index);
    }

    @Test
    void emptiedSelectionDisablesCentreAndEdit() {
        select("chat");
        assertTrue(button(0).isEnabled());
        // No names gives an empty selection, so getSelectionSize answers zero.
        select();
        assertFalse(button(0).isEnabled());
        assertFalse(button(1).isEnabled());
    }

    @Test
    void familleButtonActsOnSeveralEntries() {
        // Two entries at once: the famille button stays enabled for a multiple selection, and its
        // click reaches the owner exactly once.
        select("chat", "chien");
        assertTrue(button(3).isEnabled());
        button(3).doClick();
        assertEquals(1, familleChanges);
    }

}

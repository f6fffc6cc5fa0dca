/*
 * A contexte tree node that can also be dragged: as a Transferable it offers only CONTEXTE_FLAVOR
 * and hands over the node object itself.
 */
package fr.belradex.desmodo.swing.trees;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import net.ixsavex.atlas.structure.Contexte;

public class ContexteNode extends TermeNode implements Transferable {

    /**
     * Built from the ContexteNode class, so the flavor's representation class is ContexteNode.
     */
    public static final DataFlavor CONTEXTE_FLAVOR = new DataFlavor(ContexteNode.class, "Contexte node");

    public ContexteNode(Contexte contexte, int workingLangInteger) {
        super(contexte, workingLangInteger);
    }

    public ContexteNode(int langInteger, String libelle, short termeInAtlasType) {
        super(langInteger, libelle, termeInAtlasType);
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if (flavor.equals(CONTEXTE_FLAVOR)) {
            return true;
        }
        return false;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (flavor.equals(CONTEXTE_FLAVOR)) {
            // The payload is this node itself, so a drop in the same JVM receives the dragged
            // node.
            return this;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{CONTEXTE_FLAVOR};
    }

}

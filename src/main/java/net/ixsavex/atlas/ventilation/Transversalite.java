/*
 * Finds pairs of descripteur liaisons in a ventilation that are linked in the atlas and records
 * each pair with a link type. The constructor walks the secteur tree depth first from the
 * first-level list, handling a secteur's liaisons before its children. Each descripteur liaison is
 * compared with all earlier ones held in the liaisons list and is then appended to it. That list
 * serves only during construction and is nulled afterwards; results are read through
 * getTransversaliteItemList.
 */
package net.ixsavex.atlas.ventilation;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.liens.Liens;

public class Transversalite {

    /**
     * Type codes: START (2) when only hierarchical links exist, END (1) when only hierarchical
     * group links exist, BOTH (3) when both kinds exist or any symmetric link does.
     */
    public final static int END = 1;
    public final static int START = 2;
    public final static int BOTH = 3;
    private List<TransversaliteItem> transversaliteItemList = new ArrayList<TransversaliteItem>();
    private List<Liaison> liaisons = new ArrayList<Liaison>();

    public Transversalite(Ventilation ventilation) {
        init(ventilation.getSource().getLiens(), ventilation);
        // Nulled once the walk ends, because it only holds earlier liaisons while init runs.
        liaisons = null;
    }

    public List<TransversaliteItem> getTransversaliteItemList() {
        return transversaliteItemList;
    }

    private void init(Liens liens, Ventilation ventilation) {
        initSecteurList(liens, ventilation.getFirstLevelSecteurList());
    }

    private void initSecteurList(Liens liens, SecteurList secteurList) {
        int count = secteurList.getSecteurCount();
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            Secteur secteur = secteurList.getSecteur(i);
            init(liens, secteur);
        }
    }

    private void init(Liens liens, Secteur secteur) {
        LiaisonList liaisonList = secteur.getLiaisonList();
        int liaisonCount = liaisonList.getLiaisonCount();
        if (liaisonCount > 0) {

            for (int i = 0; i < liaisonCount; i++) {
                Liaison liaison = liaisonList.getLiaison(i);
                TermeInAtlas termeInAtlas = liaison.getTermeInAtlas();
                // Non-descripteur terms are neither compared nor kept, so every entry of liaisons
                // holds a Descripteur and the cast below holds.
                if (termeInAtlas instanceof Descripteur) {
                    Descripteur descripteur = (Descripteur) termeInAtlas;
                    int liaisonsSize = liaisons.size();
                    for (int j = 0; j < liaisonsSize; j++) {
                        Liaison otherliaison = liaisons.get(j);
                        Descripteur otherD = (Descripteur) otherliaison.getTermeInAtlas();
                        // Skips pairs whose two liaisons carry the same descripteur.
                        if (!otherD.equals(descripteur)) {
                            Liens.LienLists lienLists = liens.getLienLists(descripteur, otherD);
                            int transversaliteType = 0;
                            // A symmetric link decides BOTH outright. Otherwise one hierarchical
                            // link with no group link gives 0 + 2 = START, and adding a group link
                            // gives 3 = BOTH.
                            if (lienLists.getLienSymetriqueList().getLienSymetriqueCount() > 0) {
                                transversaliteType = BOTH;
                            } else {
                                if (lienLists.getLienHierarchiqueList().getLienHierarchiqueCount() > 0) {
                                    transversaliteType = transversaliteType + 2;
                                }
                                if (lienLists.getLienHierarchiqueGroupList().getLienHierarchiqueGroupCount() > 0) {
                                    transversaliteType = transversaliteType + 1;
                                }
                            }
                            // Pairs with no link of any kind are not recorded.
                            if (transversaliteType > 0) {
                                transversaliteItemList.add(new TransversaliteItem(transversaliteType, liaison, otherliaison));
                            }
                        }
                    }
                    // Appended only after the comparison loop, so a liaison is never paired with
                    // itself.
                    liaisons.add(liaison);
                }
            }
        }
        // Children are visited after this secteur's own liaisons, so their liaisons are compared
        // with every descripteur liaison seen earlier in the walk.
        initSecteurList(liens, secteur.getChildren());
    }


    /**
     * Keeps only the type and the two ventilation codes, not the liaisons themselves; liaison1 is
     * the later liaison in the walk and liaison2 the earlier one.
     */
    public class TransversaliteItem {

        private int liaison1VentilationCode;
        private int liaison2VentilationCode;
        private int type;

        TransversaliteItem(int transversaliteType, Liaison liaison1,
                Liaison liaison2) {
            this.type = transversaliteType;
            this.liaison1VentilationCode = liaison1.getVentilationCode();
            this.liaison2VentilationCode = liaison2.getVentilationCode();
        }

        public int getTransversaliteType() {
            return type;
        }

        public int getLiaison1VentilationCode() {
            return liaison1VentilationCode;
        }

        public int getLiaison2VentilationCode() {
            return liaison2VentilationCode;
        }
    }
}

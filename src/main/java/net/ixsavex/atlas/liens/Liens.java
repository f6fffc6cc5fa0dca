package net.ixsavex.atlas.liens;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.event.LiensListener;
import net.ixsavex.atlas.structure.Contexte;

/**
 * The links of an atlas, listed globally and by terme.
 */
public interface Liens {

    public Atlas getAtlas();

    public LienStructurelList getLienStructurelList();

    public LienSymetriqueList getLienSymetriqueList();

    public LienHierarchiqueGroupList getLienHierarchiqueGroupList();

    public LienLists getLienLists(Descripteur descripteur);

    public LienLists getLienLists(Contexte contexte);

    /**
     * The links between two descripteurs, seen from descripteur1.
     */
    public LienLists getLienLists(Descripteur descripteur1, Descripteur descripteur2);

    public void addLiensListener(LiensListener liensListener);

    /**
     * The links of one terme, by kind.
     */
    public interface LienLists {

        /**
         * Counts every link of every kind, groups included.
         */
        public int getLienCount();

        public LienHierarchiqueList getLienHierarchiqueList();

        public LienSymetriqueList getLienSymetriqueList();

        public LienHierarchiqueGroupList getLienHierarchiqueGroupList();

        public LienStructurelList getLienStructurelList();

    }

}

/*
 * Bundles an Atlas with three display item managers, built for the display's localisation, and a
 * default ventilation factory. An inner listener keeps the managers in step with the atlas. The
 * constructor builds the group manager first, because the libellé and ventilation-name managers
 * receive it. The listener is created last and registers itself on the atlas structure,
 * descripteurs, libellés and attributes. It then turns each atlas event into calls on the group
 * manager, the libellé manager or both; the ventilation-name manager receives no events from it.
 */
package net.ixsavex.atlas.wrapper;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.event.AttributeEvent;
import net.ixsavex.atlas.event.AttributeListener;
import net.ixsavex.atlas.event.DescripteurEvent;
import net.ixsavex.atlas.event.DescripteursListener;
import net.ixsavex.atlas.event.LibelleEvent;
import net.ixsavex.atlas.event.LibelleListener;
import net.ixsavex.atlas.event.StructureEvent;
import net.ixsavex.atlas.event.StructureListener;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.ventilation.VentilationFactory;
import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.LibelleHolder;

public class AtlasWrapper {

    private Atlas atlas;
    private ImplGroupeItemManager groupeItemManager;
    private ImplLibelleItemManager libelleItemManager;
    private ImplVentilationNameItemManager ventilationNameManager;
    private VentilationFactory ventilationFactory;
    private AtlasListener atlasListener;

    /**
     * Only the localisation is taken from displayParameters; its defaultLib flag is not read here.
     */
    public AtlasWrapper(Atlas atlas, DisplayParameters displayParameters) {
        this.atlas = atlas;
        LocalisationInfo localisationInfo = displayParameters.getLocalisationInfo();
        this.ventilationFactory = VentilationUtils.getDefaultVentilationFactory();
        this.groupeItemManager = new ImplGroupeItemManager(atlas, localisationInfo);
        this.libelleItemManager = new ImplLibelleItemManager(atlas, localisationInfo, groupeItemManager);
        this.ventilationNameManager = new ImplVentilationNameItemManager(atlas, localisationInfo, groupeItemManager, ventilationFactory);
        // The listener's constructor registers it with the atlas at once, so it has to come after
        // every manager it calls. The field keeps the listener referenced for as long as the
        // wrapper lives.
        this.atlasListener = new AtlasListener();
    }

    public Atlas getAtlas() {
        return atlas;
    }

    public GroupeItemManager getGroupeItemManager() {
        return groupeItemManager;
    }

    public LibelleItemManager getLibelleItemManager() {
        return libelleItemManager;
    }

    public VentilationNameItemManager getVentilationNameItemManager() {
        return ventilationNameManager;
    }

    public VentilationFactory getVentilationFactory() {
        return ventilationFactory;
    }

    /**
     * Being an inner class, the listener reaches the enclosing wrapper's atlas and managers
     * directly. Each wrapper registers exactly one instance, from this constructor.
     */
    private class AtlasListener implements DescripteursListener, StructureListener, LibelleListener, AttributeListener {

        private AtlasListener() {
            atlas.getStructure().addStructureListener(this);
            atlas.getDescripteurs().addDescripteursListener(this);
            atlas.addLibelleListener(this);
            atlas.addAttributeListener(this);
        }

        /**
         * A new contexte first gets a libellé item, and only then is the group manager told about
         * it.
         */
        @Override
        public void contexteCreated(StructureEvent evt) {
            Contexte contexte = evt.getContexte();
            libelleItemManager.createLibelleItem(contexte);
            groupeItemManager.contexteCreated(contexte);

        }

        @Override
        public void grilleCreated(StructureEvent evt) {
            Grille grille = evt.getGrille();
            groupeItemManager.grilleCreated(grille);
        }

        /**
         * Only codes reach the libellé manager. The new famille is dereferenced, so a descripteur
         * reported here must have a famille.
         */
        @Override
        public void familleChanged(DescripteurEvent evt) {
            Descripteur descripteur = evt.getDescripteur();
            Contexte newFamille = descripteur.getFamille();
            evt.getOldFamille();
            libelleItemManager.familleChanged(descripteur.getCode(), newFamille.getCode());
        }

        @Override
        public void libelleRemoved(LibelleEvent labelEvent) {
            LibelleHolder atlasItem = labelEvent.getAttributeHolder();
            // On removal Descripteur, Contexte and Grille holders are forwarded.
            if (atlasItem instanceof Descripteur) {
                libelleItemManager.libelleChanged((Descripteur) atlasItem);
            } else if (atlasItem instanceof Contexte) {
                Contexte contexte = (Contexte) atlasItem;
                groupeItemManager.libelleChanged((Contexte) atlasItem);
                // Type 3 is the code that VentilationXMLPart writes as contexte. Only such
                // contextes also update the libellé manager; a famille (type 4) updates only the
                // group manager.
                if (contexte.getTermeInAtlasType() == 3) {
                    libelleItemManager.libelleChanged(contexte);
                }
            } else if (atlasItem instanceof Grille) {
                groupeItemManager.libelleChanged((Grille) atlasItem);
            }
        }

        /**
         * Descripteurs go to the libellé manager and grilles to the group manager. Contextes go to
         * the group manager, and type 3 ones also to the libellé manager.
         */
        @Override
        public void libelleChanged(LibelleEvent labelEvent) {
            LibelleHolder atlasItem = labelEvent.getAttributeHolder();
            if (atlasItem instanceof Descripteur) {
                libelleItemManager.libelleChanged((Descripteur) atlasItem);
            } else if (atlasItem instanceof Contexte) {
                Contexte contexte = (Contexte) atlasItem;
                groupeItemManager.libelleChanged((Contexte) atlasItem);
                if (contexte.getTermeInAtlasType() == 3) {
                    libelleItemManager.libelleChanged(contexte);
                }
            } else if (atlasItem instanceof Grille) {
                groupeItemManager.libelleChanged((Grille) atlasItem);
            }
        }

        @Override
        public void descripteurCreated(DescripteurEvent evt) {
            Descripteur descripteur = evt.getDescripteur();
            libelleItemManager.createLibelleItem(descripteur);
        }

        @Override
        public void descripteurRemoved(DescripteurEvent evt) {
            Descripteur descripteur = evt.getDescripteur();
            libelleItemManager.removeLibelleItem(descripteur.getCode());
        }

        /**
         * Only the colour attribute affects display, and only the group manager stores colours.
         * equals is called on the event's key, so a null key would throw.
         */
        @Override
        public void attributeRemoved(AttributeEvent attributeEvent) {
            if (attributeEvent.getAttributeKey().equals(AtlasAttributes.COLOR_KEY)) {
                groupeItemManager.colorChanged(attributeEvent.getAttributeHolder());
            }
        }

        /**
         * Handled the same way as removal: any colour change or removal makes the group manager
         * re-read the holder's colour.
         */
        @Override
        public void attributeChanged(AttributeEvent attributeEvent) {
            if (attributeEvent.getAttributeKey().equals(AtlasAttributes.COLOR_KEY)) {
                groupeItemManager.colorChanged(attributeEvent.getAttributeHolder());
            }
        }

        /**
         * The active state affects both which groups are listed and which libellé items are
         * visible, so both managers are told.
         */
        @Override
        public void activeChanged(StructureEvent evt) {
            Contexte contexte = evt.getContexte();
            groupeItemManager.activeChanged(contexte);
            libelleItemManager.activeChanged(contexte);
        }

        @Override
        public void parentChanged(StructureEvent evt) {
            Contexte contexte = evt.getContexte();
            groupeItemManager.parentChanged(contexte);
            libelleItemManager.parentChanged(contexte);
        }

        /**
         * The group entry is removed before the libellé item, which is looked up by the contexte's
         * code.
         */
        @Override
        public void contexteRemoved(StructureEvent evt) {
            Contexte contexte = evt.getContexte();
            groupeItemManager.contexteRemoved(contexte);
            libelleItemManager.removeLibelleItem(contexte.getCode());
        }

        @Override
        public void grilleRemoved(StructureEvent evt) {
            Grille grille = evt.getGrille();
            groupeItemManager.grilleRemoved(grille);
        }

        /**
         * The new position is read from the contexte after the event, so the libellé manager gets
         * its current child index.
         */
        @Override
        public void childIndexChanged(StructureEvent evt) {
            Contexte contexte = evt.getContexte();
            groupeItemManager.childIndexChanged(contexte);
            libelleItemManager.indexChanged(contexte, contexte.getChildIndex());
        }

    }

}

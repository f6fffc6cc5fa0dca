/*
 * Ties one editable atlas to its session configuration, a navigation and a text box manager, and
 * keeps them consistent as either side changes. The constructor builds the liaison filter and the
 * home navigation key from the configuration before creating the Navigation, then creates two
 * inner listeners. AtlasListener turns atlas edits into unsaved flags, buffer clears and
 * navigation updates, and batches the edits made inside a compound atlas event.
 * InternalSessionConfListener reacts to configuration changes by marking the configuration
 * unsaved, clearing rendered text, rebuilding the liaison filter and forwarding the event to the
 * navigation. The state they all share lives in the outer fields, chiefly sessionConf, navigation
 * and homeNavigationKey.
 */
package net.ixsavex.atlas.session;

import java.io.File;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.AtlasURI;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.boxes.DefaultTextBoxManager;
import net.ixsavex.atlas.boxes.TextBoxManager;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.event.AtlasMetadataEvent;
import net.ixsavex.atlas.event.AtlasMetadataListener;
import net.ixsavex.atlas.event.AttributeEvent;
import net.ixsavex.atlas.event.AttributeListener;
import net.ixsavex.atlas.event.CompoundAtlasEvent;
import net.ixsavex.atlas.event.CompoundAtlasEventListener;
import net.ixsavex.atlas.event.DescripteurEvent;
import net.ixsavex.atlas.event.DescripteursListener;
import net.ixsavex.atlas.event.LibelleEvent;
import net.ixsavex.atlas.event.LibelleListener;
import net.ixsavex.atlas.event.LienEvent;
import net.ixsavex.atlas.event.LiensListener;
import net.ixsavex.atlas.event.StructureEvent;
import net.ixsavex.atlas.event.StructureListener;
import net.ixsavex.atlas.liens.Lien;
import net.ixsavex.atlas.liens.LienHierarchique;
import net.ixsavex.atlas.liens.LienStructurel;
import net.ixsavex.atlas.liens.LienSymetrique;
import net.ixsavex.atlas.liens.LiensFilter;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.ventilation.Liaison;
import net.ixsavex.atlas.ventilation.LiaisonFilter;
import net.ixsavex.atlas.ventilation.VentilationFactory;
import net.ixsavex.atlas.ventilation.VentilationName;
import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.atlas.wrapper.AtlasWrapper;
import net.ixsavex.atlas.wrapper.GroupeItemManager;
import net.ixsavex.atlas.wrapper.LibelleItemManager;
import net.ixsavex.atlas.wrapper.VentilationNameItemManager;
import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.conf.ConfEvent;
import net.ixsavex.util.conf.ConfListener;
import net.ixsavex.util.net.URLHandler;
import net.ixsavex.util.text.LibelleHolder;

public class Session implements SessionConfKeys {

    private Atlas atlas;
    private AtlasEditor atlasEditor;
    private NavigationKey homeNavigationKey;
    private Navigation navigation;
    private SessionConf sessionConf;
    private AtlasWrapper atlasWrapper;
    private SessionConfLiaisonFilter sessionConfLiaisonFilter;
    private AtlasListener atlasListener;
    private DefaultTextBoxManager textBoxManager;
    private URLHandler urlHandler;

    /**
     * Order matters here: initHomeNavigationKey must set homeNavigationKey before Navigation
     * receives it. Both listeners are created last because their handlers call navigation,
     * textBoxManager and sessionConfLiaisonFilter, and an event reaching them any earlier would
     * find those fields still null.
     */
    public Session(SessionInitParameters sessionInitParameters) {
        SessionInitParameters.checkParameters(sessionInitParameters);
        this.atlasEditor = sessionInitParameters.getAtlasEditor();
        atlas = atlasEditor.getAtlas();
        this.atlasWrapper = sessionInitParameters.getAtlasWrapper();
        this.sessionConf = sessionInitParameters.getSessionConf();
        this.sessionConfLiaisonFilter = new SessionConfLiaisonFilter();
        this.textBoxManager = new DefaultTextBoxManager(this);
        initHomeNavigationKey();
        navigation = new Navigation(this, homeNavigationKey);
        atlasListener = new AtlasListener();
        this.urlHandler = sessionInitParameters.getURLHandler();
        // The listener registers itself with sessionConf in its own constructor, so the instance
        // needs no field.
        new InternalSessionConfListener();
    }

    /**
     * Reads the home ventilation name and root from the configuration. A name that parses but has
     * no item in the VentilationNameItemManager is replaced by VENTILATION_NATURELLE, so the key
     * names either a known ventilation or that default.
     */
    private void initHomeNavigationKey() {
        String homeVentilationNameString = sessionConf.getString(SC_HOME_VENTILATIONNAME);
        VentilationName ventilationName = atlasWrapper.getVentilationFactory().parseString(homeVentilationNameString, atlas);
        if (getVentilationNameItemManager().getVentilationNameItem(ventilationName) == null) {
            ventilationName = VentilationUtils.VENTILATION_NATURELLE;
        }

        String homeVentilationRootString = sessionConf.getString(SC_HOME_VENTILATIONROOT);
        // NavigationKey accepts a null root, and descripteurRemoved relies on this when it builds
        // keys.
        TermeInAtlas ventilationRoot = SessionUtils.getHomeTermeInAtlas(homeVentilationRootString, atlas);
        this.homeNavigationKey = new NavigationKey(ventilationRoot, ventilationName);
    }

    public String getIddescPrefix() {
        return sessionConf.getString(SC_ATLAS_IDDESC_PREFIX);
    }

    public Atlas getAtlas() {
        return atlas;
    }

    public AtlasEditor getAtlasEditor() {
        return atlasEditor;
    }

    public SessionConf getSessionConf() {
        return sessionConf;
    }

    public URLHandler getURLHandler() {
        return urlHandler;
    }

    /**
     * Does nothing when the key equals the current one. Otherwise it stores the key and writes its
     * ventilation name and root back to the configuration, grouped between queueEvents and
     * flushEvents as setSaved does. The home keys lack the trans. prefix, so this write also marks
     * the configuration unsaved.
     */
    public void setHomeNavigationKey(NavigationKey homeNavigationKey) {
        if (!homeNavigationKey.equals(this.homeNavigationKey)) {
            this.homeNavigationKey = homeNavigationKey;
            sessionConf.queueEvents();
            sessionConf.setString(SC_HOME_VENTILATIONNAME, homeNavigationKey.getVentilationName().toUriString());
            sessionConf.setString(SC_HOME_VENTILATIONROOT, AtlasURI.toURIString(homeNavigationKey.getVentilationRoot()));
            sessionConf.flushEvents();
        }
    }

    public NavigationKey getHomeNavigationKey() {
        return homeNavigationKey;
    }

    public LibelleItemManager getLibelleItemManager() {
        return atlasWrapper.getLibelleItemManager();
    }

    public GroupeItemManager getGroupeItemManager() {
        return atlasWrapper.getGroupeItemManager();
    }

    public VentilationNameItemManager getVentilationNameItemManager() {
        return atlasWrapper.getVentilationNameItemManager();
    }

    public VentilationFactory getVentilationFactory() {
        return atlasWrapper.getVentilationFactory();
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public TextBoxManager getTextBoxManager() {
        return textBoxManager;
    }

    public LiaisonFilter getLiaisonFilter() {
        return sessionConfLiaisonFilter;
    }

    /**
     * Records the file the session was saved to and clears both unsaved flags. All three keys
     * start with trans., so InternalSessionConfListener does not turn these writes back into an
     * unsaved configuration.
     */
    public void setSaved(File file) {
        sessionConf.queueEvents();
        sessionConf.setFile(SC_TRANS_FILE, file);
        sessionConf.setBoolean(SC_TRANS_UNSAVED_CONF, false);
        sessionConf.setBoolean(SC_TRANS_UNSAVED_ATLAS, false);
        sessionConf.flushEvents();
    }



    /**
     * Receives atlas, structure, descripteur, lien and metadata notifications and passes each into
     * appendEvent with a bit mask for the navigation. Handlers whose change touches rendered text
     * first clear the matching textBoxManager buffer.
     */
    private class AtlasListener implements AttributeListener, LibelleListener, DescripteursListener, StructureListener, CompoundAtlasEventListener, LiensListener, AtlasMetadataListener {

        /**
         * True between startCompoundAtlasEvent and endCompoundAtlasEvent; while it is set,
         * appendEvent only accumulates instead of acting.
         */
        private boolean compoundAtlasEventProcessed = false;
        /**
         * Records whether anything happened during the current compound event; it starts true and
         * is reset to false at the end of each compound event.
         */
        private boolean modifDone = true;
        /**
         * Holds the OR of the masks collected during the current compound event;
         * endCompoundAtlasEvent flushes it and sets it back to zero.
         */
        private int navigationChangeMask = 0;

        /**
         * Registers on the atlas and on its structure, descripteurs, liens and metadata; each
         * registration is needed for the matching callbacks below to arrive.
         */
        public AtlasListener() {
            atlas.addAttributeListener(this);
            atlas.addLibelleListener(this);
            atlas.addCompoundAtlasEventListener(this);
            atlas.getStructure().addStructureListener(this);
            atlas.getDescripteurs().addDescripteursListener(this);
            atlas.getLiens().addLiensListener(this);
            atlas.getAtlasMetadata().addAtlasMetadataListener(this);
        }

        /**
         * For the colour attribute the whole text box buffer is cleared and mask 64 is reported;
         * any other attribute key reports mask 512 only.
         */
        public void attributeRemoved(AttributeEvent event) {
            if (event.getAttributeKey().equals(AtlasAttributes.COLOR_KEY)) {
                textBoxManager.clearBuffer();
                appendEvent(64);
            } else {
                appendEvent(512);
            }
        }

        /**
         * Handled exactly like attributeRemoved.
         */
        public void attributeChanged(AttributeEvent event) {
            if (event.getAttributeKey().equals(AtlasAttributes.COLOR_KEY)) {
                textBoxManager.clearBuffer();
                appendEvent(64);
            } else {
                appendEvent(512);
            }
        }

        public void contexteCreated(StructureEvent event) {
            appendEvent(4);

        }

        public void grilleCreated(StructureEvent event) {
            appendEvent(4);
        }

        public void grilleRemoved(StructureEvent event) {
            appendEvent(4);
        }

        /**
         * Only the text box of the descripteur whose famille changed is cleared, unlike the full
         * clear for the colour attribute.
         */
        public void familleChanged(DescripteurEvent event) {
            textBoxManager.clearBuffer(event.getDescripteur());
            appendEvent(64);
        }

        /**
         * Libelle changes on holders that are not a TermeInAtlas are ignored entirely: no buffer
         * clear, no navigation update and no unsaved flag.
         */
        public void libelleRemoved(LibelleEvent event) {
            LibelleHolder libelleHolder = event.getAttributeHolder();
            if (libelleHolder instanceof TermeInAtlas) {
                textBoxManager.clearBuffer((TermeInAtlas) libelleHolder);
                appendEvent(128);
            }
        }

        public void libelleChanged(LibelleEvent event) {
            LibelleHolder libelleHolder = event.getAttributeHolder();
            if (libelleHolder instanceof TermeInAtlas) {
                textBoxManager.clearBuffer((TermeInAtlas) libelleHolder);
                appendEvent(128);
            }
        }

        public void descripteurCreated(DescripteurEvent event) {
            appendEvent(0);
        }

        /**
         * If the removed descripteur is the home root, the home key is replaced by one with a null
         * root and the same ventilation name, and this also rewrites the home keys in the
         * configuration. The descripteur is then dropped from the navigation roots before the
         * update is reported.
         */
        public void descripteurRemoved(DescripteurEvent event) {
            Descripteur descripteur = event.getDescripteur();
            TermeInAtlas homeVentilationRoot = homeNavigationKey.getVentilationRoot();
            if ((homeVentilationRoot != null) && (homeVentilationRoot.equals(descripteur))) {
                setHomeNavigationKey(new NavigationKey(null, homeNavigationKey.getVentilationName()));
            }
            navigation.removeRoot(descripteur);
            appendEvent(0);
        }

        public void activeChanged(StructureEvent event) {
            appendEvent(4);
        }

        public void parentChanged(StructureEvent event) {
            appendEvent(4);
        }

        /**
         * A removed contexte is dropped from the navigation roots as well, but unlike a
         * descripteur it is never compared with the home root.
         */
        public void contexteRemoved(StructureEvent event) {
            Contexte contexte = event.getContexte();
            navigation.removeRoot(contexte);
            appendEvent(4);
        }

        public void descripteurAdded(LienEvent event) {
            appendEvent(4);
        }

        public void descripteurRemoved(LienEvent event) {
            appendEvent(4);
        }

        public void indexChanged(LienEvent event) {
            appendEvent(4);
        }

        public void lienAdded(LienEvent event) {
            appendEvent(4);
        }

        public void lienRemoved(LienEvent event) {
            appendEvent(4);
        }

        /**
         * Clears compoundAtlasEventProcessed first so that appendEvent takes its immediate branch:
         * the atlas is marked unsaved and the navigation is updated once with the combined mask.
         * For example, lienAdded (4) and familleChanged (64) inside one compound event give a
         * single update with mask 68. When nothing happened, no update is made.
         */
        public void endCompoundAtlasEvent(CompoundAtlasEvent event) {
            compoundAtlasEventProcessed = false;
            if (modifDone) {
                appendEvent(navigationChangeMask);
            }
            modifDone = false;
            navigationChangeMask = 0;
        }

        public void startCompoundAtlasEvent(CompoundAtlasEvent event) {
            compoundAtlasEventProcessed = true;
        }

        /**
         * An inserted external event counts as a modification even though it adds no mask, so the
         * end of the compound event still triggers an update, with mask 0 if nothing else was
         * recorded.
         */
        public void externalEventInserted(CompoundAtlasEvent event) {
            modifDone = true;
        }

        public void childIndexChanged(StructureEvent event) {
            appendEvent(4);
        }

        public void workingLangIntegerListChanged(AtlasMetadataEvent event) {
            appendEvent(0);
        }

        /**
         * Outside a compound event each change immediately marks the atlas unsaved and updates the
         * navigation. Inside one, the change is only recorded, and both steps are deferred to
         * endCompoundAtlasEvent.
         */
        private void appendEvent(int mask) {
            if (!compoundAtlasEventProcessed) {
                /* Si la modification n'est pas dans un CompoundAtlasEvent */
                sessionConf.setBoolean(SC_TRANS_UNSAVED_ATLAS, true);
                navigation.updateVentilation(mask, null);
            } else {
                modifDone = true;
                navigationChangeMask = navigationChangeMask | mask;
            }
        }

    }


    /**
     * A liaison filter driven by the limitation. keys; its state is rebuilt by reinit, which
     * InternalSessionConfListener calls whenever such a key changes.
     */
    private class SessionConfLiaisonFilter implements LiaisonFilter {

        /**
         * Null when famille limitation is off; otherwise its keys are the famille codes that are
         * accepted.
         */
        private IntHashMap famillesLimitationMap;
        /**
         * Null when lien limitation is off.
         */
        private LiensFilter lienFilter;
        private boolean isActive = false;

        SessionConfLiaisonFilter() {
            reinit();
        }

        /**
         * Each limitation is read on its own, and isActive is true when at least one is on. For
         * example, familles off and liens on gives a null map, a lien filter and isActive true.
         */
        void reinit() {
            boolean limitationFamilles = sessionConf.getBoolean(SC_LIMITATION_FAMILLES);
            if (!limitationFamilles) {
                famillesLimitationMap = null;
            } else {
                famillesLimitationMap = SessionUtils.getFamillesLimitationMap(sessionConf, atlas.getStructure());
            }
            boolean limitationLiens = sessionConf.getBoolean(SC_LIMITATION_LIENS);
            if (!limitationLiens) {
                lienFilter = null;
            } else {
                lienFilter = SessionUtils.getLienFilter(sessionConf);
            }
            if ((limitationFamilles) || (limitationLiens)) {
                isActive = true;
            } else {
                isActive = false;
            }
        }

        /**
         * A descripteur whose famille code is missing from the map is rejected at once; terms that
         * are not descripteurs skip that check. The lien check then decides alone. For a
         * hierarchical lien, the direction depends on whether the liaison's term is the father. A
         * structural lien is filtered only when the term is a Contexte, and every other case is
         * accepted.
         */
        public boolean accept(Liaison liaison) {
            if (famillesLimitationMap != null) {
                TermeInAtlas termeInAtlas = liaison.getTermeInAtlas();
                if (termeInAtlas instanceof Descripteur) {
                    if (!famillesLimitationMap.containsKey(((Descripteur) termeInAtlas).getFamille().getCode())) {
                        return false;
                    }
                }
            }
            if (lienFilter != null) {
                Lien lien = liaison.getLien();
                if (lien instanceof LienHierarchique) {
                    LienHierarchique lienHierarchique = (LienHierarchique) lien;
                    if (lienHierarchique.getDescripteurPere().equals(liaison.getTermeInAtlas())) {
                        return lienFilter.acceptLienHierarchiqueAmont();
                    } else {
                        return lienFilter.acceptLienHierarchiqueAval();
                    }
                } else if (lien instanceof LienSymetrique) {
                    return lienFilter.acceptLienSymetrique();
                } else if (lien instanceof LienStructurel) {
                    if (liaison.getTermeInAtlas() instanceof Contexte) {
                        return lienFilter.acceptLienStructurel();
                    }
                }
            }
            return true;
        }

        public boolean isActive() {
            return isActive;
        }

    }

    /**
     * Reacts to configuration changes. processEvent guards against re-entry: the setBoolean of the
     * unsaved flag inside confChanged can itself raise a conf event, and that nested event is
     * skipped.
     */
    private class InternalSessionConfListener implements ConfListener {

        private boolean processEvent = false;

        InternalSessionConfListener() {
            sessionConf.addConfListener(this);
        }

        /**
         * One event may name several parameters. The loop only collects flags, so the buffer clear
         * and the filter rebuild happen at most once per event, and navigation.confChanged runs
         * after any rebuild.
         */
        public void confChanged(ConfEvent event) {
            if (!processEvent) {
                processEvent = true;
                boolean liaisonFilterChanged = false;
                boolean skinChanged = false;
                for (int i = 0; i < event.getParamNameCount(); i++) {
                    String paramName = event.getParamName(i);
                    // Any parameter without the trans. prefix marks the configuration unsaved;
                    // transient keys, including the unsaved flags themselves, do not.
                    if (!sessionConf.isTransient(paramName)) {
                        sessionConf.setBoolean(SC_TRANS_UNSAVED_CONF, true);
                    }
                    if (SessionConf.concernLiaisonFilter(paramName)) {
                        liaisonFilterChanged = true;
                    }
                    if (SessionConf.concernSkin(paramName)) {
                        skinChanged = true;
                    }
                }
                if (skinChanged) {
                    textBoxManager.clearBuffer();
                }
                if (liaisonFilterChanged) {
                    sessionConfLiaisonFilter.reinit();
                }
                navigation.confChanged(event);
                processEvent = false;
            }
        }
    }


}

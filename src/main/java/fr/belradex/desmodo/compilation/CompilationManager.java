/*
 * Merges every atlas file found under a directory into one loaded session, then saves that
 * session. setSourceFile must succeed first: it loads the target session and caches its structure,
 * its hors grille and sans famille contexts, its editor and its descriptor id prefix. balayage
 * walks a directory in sorted order. For each .crtxml or .dsmd file, test loads it and builds a
 * Correspondance, whose constructor does the whole merge into the source atlas. save writes the
 * merged atlas with the template flag cleared. newFamilleSet is shared by every file merged
 * through one manager.
 */
package fr.belradex.desmodo.compilation;

import fr.belradex.desmodo.conf.DesmodoConf;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteurList;
import net.ixsavex.atlas.descripteurs.Descripteurs;
import net.ixsavex.atlas.descripteurs.DescripteursEditor;
import net.ixsavex.atlas.descripteurs.ExistingIddescException;
import net.ixsavex.atlas.io.AtlasIOException;
import net.ixsavex.atlas.liens.LienExistantException;
import net.ixsavex.atlas.liens.LienHierarchiqueGroup;
import net.ixsavex.atlas.liens.LienHierarchiqueGroupList;
import net.ixsavex.atlas.liens.LienStructurel;
import net.ixsavex.atlas.liens.LienStructurelList;
import net.ixsavex.atlas.liens.LienSurLuiMemeException;
import net.ixsavex.atlas.liens.LienSymetrique;
import net.ixsavex.atlas.liens.LienSymetriqueList;
import net.ixsavex.atlas.liens.Liens;
import net.ixsavex.atlas.liens.LiensEditor;
import net.ixsavex.atlas.session.SessionConfKeys;
import net.ixsavex.atlas.session.SessionIO;
import net.ixsavex.atlas.session.SessionSource;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.ContexteList;
import net.ixsavex.atlas.structure.ExistingIdctxtException;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleEditor;
import net.ixsavex.atlas.structure.GrilleList;
import net.ixsavex.atlas.structure.InvalidContexteException;
import net.ixsavex.atlas.structure.InvalidIdctxtException;
import net.ixsavex.atlas.structure.RecursiveException;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.atlas.xml.dsmd.DefaultDsmdDOMErrorHandler;
import net.ixsavex.atlas.xml.dsmd.DsmdIO;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeHolder;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;

public class CompilationManager implements SessionConfKeys {

    /**
     * One error handler serves the source load and every scanned file's load.
     */
    private DefaultDsmdDOMErrorHandler errorHandler = new DefaultDsmdDOMErrorHandler();
    /**
     * Prefix read from the source session conf and passed to every descriptor created during the
     * merge.
     */
    private String iddescPrefix;
    private SessionSource sessionSource;
    private Contexte sourceHorsgrille;
    private Contexte sourceSansfamille;
    private Structure sourceStructure;
    private Logger balayageLogger;
    private AtlasEditor sourceAtlasEditor;
    /**
     * Idctxt values of families created in the source during merges. It persists across scanned
     * files. A later file's family with one of these idctxt values is not matched to the created
     * family; it gets yet another new family.
     */
    private Set<String> newFamilleSet = new HashSet<String>();

    /**
     * The anonymous logger has no name, so balayage's messages reach only the root logger's
     * handlers.
     */
    public CompilationManager(DesmodoConf desmodoConf) {
        balayageLogger = Logger.getAnonymousLogger();
    }

    /**
     * Returns false when loading fails, and leaves the fields of any earlier successful call
     * untouched. balayage and save rely on the fields set below.
     */
    public boolean setSourceFile(File sourceFile, Logger infoLogger) {
        try {
            sessionSource = SessionIO.loadSession(sourceFile, errorHandler);
        } catch (AtlasIOException aioe) {
            return false;
        }
        iddescPrefix = sessionSource.getSessionConf().getString("atlas.iddesc.prefix");
        sourceStructure = sessionSource.getAtlas().getStructure();
        sourceHorsgrille = StructureUtils.getHorsgrilleContexte(sourceStructure);
        sourceSansfamille = StructureUtils.getSansfamilleContexte(sourceStructure);
        sourceAtlasEditor = sessionSource.getAtlasEditor();
        return true;
    }

    /**
     * Entries are sorted so files merge in a fixed order. Created family ids and descriptor ids
     * depend on that order. Directories are visited at their sorted position, depth first, only
     * when recursive is true.
     */
    public void balayage(File dir, boolean recursive) {
        String[] list = dir.list();
        Arrays.sort(list);
        for (int i = 0; i < list.length; i++) {
            String name = list[i];
            File file = new File(dir, name);
            if (file.isDirectory()) {
                if (recursive) {
                    balayage(file, recursive);
                }
            } else {
                // Both extensions are handled identically; other files are ignored.
                if (name.endsWith(".crtxml")) {
                    test(file);
                } else if (name.endsWith(".dsmd")) {
                    test(file);
                }
            }
        }
    }

    /**
     * The merge happens as a side effect of constructing Correspondance. A file that fails to load
     * is skipped silently and not logged. Its name is logged only after the merge finishes, and
     * any other exception propagates out of balayage.
     */
    private void test(File dsmdFile) {
        try {
            SessionSource session = SessionIO.loadSession(dsmdFile, errorHandler);
            new Correspondance(session.getAtlas());
            balayageLogger.info(dsmdFile.getName());
        } catch (AtlasIOException aioe) {

        }
    }

    /**
     * The flag is cleared in the live session conf before writing, so the saved file is not marked
     * as a template.
     */
    public void save(File dsmdFile) throws IOException {
        sessionSource.getSessionConf().setBoolean("file.template", false);
        DsmdIO.saveSession(sessionSource.getAtlas(), sessionSource.getSessionConf(), dsmdFile);
    }


    /**
     * Maps one scanned atlas onto the source: contexts to source contexts, descriptors to newly
     * created source descriptors. Families must be mapped before descriptors are copied, and both
     * maps must be complete before links are copied, hence the constructor's order.
     */
    private class Correspondance {

        private Map<Contexte, Contexte> structureMap = new HashMap<Contexte, Contexte>();
        private Map<Descripteur, Descripteur> descripteursMap = new HashMap<Descripteur, Descripteur>();
        private Atlas atlas;

        private Correspondance(Atlas atlas) {
            this.atlas = atlas;
            Structure structure = atlas.getStructure();
            // The two special contexts of the scanned atlas always map to their source
            // counterparts.
            structureMap.put(StructureUtils.getHorsgrilleContexte(structure), sourceHorsgrille);
            structureMap.put(StructureUtils.getSansfamilleContexte(structure), sourceSansfamille);
            initFamillesCorrespondance(structure.getGrilleDesFamilles().getFirstLevelContexteList());
            GrilleList grilleList = structure.getGrilleList();
            int grilleCount = grilleList.getGrilleCount();
            for (int g = 0; g < grilleCount; g++) {
                Grille grille = grilleList.getGrille(g);
                // Grids are matched by name. When the source has no grid of that name this is
                // null, and every context of the scanned grid maps to hors grille.
                Grille sourceGrille = sourceStructure.getGrille(grille.getGrilleName());
                initContextesCorrespondance(grille.getFirstLevelContexteList(), sourceGrille);
            }
            // Runs after all family and grid contexts are mapped, because copyDescripteurs and
            // copyLiens look contexts up in structureMap.
            copyDescripteurs(atlas.getDescripteurs(), sourceAtlasEditor.getDescripteursEditor());
            copyLiens(atlas.getLiens(), sourceAtlasEditor.getLiensEditor());
        }

        /**
         * Depth-first walk that never creates contexts. Each context is matched by idctxt inside
         * the matching source grid, and falls back to hors grille when the grid or the idctxt is
         * absent.
         */
        private void initContextesCorrespondance(ContexteList contexteList, Grille sourceGrille) {
            int contexteCount = contexteList.getContexteCount();
            for (int c = 0; c < contexteCount; c++) {
                Contexte contexte = contexteList.getContexte(c);
                if (sourceGrille == null) {
                    structureMap.put(contexte, sourceHorsgrille);
                } else {
                    Contexte sourceContexte = sourceGrille.getContexteByIdctxt(contexte.getIdctxt());
                    if (sourceContexte != null) {
                        structureMap.put(contexte, sourceContexte);
                    } else {
                        structureMap.put(contexte, sourceHorsgrille);
                    }
                }
                ContexteList children = contexte.getChildren();
                if (children.getContexteCount() > 0) {
                    initContextesCorrespondance(children, sourceGrille);
                }
            }
        }

        /**
         * Unlike grid contexts, unmatched families are created in the source. Each family is put
         * into structureMap before its children are visited, so a child created here finds its
         * parent's source family. Example: scanned family A with child B, neither in the source: A
         * is created and mapped, then B is created with parent map(A).
         */
        private void initFamillesCorrespondance(ContexteList contexteList) {
            Grille sourceFamilles = sourceStructure.getGrilleDesFamilles();
            int contexteCount = contexteList.getContexteCount();
            for (int c = 0; c < contexteCount; c++) {
                Contexte contexte = contexteList.getContexte(c);
                Contexte sourceContexte = null;
                if (!newFamilleSet.contains(contexte.getIdctxt())) {
                    sourceContexte = sourceFamilles.getContexteByIdctxt(contexte.getIdctxt());
                }
                if (sourceContexte == null) {
                    GrilleEditor sourceGrilleEditor = sourceAtlasEditor.getStructureEditor().getGrilleEditor(sourceFamilles);
                    try {
                        // A null idctxt asks the editor to generate one, so duplicate or invalid
                        // id errors are treated as impossible.
                        sourceContexte = sourceGrilleEditor.createContexte(null);
                    } catch (ExistingIdctxtException eie) {
                        throw new IllegalStateException("on vient de demander une création !");
                    } catch (InvalidIdctxtException iie) {
                        throw new IllegalStateException("on vient de demander une création !");
                    }
                    // Recording the generated id keeps later scanned families from matching a
                    // family this merge created.
                    newFamilleSet.add(sourceContexte.getIdctxt());
                    copyLibelles(contexte, sourceContexte);
                    copyAttributes(contexte, sourceContexte);
                    Contexte parent = contexte.getParent();
                    if (parent != null) {
                        try {
                            // A recursion error is swallowed, leaving the new family without a
                            // parent.
                            sourceGrilleEditor.setParent(sourceContexte, structureMap.get(parent));
                        } catch (RecursiveException re) {
                        }
                    }

                }
                // An existing matched family keeps its source labels and attributes; only newly
                // created families receive copies.
                structureMap.put(contexte, sourceContexte);
                ContexteList children = contexte.getChildren();
                if (children.getContexteCount() > 0) {
                    initFamillesCorrespondance(children);
                }
            }
        }

        /**
         * Goes through every family of the scanned atlas, then its sans famille contexte. Sans
         * famille descriptors land in the source sans famille contexte.
         */
        private void copyDescripteurs(Descripteurs descripteurs, DescripteursEditor sourceDescripteursEditor) {
            Structure structure = descripteurs.getAtlas().getStructure();
            ContexteList contexteList = StructureUtils.getContexteList(structure.getGrilleDesFamilles(), false);
            int contexteCount = contexteList.getContexteCount();
            for (int c = 0; c < contexteCount; c++) {
                Contexte contexte = contexteList.getContexte(c);
                Contexte sourceContexte = getSourceContexte(contexte);
                DescripteurList descripteurList = descripteurs.getInFamilleDescripteurList(contexte);
                copyDescripteurList(descripteurList, sourceContexte, sourceDescripteursEditor);
            }
            DescripteurList sansfamilleList = descripteurs.getInFamilleDescripteurList(StructureUtils.getSansfamilleContexte(structure));
            copyDescripteurList(sansfamilleList, sourceSansfamille, sourceDescripteursEditor);
        }

        /**
         * Each scanned descriptor always yields a new source descriptor; none is matched to an
         * existing one. Merging the same file twice therefore duplicates its descriptors.
         */
        private void copyDescripteurList(DescripteurList descripteurList, Contexte sourceContexte, DescripteursEditor sourceDescripteursEditor) {
            int descripteurCount = descripteurList.getDescripteurCount();
            for (int d = 0; d < descripteurCount; d++) {
                Descripteur descripteur = descripteurList.getDescripteur(d);
                Descripteur sourceDescripteur;
                try {
                    sourceDescripteur = sourceDescripteursEditor.createDescripteur(iddescPrefix, -2);
                    // The family is set right after creation. An invalid-contexte error is treated
                    // as impossible because sourceContexte comes from the family mapping.
                    sourceDescripteursEditor.setFamille(sourceDescripteur, sourceContexte);
                    copyLibelles(descripteur, sourceDescripteur);
                    copyAttributes(descripteur, sourceDescripteur);
                    // copyLiens uses this map to translate every descriptor a link refers to.
                    descripteursMap.put(descripteur, sourceDescripteur);
                } catch (ExistingIddescException eide) {
                    throw new IllegalStateException("existingIddesc alors que l'on vient de demander la création d'un nouvel identifiant");
                } catch (InvalidContexteException ice) {
                    throw new IllegalStateException("invalidContexte : le code contexte ne correspond pas à une famille");
                }
            }
        }

        /**
         * Attributes are written through the source atlas editor, one by one in index order.
         */
        private void copyAttributes(AttributeHolder source, AttributeHolder target) {
            int attributeCount = source.getAttributeCount();
            for (int a = 0; a < attributeCount; a++) {
                Attribute attribute = source.getAttributeByIndex(a);
                sourceAtlasEditor.putAttribute(target, attribute);
            }
        }

        /**
         * Labels are copied the same way as attributes, through the source editor.
         */
        private void copyLibelles(LibelleHolder source, LibelleHolder target) {
            int libelleCount = source.getLibelleCount();
            for (int l = 0; l < libelleCount; l++) {
                Libelle libelle = source.getLibelleByIndex(l);
                sourceAtlasEditor.putLibelle(target, libelle);
            }
        }


        private Descripteur getSourceDescripteur(Descripteur descripteur) {
            return descripteursMap.get(descripteur);
        }

        private Contexte getSourceContexte(Contexte contexte) {
            return structureMap.get(contexte);
        }

        /**
         * Copies structural, hierarchical and symmetric links in that order, translating contexts
         * and descriptors through the two maps. A link that already exists in the source is
         * silently skipped in all three kinds.
         */
        private void copyLiens(Liens liens, LiensEditor sourceLiensEditor) {
            LienStructurelList lienStructurelList = liens.getLienStructurelList();
            int lienStructurelCount = lienStructurelList.getLienStructurelCount();
            for (int l = 0; l < lienStructurelCount; l++) {
                LienStructurel lienStructurel = lienStructurelList.getLienStructurel(l);
                Contexte contexte1 = getSourceContexte(lienStructurel.getContexte1());
                Contexte contexte2 = getSourceContexte(lienStructurel.getContexte2());
                // Structural links are dropped when either side mapped to hors grille, for example
                // when a context's grid or idctxt is missing from the source.
                if ((!contexte1.equals(sourceHorsgrille)) && (!contexte2.equals(sourceHorsgrille))) {
                    DescripteurList descripteurList = lienStructurel.getDescripteurList();
                    int dcount = descripteurList.getDescripteurCount();
                    for (int d = 0; d < dcount; d++) {
                        Descripteur descripteur = getSourceDescripteur(descripteurList.getDescripteur(d));
                        try {
                            // Each descriptor of the structural link is added separately, so one
                            // already present does not stop the rest.
                            sourceLiensEditor.addDescripteur(contexte1, contexte2, descripteur, -1);
                        } catch (InvalidContexteException ice) {
                            throw new IllegalStateException("invalidContexte : le code contexte doit correspondre à hors grille ou à un contexte de grille");
                        } catch (LienExistantException lee) {
                        }
                    }
                }
            }
            // Each hierarchical group has one father and context; every son in it gets its own
            // link to that father.
            LienHierarchiqueGroupList groupList = liens.getLienHierarchiqueGroupList();
            int gcount = groupList.getLienHierarchiqueGroupCount();
            for (int g = 0; g < gcount; g++) {
                LienHierarchiqueGroup group = groupList.getLienHierarchiqueGroup(g);
                Contexte contexte = getSourceContexte(group.getContexte());
                Descripteur kpere = getSourceDescripteur(group.getDescripteurPere());
                int hcount = group.getLienHierarchiqueCount();
                for (int h = 0; h < hcount; h++) {
                    Descripteur kfils = getSourceDescripteur(group.getLienHierarchique(h).getDescripteurFils());
                    try {
                        sourceLiensEditor.createLienHierarchique(kpere, kfils, contexte, -1);
                    } catch (LienSurLuiMemeException lslme) {
                        throw new ShouldNotOccurException(lslme);
                    } catch (InvalidContexteException ice) {
                        throw new ShouldNotOccurException(ice);
                    } catch (LienExistantException lee) {
                    }
                }
            }
            // Each symmetric link is recreated from both of its mapped contexts and both mapped
            // descriptors.
            LienSymetriqueList lienSymetriqueList = liens.getLienSymetriqueList();
            int lienSymetriqueCount = lienSymetriqueList.getLienSymetriqueCount();
            for (int l = 0; l < lienSymetriqueCount; l++) {
                LienSymetrique lien = lienSymetriqueList.getLienSymetrique(l);
                Contexte contexte0 = getSourceContexte(lien.getContexte(0));
                Contexte contexte1 = getSourceContexte(lien.getContexte(1));
                Descripteur descripteur0 = getSourceDescripteur(lien.getDescripteur(0));
                Descripteur descripteur1 = getSourceDescripteur(lien.getDescripteur(1));
                try {
                    sourceLiensEditor.createLienSymetrique(descripteur0, contexte0, descripteur1, contexte1);
                } catch (LienSurLuiMemeException lslme) {
                    throw new IllegalStateException("lienSurLuiMeme : ne devrait pas arriver");
                } catch (LienExistantException lee) {
                }
            }
        }

    }



}

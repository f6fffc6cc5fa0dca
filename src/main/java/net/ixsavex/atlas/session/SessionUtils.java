/*
 * Static helpers that turn integer term codes into descriptors, contexts and grids of the
 * session's Atlas, then edit them through the session's AtlasEditor and its descriptor and link
 * editors. Lookups turn a missing, illegal or wrongly typed code into an IllegalStateException, so
 * callers get results that are never null. Multi-step edits sit between startCompoundEvent and
 * endCompoundEvent on the AtlasEditor, and several methods resolve all their codes before opening
 * that event. Other helpers read SessionConf keys for the working language, display options,
 * family limitations and link-type filters, or store the last family code.
 */
package net.ixsavex.atlas.session;

import java.util.ArrayList;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.AtlasURI;
import net.ixsavex.atlas.AtlasUtils;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.commands.AttributesEdit;
import net.ixsavex.atlas.commands.DescripteurEdit;
import net.ixsavex.atlas.commands.TermeInAtlasEdit;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteursEditor;
import net.ixsavex.atlas.descripteurs.DescripteursUtils;
import net.ixsavex.atlas.descripteurs.ExistingIddescException;
import net.ixsavex.atlas.descripteurs.UnremovableDescripteurException;
import net.ixsavex.atlas.liens.Lien;
import net.ixsavex.atlas.liens.LienExistantException;
import net.ixsavex.atlas.liens.LienHierarchique;
import net.ixsavex.atlas.liens.LienHierarchiqueGroup;
import net.ixsavex.atlas.liens.LienHierarchiqueGroupList;
import net.ixsavex.atlas.liens.LienHierarchiqueList;
import net.ixsavex.atlas.liens.LienNaturel;
import net.ixsavex.atlas.liens.LienStructurel;
import net.ixsavex.atlas.liens.LienStructurelList;
import net.ixsavex.atlas.liens.LienSurLuiMemeException;
import net.ixsavex.atlas.liens.LienSymetrique;
import net.ixsavex.atlas.liens.LienSymetriqueList;
import net.ixsavex.atlas.liens.Liens;
import net.ixsavex.atlas.liens.LiensEditor;
import net.ixsavex.atlas.liens.LiensFilter;
import net.ixsavex.atlas.liens.LiensUtils;
import net.ixsavex.atlas.metadata.AtlasMetadata;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.InvalidContexteException;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.atlas.ventilation.Liaison;
import net.ixsavex.atlas.ventilation.Secteur;
import net.ixsavex.atlas.wrapper.DisplayParameters;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.util.attr.ChangeAttributeHolder;
import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.ChangeLibelleHolder;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LibelleUtils;
import net.ixsavex.util.text.terme.IllegalCodeException;

/**
 * Stateless holder of static methods; every method takes the Session, SessionConf or Structure it
 * works on as an argument.
 */
public class SessionUtils implements SessionConfKeys {

    /**
     * Private so the class cannot be instantiated; all members are static.
     */
    private SessionUtils() {

    }

    /**
     * Resolves a URI to a term that can serve as a home page. The result is null when the URI does
     * not parse, or when it names a Grille, a special context or a family context. Any other
     * parsed term is returned as is.
     */
    public static TermeInAtlas getHomeTermeInAtlas(String uri, Atlas atlas) {
        TermeInAtlas termeInAtlas = AtlasURI.parseURI(atlas, uri);
        if (termeInAtlas != null) {
            // A Grille is cleared here, and the Contexte test below is still made on the now-null
            // reference; instanceof is false for null, so that test is skipped.
            if (termeInAtlas instanceof Grille) {
                termeInAtlas = null;
            }
            if (termeInAtlas instanceof Contexte) {
                Contexte contexte = (Contexte) termeInAtlas;
                if (StructureUtils.isSpecialContexte(contexte) || StructureUtils.isFamille(contexte)) {
                    termeInAtlas = null;
                }
            }
        }
        return termeInAtlas;
    }

    /**
     * Builds display settings from two SessionConf keys: the current language as an integer, and
     * whether default labels may be shown.
     */
    public static DisplayParameters getDisplayParameters(SessionConf sessionConf) {
        int langUtility = sessionConf.getLangInteger("lang.current");
        boolean defaultAllowed = sessionConf.getBoolean("lang.defaultlib");
        return new DisplayParameters(new LocalisationInfo(langUtility), defaultAllowed);
    }

    /**
     * Same key as in getDisplayParameters, so edits and display use one language.
     * createDescripteur and createDescripteurs store new labels under this language.
     */
    public static int getWorkingLangInteger(Session session) {
        return session.getSessionConf().getLangInteger("lang.current");
    }

    public static GroupeItem getFamilleGroupeItem(Session session, Descripteur descripteur) {
        return session.getLibelleItemManager().getLibelleItem(descripteur.getCode()).getGroupeItem();
    }

    public static TermeInAtlas getTermeInAtlas(Navigation navigation, int code) {
        return getTermeInAtlas(navigation.getSession(), code);
    }

    /**
     * Looks the code up in the atlas term domain. A null result and an IllegalCodeException both
     * become an IllegalStateException, so callers can use the result without a null check. A term
     * that is not a TermeInAtlas fails the cast with a ClassCastException, which is not caught
     * here.
     */
    public static TermeInAtlas getTermeInAtlas(Session session, int code) {
        try {
            // Casting null does not throw, so a missing code reaches the null check below and is
            // not reported as a ClassCastException.
            TermeInAtlas termeInAtlas = (TermeInAtlas) session.getAtlas().getTermeDomain().getTermeByCode(code);
            if (termeInAtlas == null) {
                throw new IllegalStateException("missingTermeInAtlas :  more TermeInAtlas with code in argument of SessionUtils.getTermeInAtlas");
            }
            return termeInAtlas;
        } catch (IllegalCodeException ice) {
            throw new IllegalStateException("illegalCodeException : the code in argument of SessionUtils is illegal according to the TermeAccessor implementation");
        }
    }

    /**
     * Same lookup as getTermeInAtlas, but it also turns a ClassCastException into an
     * IllegalStateException. A code that names a context, for example, fails here instead of
     * failing later at the caller's cast. Most mutating helpers below call this first.
     */
    public static Descripteur getDescripteur(Session session, int code) {
        try {
            Descripteur descripteur = (Descripteur) session.getAtlas().getTermeDomain().getTermeByCode(code);
            if (descripteur == null) {
                throw new IllegalStateException("missingTermeInAtlas : No  more TermeInAtlas with code in argument of SessionUtils.getTermeInAtlas");
            }
            return descripteur;
        } catch (IllegalCodeException ice) {
            throw new IllegalStateException("illegalCodeException : the code in argument of SessionUtils is illegal according to the TermeAccessor implementation");
        } catch (ClassCastException cce) {
            throw new IllegalStateException("illegalCodeException : le code ne correspond pas à un descripteur");
        }
    }

    /**
     * Contexte version of getDescripteur: a missing, illegal or non-Contexte code ends in an
     * IllegalStateException.
     */
    public static Contexte getContexte(Session session, int code) {
        try {
            Contexte contexte = (Contexte) session.getAtlas().getTermeDomain().getTermeByCode(code);
            if (contexte == null) {
                throw new IllegalStateException("missingTermeInAtlas : No  more TermeInAtlas with code in argument of SessionUtils.getTermeInAtlas");
            }
            return contexte;
        } catch (IllegalCodeException ice) {
            throw new IllegalStateException("illegalCodeException : the code in argument of SessionUtils is illegal according to the TermeAccessor implementation");
        } catch (ClassCastException cce) {
            throw new IllegalStateException("illegalCodeException : le code ne correspond pas à un contexte");
        }
    }

    /**
     * Grille version of the same lookup, with the same three failure cases turned into
     * IllegalStateException.
     */
    public static Grille getGrille(Session session, int code) {
        try {
            Grille contexte = (Grille) session.getAtlas().getTermeDomain().getTermeByCode(code);
            if (contexte == null) {
                throw new IllegalStateException("missingTermeInAtlas : No  more TermeInAtlas with code in argument of SessionUtils.getTermeInAtlas");
            }
            return contexte;
        } catch (IllegalCodeException ice) {
            throw new IllegalStateException("illegalCodeException : the code in argument of SessionUtils is illegal according to the TermeAccessor implementation");
        } catch (ClassCastException cce) {
            throw new IllegalStateException("illegalCodeException : le code ne correspond pas à un contexte");
        }
    }

    /**
     * Counts every link of any kind that touches the descriptor. It throws an
     * IllegalStateException when the code is not a descriptor.
     */
    public static int getLienCount(Session session, int termDesc) {
        Descripteur descripteur = getDescripteur(session, termDesc);
        Atlas atlas = session.getAtlas();
        Liens liens = atlas.getLiens();
        Liens.LienLists lienLists = liens.getLienLists(descripteur);
        return lienLists.getLienCount();
    }

    /**
     * Removes the descriptor only when no link of any kind touches it. It returns false and
     * changes nothing when at least one link exists. Because links are checked first, the editor's
     * UnremovableDescripteurException is turned into an IllegalStateException.
     */
    public static boolean removeDescripteur(Session session, int termDesc) {
        try {
            Descripteur descripteur = getDescripteur(session, termDesc);
            Atlas atlas = session.getAtlas();
            Liens liens = atlas.getLiens();
            Liens.LienLists lienLists = liens.getLienLists(descripteur);
            if (lienLists.getLienCount() > 0) {
                return false;
            } else {
                AtlasEditor atlasEditor = session.getAtlasEditor();
                DescripteursEditor descripteursEditor = atlasEditor.getDescripteursEditor();
                descripteursEditor.removeDescripteur(descripteur);
            }
            return true;
        } catch (UnremovableDescripteurException ude) {
            throw new IllegalStateException("unremoveabledDescripteurException : Ne devrait pas arriver puisque le test a été fait avant");
        }
    }

    /**
     * Moves one descriptor into the family given by termFam. It returns true when the editor
     * reports an index other than -1 and false when the editor returns -1. A context the editor
     * rejects as a family becomes an IllegalStateException.
     */
    public static boolean setFamille(Session session, int termDesc, int termFam) {
        session.getAtlas();
        try {
            Descripteur descripteur = getDescripteur(session, termDesc);
            Contexte contexte = getContexte(session, termFam);
            AtlasEditor atlasEditor = session.getAtlasEditor();
            DescripteursEditor descripteursEditor = atlasEditor.getDescripteursEditor();
            int index = descripteursEditor.setFamille(descripteur, contexte);
            if (index != -1) {
                return true;
            } else {
                return false;
            }
        } catch (InvalidContexteException ice) {
            throw new IllegalStateException("invalidContexteException : le code de famille ne correspond pas à une famille");
        }
    }

    /**
     * Batch form of setFamille. A null array throws, and an empty array returns before any lookup
     * or event. Each descriptor and the family context are resolved before the compound event
     * starts. A bad code therefore throws before any family is changed.
     */
    public static void setFamille(Session session, int[] codes, int termFam) {
        if (codes == null) {
            throw new IllegalArgumentException("codes is null");
        }
        AtlasEditor atlasEditor = session.getAtlasEditor();
        int l = codes.length;
        if (l == 0) {
            return;
        }
        try {
            Descripteur[] descripteurs = new Descripteur[l];
            for (int i = 0; i < l; i++) {
                descripteurs[i] = getDescripteur(session, codes[i]);
            }
            Contexte contexte = getContexte(session, termFam);
            // The event is opened and closed under different labels; both calls bracket every
            // setFamille call in the loop below.
            atlasEditor.startCompoundEvent(session, "muliFamilleSet");
            for (int ctrLocal = 0; ctrLocal < l; ctrLocal++) {
                Descripteur descripteur = descripteurs[ctrLocal];
                DescripteursEditor descripteursEditor = atlasEditor.getDescripteursEditor();
                descripteursEditor.setFamille(descripteur, contexte);
            }
            atlasEditor.endCompoundEvent(session, "descripteursMerge");
        } catch (InvalidContexteException ice) {
            throw new IllegalStateException("invalidContexteException : le code de famille ne correspond pas à une famille");
        }
    }

    /**
     * Merges every descriptor in termDescArray into the descriptor termDesc1, then deletes the
     * merged-away descriptors, all inside one compound event. All codes are resolved before the
     * event opens, so a bad code throws before any change. For each source descriptor, each of its
     * four kinds of link is copied onto the target first, and the originals are removed
     * afterwards.
     */
    public static void mergeDescripteurs(Session session, int termDesc1, int[] termDescArray) {
        Atlas atlas = session.getAtlas();
        Liens liens = atlas.getLiens();
        AtlasEditor atlasEditor = session.getAtlasEditor();
        LiensEditor liensEditor = atlasEditor.getLiensEditor();
        int l = termDescArray.length;
        Descripteur descripteurMerged = getDescripteur(session, termDesc1);
        Descripteur[] descripteurs = new Descripteur[l];
        for (int i = 0; i < l; i++) {
            descripteurs[i] = getDescripteur(session, termDescArray[i]);
        }
        atlasEditor.startCompoundEvent(session, "descripteursMerge");
        for (int index = 0; index < l; index++) {
            Descripteur descripteur = descripteurs[index];
            Liens.LienLists lienLists = liens.getLienLists(descripteur);
            // A descriptor with no links skips all four passes and only goes through the removal
            // loop at the end.
            if (lienLists.getLienCount() > 0) {
                /* Tratement des liens hiérarchiques où le descripteur est père. */
                LienHierarchiqueGroupList lienHierarchiqueGroupList = lienLists.getLienHierarchiqueGroupList();
                int lhgl = lienHierarchiqueGroupList.getLienHierarchiqueGroupCount();
                // Links are collected here and removed only after each pass's copy loop has
                // finished, so no link is removed from the lists while they are still being
                // walked. The list is cleared between passes and reused.
                ArrayList toRemoveArrayList = new ArrayList();
                for (int i = 0; i < lhgl; i++) {
                    LienHierarchiqueGroup lienHierarchiqueGroup = lienHierarchiqueGroupList.getLienHierarchiqueGroup(i);
                    Contexte contexte = lienHierarchiqueGroup.getContexte();
                    int lhl = lienHierarchiqueGroup.getLienHierarchiqueCount();
                    for (int j = 0; j < lhl; j++) {
                        LienHierarchique lienHierarchique = lienHierarchiqueGroup.getLienHierarchique(j);
                        Descripteur fils = lienHierarchique.getDescripteurFils();
                        toRemoveArrayList.add(lienHierarchique);
                        // A child that is the target itself is not linked to itself. Its old link
                        // is still queued for removal, so that link disappears without a
                        // replacement.
                        if (!fils.equals(descripteurMerged)) {
                            try {
                                // The copy goes to the end of the child list (index -1). An
                                // already existing link, a self-link or an invalid context is
                                // ignored so the merge goes on.
                                liensEditor.createLienHierarchique(descripteurMerged, fils, contexte, -1);
                            } catch (LienExistantException lee) {
                            } catch (LienSurLuiMemeException lslme) {
                            } catch (InvalidContexteException ice) {
                            }
                        }
                    }
                }
                for (int i = 0; i < toRemoveArrayList.size(); i++) {
                    LienHierarchique lienHierarchique = (LienHierarchique) toRemoveArrayList.get(i);
                    liensEditor.removeLienHierarchique(lienHierarchique.getDescripteurPere(), lienHierarchique.getDescripteurFils(), lienHierarchique.getContexte());
                }
                toRemoveArrayList.clear();
                /* Tratement des liens hiérarchiques où le descripteur est fils. */
                LienHierarchiqueList lienHierarchiqueList = lienLists.getLienHierarchiqueList();
                int lhl = lienHierarchiqueList.getLienHierarchiqueCount();
                for (int i = 0; i < lhl; i++) {
                    LienHierarchique lienHierarchique = lienHierarchiqueList.getLienHierarchique(i);
                    toRemoveArrayList.add(lienHierarchique);
                    try {
                        // When the descriptor is a child, the target takes its place under the
                        // same parent and context, at the same index the old link had. This keeps
                        // the order of siblings.
                        liensEditor.createLienHierarchique(lienHierarchique.getDescripteurPere(), descripteurMerged, lienHierarchique.getContexte(), lienHierarchique.getLienHierarchiqueIndex());
                    } catch (LienExistantException lee) {
                    } catch (LienSurLuiMemeException lslme) {
                    } catch (InvalidContexteException ice) {
                        ice.printStackTrace();
                    }

                }
                for (int i = 0; i < toRemoveArrayList.size(); i++) {
                    LienHierarchique lienHierarchique = (LienHierarchique) toRemoveArrayList.get(i);
                    liensEditor.removeLienHierarchique(lienHierarchique.getDescripteurPere(), lienHierarchique.getDescripteurFils(), lienHierarchique.getContexte());
                }
                toRemoveArrayList.clear();
                /* Tratement des liens symétriques. */
                LienSymetriqueList lienSymetriqueList = lienLists.getLienSymetriqueList();
                int lsl = lienSymetriqueList.getLienSymetriqueCount();
                for (int i = 0; i < lsl; i++) {
                    LienSymetrique lienSymetrique = lienSymetriqueList.getLienSymetrique(i);
                    toRemoveArrayList.add(lienSymetrique);
                    try {
                        Descripteur secondDescripteur;
                        // The two ends of a symmetric link are read by index 0 and 1, and each end
                        // has its own context. For example, with a link (A in X, D in Y), where D
                        // is merged into M, end 0 is A and is not D. So mergedCtr stays 1, and the
                        // new link is (M in Y, A in X).
                        int mergedCtr = 1;
                        int otherCtr = 0;
                        secondDescripteur = lienSymetrique.getDescripteur(otherCtr);
                        if (secondDescripteur.equals(descripteur)) {
                            mergedCtr = 0;
                            otherCtr = 1;
                            secondDescripteur = lienSymetrique.getDescripteur(otherCtr);
                        }
                        // If the other end is already the target, no link is created, since it
                        // would join M to itself. The old link is still removed below.
                        if (!secondDescripteur.equals(descripteurMerged)) {
                            liensEditor.createLienSymetrique(descripteurMerged, lienSymetrique.getContexte(mergedCtr), secondDescripteur, lienSymetrique.getContexte(otherCtr));
                        }
                    } catch (LienSurLuiMemeException lslme) {
                    } catch (LienExistantException lee) {
                    }
                }
                for (int i = 0; i < toRemoveArrayList.size(); i++) {
                    LienSymetrique lienSymetrique = (LienSymetrique) toRemoveArrayList.get(i);
                    // Removal is by the pair of descriptors alone; contexts are not passed.
                    liensEditor.removeLienSymetrique(lienSymetrique.getDescripteur(0), lienSymetrique.getDescripteur(1));
                }
                toRemoveArrayList.clear();
                /* Tratement des liens structurels. */
                LienStructurelList lienStructurelList = lienLists.getLienStructurelList();
                int lsl2 = lienStructurelList.getLienStructurelCount();
                for (int i = 0; i < lsl2; i++) {
                    LienStructurel lienStructurel = lienStructurelList.getLienStructurel(i);
                    toRemoveArrayList.add(lienStructurel);
                    try {
                        // The target is added to the same context pair at the position the source
                        // held in the structural link's descriptor list, so the order of that list
                        // is kept.
                        liensEditor.addDescripteur(lienStructurel.getContexte1(), lienStructurel.getContexte2(), descripteurMerged, DescripteursUtils.indexOf(lienStructurel.getDescripteurList(), descripteur));
                    } catch (LienExistantException lee) {
                    } catch (InvalidContexteException ice) {
                    }
                }
                for (int i = 0; i < toRemoveArrayList.size(); i++) {
                    LienStructurel lienStructurel = (LienStructurel) toRemoveArrayList.get(i);
                    // Only the source descriptor is taken out of the context pair; the structural
                    // link itself is not removed directly here.
                    liensEditor.removeDescripteur(lienStructurel.getContexte1(), lienStructurel.getContexte2(), descripteur);
                }
            }
        }
        DescripteursEditor descripteursEditor = atlasEditor.getDescripteursEditor();
        // The removal runs only after every source has lost its links. An
        // UnremovableDescripteurException at this point becomes an IllegalStateException.
        for (int index = 0; index < l; index++) {
            Descripteur descripteur = descripteurs[index];
            try {
                descripteursEditor.removeDescripteur(descripteur);
            } catch (UnremovableDescripteurException ude) {
                throw new IllegalStateException("unremoveabledDescripteurException : Ne devrait pas arriver puisque tous les liens ont été supprimés avant");
            }
        }
        atlasEditor.endCompoundEvent(session, "descripteursMerge");
    }

    /**
     * Deletes the link behind a Liaison. A link that is not a LienNaturel is left untouched and
     * false is returned. For a structural link, the descriptor taken out is the liaison's own term
     * when that is a Descripteur. Otherwise it is the root of the ventilation, which must be a
     * Descripteur or a ClassCastException with a specific message is thrown.
     */
    public static boolean removeLiaison(Session session, Liaison liaison) {
        Lien lien = liaison.getLien();
        if (!(lien instanceof LienNaturel)) {
            return false;
        }
        LiensEditor liensEditor = session.getAtlasEditor().getLiensEditor();
        if (lien instanceof LienSymetrique) {
            LienSymetrique lienSymetrique = (LienSymetrique) lien;
            liensEditor.removeLienSymetrique(lienSymetrique.getDescripteur(0), lienSymetrique.getDescripteur(1));
        } else if (lien instanceof LienHierarchique) {
            LienHierarchique lienHierarchique = (LienHierarchique) lien;
            liensEditor.removeLienHierarchique(lienHierarchique.getDescripteurPere(), lienHierarchique.getDescripteurFils(), lienHierarchique.getContexte());
        } else if (lien instanceof LienStructurel) {
            LienStructurel lienStructurel = (LienStructurel) lien;
            TermeInAtlas termeInAtlas = liaison.getTermeInAtlas();
            if (termeInAtlas instanceof Descripteur) {
                Descripteur descripteur = (Descripteur) termeInAtlas;
                liensEditor.removeDescripteur(lienStructurel.getContexte1(), lienStructurel.getContexte2(), descripteur);
            } else {
                try {
                    Descripteur descripteur = (Descripteur) liaison.getVentilation().getRoot();
                    liensEditor.removeDescripteur(lienStructurel.getContexte1(), lienStructurel.getContexte2(), descripteur);
                } catch (ClassCastException cce) {
                    throw new ClassCastException("liaison.getVentilation().getRoot() has to be an instance of Descripteur");
                }
            }
        }
        return true;
    }

    /**
     * Moves a Liaison's link into another Secteur by re-creating or re-contexting it. It returns
     * false without changes when the sector is the same or the link is not a LienNaturel. Cases
     * are chosen by the term type of the new sector, 3 or 5 versus 1, and by the link class.
     * Unsupported combinations throw IllegalStateException. In each create-then-remove pair, the
     * new link is made first. A create that throws a checked exception propagates before the old
     * link is removed.
     */
    public static boolean changeSecteur(Session session, Liaison liaison, Secteur secteur) throws LienExistantException, LienSurLuiMemeException, InvalidContexteException {
        if (liaison.getSecteur().equals(secteur)) {
            return false;
        }
        Lien lien = liaison.getLien();
        if (!(lien instanceof LienNaturel)) {
            return false;
        }
        AtlasEditor atlasEditor = session.getAtlasEditor();
        LiensEditor liensEditor = atlasEditor.getLiensEditor();
        TermeInAtlas secteurTerme = secteur.getSecteurTermeInAtlas();
        TermeInAtlas termeInAtlas = liaison.getTermeInAtlas();
        TermeInAtlas ventilationRoot = liaison.getVentilation().getRoot();
        // A null ventilation root is rejected up front; several branches below need its type.
        if (ventilationRoot == null) {
            throw new IllegalStateException("nullVentilationRoot : SessionUtils ne traite pas des cas où la racine de la ventilation est nulle");
        }
        short secteurType = secteurTerme.getTermeInAtlasType();
        if (lien instanceof LienSymetrique) {
            /* Lien symétrique */
            LienSymetrique lienSymetrique = (LienSymetrique) lien;
            if ((secteurType == 3) || (secteurType == 5)) {
                /* Contexte de grille */
                int ctrLocal = 0;
                int otherCtr = 1;
                Descripteur descripteur = lienSymetrique.getDescripteur(ctrLocal);
                if (!descripteur.equals(liaison.getTermeInAtlas())) {
                    ctrLocal = 1;
                    otherCtr = 0;
                }
                liensEditor.setContexteOfLienSymetrique(lienSymetrique.getDescripteur(ctrLocal), (Contexte) secteurTerme, lienSymetrique.getDescripteur(otherCtr));
            } else if (secteurType == 1) {
                // With a type-1 sector, the ventilation root must have type 3. The root is cast to
                // Contexte and used as the context for both ends of the new link.
                if (ventilationRoot.getTermeInAtlasType() != 3) {
                    throw new IllegalStateException("badRootType : lorsque le secteur est un descripteur, VentilationRoot doit être un contexte d'une grille pour que le changement de contexte puisse se faire");
                } else {
                    Contexte contexte = (Contexte) ventilationRoot;
                    Descripteur secondDescripteur = (Descripteur) termeInAtlas;
                    atlasEditor.startCompoundEvent(session, "lienSymetriqueTranslation");
                    // The symmetric link now joins the sector's term, cast to Descripteur, and the
                    // liaison's term, and the old link is removed.
                    liensEditor.createLienSymetrique((Descripteur) secteurTerme, contexte, secondDescripteur, contexte);
                    liensEditor.removeLienSymetrique(lienSymetrique.getDescripteur(0), lienSymetrique.getDescripteur(1));
                    atlasEditor.endCompoundEvent(session, "lienSymetriqueChange");
                }
            } else {
                throw new IllegalStateException("should not occur");
            }
        } else if (lien instanceof LienHierarchique) {
            LienHierarchique lienHierarchique = (LienHierarchique) lien;
            if ((secteurType == 3) || (secteurType == 5)) {
                /* Contexte de grille */
                atlasEditor.startCompoundEvent(session, "lienHierarchiqueTranslation");
                // The same parent and child are linked again under the sector's context at the end
                // of the list (index -1), then the link in the old context is removed.
                liensEditor.createLienHierarchique(lienHierarchique.getDescripteurPere(), lienHierarchique.getDescripteurFils(), (Contexte) secteurTerme, -1);
                liensEditor.removeLienHierarchique(lienHierarchique.getDescripteurPere(), lienHierarchique.getDescripteurFils(), lienHierarchique.getContexte());
                atlasEditor.endCompoundEvent(session, "lienHierarchiqueTranslation");
            } else if (secteurType == 1) {
                if (ventilationRoot.getTermeInAtlasType() != 3) {
                    throw new IllegalStateException("badRootType : lorsque le secteur est un descripteur, VentilationRoot doit être un contexte d'une grille pour que le changement de contexte puisse se faire");
                } else {
                    Contexte contexte = (Contexte) ventilationRoot;
                    Descripteur secondDescripteur = (Descripteur) termeInAtlas;
                    atlasEditor.startCompoundEvent(session, "lienHierarchiqueTranslation");
                    // Orientation is kept: if the liaison's term was the parent, the sector's
                    // descriptor becomes the new child; otherwise it becomes the new parent. For
                    // example, with link P to C and liaison term P, the result is P to S under the
                    // root context.
                    if (secondDescripteur.equals(lienHierarchique.getDescripteurPere())) {
                        liensEditor.createLienHierarchique(secondDescripteur, (Descripteur) secteurTerme, contexte, -1);
                    } else {
                        liensEditor.createLienHierarchique((Descripteur) secteurTerme, secondDescripteur, contexte, -1);
                    }
                    liensEditor.removeLienHierarchique(lienHierarchique.getDescripteurPere(), lienHierarchique.getDescripteurFils(), lienHierarchique.getContexte());
                    atlasEditor.endCompoundEvent(session, "lienHierarchiqueTranslation");
                }
            } else {
                /* autre cas de secteur */
                throw new IllegalStateException("unexpectedOperation : la méthode ne sait pas gérer le changement de secteur avec un secteur dont le terme est de type = " + secteurType);
            }
        } else if (lien instanceof LienStructurel) {
            LienStructurel lienStructurel = (LienStructurel) lien;
            // When the liaison's term is a descriptor, both the sector and the ventilation root
            // must have type 3. The descriptor is then added to the pair (root, sector context)
            // and taken out of the old pair.
            if ((termeInAtlas instanceof Descripteur)) {
                if (secteurType != 3) {
                    throw new IllegalStateException("unsupportedOperation : SessionUtils ne sait pas traiter les changements de secteur d'un lien structurel lorsque le secteur n'est pas un contexte de grille");
                } else {
                    Contexte contexte = (Contexte) secteurTerme;
                    if (ventilationRoot.getTermeInAtlasType() != 3) {
                        throw new IllegalStateException("unsupportedOperation : SessionUtils ne sait pas traiter les changements de secteur d'un lien structurel lorsque le secteur n'est pas un contexte de grille");
                    }
                    Descripteur secondDescripteur = (Descripteur) termeInAtlas;
                    atlasEditor.startCompoundEvent(session, "descripteurInLienStructurelTranslation");
                    liensEditor.addDescripteur((Contexte) ventilationRoot, contexte, secondDescripteur, -1);
                    liensEditor.removeDescripteur(lienStructurel.getContexte1(), lienStructurel.getContexte2(), secondDescripteur);
                    atlasEditor.endCompoundEvent(session, "descripteurInLienStructurelTranslation");
                }
            } else if (termeInAtlas.getTermeInAtlasType() == 3) {
                Contexte contexte1 = null;
                Contexte contexte2 = null;
                Descripteur descripteur = null;
                Descripteur secondDescripteur = null;
                if (ventilationRoot instanceof Descripteur) {
                    descripteur = (Descripteur) ventilationRoot;
                    secondDescripteur = descripteur;
                    if (secteurType != 3) {
                        throw new IllegalStateException("unsupportedOperation : SessionUtils ne sait pas traiter les changements de secteur d'un lien structurel");
                    }
                    contexte1 = (Contexte) secteurTerme;
                    contexte2 = (Contexte) termeInAtlas;
                } else {
                    if (secteurTerme instanceof Descripteur) {
                        if (ventilationRoot.getTermeInAtlasType() != 3) {
                            throw new IllegalStateException("unsupportedOperation : SessionUtils ne sait pas traiter les changements de secteur d'un lien structurel");
                        }
                        contexte1 = lienStructurel.getContexte1();
                        contexte2 = lienStructurel.getContexte2();
                        TermeInAtlas secteurTermInAtlas = liaison.getSecteur().getSecteurTermeInAtlas();
                        // The descriptor taken out is the one of the liaison's current sector, so
                        // that sector's term must have type 1 before it is cast.
                        if (secteurTermInAtlas.getTermeInAtlasType() != 1) {
                            throw new IllegalStateException("unsupportedOperation : SessionUtils ne sait pas traiter les changements de secteur d'un lien structurel");
                        }
                        descripteur = (Descripteur) secteurTermInAtlas;
                        secondDescripteur = (Descripteur) secteurTerme;
                    } else {
                        throw new IllegalStateException("unsupportedOperation : SessionUtils ne sait pas traiter les changements de secteur d'un lien structurel");
                    }
                }
                atlasEditor.startCompoundEvent(session, "descripteurInLienStructurelTranslation");
                liensEditor.addDescripteur(contexte1, contexte2, secondDescripteur, -1);
                liensEditor.removeDescripteur(lienStructurel.getContexte1(), lienStructurel.getContexte2(), descripteur);
                atlasEditor.endCompoundEvent(session, "descripteurInLienStructurelTranslation");
            } else {
                throw new IllegalStateException("invalidLiaisonImplementation : La liaison comprend un lien structurel (donc un lien naturel) et son terme n'est ni un descripteur ni un contexte de grille");
            }
        }
        return true;
    }

    /**
     * Makes descripteur1 and descripteur2 both parents of fils in the hors-grille context, and
     * creates only the links that are missing. Only when both parents already have a hierarchical
     * group with fils does it throw LienExistantException. For example, with counts 1 and 0, only
     * descriptor 2 is linked. isInCompound decides whether the calls are wrapped in one compound
     * event.
     */
    public static void createDoubleLienHierarchique(Session session, int termDesc1, int termDesc2, int fils, boolean isInCompound) throws LienExistantException, LienSurLuiMemeException {
        if (termDesc1 == termDesc2) {
            throw new IllegalArgumentException("codepere1 == codepere2");
        }
        AtlasEditor atlasEditor = session.getAtlasEditor();
        LiensEditor liensEditor = atlasEditor.getLiensEditor();
        Atlas atlas = session.getAtlas();
        Liens liens = atlas.getLiens();
        try {
            Descripteur descripteur1 = getDescripteur(session, termDesc1);
            Descripteur descripteur2 = getDescripteur(session, termDesc2);
            Descripteur descripteur4 = getDescripteur(session, fils);
            Contexte horsgrilleContexte = StructureUtils.getHorsgrilleContexte(atlas.getStructure());
            Liens.LienLists lienLists1 = liens.getLienLists(descripteur1, descripteur4);
            Liens.LienLists lienLists2 = liens.getLienLists(descripteur2, descripteur4);
            int lienCount1 = lienLists1.getLienHierarchiqueGroupList().getLienHierarchiqueGroupCount();
            int lienCount2 = lienLists2.getLienHierarchiqueGroupList().getLienHierarchiqueGroupCount();
            // This check runs before any event is opened or any link is created, so the fully
            // existing case changes nothing.
            if (lienCount1 > 0 && lienCount2 > 0) {
                throw new LienExistantException();
            }
            if (isInCompound) {
                atlasEditor.startCompoundEvent(session, "doubleLienHierarchique");
            }
            if (lienCount1 == 0) {
                liensEditor.createLienHierarchique(descripteur1, descripteur4, horsgrilleContexte, -1);
            }
            if (lienCount2 == 0) {
                liensEditor.createLienHierarchique(descripteur2, descripteur4, horsgrilleContexte, -1);
            }
            if (isInCompound) {
                atlasEditor.endCompoundEvent(session, "doubleLienHierarchique");
            }
        } catch (InvalidContexteException ice) {
            throw new IllegalStateException("invalidContexte : le code contexte doit correspondre à hors grille ou à un contexte de grille");
        }

    }

    /**
     * Symmetric version of createDoubleLienHierarchique. It links each of the two descriptors to
     * the third in the hors-grille context on both ends. It skips a pair that already has a
     * symmetric link, and throws LienExistantException only when both pairs have one.
     */
    public static void createDoubleLienSymetrique(Session session, int termDesc1, int termDesc2, int fils, boolean isInCompound) throws LienExistantException, LienSurLuiMemeException {
        if (termDesc1 == termDesc2) {
            throw new IllegalArgumentException("codedescripteur1 == codedescripteur2");
        }
        AtlasEditor atlasEditor = session.getAtlasEditor();
        LiensEditor liensEditor = atlasEditor.getLiensEditor();
        Atlas atlas = session.getAtlas();
        Liens liens = atlas.getLiens();
        Descripteur descripteur1 = getDescripteur(session, termDesc1);
        Descripteur descripteur2 = getDescripteur(session, termDesc2);
        Descripteur descripteur4 = getDescripteur(session, fils);
        Contexte horsgrilleContexte = StructureUtils.getHorsgrilleContexte(atlas.getStructure());
        Liens.LienLists lienLists1 = liens.getLienLists(descripteur1, descripteur4);
        Liens.LienLists lienLists2 = liens.getLienLists(descripteur2, descripteur4);
        int lienCount1 = lienLists1.getLienSymetriqueList().getLienSymetriqueCount();
        int lienCount2 = lienLists2.getLienSymetriqueList().getLienSymetriqueCount();
        if (lienCount1 > 0 && lienCount2 > 0) {
            throw new LienExistantException();
        }
        if (isInCompound) {
            atlasEditor.startCompoundEvent(session, "doubleLienSymetrique");
        }
        if (lienCount1 == 0) {
            liensEditor.createLienSymetrique(descripteur1, horsgrilleContexte, descripteur4, horsgrilleContexte);
        }
        if (lienCount2 == 0) {
            liensEditor.createLienSymetrique(descripteur2, horsgrilleContexte, descripteur4, horsgrilleContexte);
        }
        if (isInCompound) {
            atlasEditor.endCompoundEvent(session, "doubleLienSymetrique");
        }

    }

    /**
     * Adds the descriptor to the structural link between the two contexts, at the end of the list
     * (index -1). A context the editor rejects becomes an IllegalStateException. An existing entry
     * propagates as LienExistantException.
     */
    public static void createLienStructurel(Session session, int termCtx1, int termCtx2, int termDesc) throws LienExistantException {
        LiensEditor liensEditor = session.getAtlasEditor().getLiensEditor();
        session.getAtlas();
        try {
            Descripteur descripteur = getDescripteur(session, termDesc);
            liensEditor.addDescripteur(getContexte(session, termCtx1), getContexte(session, termCtx2), descripteur, -1);
        } catch (InvalidContexteException ice) {
            throw new IllegalStateException("invalidContexte : le code contexte doit correspondre à hors grille ou à un contexte de grille");
        }
    }

    /**
     * Resolves the four codes and creates one symmetric link, with a separate context for each
     * end. Lookup failures throw IllegalStateException before the editor is called.
     */
    public static void createLienSymetrique(Session session, int termDesc1, int termCtx1, int termDesc2, int termCtx2) throws LienExistantException, LienSurLuiMemeException {
        Descripteur descripteur1 = getDescripteur(session, termDesc1);
        Descripteur descripteur2 = getDescripteur(session, termDesc2);
        Contexte contexte1 = getContexte(session, termCtx1);
        Contexte contexte2 = getContexte(session, termCtx2);
        LiensEditor liensEditor = session.getAtlasEditor().getLiensEditor();
        liensEditor.createLienSymetrique(descripteur1, contexte1, descripteur2, contexte2);
    }

    /**
     * Equal codes are rejected with LienSurLuiMemeException before any lookup. Otherwise the child
     * is appended (index -1) under the given context of the parent.
     */
    public static void createLienHierarchique(Session session, int termPere, int termFils, int termCtx) throws LienExistantException, LienSurLuiMemeException {
        if (termPere == termFils) {
            throw new LienSurLuiMemeException();
        }
        LiensEditor liensEditor = session.getAtlasEditor().getLiensEditor();
        session.getAtlas();
        try {
            Descripteur descripteur1 = getDescripteur(session, termPere);
            Descripteur descripteur2 = getDescripteur(session, termFils);
            Contexte contexte = getContexte(session, termCtx);
            liensEditor.createLienHierarchique(descripteur1, descripteur2, contexte, -1);
        } catch (InvalidContexteException ice) {
            throw new IllegalStateException("invalidContexte : le code contexte doit correspondre à hors grille ou à un contexte de grille");
        }
    }

    /**
     * Creates one descriptor with the session's iddesc prefix and, inside the same compound event,
     * gives it a label in the working language. When CleanedString.newInstance returns null for
     * the text, the descriptor is created without a label. An ExistingIddescException becomes an
     * IllegalStateException.
     */
    public static Descripteur createDescripteur(Session session, CharSequence libelleChain) {
        AtlasEditor atlasEditor = session.getAtlasEditor();
        DescripteursEditor descripteursEditor = atlasEditor.getDescripteursEditor();
        try {
            Descripteur descripteur = null;
            atlasEditor.startCompoundEvent(session, "descripteurCreation");
            descripteur = descripteursEditor.createDescripteur(session.getIddescPrefix(), -2);
            CleanedString libelleString = CleanedString.newInstance(libelleChain);
            if (libelleString != null) {
                int workingLang = getWorkingLangInteger(session);
                atlasEditor.putLibelle(descripteur, LibelleUtils.toLibelle(workingLang, libelleString));
            }
            atlasEditor.endCompoundEvent(session, "descripteurCreation");
            return descripteur;
        } catch (ExistingIddescException eide) {
            throw new IllegalStateException("existingIddesc : la méthode session.getNewIddesc() est censée retourner un iddesc qui n'existe pas");
        }
    }

    /**
     * Creates one descriptor for each string and gives each its label and the family codeFamille,
     * returned in the order of the input. The family is resolved before any creation, so a bad
     * code changes nothing. An empty array gives an empty result. The compound event is used only
     * when compoundEvent is true.
     */
    public static Descripteur[] createDescripteurs(Session session, String[] libelleStringArray, int codeFamille, boolean compoundEvent) {
        AtlasEditor atlasEditor = session.getAtlasEditor();
        DescripteursEditor descripteursEditor = atlasEditor.getDescripteursEditor();
        Contexte contexte = getContexte(session, codeFamille);
        try {
            if (compoundEvent) {
                atlasEditor.startCompoundEvent(session, "descripteursCreation");
            }
            int workingLang = getWorkingLangInteger(session);
            Descripteur[] descripteurs = new Descripteur[libelleStringArray.length];
            for (int i = 0; i < libelleStringArray.length; i++) {
                Descripteur descripteur = descripteursEditor.createDescripteur(session.getIddescPrefix(), -2);
                CleanedString cleanedString = CleanedString.newInstance(libelleStringArray[i]);
                if (cleanedString != null) {
                    atlasEditor.putLibelle(descripteur, LibelleUtils.toLibelle(workingLang, cleanedString));
                }
                descripteursEditor.setFamille(descripteur, contexte);
                descripteurs[i] = descripteur;
            }
            if (compoundEvent) {
                atlasEditor.endCompoundEvent(session, "descripteursCreation");
            }
            return descripteurs;
        } catch (ExistingIddescException eide) {
            throw new IllegalStateException("existingIddesc : la méthode session.getNewIddesc() est censée retourner un iddesc qui n'existe pas");
        } catch (InvalidContexteException ice) {
            throw new IllegalStateException("invalidContexte : le code contexte doit correspondre à une famille ou à sans famille");
        }
    }

    /**
     * Builds the set of allowed family codes as an IntHashMap whose values are Boolean.TRUE. Each
     * id under the key limitation.familles.idctxtarray is looked up in the families grid, and ids
     * that are not found are skipped. An empty id adds the code of special context 6 of the
     * structure.
     */
    public static IntHashMap getFamillesLimitationMap(SessionConf sessionConf, Structure structure) {
        IntHashMap intHashMap = new IntHashMap();
        String[] idctArray = sessionConf.getStringArray("limitation.familles.idctxtarray");
        Grille grille = structure.getGrilleDesFamilles();
        for (int i = 0; i < idctArray.length; i++) {
            if (idctArray[i].length() == 0) {
                intHashMap.put(structure.getSpecialContexte((short) 6).getCode(), Boolean.TRUE);
            } else {
                Contexte contexte = grille.getContexteByIdctxt(idctArray[i]);
                if (contexte != null) {
                    intHashMap.put(contexte.getCode(), Boolean.TRUE);
                }
            }
        }
        return intHashMap;
    }

    /**
     * Reads the allowed link types from limitation.liens.typearray and lets LiensUtils build the
     * filter.
     */
    public static LiensFilter getLienFilter(SessionConf sessionConf) {
        String[] typeArray = sessionConf.getStringArray("limitation.liens.typearray");
        return LiensUtils.getLiensFilter(typeArray);
    }

    /**
     * Applies label and attribute changes to the atlas title term in one compound event. It
     * returns true only when at least one change was made; the event is opened and closed even
     * when nothing changes.
     */
    public static boolean editTitre(Session session, TermeInAtlasEdit termeInAtlasEdit) {
        Atlas atlas = session.getAtlas();
        AtlasEditor atlasEditor = session.getAtlasEditor();
        TermeInAtlas termeInAtlas = atlas.getAtlasMetadata().getTitre();
        boolean modification = false;
        atlasEditor.startCompoundEvent(session, "titreEdit");
        if (innerTermeInAtlasEdit(atlasEditor, termeInAtlasEdit, termeInAtlas) == true) {
            modification = true;
        }
        atlasEditor.endCompoundEvent(session, "titreEdit");
        return modification;
    }

    /**
     * Applies attribute changes to the atlas metadata. With a null holder nothing is updated and
     * false is returned, though an empty compound event is still opened and closed.
     */
    public static boolean editAttributes(Session session, AttributesEdit attributesEdit) {
        Atlas atlas = session.getAtlas();
        AtlasMetadata atlasMetadata = atlas.getAtlasMetadata();
        AtlasEditor atlasEditor = session.getAtlasEditor();
        ChangeAttributeHolder changeAttributeHolder = attributesEdit.getChangeAttributeHolder();
        boolean modifications = false;
        atlasEditor.startCompoundEvent(session, "metadataAttributesEdit");
        if (changeAttributeHolder != null) {
            if (AtlasUtils.updateAttributeHolder(atlasEditor, atlasMetadata, changeAttributeHolder)) {
                modifications = true;
            }
        }
        atlasEditor.endCompoundEvent(session, "metadataAttributesEdit");
        return modifications;
    }

    /**
     * Edits a descriptor's labels and attributes, then its family, in one compound event. The
     * result is true if any label or attribute changed, or if setFamille returns an index other
     * than -1.
     */
    public static boolean editDescripteur(Session session, DescripteurEdit descripteurEdit) {
        Descripteur descripteur = descripteurEdit.getDescripteur();
        AtlasEditor atlasEditor = session.getAtlasEditor();
        DescripteursEditor descripteursEditor = atlasEditor.getDescripteursEditor();
        boolean modification = false;
        atlasEditor.startCompoundEvent(session, "descripteurEdit");
        if (innerTermeInAtlasEdit(atlasEditor, descripteurEdit, descripteur) == true) {
            modification = true;
        }
        Contexte contexte = descripteurEdit.getFamilleContexte();
        try {
            int index = descripteursEditor.setFamille(descripteur, contexte);
            if (index != -1) {
                modification = true;
            }
        } catch (InvalidContexteException ice) {
            throw new IllegalStateException("invalidContexte : le code contexte doit correspondre à une famille ou à sans famille");
        }
        atlasEditor.endCompoundEvent(session, "descripteurEdit");
        return modification;
    }

    /**
     * Creates a descriptor and applies the edit's labels, attributes and family in one compound
     * event. The change flag from innerTermeInAtlasEdit is not needed here, since the descriptor
     * is new.
     */
    public static Descripteur createDescripteur(Session session, DescripteurEdit descripteurEdit) {
        AtlasEditor atlasEditor = session.getAtlasEditor();
        DescripteursEditor descripteursEditor = atlasEditor.getDescripteursEditor();
        Descripteur descripteur = null;
        atlasEditor.startCompoundEvent(session, "descripteurCreation");
        try {
            descripteur = descripteursEditor.createDescripteur(session.getIddescPrefix(), -2);
        } catch (ExistingIddescException eide) {
            throw new IllegalStateException("existingIddesc : la méthode session.getNewIddesc() est censée retourner un iddesc qui n'existe pas");
        }
        innerTermeInAtlasEdit(atlasEditor, descripteurEdit, descripteur);
        Contexte contexte = descripteurEdit.getFamilleContexte();
        try {
            descripteursEditor.setFamille(descripteur, contexte);
        } catch (InvalidContexteException ice) {
            throw new IllegalStateException("invalidContexte : le code contexte doit correspondre à une famille ou à sans famille");
        }
        atlasEditor.endCompoundEvent(session, "descripteurCreation");
        return descripteur;
    }

    /**
     * Shared edit step: it puts each label in the holder, then removes labels for each language
     * listed as removed, then updates attributes. Every call runs even after one reports a change,
     * and the result is true when any of them does. A null holder skips its part.
     */
    private static boolean innerTermeInAtlasEdit(AtlasEditor atlasEditor, TermeInAtlasEdit termeInAtlasEdit, TermeInAtlas termeInAtlas) {
        boolean modification = false;
        ChangeLibelleHolder changeLibelleHolder = termeInAtlasEdit.getChangeLibelleHolder();
        if (changeLibelleHolder != null) {
            int count = changeLibelleHolder.getLibelleCount();
            for (int num = 0; num < count; num++) {
                if (atlasEditor.putLibelle(termeInAtlas, changeLibelleHolder.getLibelleByIndex(num)) == true) {
                    modification = true;
                }
            }
            int removedCount = changeLibelleHolder.getRemovedLangCount();
            for (int num = 0; num < removedCount; num++) {
                int lang = changeLibelleHolder.getRemovedLangInteger(num);
                if (atlasEditor.removeLibelle(termeInAtlas, lang) == true) {
                    modification = true;
                }
            }
        }
        ChangeAttributeHolder changeAttributeHolder = termeInAtlasEdit.getChangeAttributeHolder();
        if (changeAttributeHolder != null) {
            if (AtlasUtils.updateAttributeHolder(atlasEditor, termeInAtlas, changeAttributeHolder)) {
                modification = true;
            }
        }
        return modification;
    }

    /**
     * Stores the code of the chosen family under trans.lastfamille.code, or -1 when no GroupeItem
     * is given.
     */
    public static void updateLastFamille(Session session, GroupeItem groupeItem) {
        if (groupeItem == null) {
            session.getSessionConf().setInteger("trans.lastfamille.code", -1);
        } else {
            session.getSessionConf().setInteger("trans.lastfamille.code", groupeItem.getTermeInAtlasCode());
        }
    }

    /**
     * Renumbers descriptors inside the structural link between contexte and contexteCible in the
     * order of the codes. The index moves on only when the editor returns a link. For example,
     * with codes [a, b, c] and null returned for b, a gets 0 and c gets 1, with no gap.
     */
    public static void updateDescripeurIndex(Session session, Contexte contexte, Contexte contexteCible, int[] code) {
        AtlasEditor atlasEditor = session.getAtlasEditor();
        LiensEditor liensEditor = atlasEditor.getLiensEditor();
        atlasEditor.startCompoundEvent(session, "descripteurIndex");
        int index = 0;
        for (int i = 0; i < code.length; i++) {
            Descripteur descripteur = getDescripteur(session, code[i]);
            LienStructurel desc = liensEditor.setDescripteurIndex(contexte, contexteCible, descripteur, index);
            if (desc != null) {
                index++;
            }
        }
        atlasEditor.endCompoundEvent(session, "descripteurIndex");
    }

    /**
     * Hierarchical version: it orders the children of pere under contexte in the order of the
     * codes. It uses the same rule, where a code for which the editor returns null takes no index.
     */
    public static void updateDescripeurIndex(Session session, Descripteur pere, Contexte contexte, int[] code) {
        AtlasEditor atlasEditor = session.getAtlasEditor();
        LiensEditor liensEditor = atlasEditor.getLiensEditor();
        atlasEditor.startCompoundEvent(session, "descripteurIndex");
        int index = 0;
        for (int i = 0; i < code.length; i++) {
            Descripteur descripteur = getDescripteur(session, code[i]);
            LienHierarchique lienHierarchique = liensEditor.setLienHierarchiqueIndex(pere, descripteur, contexte, index);
            if (lienHierarchique != null) {
                index++;
            }
        }
        atlasEditor.endCompoundEvent(session, "descripteurIndex");
    }
}

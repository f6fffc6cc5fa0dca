/*
 * Reads a "liens" DOM element and turns each link it describes into calls on a LiensEditor,
 * reporting malformed input through an AtlasDOMErrorHandler and skipping the faulty part.
 * readLiensElement stores the base xpath and walks the children with LiensHandler, which accepts
 * the grouped forms (liensstructurels, lienshierarchiques, lienssymetriques) as well as bare lst,
 * lhg and lsm elements. Each link element gets a fresh handler that gathers resolved descriptors
 * and contexts while DOMReader.readChildren visits its children. An endInit call then creates the
 * links, so it must follow readChildren. Descriptors and contexts are resolved against the
 * Descripteurs and Structure of the editor's Atlas, fetched once in the constructor.
 */
package net.ixsavex.atlas.xml.api;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.Descripteurs;
import net.ixsavex.atlas.descripteurs.Iddesc;
import net.ixsavex.atlas.liens.LienExistantException;
import net.ixsavex.atlas.liens.LiensEditor;
import net.ixsavex.atlas.liens.SaisieLienException;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.InvalidContexteException;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.xml.DOMReader;
import net.ixsavex.util.xml.ElementHandler;

import org.w3c.dom.Element;

public class LiensDOMReader {

    /**
     * Type codes given to CommonLienHandler: they decide whether plain desc children are accepted
     * (LHG only) and which endInit branch runs.
     */
    private final static short LHG_TYPE = 1;
    private final static short LSM_TYPE = 2;
    private LiensEditor liensEditor;
    private AtlasDOMErrorHandler errorHandler;
    /**
     * Base path for error messages, set by readLiensElement and read when handlers are
     * constructed, so it has to be set before any handler exists.
     */
    private String xpath;
    private Descripteurs descripteurs;
    private Structure structure;

    /**
     * The Atlas is reached through the editor's Liens, so names are resolved against the same
     * atlas the editor writes into.
     */
    public LiensDOMReader(LiensEditor liensEditor, AtlasDOMErrorHandler errorHandler) {
        this.liensEditor = liensEditor;
        this.errorHandler = errorHandler;
        Atlas atlas = liensEditor.getLiens().getAtlas();
        this.descripteurs = atlas.getDescripteurs();
        this.structure = atlas.getStructure();
    }

    public void readLiensElement(Element liensElement, String xpath) {
        this.xpath = xpath;
        LiensHandler liensHandler = new LiensHandler();
        DOMReader.readChildren(liensElement, liensHandler);
    }

    /**
     * Checks both attributes before returning so that a ctxt lacking both grille and idctxt
     * reports two errors rather than one. The grille name comes from "grille", or from the older
     * "grl" when "grille" is empty. It then resolves the grille, the contexte inside it, and
     * requires the contexte to be active. Every failure is reported and yields null; for example,
     * grl="G" with no grille G gives an unknownGrille error and null.
     */
    private Contexte getContexteFromCtxtElement(Element ctxtElement, String parentXPath) {
        boolean isOk = true;
        String grilleName = ctxtElement.getAttribute("grille");
        if (grilleName.length() == 0) {
            grilleName = ctxtElement.getAttribute("grl");
        }
        if (grilleName.length() == 0) {
            errorHandler.missingAttributeError("grille", parentXPath + "/ctxt");
            isOk = false;
        }
        String idctxt = ctxtElement.getAttribute("idctxt");
        if (idctxt.length() == 0) {
            errorHandler.missingAttributeError("idctxt", parentXPath + "/ctxt");
            isOk = false;
        }
        if (!isOk) {
            return null;
        }
        Grille grille = structure.getGrille(grilleName);
        if (grille == null) {
            errorHandler.wrongAttributeError("grille", grilleName, "unknownGrille", parentXPath + "/ctxt");
            return null;
        }
        Contexte contexte = grille.getContexteByIdctxt(idctxt);
        if (contexte == null) {
            errorHandler.wrongAttributeError("idctxt", idctxt, "unknownContexte", parentXPath + "/ctxt[@grille='" + grilleName + "']");
            return null;
        }
        if (!contexte.isActive()) {
            errorHandler.wrongAttributeError("idctxt", idctxt, "inactiveContexte", parentXPath + "/ctxt[@grille='" + grilleName + "']");
            return null;
        }
        return contexte;
    }

    /**
     * Returns null after reporting an error when the iddesc attribute is empty or no descriptor
     * matches the parsed Iddesc; callers then drop that element.
     */
    private Descripteur getDescripteurFromDescElement(Element descElement, String parentXPath) {
        String idescString = descElement.getAttribute("iddesc");
        if (idescString.length() == 0) {
            errorHandler.missingAttributeError("iddesc", parentXPath + "/desc");
            return null;
        }
        Iddesc iddesc = Iddesc.parse(idescString);
        Descripteur descripteur = descripteurs.getDescripteurByIddesc(iddesc);
        if (descripteur == null) {
            errorHandler.wrongAttributeError("iddesc", idescString, "unknownDescripteur", parentXPath + "/desc");
            return null;
        }
        return descripteur;
    }


    /**
     * One resolved descriptor together with the context it is taken in, as read from a desc-ctxt
     * element.
     */
    private static class DescCtxt {

        private Descripteur descripteur;
        private Contexte contexte;

        DescCtxt(Descripteur descripteur, Contexte contexte) {
            this.descripteur = descripteur;
            this.contexte = contexte;
        }

        public Descripteur getDescripteur() {
            return descripteur;
        }

        public Contexte getContexte() {
            return contexte;
        }

    }

    /**
     * Shared by lhg and lsm elements. desc-ctxt children are collected as descriptor/context
     * pairs. Plain desc children are collected as children (fils) only for LHG_TYPE; in an lsm
     * they get an unknown-tag warning.
     */
    private class CommonLienHandler implements ElementHandler {

        private List<DescCtxt> descCtxtList = new ArrayList<DescCtxt>();
        private List<Descripteur> filsList = new ArrayList<Descripteur>();
        private String xp;
        private short type;

        private CommonLienHandler(String xp, short type) {
            this.xp = xp;
            this.type = type;
        }

        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("desc-ctxt")) {
                // Each desc-ctxt gets its own handler; a null result has already been reported, so
                // the link is built only from the pairs that resolved.
                DescCtxtHandler descCtxtHandler = new DescCtxtHandler(xp);
                DOMReader.readChildren(element, descCtxtHandler);
                DescCtxt descCtxt = descCtxtHandler.toDescCtxt();
                if (descCtxt != null) {
                    descCtxtList.add(descCtxt);
                }
            } else if (tagName.equals("desc")) {
                if (type == LHG_TYPE) {
                    Descripteur descripteur = getDescripteurFromDescElement(element, xp);
                    if (descripteur != null) {
                        filsList.add(descripteur);
                    }
                } else {
                    errorHandler.unknownTagWarning(tagName, xp);
                }
            } else {
                errorHandler.unknownTagWarning(tagName, xp);
            }
        }

        /**
         * Any type other than the two codes does nothing.
         */
        private void endInit() {
            if (type == LHG_TYPE) {
                endLhgInit();
            } else if (type == LSM_TYPE) {
                endLsmInit();
            }
        }

        /**
         * Needs at least one desc-ctxt and one desc, otherwise it reports the missing element and
         * creates nothing. Every parent pair is linked to every child: 2 desc-ctxt and 3 desc give
         * 6 createLienHierarchique calls. A rejected link's exception is swallowed so the
         * remaining combinations are still created.
         */
        private void endLhgInit() {
            int descCtxtSize = descCtxtList.size();
            int filsSize = filsList.size();
            if (descCtxtSize == 0) {
                errorHandler.missingElementError("desc-ctxt", xp);
                return;
            }
            if (filsSize == 0) {
                errorHandler.missingElementError("desc", xp);
                return;
            }
            for (int i = 0; i < descCtxtSize; i++) {
                DescCtxt descCtxt = descCtxtList.get(i);
                Descripteur descripteur = descCtxt.getDescripteur();
                Contexte contexte = descCtxt.getContexte();
                for (int j = 0; j < filsSize; j++) {
                    Descripteur fils = filsList.get(j);
                    try {
                        liensEditor.createLienHierarchique(descripteur, fils, contexte, -1);
                    } catch (SaisieLienException sle) {
                    } catch (InvalidContexteException ice) {
                    }
                }
            }
        }

        /**
         * A symmetric link needs at least two pairs: none gives missingElementError, one gives
         * notEnoughElementError. Each unordered pair i < j is linked once, so 3 pairs give the
         * calls (0,1), (0,2) and (1,2); a SaisieLienException on one pair does not stop the
         * others.
         */
        private void endLsmInit() {
            int size = descCtxtList.size();
            if (size == 0) {
                errorHandler.missingElementError("desc-ctxt", xp);
                return;
            }
            if (size == 1) {
                errorHandler.notEnoughElementError("desc-ctxt", xp);
                return;
            }
            for (int i = 0; i < size; i++) {
                DescCtxt initDescCtxt = descCtxtList.get(i);
                Descripteur initDescripteur = initDescCtxt.getDescripteur();
                Contexte initContexte = initDescCtxt.getContexte();
                for (int j = i + 1; j < size; j++) {
                    DescCtxt descCtxt = descCtxtList.get(j);
                    try {
                        liensEditor.createLienSymetrique(initDescripteur, initContexte, descCtxt.getDescripteur(), descCtxt.getContexte());
                    } catch (SaisieLienException sle) {
                    }
                }
            }
        }

    }

    /**
     * Reads one desc-ctxt element: exactly one desc is required and at most one ctxt is allowed. A
     * second desc or ctxt is reported and ignored, keeping the first.
     */
    private class DescCtxtHandler implements ElementHandler {

        private String xp;
        private Descripteur descripteur;
        private Contexte contexte;
        private boolean ctxtError;

        private DescCtxtHandler(String xpathPrefix) {
            this.xp = xpathPrefix + "/desc-ctxt";
        }

        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("desc")) {
                if (descripteur != null) {
                    errorHandler.tooManyElementError("desc", xp);
                    return;
                }
                descripteur = getDescripteurFromDescElement(element, xp);
            } else if (tagName.equals("ctxt")) {
                if (contexte != null) {
                    errorHandler.tooManyElementError("ctxt", xp);
                    return;
                }
                contexte = getContexteFromCtxtElement(element, xp);
                // Records that a ctxt was present but did not resolve, which toDescCtxt must tell
                // apart from no ctxt at all.
                ctxtError = (contexte == null);
            } else {
                errorHandler.unknownTagWarning(tagName, xp);
            }
        }

        /**
         * Returns null, with the error reported, when no desc resolved or when the ctxt given did
         * not resolve. A missing ctxt is not an error here.
         */
        private DescCtxt toDescCtxt() {
            if (descripteur == null) {
                errorHandler.missingElementError("desc", xp);
                return null;
            }
            if (ctxtError) {
                return null;
            }
            if (contexte == null) {
                // The hors-grille contexte is the one LiensXMLPart.addCtxt leaves out when
                // writing, so a desc-ctxt written without ctxt reads back with the same contexte.
                contexte = StructureUtils.getHorsgrilleContexte(structure);
            }
            return new DescCtxt(descripteur, contexte);
        }

    }

    /**
     * Handles the grouped form: only lsm children are accepted, and their error paths include the
     * lienssymetriques segment.
     */
    private class LiensSymetriquesHandler implements ElementHandler {

        public void readElement(Element lsmElement) {
            String tagName = lsmElement.getTagName();
            if (tagName.equals("lsm")) {
                CommonLienHandler lsmHandler = new CommonLienHandler(xpath + "/lienssymetriques/lsm", LSM_TYPE);
                DOMReader.readChildren(lsmElement, lsmHandler);
                lsmHandler.endInit();
            } else {
                errorHandler.unknownTagWarning(tagName, xpath);
            }
        }

    }

    /**
     * Grouped form for hierarchical links: only lhg children are accepted, with the
     * lienshierarchiques segment in their error paths.
     */
    private class LiensHierarchiquesHandler implements ElementHandler {

        public void readElement(Element lhgElement) {
            String tagName = lhgElement.getTagName();
            if (tagName.equals("lhg")) {
                CommonLienHandler lhgHandler = new CommonLienHandler(xpath + "/lienshierarchiques/lhg", LHG_TYPE);
                DOMReader.readChildren(lhgElement, lhgHandler);
                lhgHandler.endInit();
            } else {
                errorHandler.unknownTagWarning(tagName, xpath);
            }
        }

    }

    /**
     * Collects the ctxt and desc children of one lst element; "iddesc" is accepted as a tag name
     * too and read the same way as desc, through its iddesc attribute.
     */
    private class LienStructurelHandler implements ElementHandler {

        private String xp;
        private List<Contexte> listCtxt = new ArrayList<Contexte>();
        private List<Descripteur> listDesc = new ArrayList<Descripteur>();

        LienStructurelHandler() {
            this.xp = xpath + "/lst";
        }

        public void readElement(Element lstElement) {
            String tagName = lstElement.getTagName();
            if (tagName.equals("ctxt")) {
                Contexte contexte = getContexteFromCtxtElement(lstElement, xp);
                if (contexte != null) {
                    listCtxt.add(contexte);
                }
            } else if (tagName.equals("desc") || tagName.equals("iddesc")) {
                Descripteur descripteur = getDescripteurFromDescElement(lstElement, xp);
                if (descripteur != null) {
                    listDesc.add(descripteur);
                }
            } else {
                errorHandler.unknownTagWarning(tagName, xpath);
            }

        }

        /**
         * Needs at least one resolved ctxt and one resolved desc. With a single ctxt each desc is
         * added with that contexte paired with itself; with several, every pair c1 < c2 gets every
         * desc, so 3 ctxt and 2 desc give 3 pairs times 2 = 6 addDescripteur calls. An existing
         * link is silently skipped, while InvalidContexteException is rethrown unchecked and ends
         * reading.
         */
        private void endInit() {
            int ctxtSize = listCtxt.size();
            if (ctxtSize == 0) {
                errorHandler.missingElementError("ctxt", xp);
                return;
            }
            int descSize = listDesc.size();
            if (descSize == 0) {
                errorHandler.missingElementError("desc", xp);
                return;
            }
            if (ctxtSize == 1) {
                Contexte ctxt = listCtxt.get(0);
                for (int d = 0; d < descSize; d++) {
                    Descripteur desc = listDesc.get(d);
                    try {
                        liensEditor.addDescripteur(ctxt, ctxt, desc, -1);
                    } catch (LienExistantException lee) {
                    } catch (InvalidContexteException ice) {
                        throw new ShouldNotOccurException(ice);
                    }
                }
            } else {
                for (int c1 = 0; c1 < (ctxtSize - 1); c1++) {
                    Contexte ctxt1 = listCtxt.get(c1);
                    for (int c2 = c1 + 1; c2 < ctxtSize; c2++) {
                        Contexte ctxt2 = listCtxt.get(c2);
                        for (int d = 0; d < descSize; d++) {
                            Descripteur desc = listDesc.get(d);
                            try {
                                liensEditor.addDescripteur(ctxt1, ctxt2, desc, -1);
                            } catch (LienExistantException lee) {
                            } catch (InvalidContexteException ice) {
                                throw new ShouldNotOccurException(ice);
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Grouped form for structural links: each lst child gets a fresh LienStructurelHandler, ended
     * after its children are read.
     */
    private class LiensStructurelsHandler implements ElementHandler {

        public void readElement(Element lstElement) {
            String tagName = lstElement.getTagName();
            if (tagName.equals("lst")) {
                LienStructurelHandler handler = new LienStructurelHandler();
                DOMReader.readChildren(lstElement, handler);
                handler.endInit();
            } else {
                errorHandler.unknownTagWarning(tagName, xpath);
            }
        }

    }

    /**
     * Top-level dispatch. Bare lst, lhg and lsm elements are handled exactly like their grouped
     * counterparts, except that their error paths omit the wrapper segment.
     */
    private class LiensHandler implements ElementHandler {

        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("liensstructurels")) {
                DOMReader.readChildren(element, new LiensStructurelsHandler());
            } else if (tagName.equals("lienshierarchiques")) {
                DOMReader.readChildren(element, new LiensHierarchiquesHandler());
            } else if (tagName.equals("lienssymetriques")) {
                DOMReader.readChildren(element, new LiensSymetriquesHandler());
            } else if (tagName.equals("lst")) {
                LienStructurelHandler handler = new LienStructurelHandler();
                DOMReader.readChildren(element, handler);
                handler.endInit();
            } else if (tagName.equals("lhg")) {
                CommonLienHandler lhgHandler = new CommonLienHandler(xpath + "/lhg", LHG_TYPE);
                DOMReader.readChildren(element, lhgHandler);
                lhgHandler.endInit();
            } else if (tagName.equals("lsm")) {
                CommonLienHandler lhgHandler = new CommonLienHandler(xpath + "/lsm", LSM_TYPE);
                DOMReader.readChildren(element, lhgHandler);
                lhgHandler.endInit();
            } else {
                errorHandler.unknownTagWarning(tagName, xpath);
            }
        }
    }

}

/*
 * Support code shared by the session and display tests. The static initializer points SessionIO at
 * the atlasimpl factory as soon as the class is first used, so every open or sample call already
 * has it. open assembles a Session from a SessionSource's editor, conf and atlas. sample builds a
 * small atlas on top of it: a famille, a grille, three descripteurs, one lien of each kind, a
 * title, metadata and one conf change. descripteur finds a descripteur by its French libellé.
 * describe renders an atlas as text through the private helpers line, contextes, uri, libelles and
 * attributes, so that two atlases can be compared as strings.
 */
package net.ixsavex.atlas.session;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.AtlasURI;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.commands.AttributesEdit;
import net.ixsavex.atlas.commands.DescripteurEdit;
import net.ixsavex.atlas.commands.TermeInAtlasEdit;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteurList;
import net.ixsavex.atlas.liens.LienHierarchique;
import net.ixsavex.atlas.liens.LienHierarchiqueGroup;
import net.ixsavex.atlas.liens.LienStructurel;
import net.ixsavex.atlas.liens.LienSymetrique;
import net.ixsavex.atlas.liens.Liens;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.ContexteList;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleEditor;
import net.ixsavex.atlas.structure.GrilleList;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.atlas.wrapper.AtlasWrapper;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.attr.AttributeHolder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.ChangeAttributeHolderBuilder;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.ChangeLibelleHolderBuilder;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.LibelleUtils;

/**
 * Test support, not a test: opens sessions the way the program does (atlas factory named as in
 * Desmodo.main, Session built as in DesmodoSession.newInstance), builds a small sample atlas
 * through SessionUtils and the editors, and prints an atlas as text so that two atlases can be
 * compared.
 */
public final class AtlasFixture {

    /**
     * Parsed once at class load; a parse failure surfaces through lang as
     * ExceptionInInitializerError.
     */
    public static final int FR = lang("fr");
    public static final int EN = lang("en");
    /**
     * A key of its own, used for the two-valued note on Paris and for the atlas metadata.
     */
    public static final AttributeKey NOTE_KEY = new AttributeKey("test", "note");

    static {
        // If the factory class cannot be loaded, class initialisation fails, and every later use
        // of the class throws NoClassDefFoundError.
        try {
            SessionIO.setAtlasFactory("net.ixsavex.atlasimpl.AtlasFactory");
        } catch (ReflectiveOperationException roe) {
            throw new ExceptionInInitializerError(roe);
        }
    }

    /**
     * Static helpers only; no instances.
     */
    private AtlasFixture() {
    }

    /**
     * The AtlasWrapper's display parameters come from the same SessionConf that is handed to the
     * Session, so both read one conf.
     */
    public static Session open(SessionSource sessionSource) {
        SessionInitParameters parameters = new SessionInitParameters();
        parameters.setAtlasEditor(sessionSource.getAtlasEditor());
        parameters.setSessionConf(sessionSource.getSessionConf());
        parameters.setAtlasWrapper(new AtlasWrapper(sessionSource.getAtlas(), SessionUtils.getDisplayParameters(sessionSource.getSessionConf())));
        return new Session(parameters);
    }

    /**
     * A new atlas with: famille f1 (libellé, colour); grille "lieux" with contexte c1 and its
     * child c2; descripteurs chat and chien in f1, Paris without famille (fr + en libellés, poids
     * and note attributes); chat father of chien hors grille; chat (c1) symmetric to Paris (c2);
     * chien in the structural link c1-c2; a title, an atlas attribute and a non-default conf value.
     */
    public static Session sample() throws Exception {
        // A fresh session source gives an empty atlas, which the steps below fill in.
        Session session = open(SessionIO.newSessionSource());
        AtlasEditor atlasEditor = session.getAtlasEditor();
        Structure structure = session.getAtlas().getStructure();
        // Familles are contextes of the special famille grille, so they are created through that
        // grille's editor.
        GrilleEditor familles = atlasEditor.getStructureEditor().getGrilleEditor(structure.getGrilleDesFamilles());
        Contexte f1 = familles.createContexte("f1");
        // The famille's libellé and colour are set through AtlasEditor directly, not through
        // SessionUtils.
        atlasEditor.putLibelle(f1, LibelleUtils.toLibelle(FR, CleanedString.newInstance("Animaux")));
        atlasEditor.putAttribute(f1, AttributeBuilder.toAttribute(AtlasAttributes.COLOR_KEY, CleanedString.newInstance("#FF0000")));
        GrilleEditor lieux = atlasEditor.getStructureEditor().createGrille("lieux");
        Contexte c1 = lieux.createContexte("c1");
        Contexte c2 = lieux.createContexte("c2");
        // Makes c2 a child of c1, so the grille has two levels.
        lieux.setParent(c2, c1);
        // Both descripteurs go into f1, identified by its code; the liens below use index 0 as
        // chat and index 1 as chien.
        Descripteur[] animaux = SessionUtils.createDescripteurs(session, new String[]{"chat", "chien"}, f1.getCode(), true);
        Descripteur paris = SessionUtils.createDescripteur(session, "Paris");
        // All of Paris's changes are collected in one DescripteurEdit and applied together by
        // editDescripteur.
        DescripteurEdit edit = new DescripteurEdit(paris);
        ChangeLibelleHolderBuilder libelles = new ChangeLibelleHolderBuilder();
        libelles.putLibelle(EN, "Paris (en)");
        edit.setChangeLibelleHolder(libelles.toChangeLibelleHolder());
        ChangeAttributeHolderBuilder attributes = new ChangeAttributeHolderBuilder();
        attributes.putAttribute(AttributeBuilder.toAttribute(AtlasAttributes.POIDS_KEY, CleanedString.newInstance("5")));
        // Two values on one key; attributes later prints them as "=un|deux".
        AttributeBuilder note = new AttributeBuilder(NOTE_KEY);
        note.addValue("un");
        note.addValue("deux");
        attributes.putAttribute(note.toAttribute());
        edit.setChangeAttributeHolder(attributes.toChangeAttributeHolder());
        // The sansfamille contexte places Paris in no famille, which descripteur and describe
        // reach on their extra pass.
        edit.setFamilleContexte(StructureUtils.getSansfamilleContexte(structure));
        SessionUtils.editDescripteur(session, edit);
        int horsgrille = StructureUtils.getHorsgrilleContexte(structure).getCode();
        // chat is father of chien, and the lien lies in the horsgrille contexte rather than in any
        // grille.
        SessionUtils.createLienHierarchique(session, animaux[0].getCode(), animaux[1].getCode(), horsgrille);
        // Arguments come in descripteur and contexte pairs: chat in c1, Paris in c2.
        SessionUtils.createLienSymetrique(session, animaux[0].getCode(), c1.getCode(), paris.getCode(), c2.getCode());
        // A structural lien between c1 and c2 that carries chien.
        SessionUtils.createLienStructurel(session, c1.getCode(), c2.getCode(), animaux[1].getCode());
        // The title is edited through a generic TermeInAtlasEdit with a French libellé only.
        TermeInAtlasEdit titre = new TermeInAtlasEdit();
        ChangeLibelleHolderBuilder titreLibelles = new ChangeLibelleHolderBuilder();
        titreLibelles.putLibelle(FR, "Atlas d'essai");
        titre.setChangeLibelleHolder(titreLibelles.toChangeLibelleHolder());
        SessionUtils.editTitre(session, titre);
        AttributesEdit metadata = new AttributesEdit();
        ChangeAttributeHolderBuilder metadataAttributes = new ChangeAttributeHolderBuilder();
        metadataAttributes.putAttribute(AttributeBuilder.toAttribute(NOTE_KEY, CleanedString.newInstance("métadonnée")));
        metadata.setChangeAttributeHolder(metadataAttributes.toChangeAttributeHolder());
        SessionUtils.editAttributes(session, metadata);
        // 30 differs from the default of 21 that SessionConfTest reads back after a refused value.
        session.getSessionConf().setPositiveInteger("skin.linelength", 30);
        return session;
    }

    /**
     * Looks at each famille in turn, then at the sansfamille contexte, and returns the first
     * descripteur whose French libellé matches exactly; it returns null when none matches.
     */
    public static Descripteur descripteur(Atlas atlas, String frLibelle) {
        Structure structure = atlas.getStructure();
        ContexteList familles = StructureUtils.getContexteList(structure.getGrilleDesFamilles(), false);
        // The bound is <= on purpose: the extra pass at i == count covers sansfamille. With one
        // famille, i = 0 is f1 and i = 1 is sansfamille.
        for (int i = 0; i <= familles.getContexteCount(); i++) {
            Contexte famille = (i < familles.getContexteCount()) ? familles.getContexte(i) : StructureUtils.getSansfamilleContexte(structure);
            DescripteurList list = atlas.getDescripteurs().getInFamilleDescripteurList(famille);
            for (int j = 0; j < list.getDescripteurCount(); j++) {
                if (frLibelle.equals(list.getDescripteur(j).getLibelleString(FR, false))) {
                    return list.getDescripteur(j);
                }
            }
        }
        return null;
    }

    /**
     * One line per title, grille, contexte, descripteur and lien, with libellés and attributes,
     * in the atlas's own order. Termes are named by URI, descripteurs by iddesc.
     */
    public static String describe(Atlas atlas) {
        // Output order is the title, the metadata, grilles with their contextes, descripteurs by
        // famille, then lh, lsm and lst liens.
        StringBuilder buf = new StringBuilder();
        line(buf, "titre", atlas.getAtlasMetadata().getTitre());
        buf.append("metadata").append(attributes(atlas.getAtlasMetadata())).append('\n');
        Structure structure = atlas.getStructure();
        GrilleList grilleList = structure.getGrilleList();
        // The same extra-pass trick as descripteur: the ordinary grilles come first, and the
        // famille grille last.
        for (int i = 0; i <= grilleList.getGrilleCount(); i++) {
            Grille grille = (i < grilleList.getGrilleCount()) ? grilleList.getGrille(i) : structure.getGrilleDesFamilles();
            line(buf, AtlasURI.toURIString(grille), grille);
            // Starts from the first level only; contextes recurses into the children.
            contextes(buf, grille.getFirstLevelContexteList());
        }
        ContexteList familles = StructureUtils.getContexteList(structure.getGrilleDesFamilles(), false);
        for (int i = 0; i <= familles.getContexteCount(); i++) {
            Contexte famille = (i < familles.getContexteCount()) ? familles.getContexte(i) : StructureUtils.getSansfamilleContexte(structure);
            DescripteurList list = atlas.getDescripteurs().getInFamilleDescripteurList(famille);
            for (int j = 0; j < list.getDescripteurCount(); j++) {
                Descripteur descripteur = list.getDescripteur(j);
                // Each descripteur line also names its famille's URI, so moving a descripteur
                // between familles changes the text.
                line(buf, AtlasURI.toURIString(descripteur) + " in " + AtlasURI.toURIString(famille), descripteur);
            }
        }
        Liens liens = atlas.getLiens();
        for (int i = 0; i < liens.getLienHierarchiqueGroupList().getLienHierarchiqueGroupCount(); i++) {
            LienHierarchiqueGroup group = liens.getLienHierarchiqueGroupList().getLienHierarchiqueGroup(i);
            for (int j = 0; j < group.getLienHierarchiqueCount(); j++) {
                LienHierarchique lien = group.getLienHierarchique(j);
                // Example shape: "lh <chat> > <chien> in special:horsgrille" for the sample's
                // hierarchical lien.
                buf.append("lh ").append(uri(lien.getDescripteurPere())).append(" > ").append(uri(lien.getDescripteurFils())).append(" in ").append(uri(lien.getContexte())).append('\n');
            }
        }
        for (int i = 0; i < liens.getLienSymetriqueList().getLienSymetriqueCount(); i++) {
            LienSymetrique lien = liens.getLienSymetriqueList().getLienSymetrique(i);
            // Side 0 and side 1 are printed as descripteur@contexte pairs, joined by " = ".
            buf.append("lsm ").append(uri(lien.getDescripteur(0))).append('@').append(uri(lien.getContexte(0))).append(" = ").append(uri(lien.getDescripteur(1))).append('@').append(uri(lien.getContexte(1))).append('\n');
        }
        for (int i = 0; i < liens.getLienStructurelList().getLienStructurelCount(); i++) {
            LienStructurel lien = liens.getLienStructurelList().getLienStructurel(i);
            // The two contextes come first, then every descripteur the lien carries, after the
            // colon.
            buf.append("lst ").append(uri(lien.getContexte1())).append(" - ").append(uri(lien.getContexte2())).append(" :");
            for (int j = 0; j < lien.getDescripteurList().getDescripteurCount(); j++) {
                buf.append(' ').append(uri(lien.getDescripteurList().getDescripteur(j)));
            }
            buf.append('\n');
        }
        return buf.toString();
    }

    /**
     * Depth-first: each contexte is followed at once by its children. Every level gets the same
     * two-space indent, and the parent is shown by idctxt, or "-" at the first level.
     */
    private static void contextes(StringBuilder buf, ContexteList list) {
        for (int i = 0; i < list.getContexteCount(); i++) {
            Contexte contexte = list.getContexte(i);
            String parent = (contexte.getParent() == null) ? "-" : contexte.getParent().getIdctxt();
            line(buf, "  " + uri(contexte) + " parent=" + parent + " active=" + contexte.isActive(), contexte);
            contextes(buf, contexte.getChildren());
        }
    }

    /**
     * Shared line format: the head, then the libellés, then the attributes.
     */
    private static void line(StringBuilder buf, String head, TermeInAtlas terme) {
        buf.append(head).append(libelles(terme)).append(attributes(terme)).append('\n');
    }

    private static String uri(TermeInAtlas terme) {
        return AtlasURI.toURIString(terme);
    }

    /**
     * Lists libellés in holder order as lang=text; a holder with none gives " libs[ ]".
     */
    private static String libelles(LibelleHolder holder) {
        StringBuilder buf = new StringBuilder(" libs[");
        for (int i = 0; i < holder.getLibelleCount(); i++) {
            Libelle libelle = holder.getLibelleByIndex(i);
            buf.append(' ').append(LangInteger.toString(libelle.getLangInteger())).append('=').append(libelle.getLibelleString());
        }
        return buf.append(" ]").toString();
    }

    /**
     * Each key is followed by its values joined with '|' after '='; a key with no values prints
     * the key alone, and no attributes gives " attrs[ ]".
     */
    private static String attributes(AttributeHolder holder) {
        StringBuilder buf = new StringBuilder(" attrs[");
        for (int i = 0; i < holder.getAttributeCount(); i++) {
            Attribute attribute = holder.getAttributeByIndex(i);
            buf.append(' ').append(attribute.getAttributeKey());
            for (int j = 0; j < attribute.getValueCount(); j++) {
                buf.append(j == 0 ? '=' : '|').append(attribute.getValue(j));
            }
        }
        return buf.append(" ]").toString();
    }

    /**
     * Called only from static field initializers, so the checked exception is rethrown as
     * ExceptionInInitializerError.
     */
    private static int lang(String tag) {
        try {
            return LangInteger.parse(tag);
        } catch (LangIntegerException lie) {
            throw new ExceptionInInitializerError(lie);
        }
    }

}

/*
 * Names each configuration key of a session as a dotted string whose first segment is what
 * SessionConf classifies by, so a key's prefix decides its behaviour. Keys starting with trans.
 * are transient and never mark the configuration unsaved. Changing a skin. or lang. key clears the
 * rendered text boxes, and changing a limitation. key rebuilds the liaison filter. Keys starting
 * with ignore. count for the ventilation filter.
 */
package net.ixsavex.atlas.session;

public interface SessionConfKeys {

    public final static String SC_IGNORE_EMPTY_SECTEUR = "ignore.empty.secteur";
    public final static String SC_IGNORE_CONTEXTE_SANSFAMILLE = "ignore.contexte.sansfamille";
    public final static String SC_IGNORE_CONTEXTE_HORSGRILLE = "ignore.contexte.horsgrille";

    public final static String SC_EXTENSION_TRANSVERSALITE = "extension.transversalite";

    /**
     * Session.setHomeNavigationKey writes both home keys together, and they are read back when a
     * Session builds its home navigation key.
     */
    public final static String SC_HOME_VENTILATIONROOT = "home.ventilationroot";
    public final static String SC_HOME_VENTILATIONNAME = "home.ventilationname";

    public final static String SC_LANG_CURRENT = "lang.current";
    public final static String SC_LANG_DEFAULTLIB = "lang.defaultlib";

    public final static String SC_SKIN_LINELENGTH = "skin.linelength";
    public final static String SC_SKIN_LINELIMITATION = "skin.linelimitation";
    public final static String SC_SKIN_LINEMAX = "skin.linemax";
    public final static String SC_SKIN_CHAPEAULENGTH = "skin.chapeaulength";
    public final static String SC_SKIN_FONT_BORDURE = "skin.font.bordure";
    public final static String SC_SKIN_FONT_LIAISON = "skin.font.liaison";

    public final static String SC_ATLAS_IDDESC_PREFIX = "atlas.iddesc.prefix";

    /**
     * Transient session state: unsaved and undoable flags plus where the session lives. setSaved
     * writes the file key and clears both unsaved flags.
     */
    public final static String SC_TRANS_UNSAVED_ATLAS = "trans.unsaved.atlas";
    public final static String SC_TRANS_UNSAVED_CONF = "trans.unsaved.conf";
    public final static String SC_TRANS_UNDOABLE_ATLAS = "trans.undoable.atlas";
    public final static String SC_TRANS_FILE = "trans.file";
    public final static String SC_TRANS_URL = "trans.url";


    public final static String SC_VENTPARAM_FAMILLE_RECURSIVE = "ventparam.famille.recursive";
    public final static String SC_VENTPARAM_FAMILLE_LIENS_TYPEARRAY = "ventparam.famille.liens.typearray";

    public final static String SC_FILE_TEMPLATE = "file.template";

    /**
     * Turning either switch on makes the liaison filter of Session active. Every key here has the
     * limitation. prefix, so changing any of them rebuilds that filter.
     */
    public final static String SC_LIMITATION_FAMILLES = "limitation.familles";
    public final static String SC_LIMITATION_LIENS = "limitation.liens";
    public final static String SC_LIMITATION_FAMILLES_IDCTXTARRAY = "limitation.familles.idctxtarray";
    public final static String SC_LIMITATION_LIENS_TYPEARRAY = "limitation.liens.typearray";

    public final static String SC_DISPLAY_LINK = "display.link";
    public final static String SC_DISPLAY_LIENTYPE = "display.lientype";

    public final static String SC_TRANS_LASTFAMILLE_CODE = "trans.lastfamille.code";
    public final static String SC_DISPLAY_LIENINDEX = "display.lienindex";
    public final static String SC_DISPLAY_POIDS = "display.poids";

}

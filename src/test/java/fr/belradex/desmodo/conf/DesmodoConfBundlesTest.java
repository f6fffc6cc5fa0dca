/*
 * Builds one DesmodoConf for the whole class in a fresh temporary home, so no saved user settings
 * reach it. Every listed key is then read through the method of its own bundle.
 * everyKeyReadIsFound asks only that each text be non-blank. formattedTextsShowTheirArgument
 * passes a marker argument and checks that it appears and no placeholder is left. The home is
 * switched in BeforeAll and restored in AfterAll, instead of through WithTemporaryHome, because
 * the conf is shared by both tests.
 */
package fr.belradex.desmodo.conf;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.desmodo.defaultdeclinaison.DefaultDeclinaison;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The five bundles DesmodoConf loads hold every key the program reads through locCarte,
 * locCommand, getActionString, locFenetre, locSession and locLogging; a missing key throws
 * MissingResourceException when its window or menu is built. Keys are listed as the code composes
 * them (prefix + name).
 */
class DesmodoConfBundlesTest {

    /**
     * Read through locCarte.
     */
    private static final String[] CARTES = {"warning_secteur_empty", "warning_secteur_none", "speciallib_newgrille"};
    /** Read through getActionString (MainMenuBar.createMenu, MainUtils.createMenuItem(conf, name)). */
    private static final String[] ACTIONS = {"menu_file", "menu_edit", "menu_config", "menu_help", "cmd_openfile", "cmd_newfile"};
    /**
     * Read through locCommand: command names, submenu names, a table title and toolbar tips share
     * this bundle.
     */
    private static final String[] COMMANDES = {"cmd_exit", "cmd_newdescripteur", "cmd_descripteurs", "cmd_familles",
        "cmd_uiconfig", "cmd_extbrowserconfig", "cmd_console", "cmd_openurl", "cmd_close", "cmd_save", "cmd_saveas",
        "cmd_template", "cmd_print", "cmd_svgexport", "cmd_compilation", "cmd_expert_libimport", "cmd_metadata_titre",
        "cmd_metadata_langs", "cmd_metadata_attributes", "cmd_newgrille", "cmd_tables_sxc", "cmd_grilles",
        "submenu_expert", "submenu_metadata", "submenu_tables", "title_tables_sxc", "tip_gohome", "tip_goprevious",
        "tip_gonext", "tip_setreadmode", "tip_setwritemode", "tip_undo", "tip_ventilationnameselector",
        "tip_ventilationrootselector", "tip_sessionconf", "tip_imageexport", "tip_htmlexport"};
    /**
     * Read through locFenetre without argument: titles, labels and messages of the main window and
     * the dialogs.
     */
    private static final String[] FENETRES = {"main_title", "main_new", "openerror_title", "saveerror_title",
        "saveerror_msg", "global_modif_accept_title", "global_modif_cancel_title", "dlg_msgerror_title",
        "dlg_msgerror_lienexistant", "dlg_msgerror_liensurluimeme", "selection_title", "selection_bt_all",
        "dlg_openurl_title", "dlg_openurl_comment", "dlg_about_title", "dlg_about_more", "dlg_about_more_site",
        "dlg_descripteurs_title", "dlg_descripteurs_onglet_alphabetique", "dlg_descripteurs_onglet_famille",
        "dlg_descripteurs_onglet_recherche", "dlg_descripteurs_bt_famille", "dlg_descripteurs_bt_massedit",
        "dlg_descripteurs_merge_title", "dlg_descripteurs_merge_comment", "dlg_descripteuredit_title_new",
        "dlg_descripteuredit_title_exist", "dlg_descripteuredit_famille", "dlg_descripteuredit_tab_libelles",
        "dlg_descripteuredit_attributs", "dlg_massedit_title", "dlg_massedit_message", "dlg_massedit_famille",
        "dlg_massedit_confirm_title", "dlg_massedit_confirm_none", "dlg_massedit_confirm_one",
        "dlg_grille_title_default", "dlg_grille_title_familles", "dlg_grille_tip_child", "dlg_grille_tip_sibling",
        "dlg_grille_tip_child_famille", "dlg_grille_tip_sibling_famille", "dlg_grille_tip_up", "dlg_grille_tip_down",
        "dlg_grille_tip_delete", "dlg_grille_newcontexte_title", "dlg_grille_newfamille_title",
        "dlg_grille_accept_message", "dlg_grille_cancel_message", "dlg_grille_activecontexte",
        "dlg_grille_activefamille", "dlg_grille_color_title", "dlg_bordureoptions_title", "dlg_saisie_title",
        "dlg_saisie_contexte", "dlg_saisie_contexte1", "dlg_saisie_contexte2", "dlg_saisie_descripteur",
        "dlg_saisie_descripteur1", "dlg_saisie_descripteur2", "dlg_lienorder_title", "dlg_lienorder_accept_message",
        "dlg_lienorder_cancel_message", "dlg_lienchange_title", "dlg_lienchange_current", "dlg_lienchange_new",
        "lientype_liensymetrique", "lientype_lienhierarchique_aval", "lientype_lienhierarchique_amont",
        "dlg_reaffectation_title", "dlg_reaffectation_descfils", "dlg_reaffectation_descpere",
        "dlg_reaffectation_famille", "dlg_reaffectation_numero", "dlg_reaffectation_currentcontexte",
        "dlg_reaffectation_selectedcontexte", "dlg_titreedit_title", "dlg_langsedit_title", "dlg_langsedit_usedlangs",
        "dlg_langsedit_langs", "dlg_attributesedit_title", "dlg_libimport_title", "dlg_libimport_destination",
        "dlg_libimport_lang", "dlg_export_imagetitle", "dlg_export_fond", "dlg_export_unique", "dlg_export_balayage",
        "dlg_export_imagepath", "dlg_export_format", "dlg_export_width", "dlg_export_height",
        "dlg_export_connectortype", "dlg_export_shapegrouping", "dlg_export_fondvisible", "dlg_export_rayons",
        "dlg_svgexport_title", "dlg_svgexport_directory", "dlg_svgexport_xslt", "dlg_svgexport_extension",
        "dlg_ventilationnameselector_title", "dlg_ventilationrootselector_title", "dlg_sessionconf_title",
        "dlg_sessionconf_inter_fonds", "dlg_sessionconf_inter_limitation", "dlg_sessionconf_inter_extension",
        "dlg_sessionconf_inter_analyse", "dlg_sessionconf_inter_skin", "dlg_sessionconf_inter_workinglang",
        "dlg_sessionconf_inter_home", "dlg_sessionconf_bt_textskin", "dlg_sessionconf_bt_lienscroises",
        "dlg_sessionconf_bt_home", "dlg_limitationliens_lh_av", "dlg_limitationliens_lh_am",
        "dlg_limitationliens_lsm", "dlg_limitationliens_lst", "dlg_textskin_title", "dlg_textskin_blocksize",
        "dlg_textskin_linechar", "dlg_textskin_linelimitation", "dlg_textskin_linemax", "dlg_textskin_chapeaulength",
        "dlg_textskin_maxchar", "dlg_textskin_font_liaison", "dlg_textskin_font_bordure", "dlg_compilation_title",
        "dlg_compilation_sourcefile", "dlg_compilation_directory", "dlg_compilation_targetfile",
        "dlg_compilation_recursive", "dlg_compilation_directoryerror_title", "dlg_compilation_sourceerror",
        "dlg_compilation_sourcewarning"};
    /** Formatted with one argument by locFenetre(key, arg). */
    private static final String[] FENETRES_WITH_ARGUMENT = {"main_url", "dlg_openurl_error_url",
        "dlg_massedit_confirm_many", "dlg_compilation_directoryerror_notexists",
        "dlg_compilation_directoryerror_notdirectory"};
    /**
     * Labels of the session conf keys, read through locSession.
     */
    private static final String[] SESSIONCONF = {"ignore.empty.secteur", "ignore.contexte.horsgrille",
        "ventparam.famille.recursive", "ignore.contexte.sansfamille", "limitation.familles", "limitation.liens",
        "extension.transversalite", "display.link", "display.lientype", "display.lienindex", "display.poids",
        "lang.defaultlib", "lang.current"};
    /** The SessionIOConstants keys of AtlasIOException, the greater-version warning, Desmodo's own key. */
    private static final String[] LOGGING = {"severe.sessionio.fileexception", "severe.sessionio.missingfileexception",
        "severe.sessionio.directoryexception", "severe.sessionio.unknownuri", "severe.sessionio.illegaluriexception",
        "severe.sessionio.unknownprotocol", "severe.sessionio.httpnotfound", "severe.sessionio.reponsecode",
        "severe.sessionio.host", "severe.sessionio.transfert", "severe.internal.resourceexception",
        "warning.carto.greaterversion"};
    /**
     * A marker no text is expected to hold, so finding it shows the placeholder was filled.
     */
    private static final String ARGUMENT = "ARG-42";
    /**
     * Static, since BeforeAll and AfterAll methods are static under JUnit's default per-method
     * lifecycle.
     */
    private static String savedHome;
    private static DesmodoConf desmodoConf;

    @BeforeAll
    static void buildConfInEmptyHome() throws Exception {
        // A new empty folder, so the conf starts without any .desmodo folder of its own.
        Path home = Files.createTempDirectory("desmodoconfbundles");
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        // Built once; both tests only read from it.
        desmodoConf = new DesmodoConf(new DefaultDeclinaison());
    }

    @AfterAll
    static void restoreHome() {
        System.setProperty("user.home", savedHome);
    }

    @Test
    void everyKeyReadIsFound() {
        // Each array goes through the method the program uses for those keys.
        for (String key : CARTES) {
            assertText(key, desmodoConf.locCarte(key));
        }
        for (String key : ACTIONS) {
            assertText(key, desmodoConf.getActionString(key));
        }
        for (String key : COMMANDES) {
            assertText(key, desmodoConf.locCommand(key));
        }
        for (String key : FENETRES) {
            assertText(key, desmodoConf.locFenetre(key));
        }
        for (String key : SESSIONCONF) {
            assertText(key, desmodoConf.locSession(key));
        }
        // AboutDialog: one _title and one _url key per comma-separated token, not trimmed.
        for (String token : desmodoConf.locFenetre("dlg_about_link").split(",")) {
            // The token is the failure message, so a failure names the link that lacks a title or
            // a url.
            assertText(token, desmodoConf.locFenetre("dlg_about_link_" + token + "_title"));
            assertText(token, desmodoConf.locFenetre("dlg_about_link_" + token + "_url"));
        }
    }

    /**
     * A single apostrophe in a MessageFormat pattern would quote the {0} that follows it, so the
     * argument would not show.
     */
    @Test
    void formattedTextsShowTheirArgument() {
        // Each pattern is formatted with ARGUMENT as its single argument.
        for (String key : FENETRES_WITH_ARGUMENT) {
            assertArgument(key, desmodoConf.locFenetre(key, ARGUMENT));
        }
        for (String key : LOGGING) {
            assertArgument(key, desmodoConf.locLogging(key, ARGUMENT));
        }
    }

    private static void assertText(String key, String text) {
        // trim makes a text of spaces alone count as missing; the key is the failure message.
        assertFalse(text.trim().isEmpty(), key);
    }

    private static void assertArgument(String key, String text) {
        // The argument must appear and no brace may remain. This catches a quoted placeholder, and
        // also a placeholder such as {1} that one argument cannot fill.
        assertTrue(text.contains(ARGUMENT), key + ": " + text);
        assertFalse(text.contains("{"), key + ": " + text);
    }

}

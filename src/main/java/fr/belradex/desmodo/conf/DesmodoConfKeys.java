/*
 * Names the conf keys shared by DesmodoConf and the helpers that implement this interface to use
 * them unqualified. Dialog bounds keys are not listed here; DesmodoConf builds them from dialog
 * class names.
 */
package fr.belradex.desmodo.conf;

/**
 * Conf keys, written without PREFIXE; the file stores "fr.belradex.desmodo." plus the value.
 * DesmodoConf reads every constant here by reflection, so each must be a String. A new constant is
 * loaded from the ini file automatically and should also get a default in initDefaultConfMap.
 */
public interface DesmodoConfKeys {

    public final static String DC_USER_WORKINGDIR = "user.workingdir";
    public final static String DC_USER_IMAGEEXPORT_DIR = "user.imageexport.dir";
    public final static String DC_USER_IMAGEEXPORT_WIDTH = "user.imageexport.width";
    public final static String DC_USER_IMAGEEXPORT_HEIGHT = "user.imageexport.height";
    public final static String DC_USER_IMAGEEXPORT_FORMAT = "user.imageexport.format";
    public final static String DC_USER_IMAGEEXPORT_TYPE = "user.imageexport.type";
    public final static String DC_USER_IMAGEEXPORT_SHAPEGROUPING = "user.imageexport.shapegrouping";
    public final static String DC_USER_XMLEXPORT_XSLT_KEY = "user.xmlexport.xslt.key";
    public final static String DC_USER_XMLEXPORT_XSLT_FILE = "user.xmlexport.xslt.file";
    /**
     * Defaults to x 60, y 60, width 580, height 420.
     */
    public final static String DC_USER_MAINFRAME_BOUNDS = "user.mainframe.bounds";
    public final static String DC_USER_DIALOG_SESSIONCONF_VISIBLE = "user.dialog.sessionconf.visible";
    public final static String DC_USER_DIALOG_VENTILATIONROOTSELECTOR_VISIBLE = "user.dialog.ventilationrootselector.visible";
    public final static String DC_USER_DIALOG_VENTILATIONNAMESELECTOR_VISIBLE = "user.dialog.ventilationnameselector.visible";
    public final static String DC_USER_DIALOG_MASSEDIT_LINEWRAP = "user.dialog.massedit.linewrap";
    /**
     * Positive integer, 1 by default.
     */
    public final static String DC_USER_SPLIT_VENTILATIONROOT = "user.split.ventilationroot";
    /**
     * Defaults to true only when os.name starts with "Mac OS".
     */
    public final static String DC_USER_PLAF_DEFAULT = "user.plaf.default";
    public final static String DC_USER_WRITEMODE_SET = "user.writemode.set";
    public final static String DC_USER_WRITEMODE_ACTIONMODE = "user.writemode.actionmode";
    public final static String DC_USER_LIENSIMPLE_TYPE = "user.liensimple.type";
    public final static String DC_USER_DOUBLELIEN_TYPE = "user.doublelien.type";
    public final static String DC_USER_LIENCHANGE_TYPE = "user.lienchange.type";
    /**
     * String array of bookmark URLs, empty by default; DesmodoConfUtils.addURL puts new ones
     * first.
     */
    public final static String DC_USER_BOOKMARKS = "user.bookmarks";
    public final static String DC_USER_XMLEXPORT_TYPE = "user.xmlexport.type";
    public final static String DC_USER_DIALOG_SAISIE_TABINDEX = "user.dialog.saisie.tabindex";
    public final static String DC_UI_FONT = "ui.font";
    /**
     * Read once in the DesmodoConf constructor to choose the locale of every bundle, so a change
     * takes effect only in a new DesmodoConf.
     */
    public final static String DC_UI_LANG = "ui.lang";
    public final static String DC_UI_LEVEL = "ui.level";
    /**
     * Matched against the declinaison's action filter names; "_default" by default, and the first
     * filter is used when none matches.
     */
    public final static String DC_UI_ACTIONFILTER_NAME = "ui.actionfilter.name";
    /**
     * MessageFormat pattern with {0} for the URL; empty means no command.
     */
    public final static String DC_EXT_BROWSER_PATTERN = "ext.browser.pattern";
    public final static String DC_COMPILATION_SOURCEFILE = "compilation.sourcefile";
    public final static String DC_COMPILATION_TARGETFILE = "compilation.targetfile";
    public final static String DC_COMPILATION_DIRECTORY = "compilation.directory";
    public final static String DC_COMPILATION_RECURSIVE = "compilation.recursive";
    public final static String DC_SVGEXPORT_DIRECTORY = "svgexport.directory";
    public final static String DC_SVGEXPORT_WIDTH = "svgexport.width";
    public final static String DC_SVGEXPORT_HEIGHT = "svgexport.height";
    public final static String DC_SVGEXPORT_XSLT_FILE = "svgexport.xslt.file";
    public final static String DC_SVGEXPORT_XSLT_EXTENSION = "svgexport.xslt.extension";
    public final static String DC_TABLESEXPORT_DIRECTORY_SXC = "tablesexport.directory.sxc";
    /**
     * When true, action texts are prefixed with their key in brackets.
     */
    public final static String DC_DEBUG_UISTRING = "debug.uistring";
    public final static String DC_USER_IMAGEEXPORT_FONDVISIBLE = "user.imageexport.fondvisible";
    public final static String DC_USER_IMAGEEXPORT_RAYONS = "user.imageexport.rayons";
    public final static String DC_USER_IMAGEEXPORT_CONNECTORTYPE = "user.imageexport.connectortype";

}

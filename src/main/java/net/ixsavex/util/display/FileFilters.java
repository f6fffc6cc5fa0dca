package net.ixsavex.util.display;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

import net.ixsavex.util.display.dialogs.DialogL10n;

/**
 * File chooser filters for the file types of Desmodo. Every filter accepts directories, so the
 * user can move through the tree; extensions are compared without regard to case. Descriptions
 * come from DialogL10n (keys "filter_" + name) at the moment they are shown.
 */
public final class FileFilters {

    /**
     * Directories only.
     */
    public final static FileFilter DIR = new ExtensionFileFilter("dir", new String[0]);
    public final static FileFilter DSMD_FILE = new ExtensionFileFilter("dsmd", new String[]{".dsmd"});
    public final static FileFilter CRTXML_FILE = new ExtensionFileFilter("crtxml", new String[]{".crtxml"});
    /**
     * Both file types Desmodo opens: .dsmd and .crtxml.
     */
    public final static FileFilter DESMODO_FILES = new ExtensionFileFilter("desmodo", new String[]{".dsmd", ".crtxml"});
    public final static FileFilter SXD_FILE = new ExtensionFileFilter("sxd", new String[]{".sxd"});
    public final static FileFilter SXC_FILE = new ExtensionFileFilter("sxc", new String[]{".sxc"});
    public final static FileFilter XSL_FILE = new ExtensionFileFilter("xsl", new String[]{".xsl"});
    public final static FileFilter PNG_FILE = new ExtensionFileFilter("png", new String[]{".png"});
    /**
     * Gives the files of the types above the description of their filter; everything else is
     * left to the look and feel.
     */
    public final static FileView FILE_VIEW = new DesmodoFileView();
    private final static ExtensionFileFilter[] TYPED_FILTERS = {
        (ExtensionFileFilter) DSMD_FILE, (ExtensionFileFilter) CRTXML_FILE, (ExtensionFileFilter) SXD_FILE,
        (ExtensionFileFilter) SXC_FILE, (ExtensionFileFilter) XSL_FILE, (ExtensionFileFilter) PNG_FILE
    };

    private FileFilters() {
    }

    /**
     * Returns the extension, dot included (".dsmd"), of a filter of this class that stands for a
     * single file type; null for DIR, DESMODO_FILES and any other filter.
     */
    public static String getExtension(FileFilter fileFilter) {
        if (fileFilter instanceof ExtensionFileFilter) {
            String[] extensions = ((ExtensionFileFilter) fileFilter).extensions;
            if (extensions.length == 1) {
                return extensions[0];
            }
        }
        return null;
    }


    private static class ExtensionFileFilter extends FileFilter {

        private final String name;
        private final String[] extensions;

        private ExtensionFileFilter(String name, String[] extensions) {
            this.name = name;
            this.extensions = extensions;
        }

        @Override
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            }
            return matches(file);
        }

        private boolean matches(File file) {
            String fileName = file.getName().toLowerCase(Locale.ROOT);
            for (int i = 0; i < extensions.length; i++) {
                if (fileName.endsWith(extensions[i])) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getDescription() {
            return DialogL10n.localize("filter_" + name);
        }

    }


    private static class DesmodoFileView extends FileView {

        @Override
        public String getTypeDescription(File file) {
            if (file.isDirectory()) {
                return null;
            }
            for (int i = 0; i < TYPED_FILTERS.length; i++) {
                if (TYPED_FILTERS[i].matches(file)) {
                    return TYPED_FILTERS[i].getDescription();
                }
            }
            return null;
        }

    }

}

package fr.belradex.desmodo.swing;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import net.ixsavex.util.display.FileFilters;
import net.ixsavex.util.exceptions.SwitchException;

/**
 * File chooser preset by one of the short constants below. Every value except ALL_FILES removes
 * the accept-all filter.
 */
public class DesmodoFileChooser extends JFileChooser {

    public final static short ALL_FILES = 0;
    public final static short SELECT_DSMD_FILTERS = 1;
    public final static short SXD_FILTER = 2;
    public final static short PNG_FILTER = 3;
    public final static short DIRECTORIES_FILTER = 4;
    public final static short XSL_FILTER = 5;
    public final static short SXC_FILTER = 6;
    public final static short DSMD_FILTER = 7;
    public final static short ALL_DMS_FILTER = 8;
    private short filterType;

    /**
     * Construit un JFileChooser avec le titre dialogTitle et le répertoire de départ parentDirectoryPath
     * Paramètre de filterType :
     * <p>SELECT_DSMD_FILTERS : filtres .dsmd et .crtxml et acceptAllFileFilterUsed=false</p>
     * <p>SXD_FILTER : filtre .sxd et acceptAllFileFilterUsed=false</p>
     * <p>PNG_FILTER : filtre .png et acceptAllFileFilterUsed=false</p>
     * <p>DIRECTORIES_FILTER : setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY) et acceptAllFileFilterUsed=false</p>
     * <p>XSL_FILTER : filtre .xsl et acceptAllFileFilterUsed=false</p>
     * <p>SXC_FILTER : filtre .sxc et acceptAllFileFilterUsed=false</p>
     * <p>DSMD_FILTER : filtre .dsmd et acceptAllFileFilterUsed=false</p>
     * <p>ALL_DMS_FILTER : filtre des fichiers Desmodo et acceptAllFileFilterUsed=false</p>
     */
    public DesmodoFileChooser(String dialogTitle, short filterType, String parentDirectoryPath) {
        super(parentDirectoryPath);
        setDialogTitle(dialogTitle);
        this.filterType = filterType;
        // Only this mode allows directories to be selected. Every other mode selects files.
        if (filterType == DIRECTORIES_FILTER) {
            this.setAcceptAllFileFilterUsed(false);
            this.setFileFilter(FileFilters.DIR);
            this.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        } else {
            if (filterType == SELECT_DSMD_FILTERS) {
                this.setAcceptAllFileFilterUsed(false);
                this.addChoosableFileFilter(FileFilters.DSMD_FILE);
                this.addChoosableFileFilter(FileFilters.CRTXML_FILE);
                // Both filters stay in the list, and the .dsmd one is active when the dialog
                // opens.
                this.setFileFilter(FileFilters.DSMD_FILE);
                this.setFileView(FileFilters.FILE_VIEW);
            } else {
                // ALL_FILES keeps the plain JFileChooser defaults: the accept-all filter and no
                // custom file view.
                if (filterType != ALL_FILES) {
                    this.setAcceptAllFileFilterUsed(false);
                    this.setFileFilter(getUniqueFileFilter(filterType));
                    this.setFileView(FileFilters.FILE_VIEW);
                }
            }
        }
    }

    /**
     * Renvoie le fichier choisi corrigé par l'extension du filtre, déterminé par l'interface utilisateur.
     * On suppose ici qu'il y a un unique fichier choisi (isMultiSelectionEnabled() doit donc renvoyer false)
     */
    public File getCorrectedFile() {
        File file = getSelectedFile();
        String ext = FileFilters.getExtension(getFileFilter());
        // A filter with no extension leaves the selected file unchanged.
        if (ext == null) {
            return file;
        }
        String filename = file.getName();
        // A name already ending with the extension is returned as is, so the extension is never
        // doubled. Any other name gets it appended and keeps the same parent directory.
        if (filename.endsWith(ext)) {
            return file;
        } else {
            File parentFile = file.getParentFile();
            return new File(parentFile, filename + ext);
        }
    }

    /**
     * Maps a single-filter type to its filter. ALL_FILES, SELECT_DSMD_FILTERS and
     * DIRECTORIES_FILTER are handled in the constructor and never reach this switch.
     */
    private FileFilter getUniqueFileFilter(short filterType) {
        switch (filterType) {
            case ALL_DMS_FILTER:
                return FileFilters.DESMODO_FILES;
            case SXD_FILTER:
                return FileFilters.SXD_FILE;
            case XSL_FILTER:
                return FileFilters.XSL_FILE;
            case SXC_FILTER:
                return FileFilters.SXC_FILE;
            case DSMD_FILTER:
                return FileFilters.DSMD_FILE;
            case PNG_FILTER:
                return FileFilters.PNG_FILE;
            default:
                // Any other value, such as 9 or a negative one, fails here, during construction.
                throw new SwitchException("Unknown filterType = " + filterType);
        }
    }
}

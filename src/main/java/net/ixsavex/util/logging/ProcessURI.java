package net.ixsavex.util.logging;

import java.io.File;
import java.net.URL;

/**
 * Représentent une source de traitement supposé unique :
 * 
 * <ul> 
 *   <li> un fichier<li> 
 *   <li> une url<li> 
 *   <li> ...<li> 
 * <ul> 
 */
public class ProcessURI {

    private String processURIString;

    /**
     * AbstractProcessLog groups items by this string, so two ProcessURI with equal strings share
     * one log.
     */
    protected ProcessURI(String processURIString) {
        this.processURIString = processURIString;
    }

    public String getProcessURIString() {
        return processURIString;
    }


    public static ProcessURI fromFile(File file) {
        // The path is used as given, so relative and absolute forms of one file count as different
        // sources.
        return new ProcessURI(file.getPath());
    }

    public static ProcessURI fromURL(URL url) {
        return new ProcessURI(url.toString());
    }

    public static ProcessURI fromString(String processURIString) {
        return new ProcessURI(processURIString);
    }


    @Override
    public String toString() {
        return processURIString;
    }

}

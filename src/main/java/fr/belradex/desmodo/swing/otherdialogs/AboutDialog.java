/*
 * Shows an about window whose text comes from a UTF-8 resource template filled in with build
 * details, plus a combo box of localized links and a close button. The constructor hands the
 * inherited grid-bag builder the message area, then the link line, then the button panel, and
 * shows the dialog last. DesmodoValueResolver supplies the template values from the application's
 * build info. Each SiteItem turns a configured link into a URL that the owning MainFrame loads
 * when the item is picked.
 */
package fr.belradex.desmodo.swing.otherdialogs;

import fr.belradex.desmodo.Desmodo;
import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.main.MainFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import net.ixsavex.util.buildinfo.BuildInfo;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.text.AccoladeArgument;
import net.ixsavex.util.text.Gabarit;
import net.ixsavex.util.text.ValueResolver;

public class AboutDialog extends GridBagLayoutDialog {

    /**
     * Shared by every instance; it holds no state of its own and reads the build info again on
     * each lookup.
     */
    private static DesmodoValueResolver DESMODO_TEMPLATES = new DesmodoValueResolver();
    private DesmodoConf desmodoConf;
    private MainFrame mainFrame;


    public AboutDialog(MainFrame mainFrame, DesmodoConf desmodoConf) {
        super(mainFrame, desmodoConf.locFenetre("dlg_about_title"));
        this.desmodoConf = desmodoConf;
        this.mainFrame = mainFrame;
        initAboutMessage();
        JComboBox siteComboBox = createSiteComboBox();
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_about_more"), siteComboBox, true);
        JButton closeButton = createCancelButton(localize("button_close"), true);
        gridBagLayoutBuilder.addButtonPanel(new JButton[]{closeButton});
        setInitialFocusOn(closeButton);
        // Called only once every component has been handed to the builder.
        showWithMemory();
    }

    private void initAboutMessage() {
        String aboutMessage = "-- error --";
        try {
            // The about.txt resource is read as UTF-8 and each placeholder is resolved through
            // DESMODO_TEMPLATES; a read failure is rethrown unchecked as
            // InternalResourceException, so the dialog is never built.
            aboutMessage = new Gabarit(DESMODO_TEMPLATES).format(getClass().getResourceAsStream("/fr/belradex/desmodo/l10n/about.txt"), "UTF-8");
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        }
        // The text area is made to look like a label: transparent, not focusable, read-only and
        // wrapped at word boundaries, shown inside a scroll component sized 350 by 350.
        JTextArea aboutArea = new JTextArea(aboutMessage);
        aboutArea.setColumns(35);
        aboutArea.setOpaque(false);
        aboutArea.setFocusable(false);
        aboutArea.setEditable(false);
        aboutArea.setLineWrap(true);
        aboutArea.setWrapStyleWord(true);
        aboutArea.setBorder(new EmptyBorder(2, 4, 2, 4));
        gridBagLayoutBuilder.addScrollComponent(aboutArea, 1.0, new Dimension(350, 350));
    }

    private JComboBox createSiteComboBox() {
        List siteItems = new ArrayList();
        // The first entry is a prompt with no URL, so picking it loads nothing.
        siteItems.add(new SiteItem(desmodoConf.locFenetre("dlg_about_more_site"), null));
        // The value is a comma-separated list of codes; for example "fr,en" makes the loop look up
        // dlg_about_link_fr_title and dlg_about_link_fr_url, then the same pair for en.
        String linkNames = desmodoConf.locFenetre("dlg_about_link");
        if (linkNames != null) {
            String[] tokens = linkNames.split(",");
            if (tokens.length > 0) {
                for (int i = 0; i < tokens.length; i++) {
                    String lang = tokens[i];
                    String title = desmodoConf.locFenetre("dlg_about_link_" + lang + "_title");
                    String url = desmodoConf.locFenetre("dlg_about_link_" + lang + "_url");
                    // A code whose title or URL key yields null is skipped rather than added as a
                    // dead entry.
                    if ((title != null) && (url != null)) {
                        siteItems.add(new SiteItem(title, url));
                    }
                }
            }
        }
        SiteItem[] siteItemArray = (SiteItem[]) siteItems.toArray(new SiteItem[siteItems.size()]);
        JComboBox siteComboBox = new JComboBox(siteItemArray);
        // The prompt is selected before the listener is attached, so building the dialog triggers
        // no navigation.
        siteComboBox.setSelectedIndex(0);
        siteComboBox.addActionListener(new ActionListener() {

            // Runs on each selection; the chosen SiteItem loads its URL in the main frame, and the
            // prompt item does nothing.
            public void actionPerformed(ActionEvent actionEvent) {
                ((SiteItem) ((JComboBox) actionEvent.getSource()).getSelectedItem()).loadURL();
            }

        });
        return siteComboBox;
    }


    /**
     * Maps the placeholder names VERSIONNAME, VERSIONYEAR and VERSIONNUMBER to the matching build
     * info fields, and returns null for any other name.
     */
    private static class DesmodoValueResolver implements ValueResolver {

        public String getValue(AccoladeArgument arg) {
            BuildInfo buildInfo = Desmodo.getBuildInfo();
            String name = arg.getName();
            // Without build info every placeholder resolves to its own name, so VERSIONNAME stays
            // as the text VERSIONNAME.
            if (buildInfo == null) {
                return name;
            }
            if (name.equals("VERSIONNAME")) {
                return buildInfo.getVersionName();
            }
            if (name.equals("VERSIONYEAR")) {
                return buildInfo.getVersionYear();
            }
            if (name.equals("VERSIONNUMBER")) {
                return buildInfo.getVersionNumber();
            }
            return null;
        }

    }


    /**
     * Not static, so it can reach the enclosing dialog's mainFrame both to resolve and to load its
     * URL.
     */
    private class SiteItem {

        private String title;
        private URL url;

        private SiteItem(String title, String urlString) {
            this.title = title;
            if (urlString != null) {
                try {
                    // A string that is not a valid absolute URL, such as a relative path, falls
                    // back to mainFrame.getLocalURL.
                    this.url = new URL(urlString);
                } catch (MalformedURLException mue) {
                    this.url = mainFrame.getLocalURL(urlString);
                }
            }
        }

        public void loadURL() {
            if (url != null) {
                mainFrame.loadURL(url);
            }
        }

        /**
         * The combo box displays this title as the entry's text.
         */
        public String toString() {
            return title;
        }
    }


}

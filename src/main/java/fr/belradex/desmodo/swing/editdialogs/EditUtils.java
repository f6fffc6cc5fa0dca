/*
 * Static helpers for the edit dialogs, each branching on the concrete SaisieParameters type
 * (structural, simple or crossed link). addTermeLabels appends two read-only labelled rows to a
 * grid-bag form, one per term of the link, each drawn by a numbered-label renderer under a
 * localized caption. getLien looks up the matching link in the session's atlas and returns it only
 * when it holds more than one entry. Any other subtype makes either method throw SwitchException.
 */
package fr.belradex.desmodo.swing.editdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfKeys;
import fr.belradex.desmodo.swing.renderers.LibelleItemCellRenderer;
import fr.belradex.desmodo.swing.renderers.NumeroLibelleItemCellRenderer;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.liens.LienHierarchiqueGroup;
import net.ixsavex.atlas.liens.LienStructurel;
import net.ixsavex.atlas.liens.Liens;
import net.ixsavex.atlas.liens.LiensUtils;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.wrapper.LibelleItemManager;
import net.ixsavex.util.display.GridBagLayoutBuilder;
import net.ixsavex.util.exceptions.SwitchException;

public class EditUtils implements DesmodoConfKeys {

    /**
     * Private constructor: the class is only used through its static methods.
     */
    private EditUtils() {
    }

    /**
     * Each branch adds exactly two rows in a fixed order: contexte1 then contexte2, descripteur
     * then contexte, or descripteur1 then descripteur2.
     */
    public static void addTermeLabels(GridBagLayoutBuilder gridBagLayoutBuilder, DesmodoConf desmodoConf, Session session, SaisieParameters saisieParameters) {
        LibelleItemManager libelleItemManager = session.getLibelleItemManager();
        if (saisieParameters instanceof LienStructurelParameters) {
            LienStructurelParameters sp = (LienStructurelParameters) saisieParameters;
            addLabelledTerme(gridBagLayoutBuilder, desmodoConf, sp.getContexte1(), libelleItemManager, "contexte1");
            addLabelledTerme(gridBagLayoutBuilder, desmodoConf, sp.getContexte2(), libelleItemManager, "contexte2");
        } else if (saisieParameters instanceof LienSimpleParameters) {
            LienSimpleParameters sp = (LienSimpleParameters) saisieParameters;
            addLabelledTerme(gridBagLayoutBuilder, desmodoConf, sp.getDescripteur(), libelleItemManager, "descripteur");
            addLabelledTerme(gridBagLayoutBuilder, desmodoConf, sp.getContexte(), libelleItemManager, "contexte");
        } else if (saisieParameters instanceof LienCroiseParameters) {
            LienCroiseParameters sp = (LienCroiseParameters) saisieParameters;
            addLabelledTerme(gridBagLayoutBuilder, desmodoConf, sp.getDescripteur1(), libelleItemManager, "descripteur1");
            addLabelledTerme(gridBagLayoutBuilder, desmodoConf, sp.getDescripteur2(), libelleItemManager, "descripteur2");
        } else {
            // A null argument fails every instanceof test and reaches this line, where getClass
            // throws NullPointerException.
            throw new SwitchException("unkonwn saisieParameters implementation : " + saisieParameters.getClass());
        }
    }

    private static void addLabelledTerme(GridBagLayoutBuilder gridBagLayoutBuilder, DesmodoConf desmodoConf, TermeInAtlas terme, LibelleItemManager libelleItemManager, String labelKey) {
        // A new renderer per row, using the "ui.font" font from the configuration.
        LibelleItemCellRenderer renderer = new NumeroLibelleItemCellRenderer(desmodoConf.getFont("ui.font"), false);
        // The renderer shows the LibelleItem that the manager returns for the term's code.
        renderer.setLibelleItem(libelleItemManager.getLibelleItem(terme.getCode()), false);
        // The caption key is built from the role name, so "contexte1" looks up
        // "dlg_saisie_contexte1".
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_saisie_" + labelKey), renderer, false);
    }

    public static Object getLien(Session session, SaisieParameters saisieParameters) {
        // Crossed links always yield null, before the atlas is touched, whereas addTermeLabels
        // does handle them.
        if (saisieParameters instanceof LienCroiseParameters) {
            return null;
        }
        Liens liens = session.getAtlas().getLiens();
        if (saisieParameters instanceof LienStructurelParameters) {
            LienStructurelParameters sp = (LienStructurelParameters) saisieParameters;
            LienStructurel lienStructurel = LiensUtils.getLienStructurel(liens, sp.getContexte1(), sp.getContexte2());
            // A link with a single descripteur is treated like no link: the result is null unless
            // the count is at least 2.
            if ((lienStructurel != null) && (lienStructurel.getDescripteurList().getDescripteurCount() > 1)) {
                return lienStructurel;
            } else {
                return null;
            }
        } else if (saisieParameters instanceof LienSimpleParameters) {
            LienSimpleParameters sp = (LienSimpleParameters) saisieParameters;
            LienHierarchiqueGroup lienHierarchiqueGroup = LiensUtils.getLienHierarchiqueGroup(liens, sp.getDescripteur(), sp.getContexte());
            // Same rule for hierarchical groups: a group holding one hierarchical link gives null.
            if ((lienHierarchiqueGroup != null) && (lienHierarchiqueGroup.getLienHierarchiqueCount() > 1)) {
                return lienHierarchiqueGroup;
            } else {
                return null;
            }
        } else {
            throw new SwitchException("unkonwn saisieParameters implementation : " + saisieParameters.getClass());
        }
    }

}

package fr.belradex.desmodo.cartes.mousemodel;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.swing.LienRadioButton;
import fr.belradex.desmodo.swing.editdialogs.BordureOptionsDialog;
import fr.belradex.desmodo.swing.editdialogs.DescripteurEditDialog;
import fr.belradex.desmodo.swing.editdialogs.LienChangeDialog;
import fr.belradex.desmodo.swing.editdialogs.LienCroiseParameters;
import fr.belradex.desmodo.swing.editdialogs.LienOrderDialog;
import fr.belradex.desmodo.swing.editdialogs.LienSimpleParameters;
import fr.belradex.desmodo.swing.editdialogs.LienStructurelParameters;
import fr.belradex.desmodo.swing.editdialogs.ReaffectationDialog;
import fr.belradex.desmodo.swing.editdialogs.SaisieDialog;
import fr.belradex.desmodo.swing.editdialogs.SaisieParameters;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.display.blocks.LiaisonBlock;
import net.ixsavex.atlas.display.blocks.LibelleBlock;
import net.ixsavex.atlas.liens.Lien;
import net.ixsavex.atlas.liens.LienExistantException;
import net.ixsavex.atlas.liens.LienHierarchique;
import net.ixsavex.atlas.liens.LienNaturel;
import net.ixsavex.atlas.liens.LienStructurel;
import net.ixsavex.atlas.liens.LienSurLuiMemeException;
import net.ixsavex.atlas.liens.LienSymetrique;
import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.InvalidContexteException;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.atlas.ventilation.Liaison;
import net.ixsavex.atlas.ventilation.Secteur;
import net.ixsavex.util.display.dialogs.MessageDialog;

/**
 * Write mode: the map edits the atlas.
 * <ul>
 * <li>A click on the central descripteur edits it (DescripteurEditDialog).</li>
 * <li>A click on a secteur heading or on the empty part of a secteur opens BordureOptionsDialog
 * for the pair (ventilation root, secteur term), then the chosen dialog.</li>
 * <li>A click on a liaison centres the map on it, a click on a link hot spot opens its URL.</li>
 * <li>Dragging a liaison whose lien is a natural one onto another secteur moves the lien there
 * (SessionUtils.changeSecteur).</li>
 * <li>Dragging from a descripteur (the central one, a secteur heading, or a liaison with Control
 * held) draws a line. Dropped on a secteur heading, it links the start descripteur into that
 * secteur as the heading's options would: a simple lien with the root in the secteur's
 * contexte, a double lien with the root and the heading's descripteur, or a place in the
 * structural lien of two contextes. Dropped on another descripteur, it links both directly in the
 * root contexte (hors grille when the root is not a contexte). Simple liens follow
 * user.liensimple.type and double liens user.doublelien.type.</li>
 * <li>The popup menu offers the same dialogs, plus LienChangeDialog, ReaffectationDialog and the
 * removal of the lien for a liaison, and the toolbar's navigation actions.</li>
 * </ul>
 * The refusals of SessionUtils are shown with the edit dialogs' messages.
 */
public class WriteModeMouseModel extends MouseModel {

    private final static short NO_DRAG = 0;
    private final static short BLOCK_DRAG = 1;
    private final static short LINE_DRAG = 2;
    private DesmodoConf desmodoConf;
    private Session session;
    private short dragType = NO_DRAG;
    private Liaison movingLiaison;
    private Descripteur lineStart;
    /**
     * Kept between openings of ReaffectationDialog, which presets itself from it.
     */
    private ReaffectationDialog.Parameters reaffectationParameters;

    public WriteModeMouseModel(DesmodoConf desmodoConf, Navigation navigation, Frame referenceFrame) {
        super(navigation, referenceFrame);
        this.desmodoConf = desmodoConf;
        this.session = navigation.getSession();
    }

    /**
     * A liaison with a natural lien starts a move, or a line when Control is held and its term is
     * a descripteur. The central block and the secteur headings start a line when their term is a
     * descripteur. Anything else starts nothing.
     */
    @Override
    protected short press(MousePosition mp) {
        endDrag();
        LibelleBlock libelleBlock = mp.getCurrentLibelleBlock();
        switch (mp.getOverType()) {
            case MousePosition.OVER_LIAISON:
                if (mp.isControlDown()) {
                    if (libelleBlock.getTermeInAtlas() instanceof Descripteur) {
                        return startLine((Descripteur) libelleBlock.getTermeInAtlas());
                    }
                } else {
                    Liaison liaison = getLiaison(libelleBlock);
                    if (isMovable(liaison)) {
                        dragType = BLOCK_DRAG;
                        movingLiaison = liaison;
                        return Cursors.MOVING;
                    }
                }
                break;
            case MousePosition.OVER_CENTRAL:
            case MousePosition.OVER_BORDURE:
                if (libelleBlock.getTermeInAtlas() instanceof Descripteur) {
                    return startLine((Descripteur) libelleBlock.getTermeInAtlas());
                }
                break;
            default:
                break;
        }
        return moveCursorType(mp);
    }

    @Override
    protected void click(MousePosition mp) {
        endDrag();
        switch (mp.getOverType()) {
            case MousePosition.OVER_LINK:
                openLink(mp.getCurrentLinkBlock());
                break;
            case MousePosition.OVER_CENTRAL: {
                TermeInAtlas root = mp.getCurrentLibelleBlock().getTermeInAtlas();
                if (root instanceof Descripteur) {
                    editDescripteur((Descripteur) root);
                }
                break;
            }
            case MousePosition.OVER_LIAISON:
                recentre(mp.getCurrentLibelleBlock().getTermeInAtlas());
                break;
            case MousePosition.OVER_BORDURE:
                openBordureOptions(getSaisieParameters(getSecteur(mp.getCurrentLibelleBlock().getTermeInAtlas())));
                break;
            case MousePosition.OVER_SECTEUR:
                openBordureOptions(getSaisieParameters(mp.getCurrentSecteur()));
                break;
            default:
                break;
        }
    }

    /**
     * The target is read from the position as the listener checked it at the release.
     */
    @Override
    protected void drop(MousePosition mp) {
        short type = dragType;
        Liaison liaison = movingLiaison;
        NewLien newLien = getNewLien(mp.getCurrentLibelleBlock());
        endDrag();
        if (type == BLOCK_DRAG) {
            Secteur secteur = mp.getCurrentSecteur();
            if (isMovable(liaison, secteur)) {
                moveLiaison(liaison, secteur);
            }
        } else if ((type == LINE_DRAG) && (newLien != null)) {
            createLien(newLien);
        }
    }

    @Override
    protected short moveCursorType(MousePosition mp) {
        LibelleBlock libelleBlock = mp.getCurrentLibelleBlock();
        switch (mp.getOverType()) {
            case MousePosition.OVER_LINK:
                return Cursors.CLICKABLE_LINK;
            case MousePosition.OVER_CENTRAL:
                if (libelleBlock.getTermeInAtlas() instanceof Descripteur) {
                    return Cursors.CLICKABLE_BLOCK;
                }
                return Cursors.DEFAULT;
            case MousePosition.OVER_LIAISON: {
                TermeInAtlas termeInAtlas = libelleBlock.getTermeInAtlas();
                if (mp.isControlDown()) {
                    if (termeInAtlas instanceof Descripteur) {
                        return Cursors.LINE_START_BLOCK;
                    }
                } else if (isMovable(getLiaison(libelleBlock))) {
                    return Cursors.MOVABLE_BLOCK;
                }
                if (canRecentre(termeInAtlas)) {
                    return Cursors.CLICKABLE_BLOCK;
                }
                return Cursors.DEFAULT;
            }
            case MousePosition.OVER_BORDURE: {
                TermeInAtlas termeInAtlas = libelleBlock.getTermeInAtlas();
                if ((termeInAtlas instanceof Descripteur) || (getSaisieParameters(getSecteur(termeInAtlas)) != null)) {
                    return Cursors.CLICKABLE_BLOCK;
                }
                return Cursors.DEFAULT;
            }
            case MousePosition.OVER_SECTEUR:
                if (getSaisieParameters(mp.getCurrentSecteur()) != null) {
                    return Cursors.SECTEUR;
                }
                return Cursors.DEFAULT;
            default:
                return Cursors.DEFAULT;
        }
    }

    @Override
    protected short dragCursorType(MousePosition mp) {
        switch (dragType) {
            case BLOCK_DRAG:
                if (isMovable(movingLiaison, mp.getCurrentSecteur())) {
                    return Cursors.MOVING_OVER_SECTEUR;
                }
                return Cursors.MOVING;
            case LINE_DRAG:
                if (getNewLien(mp.getCurrentLibelleBlock()) != null) {
                    return Cursors.LINE_OVER_TARGET;
                }
                return Cursors.LINE;
            default:
                return Cursors.DEFAULT;
        }
    }

    @Override
    protected void addPopupItems(JPopupMenu popupMenu, MousePosition mousePosition) {
        if (mousePosition != null) {
            LibelleBlock libelleBlock = mousePosition.getCurrentLibelleBlock();
            switch (mousePosition.getOverType()) {
                case MousePosition.OVER_CENTRAL:
                    if (libelleBlock.getTermeInAtlas() instanceof Descripteur) {
                        final Descripteur descripteur = (Descripteur) libelleBlock.getTermeInAtlas();
                        popupMenu.add(createItem("dlg_descripteuredit_title_exist", new ActionListener() {

                            public void actionPerformed(ActionEvent e) {
                                editDescripteur(descripteur);
                            }
                        }));
                    }
                    break;
                case MousePosition.OVER_LIAISON:
                    addLiaisonItems(popupMenu, getLiaison(libelleBlock));
                    break;
                case MousePosition.OVER_BORDURE:
                    addBordureOptionsItem(popupMenu, getSaisieParameters(getSecteur(libelleBlock.getTermeInAtlas())));
                    break;
                case MousePosition.OVER_SECTEUR:
                    addBordureOptionsItem(popupMenu, getSaisieParameters(mousePosition.getCurrentSecteur()));
                    break;
                default:
                    break;
            }
            if (popupMenu.getComponentCount() > 0) {
                popupMenu.addSeparator();
            }
        }
        String[] texts = {desmodoConf.locCommand("tip_goprevious"), desmodoConf.locCommand("tip_gonext"), desmodoConf.locCommand("tip_gohome")};
        addNavigationItems(popupMenu, texts);
    }

    private void addLiaisonItems(JPopupMenu popupMenu, final Liaison liaison) {
        if (liaison == null) {
            return;
        }
        TermeInAtlas termeInAtlas = liaison.getTermeInAtlas();
        Lien lien = liaison.getLien();
        if ((termeInAtlas instanceof Descripteur) && ((lien instanceof LienHierarchique) || (lien instanceof LienSymetrique))) {
            popupMenu.add(createItem("dlg_lienchange_title", new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    new LienChangeDialog(referenceFrame, desmodoConf, session, liaison);
                }
            }));
        }
        if (termeInAtlas instanceof Descripteur) {
            popupMenu.add(createItem("dlg_reaffectation_title", new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    reaffecte(liaison);
                }
            }));
        }
        if (lien instanceof LienNaturel) {
            popupMenu.add(createItem("dlg_grille_tip_delete", new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    SessionUtils.removeLiaison(session, liaison);
                }
            }));
        }
    }

    private void addBordureOptionsItem(JPopupMenu popupMenu, final SaisieParameters saisieParameters) {
        if (saisieParameters == null) {
            return;
        }
        popupMenu.add(createItem("dlg_bordureoptions_title", new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                openBordureOptions(saisieParameters);
            }
        }));
    }

    private JMenuItem createItem(String fenetreKey, ActionListener actionListener) {
        JMenuItem menuItem = new JMenuItem(desmodoConf.locFenetre(fenetreKey));
        menuItem.addActionListener(actionListener);
        return menuItem;
    }

    private short startLine(Descripteur descripteur) {
        dragType = LINE_DRAG;
        lineStart = descripteur;
        return Cursors.LINE;
    }

    private void endDrag() {
        dragType = NO_DRAG;
        movingLiaison = null;
        lineStart = null;
    }

    private void editDescripteur(Descripteur descripteur) {
        DescripteurEditDialog dialog = new DescripteurEditDialog(referenceFrame, desmodoConf, session, descripteur);
        if (dialog.isNotCancelled()) {
            SessionUtils.editDescripteur(session, dialog.getDescripteurEdit());
        }
    }

    private void openBordureOptions(SaisieParameters saisieParameters) {
        if (saisieParameters == null) {
            return;
        }
        BordureOptionsDialog dialog = new BordureOptionsDialog(referenceFrame, desmodoConf, session, saisieParameters);
        if (dialog.getActionType() == BordureOptionsDialog.SAISIE_TYPE) {
            new SaisieDialog(referenceFrame, desmodoConf, session, saisieParameters);
        } else if (dialog.getActionType() == BordureOptionsDialog.LIENORDER_TYPE) {
            new LienOrderDialog(referenceFrame, desmodoConf, session, saisieParameters);
        }
    }

    /**
     * The secteur's term is offered as the current contexte; the dialog greys that choice out when
     * the term is not a grille contexte.
     */
    private void reaffecte(Liaison liaison) {
        int currentContexteCode = liaison.getSecteur().getSecteurTermeInAtlas().getCode();
        ReaffectationDialog dialog = new ReaffectationDialog(referenceFrame, desmodoConf, session, liaison.getTermeInAtlas().getCode(), currentContexteCode, reaffectationParameters);
        reaffectationParameters = dialog.getCurrentParameters();
    }

    /**
     * changeSecteur opens a compound event before the edit that may fail and leaves it open when
     * it throws, so it is closed here; otherwise every later compound edit would be refused. Where
     * changeSecteur opened none, the extra end changes nothing.
     */
    private void moveLiaison(Liaison liaison, Secteur secteur) {
        try {
            SessionUtils.changeSecteur(session, liaison, secteur);
        } catch (LienExistantException lee) {
            session.getAtlasEditor().endCompoundEvent(session, "changeSecteur");
            showError("dlg_msgerror_lienexistant");
        } catch (LienSurLuiMemeException lslme) {
            session.getAtlasEditor().endCompoundEvent(session, "changeSecteur");
            showError("dlg_msgerror_liensurluimeme");
        } catch (InvalidContexteException ice) {
            session.getAtlasEditor().endCompoundEvent(session, "changeSecteur");
            Toolkit.getDefaultToolkit().beep();
        }
    }

    private void createLien(NewLien newLien) {
        SaisieParameters saisieParameters = newLien.saisieParameters;
        Descripteur descripteur = newLien.descripteur;
        try {
            if (saisieParameters instanceof LienSimpleParameters) {
                LienSimpleParameters lsp = (LienSimpleParameters) saisieParameters;
                createLienSimple(lsp.getDescripteur(), descripteur, lsp.getContexte());
            } else if (saisieParameters instanceof LienCroiseParameters) {
                LienCroiseParameters lcp = (LienCroiseParameters) saisieParameters;
                int code1 = lcp.getDescripteur1().getCode();
                int code2 = lcp.getDescripteur2().getCode();
                if (desmodoConf.getString("user.doublelien.type").equals(LienRadioButton.DOUBLELIENSYMETRIQUE)) {
                    SessionUtils.createDoubleLienSymetrique(session, code1, code2, descripteur.getCode(), true);
                } else {
                    SessionUtils.createDoubleLienHierarchique(session, code1, code2, descripteur.getCode(), true);
                }
            } else if (saisieParameters instanceof LienStructurelParameters) {
                LienStructurelParameters lsp = (LienStructurelParameters) saisieParameters;
                SessionUtils.createLienStructurel(session, lsp.getContexte1().getCode(), lsp.getContexte2().getCode(), descripteur.getCode());
            }
        } catch (LienExistantException lee) {
            showError("dlg_msgerror_lienexistant");
        } catch (LienSurLuiMemeException lslme) {
            showError("dlg_msgerror_liensurluimeme");
        }
    }

    /**
     * A simple lien seen from descripteur: "aval" makes the other descripteur its son, "amont" its
     * father, "symetrique" a symmetric lien with the contexte on both sides. Any other value is
     * taken as "aval".
     */
    private void createLienSimple(Descripteur descripteur, Descripteur other, Contexte contexte) throws LienExistantException, LienSurLuiMemeException {
        String type = desmodoConf.getString("user.liensimple.type");
        if (LienRadioButton.LIENHIERARCHIQUE_AMONT.equals(type)) {
            SessionUtils.createLienHierarchique(session, other.getCode(), descripteur.getCode(), contexte.getCode());
        } else if (LienRadioButton.LIENSYMETRIQUE.equals(type)) {
            SessionUtils.createLienSymetrique(session, descripteur.getCode(), contexte.getCode(), other.getCode(), contexte.getCode());
        } else {
            SessionUtils.createLienHierarchique(session, descripteur.getCode(), other.getCode(), contexte.getCode());
        }
    }

    private void showError(String fenetreKey) {
        new MessageDialog(referenceFrame, desmodoConf.locFenetre("dlg_msgerror_title"), desmodoConf.locFenetre(fenetreKey), (short) 4);
    }

    /**
     * The lien that a line from lineStart dropped on target would create, or null when target is
     * no valid end. On a secteur heading the secteur's rule comes first; a heading whose rule does
     * not apply is handled like any other descripteur block.
     */
    private NewLien getNewLien(LibelleBlock target) {
        if ((dragType != LINE_DRAG) || (target == null)) {
            return null;
        }
        TermeInAtlas termeInAtlas = target.getTermeInAtlas();
        if (target.getPosition() == LibelleBlock.POSITION_BORDURE) {
            SaisieParameters saisieParameters = getSaisieParameters(getSecteur(termeInAtlas));
            if ((saisieParameters != null) && (acceptsDescripteur(saisieParameters, lineStart))) {
                return new NewLien(saisieParameters, lineStart);
            }
        }
        if ((termeInAtlas instanceof Descripteur) && (!termeInAtlas.equals(lineStart))) {
            return new NewLien(new LienSimpleParameters(lineStart, getLineContexte()), (Descripteur) termeInAtlas);
        }
        return null;
    }

    /**
     * False when the descripteur is already one of the terms, which would link it to itself.
     */
    private static boolean acceptsDescripteur(SaisieParameters saisieParameters, Descripteur descripteur) {
        if (saisieParameters instanceof LienSimpleParameters) {
            return !((LienSimpleParameters) saisieParameters).getDescripteur().equals(descripteur);
        } else if (saisieParameters instanceof LienCroiseParameters) {
            LienCroiseParameters lcp = (LienCroiseParameters) saisieParameters;
            return (!lcp.getDescripteur1().equals(descripteur)) && (!lcp.getDescripteur2().equals(descripteur));
        } else {
            return true;
        }
    }

    /**
     * The root when it is a grille contexte, otherwise the hors grille contexte.
     */
    private Contexte getLineContexte() {
        TermeInAtlas root = navigation.getCurrentVentilationRoot();
        if ((root != null) && (root.getTermeInAtlasType() == 3)) {
            return (Contexte) root;
        }
        return StructureUtils.getHorsgrilleContexte(session.getAtlas().getStructure());
    }

    /**
     * The parameters of the pair (ventilation root, secteur term), as the secteur heading's
     * dialogs take them:
     * <ul>
     * <li>descripteur root, contexte secteur (grille or hors grille): simple lien of the root in
     * that contexte;</li>
     * <li>descripteur root, descripteur secteur: lien croisé of the two;</li>
     * <li>grille contexte root, grille contexte secteur: structural lien of the two;</li>
     * <li>grille contexte root, descripteur secteur: simple lien of the secteur's descripteur in
     * the root contexte.</li>
     * </ul>
     * Null for any other pair or a null secteur.
     */
    private SaisieParameters getSaisieParameters(Secteur secteur) {
        TermeInAtlas root = navigation.getCurrentVentilationRoot();
        if ((secteur == null) || (root == null)) {
            return null;
        }
        TermeInAtlas secteurTerme = secteur.getSecteurTermeInAtlas();
        short secteurType = secteurTerme.getTermeInAtlasType();
        if (root instanceof Descripteur) {
            if ((secteurType == 3) || (secteurType == 5)) {
                return new LienSimpleParameters((Descripteur) root, (Contexte) secteurTerme);
            } else if ((secteurTerme instanceof Descripteur) && (secteurTerme.getCode() != root.getCode())) {
                return new LienCroiseParameters((Descripteur) root, (Descripteur) secteurTerme);
            }
        } else if (root.getTermeInAtlasType() == 3) {
            if (secteurType == 3) {
                return new LienStructurelParameters((Contexte) root, (Contexte) secteurTerme);
            } else if (secteurTerme instanceof Descripteur) {
                return new LienSimpleParameters((Descripteur) secteurTerme, (Contexte) root);
            }
        }
        return null;
    }

    private static Liaison getLiaison(LibelleBlock libelleBlock) {
        if (libelleBlock instanceof LiaisonBlock) {
            return ((LiaisonBlock) libelleBlock).getLiaison();
        }
        return null;
    }

    /**
     * Only natural liens can change secteur, and only in a ventilation with a root.
     */
    private static boolean isMovable(Liaison liaison) {
        return (liaison != null) && (liaison.getLien() instanceof LienNaturel) && (liaison.getVentilation().getRoot() != null);
    }

    /**
     * True when SessionUtils.changeSecteur handles moving the liaison to this secteur: another
     * secteur, and a combination of lien, term, secteur and root types that it supports.
     */
    private static boolean isMovable(Liaison liaison, Secteur secteur) {
        if ((!isMovable(liaison)) || (secteur == null) || (secteur.equals(liaison.getSecteur()))) {
            return false;
        }
        Lien lien = liaison.getLien();
        TermeInAtlas secteurTerme = secteur.getSecteurTermeInAtlas();
        short secteurType = secteurTerme.getTermeInAtlasType();
        short rootType = liaison.getVentilation().getRoot().getTermeInAtlasType();
        if ((lien instanceof LienSymetrique) || (lien instanceof LienHierarchique)) {
            return (secteurType == 3) || (secteurType == 5) || ((secteurType == 1) && (rootType == 3));
        } else if (lien instanceof LienStructurel) {
            TermeInAtlas termeInAtlas = liaison.getTermeInAtlas();
            if (termeInAtlas instanceof Descripteur) {
                return (secteurType == 3) && (rootType == 3);
            } else if (termeInAtlas.getTermeInAtlasType() == 3) {
                if (liaison.getVentilation().getRoot() instanceof Descripteur) {
                    return (secteurType == 3);
                }
                return (secteurTerme instanceof Descripteur) && (rootType == 3) && (liaison.getSecteur().getSecteurTermeInAtlas().getTermeInAtlasType() == 1);
            }
        }
        return false;
    }


    /**
     * A lien to create: the parameters name the terms already chosen, descripteur is the one
     * added to them.
     */
    private static class NewLien {

        private SaisieParameters saisieParameters;
        private Descripteur descripteur;

        private NewLien(SaisieParameters saisieParameters, Descripteur descripteur) {
            this.saisieParameters = saisieParameters;
            this.descripteur = descripteur;
        }

    }

}

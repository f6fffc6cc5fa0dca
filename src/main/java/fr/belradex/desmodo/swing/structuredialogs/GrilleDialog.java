/*
 * Lets the user edit a grille as a JTree of term nodes: adding child or sibling context nodes,
 * moving them up, down or by drag and drop, deleting them, and editing the selected node in a side
 * panel. The selection listener keeps currentTermeNode and onContexteNode up to date, and the
 * buttons, drag and drop and the edit panel all read that pair. Every change to the tree goes
 * through reportChangeDone, which sets changeDone and enables the accept button. The exit
 * listeners then use changeDone to decide whether closing needs a yes/no confirmation. The
 * constructor builds the button and edit panels before the dialog is shown, because the selection
 * listener calls both of them.
 */
package fr.belradex.desmodo.swing.structuredialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfKeys;
import fr.belradex.desmodo.swing.renderers.FamillesTreeCellRenderer;
import fr.belradex.desmodo.swing.renderers.GrilleTreeCellRenderer;
import fr.belradex.desmodo.swing.trees.ContexteNode;
import fr.belradex.desmodo.swing.trees.GrilleTreeModel;
import fr.belradex.desmodo.swing.trees.TermeNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleEditor;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.display.dialogs.InputDialog;
import net.ixsavex.util.display.dialogs.YesNoDialog;

public class GrilleDialog extends GridBagLayoutDialog implements DesmodoConfKeys {

    /**
     * Session of the caller; it supplies the working language and is also handed out through
     * getSession.
     */
    private Session session;
    private DesmodoConf desmodoConf;
    private JTree grilleTree;
    private GrilleTreeModel grilleTreeModel;
    /**
     * User object of the selected tree node, or null when nothing is selected; the selection
     * listener sets it together with onContexteNode.
     */
    private TermeNode currentTermeNode;
    /**
     * True only when currentTermeNode is a ContexteNode; drag, move, sibling and delete actions
     * are allowed only in that case.
     */
    private boolean onContexteNode;
    private DragSource dragSource;
    /**
     * Kept in a field because the up and down actions switch its processEvent guard and call
     * reselect around their tree edits.
     */
    private InternalTreeSelectionListener internalTreeSelectionListener = new InternalTreeSelectionListener();
    /**
     * Set once the tree is modified and never cleared; it decides whether leaving the dialog asks
     * for confirmation.
     */
    private boolean changeDone;
    private SmallButtonPanel smallButtonPanel;
    private EditPanel editPanel;
    private JButton acceptButton;
    private boolean isGrilleDesFamilles = false;
    /**
     * Working language read from the session; used both to build the tree model and to label every
     * new ContexteNode.
     */
    private int workingLangInteger;

    public GrilleDialog(Frame parent, DesmodoConf desmodoConf, Session session, Grille grille) {
        // The title key depends on whether the grille is the families grille; a null grille always
        // gets the default title.
        super(parent, desmodoConf.locFenetre((grille != null) && (StructureUtils.isGrilleDesFamilles(grille))
                ? "dlg_grille_title_familles" : "dlg_grille_title_default"));
        this.desmodoConf = desmodoConf;
        this.session = session;
        this.workingLangInteger = SessionUtils.getWorkingLangInteger(session);
        // A null grille starts a new tree whose root label is the localized new-grille text;
        // otherwise the model is built from the given grille, and the families flag is set from
        // it.
        if (grille == null) {
            grilleTreeModel = GrilleTreeModel.createGrilleTreeModel(desmodoConf.locCarte("speciallib_newgrille"), workingLangInteger);
        } else {
            isGrilleDesFamilles = StructureUtils.isGrilleDesFamilles(grille);
            grilleTreeModel = GrilleTreeModel.createGrilleTreeModel(grille, workingLangInteger);
        }
        grilleTree = new JTree(grilleTreeModel);
        // Expands every node from the start, so the whole hierarchy is visible and every row is a
        // possible drop target.
        expandAll(grilleTree);
        grilleTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        grilleTree.addTreeSelectionListener(internalTreeSelectionListener);
        if (isGrilleDesFamilles) {
            grilleTree.setCellRenderer(new FamillesTreeCellRenderer(desmodoConf.getFont("ui.font"), true));
        } else {
            grilleTree.setCellRenderer(new GrilleTreeCellRenderer(desmodoConf.getFont("ui.font"), true));
        }
        // The tree is both the drag source, limited to move gestures, and the drop target, so
        // nodes can only be dragged within this tree.
        dragSource = DragSource.getDefaultDragSource();
        dragSource.createDefaultDragGestureRecognizer(grilleTree, DnDConstants.ACTION_MOVE, new InternalDragGestureListener());
        new DropTarget(grilleTree, new InternalDropTargetListener());
        GridBagConstraints constraints = DisplaySwingUtils.getFillConstraints(1d);
        constraints.gridwidth = 1;
        gridBagLayoutBuilder.addScrollComponent(grilleTree, constraints, new Dimension(200, 250));
        initSmallButtonPanel();
        initEditPanel();
        initButtonPanel();
        showWithMemory();
    }

    /**
     * Passes the editor to the tree model, which decides how the edited tree is written into the
     * grille.
     */
    public void updateGrille(GrilleEditor grilleEditor) {
        grilleTreeModel.updateGrille(grilleEditor);
    }

    /**
     * A grille counts as empty when its root has no children, whatever the root's own label is.
     */
    public boolean isEmptyGrille() {
        return (grilleTreeModel.getChildCount(grilleTreeModel.getRoot()) == 0);
    }

    boolean isGrilleDesFamilles() {
        return isGrilleDesFamilles;
    }

    DesmodoConf getDesmodoConf() {
        return desmodoConf;
    }

    Session getSession() {
        return session;
    }

    /**
     * Called when the selected node's data has been edited; it makes the model fire a node-changed
     * event so the row is redrawn, then marks the dialog as changed. It needs a selected node,
     * because currentTermeNode is dereferenced without a null check.
     */
    void reporteCurrentNodeChange() {
        grilleTreeModel.nodeChanged(currentTermeNode.getTreeNode());
        reportChangeDone();
    }

    private void expandAll(JTree tree) {
        Object root = tree.getModel().getRoot();
        expandPath(tree, new TreePath(root));
    }

    /**
     * Depth-first recursion: each child path is expanded and then its own children are visited, so
     * the whole subtree gets expanded. Leaves have a child count of 0 and end the recursion;
     * JTree.expandPath has no effect on a leaf.
     */
    private void expandPath(JTree tree, TreePath parent) {
        int childCount = tree.getModel().getChildCount(parent.getLastPathComponent());
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                TreePath childPath = parent.pathByAddingChild(tree.getModel().getChild(parent.getLastPathComponent(), i));
                tree.expandPath(childPath);
                expandPath(tree, childPath);
            }
        }
    }

    private void initSmallButtonPanel() {
        smallButtonPanel = new SmallButtonPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = new Insets(1, 5, 1, 5);
        gridBagLayoutBuilder.addComponent(smallButtonPanel, gbc);
    }

    private void initEditPanel() {
        editPanel = new EditPanel(this);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.5;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(4, 5, 1, 1);
        gridBagLayoutBuilder.addComponent(editPanel, gbc);
    }

    private void initButtonPanel() {
        // Accept is tied to F2 and stays disabled until reportChangeDone enables it; cancel is
        // always available.
        acceptButton = DisplaySwingUtils.createLocalizedButton("button_accept", false);
        acceptButton.addActionListener(new ExitListener("accept"));
        JButton cancelButton = DisplaySwingUtils.createLocalizedButton("button_cancel", true);
        cancelButton.addActionListener(new ExitListener("cancel"));
        associateButtonToFunctionKey(acceptButton, KeyEvent.VK_F2, true);
        JButton[] array = new JButton[2];
        array[0] = acceptButton;
        array[1] = cancelButton;
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(array), DisplaySwingUtils.getSimpleRemainderConstraints());
    }

    /**
     * Single point through which every tree change passes; removing it from any path would let the
     * dialog close without confirmation after that change.
     */
    private void reportChangeDone() {
        changeDone = true;
        acceptButton.setEnabled(true);
    }


    private class InternalDragGestureListener implements DragGestureListener {

        /**
         * A drag only starts from a selected ContexteNode, which is itself passed as the
         * Transferable; root or other term nodes cannot be dragged.
         */
        public void dragGestureRecognized(DragGestureEvent event) {
            if (onContexteNode) {
                dragSource.startDrag(event, DragSource.DefaultMoveDrop, (ContexteNode) currentTermeNode, new InternalDragSourceListener());
            }
        }

    }


    /**
     * The drag-source callbacks do nothing; the move is carried out entirely by the drop target
     * listener.
     */
    private class InternalDragSourceListener implements DragSourceListener {

        public void dragDropEnd(DragSourceDropEvent event) {
        }

        public void dragEnter(DragSourceDragEvent event) {
        }

        public void dragExit(DragSourceEvent event) {
        }

        public void dragOver(DragSourceDragEvent event) {
        }

        public void dropActionChanged(DragSourceDragEvent event) {
        }

    }


    private class InternalDropTargetListener implements DropTargetListener {

        /**
         * Starts far off-screen so the first dragOver point never equals it and always draws.
         */
        private Point lastPoint = new Point(-100, -100);
        /**
         * Bounds of the row outline last drawn by dragOver; repainting this area erases the
         * outline.
         */
        private Rectangle localisationLine = new Rectangle();

        /**
         * Erases the hover outline first, then rejects the drop if the flavor is not
         * CONTEXTE_FLAVOR, the point is not over a row, or isAllowed refuses the target.
         */
        public void drop(DropTargetDropEvent event) {
            Point point = event.getLocation();
            Transferable transferable = event.getTransferable();
            grilleTree.paintImmediately(localisationLine.getBounds());

            if (!transferable.isDataFlavorSupported(ContexteNode.CONTEXTE_FLAVOR)) {
                event.rejectDrop();
                return;
            }
            TreePath path = grilleTree.getPathForLocation(point.x, point.y);
            if (path == null) {
                event.rejectDrop();
                return;
            }
            if (!isAllowed(path)) {
                event.rejectDrop();
                return;
            }
            event.acceptDrop(DnDConstants.ACTION_MOVE);
            DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode) path.getLastPathComponent();
            // The moved node is taken from the current selection, which is the same ContexteNode
            // that was handed to startDrag.
            DefaultMutableTreeNode nodeToSend = currentTermeNode.getTreeNode();
            reportChangeDone();
            // The node is removed and then appended as the last child of the target, and the
            // target is expanded so the moved node stays visible. For example, dropping node D on
            // A, which has children B and C, leaves A with B, C, D.
            grilleTreeModel.removeNodeFromParent(nodeToSend);
            grilleTreeModel.insertNodeInto(nodeToSend, targetNode, targetNode.getChildCount());
            grilleTree.expandPath(path);
            event.dropComplete(true);
        }

        public void dragEnter(DropTargetDragEvent event) {
        }

        public void dragExit(DropTargetEvent event) {
        }

        /**
         * Runs repeatedly while the pointer moves; an unchanged point returns early, so the
         * outline is not redrawn for every event at the same place.
         */
        public void dragOver(DropTargetDragEvent event) {
            Point point = event.getLocation();
            if (point.equals(lastPoint)) {
                return;
            }
            lastPoint = point;
            // Repaints the previous outline area before drawing the new one, so only the row under
            // the pointer stays marked.
            grilleTree.paintImmediately(localisationLine.getBounds());
            TreePath path = grilleTree.getPathForLocation(point.x, point.y);
            if (path == null) {
                event.rejectDrag();
                return;
            }
            // Paints straight onto the tree's graphics outside the normal paint cycle; the
            // graphics object is disposed after drawing.
            Graphics2D g2d = (Graphics2D) grilleTree.getGraphics();
            Rectangle pathBounds = grilleTree.getPathBounds(path);
            localisationLine.setRect(pathBounds);
            if (isAllowed(path)) {
                g2d.setColor(Color.BLUE);
                // Width and height are reduced by 1 so the outline stays inside the row bounds. A
                // row at x=10, y=20, width 100, height 18 gets a rectangle from (10,20) to
                // (109,37).
                g2d.drawRect(localisationLine.x, localisationLine.y, localisationLine.width - 1, localisationLine.height - 1);
            } else {
                g2d.setColor(Color.RED);
                g2d.drawRect(localisationLine.x, localisationLine.y, localisationLine.width - 1, localisationLine.height - 1);
                // A refused target gets a red box crossed by both diagonals. For the same
                // 100-by-18 row at (10,20), the lines run (10,20)-(109,37) and (10,37)-(109,20).
                int beginX = localisationLine.x;
                int beginY = localisationLine.y;
                int endX = localisationLine.x + localisationLine.width - 1;
                int endY = localisationLine.y + localisationLine.height - 1;
                g2d.drawLine(beginX, beginY, endX, endY);
                g2d.drawLine(beginX, endY, endX, beginY);
            }
            g2d.dispose();
            // The drag is accepted even over a refused row; drop then checks isAllowed again and
            // rejects.
            event.acceptDrag(DnDConstants.ACTION_MOVE);
        }

        public void dropActionChanged(DropTargetDragEvent event) {
        }

        /**
         * Refuses any target whose path contains the dragged node, meaning the node itself or one
         * of its descendants, since moving a node under itself would break the tree. Dragging B
         * from root/A/B onto root/A/B/C is refused; dropping it on root/A is allowed.
         */
        public boolean isAllowed(TreePath path) {
            if (!onContexteNode) {
                return false;
            }
            DefaultMutableTreeNode nodeToSend = currentTermeNode.getTreeNode();
            int pathCount = path.getPathCount();
            for (int i = 0; i < pathCount; i++) {
                if (path.getPathComponent(i).equals(nodeToSend)) {
                    return false;
                }
            }
            return true;
        }

    }


    private class InternalTreeSelectionListener implements TreeSelectionListener {

        /**
         * Re-entrance guard: while it is true, selection events are ignored. It is set during this
         * handler, reselect and the up and down moves, whose remove-then-insert steps fire
         * selection changes that would otherwise clear currentTermeNode.
         */
        private boolean processEvent = false;

        public InternalTreeSelectionListener() {
        }

        public void valueChanged(TreeSelectionEvent tse) {
            if (processEvent) {
                return;
            }
            processEvent = true;
            TreePath newCurrentpath = tse.getNewLeadSelectionPath();
            // A null lead path means the selection was cleared, so both fields are reset and the
            // buttons are all disabled by checkState.
            if (newCurrentpath == null) {
                currentTermeNode = null;
                onContexteNode = false;
            } else {
                // Every tree node is expected to carry a TermeNode as its user object; the cast
                // fails otherwise.
                Object termeNodeObj = ((DefaultMutableTreeNode) newCurrentpath.getLastPathComponent()).getUserObject();
                currentTermeNode = (TermeNode) termeNodeObj;
                onContexteNode = (termeNodeObj instanceof ContexteNode);
            }
            smallButtonPanel.checkState();
            editPanel.update(currentTermeNode);
            processEvent = false;
        }

        private void setProcessEvent(boolean newProcessEvent) {
            this.processEvent = newProcessEvent;
        }

        /**
         * Restores the selection to currentTermeNode's new position after a move and refreshes
         * both panels by hand, since the guard blocks the event that would normally do it. It
         * leaves the guard at false when it returns.
         */
        public void reselect() {
            if (currentTermeNode != null) {
                processEvent = true;
                grilleTree.setSelectionPath(new TreePath(currentTermeNode.getTreeNode().getPath()));
                smallButtonPanel.checkState();
                editPanel.update(currentTermeNode);
                processEvent = false;
            }
        }

    }


    private class SmallButtonPanel extends JPanel {

        private JButton upButton;
        private JButton downButton;
        private JButton childButton;
        private JButton siblingButton;
        private JButton deleteButton;

        /**
         * Opaque is turned off, so the panel does not fill its background colour and the dialog
         * shows through.
         */
        private SmallButtonPanel() {
            super(new GridBagLayout());
            setOpaque(false);
            setBackground(Color.GREEN);
            GridBagConstraints gbc = DisplaySwingUtils.getFillConstraints(0d);
            gbc.insets = new Insets(3, 1, 3, 1);
            childButton = createButton("child");
            childButton.addActionListener(new NewNodeListener(true));
            add(childButton, gbc);
            siblingButton = createButton("sibling");
            siblingButton.addActionListener(new NewNodeListener(false));
            add(siblingButton, gbc);
            upButton = createButton("up");
            upButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    // Moves the node one place earlier among its siblings; with children A, B, C
                    // and B selected at index 1, B is removed and reinserted at 0, giving B, A, C.
                    // The first child is left where it is.
                    if (onContexteNode) {
                        DefaultMutableTreeNode nodeToSend = currentTermeNode.getTreeNode();
                        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) nodeToSend.getParent();
                        int index = parentNode.getIndex(nodeToSend);
                        if (index > 0) {
                            internalTreeSelectionListener.setProcessEvent(true);
                            grilleTreeModel.removeNodeFromParent(nodeToSend);
                            grilleTreeModel.insertNodeInto(nodeToSend, parentNode, index - 1);
                            internalTreeSelectionListener.reselect();
                            reportChangeDone();
                            internalTreeSelectionListener.setProcessEvent(false);
                        }
                    }
                }

            });
            add(upButton, gbc);
            downButton = createButton("down");
            downButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    if (onContexteNode) {
                        DefaultMutableTreeNode nodeToSend = currentTermeNode.getTreeNode();
                        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) nodeToSend.getParent();
                        int index = parentNode.getIndex(nodeToSend);
                        // After B is removed from A, B, C, the list is A, C, and inserting at
                        // index + 1 = 2 gives A, C, B. The last child, whose index equals
                        // childCount - 1, is left where it is.
                        if (index < (parentNode.getChildCount() - 1)) {
                            internalTreeSelectionListener.setProcessEvent(true);
                            grilleTreeModel.removeNodeFromParent(nodeToSend);
                            grilleTreeModel.insertNodeInto(nodeToSend, parentNode, index + 1);
                            reportChangeDone();
                            internalTreeSelectionListener.reselect();
                            internalTreeSelectionListener.setProcessEvent(false);
                        }
                    }
                }
            });
            add(downButton, gbc);
            deleteButton = createButton("delete");
            deleteButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    // The cast holds because checkState enables delete only when the selection is
                    // a removable ContexteNode; the model performs the removal.
                    grilleTreeModel.removeContexteNode((ContexteNode) currentTermeNode);
                    reportChangeDone();
                }

            });
            add(deleteButton, gbc);
        }

        /**
         * Recomputes every button from the current selection. With no selection, all are off. A
         * term node that is not a context node allows only adding a child. A context node allows
         * adding a sibling, moving up unless it is the first child, moving down unless it is the
         * last, and deleting if isRemoveable says so.
         */
        private void checkState() {
            if (currentTermeNode == null) {
                upButton.setEnabled(false);
                downButton.setEnabled(false);
                childButton.setEnabled(false);
                siblingButton.setEnabled(false);
                deleteButton.setEnabled(false);
            } else {
                childButton.setEnabled(true);
                if (!onContexteNode) {
                    upButton.setEnabled(false);
                    downButton.setEnabled(false);
                    siblingButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                } else {
                    siblingButton.setEnabled(true);
                    DefaultMutableTreeNode currentContexteNode = currentTermeNode.getTreeNode();
                    DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentContexteNode.getParent();
                    if (parentNode.getFirstChild().equals(currentContexteNode)) {
                        upButton.setEnabled(false);
                    } else {
                        upButton.setEnabled(true);
                    }
                    if (parentNode.getLastChild().equals(currentContexteNode)) {
                        downButton.setEnabled(false);
                    } else {
                        downButton.setEnabled(true);
                    }
                    if (currentTermeNode.isRemoveable()) {
                        deleteButton.setEnabled(true);
                    } else {
                        deleteButton.setEnabled(false);
                    }
                }
            }
        }

        /**
         * Loads the icon named after the action, such as "up-16x16.png", from next to
         * GrilleDialog. In the families grille, child and sibling use a separate tooltip key, such
         * as "dlg_grille_tip_child_famille".
         */
        private JButton createButton(String name) {
            JButton button = new JButton(new ImageIcon(GrilleDialog.class.getResource(name + "-16x16.png")));
            button.setEnabled(false);
            button.setMargin(new Insets(1, 1, 1, 1));
            String local = "dlg_grille_tip_" + name;
            if ((isGrilleDesFamilles) && ((name.equals("child") || (name.equals("sibling"))))) {
                local = local + "_famille";
            }
            button.setToolTipText(desmodoConf.locFenetre(local));
            return button;
        }


        /**
         * The same listener class serves both creation buttons; asChild chooses between appending
         * under the selected node and inserting right after it.
         */
        private class NewNodeListener implements ActionListener {

            private boolean asChild;

            private NewNodeListener(boolean asChild) {
                this.asChild = asChild;
            }

            public void actionPerformed(ActionEvent ae) {
                // New nodes get level 3, or level 4 in the families grille, which also uses its
                // own dialog title.
                int level = 3;
                String titleKey = "dlg_grille_newcontexte_title";
                if (isGrilleDesFamilles) {
                    level = 4;
                    titleKey = "dlg_grille_newfamille_title";
                }
                InputDialog inputDialog = new InputDialog(GrilleDialog.this, desmodoConf.locFenetre(titleKey),
                        "", "", 3, false);
                if (inputDialog.isNotCancelled()) {
                    String labelString = inputDialog.getText();
                    ContexteNode newContexteNode = new ContexteNode(workingLangInteger, labelString, (short) level);
                    DefaultMutableTreeNode contexteNode = newContexteNode.getTreeNode();
                    // Nothing happens if the input dialog is cancelled. A child is appended after
                    // the current node's last child. A sibling goes just after the current node:
                    // selecting the node at index 1 puts the new node at index 2.
                    DefaultMutableTreeNode currentNode = currentTermeNode.getTreeNode();
                    if (asChild) {
                        grilleTreeModel.insertNodeInto(contexteNode, currentNode, currentNode.getChildCount());
                    } else {
                        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode.getParent();
                        int index = parentNode.getIndex(currentNode);
                        grilleTreeModel.insertNodeInto(contexteNode, parentNode, index + 1);
                    }
                    // After insertion the model gets to check the new node. Selecting it then
                    // fires the selection listener, which updates the buttons and the edit panel
                    // for the new node.
                    grilleTreeModel.checkNewContexteNode(newContexteNode);
                    reportChangeDone();
                    grilleTree.setSelectionPath(new TreePath(contexteNode.getPath()));
                }
            }

        }

    }


    private class ExitListener implements ActionListener {

        private String type;

        private ExitListener(String type) {
            this.type = type;
        }

        /**
         * Without changes, the dialog closes at once with false. After changes, the title and
         * message keys are built from the type, for example "global_modif_accept_title" and
         * "dlg_grille_accept_message", and only a confirmed accept closes with true. Declining the
         * question leaves the dialog open.
         */
        public void actionPerformed(ActionEvent ae) {
            if (!changeDone) {
                dispose(false);
            } else {
                String titleKey = "global_modif_" + type + "_title";
                String messageKey = "dlg_grille_" + type + "_message";
                YesNoDialog yesNoDialog = new YesNoDialog(GrilleDialog.this, desmodoConf.locFenetre(titleKey),
                        desmodoConf.locFenetre(messageKey));
                if (yesNoDialog.isNotCancelled()) {
                    dispose(type.equals("accept"));
                }
            }
        }

    }

}

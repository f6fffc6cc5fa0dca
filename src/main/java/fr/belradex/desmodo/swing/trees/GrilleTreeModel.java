/*
 * Swing tree model holding an editable image of a Grille: a root TermeNode for the grille with a
 * ContexteNode for each contexte, nested in the same order. Edits stay in the nodes and in two
 * lists, one of new nodes and one of removed existing nodes. updateGrille writes everything back
 * through a GrilleEditor in a fixed order. It creates contextes for new nodes and gives them
 * codes, then detaches removed contextes. It then pushes parents, libelles, attributes and active
 * state down the tree, deletes the detached contextes and finally reorders children to match the
 * tree. Nodes are matched to contextes only through their term code.
 */
package fr.belradex.desmodo.swing.trees;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.AtlasUtils;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.ContexteList;
import net.ixsavex.atlas.structure.ExistingIdctxtException;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleEditor;
import net.ixsavex.atlas.structure.InvalidIdctxtException;
import net.ixsavex.atlas.structure.RecursiveException;
import net.ixsavex.atlas.structure.UnremovableContexteException;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.text.terme.IllegalCodeException;

public class GrilleTreeModel extends DefaultTreeModel {

    /**
     * New nodes not yet backed by a contexte; each gets its code in updateGrille.
     */
    private List<ContexteNode> newNodeList;
    /**
     * Nodes of existing contextes removed from the tree; their contextes are deleted in
     * updateGrille.
     */
    private List<ContexteNode> removeList;
    private int langInteger;

    private GrilleTreeModel(TreeNode rootNode, int workingLangInteger) {
        super(rootNode);
        newNodeList = new ArrayList<ContexteNode>();
        removeList = new ArrayList<ContexteNode>();
        this.langInteger = workingLangInteger;
    }

    /**
     * Builds the tree from an existing grille, with its first-level contextes under the root and
     * their children added recursively.
     */
    public static GrilleTreeModel createGrilleTreeModel(Grille grille, int workingLangInteger) {
        TermeNode rootTermeNode = new TermeNode(grille, workingLangInteger);
        DefaultMutableTreeNode rootTreeNode = rootTermeNode.getTreeNode();
        addContexteNodes(rootTreeNode, grille.getFirstLevelContexteList(), workingLangInteger);
        return new GrilleTreeModel(rootTreeNode, workingLangInteger);
    }

    /**
     * Starts a tree for a new grille that has only a working-language label and no contextes.
     */
    public static GrilleTreeModel createGrilleTreeModel(String libelleString, int workingLangInteger) {
        TermeNode rootTermeNode = TermeNode.getNewGrilleInstance(workingLangInteger, libelleString);
        DefaultMutableTreeNode rootTreeNode = rootTermeNode.getTreeNode();
        return new GrilleTreeModel(rootTreeNode, workingLangInteger);
    }

    /**
     * Depth-first, keeping each list's order, so sibling positions in the tree match the grille at
     * creation.
     */
    private static void addContexteNodes(DefaultMutableTreeNode parentNode, ContexteList contexteList, int workingLangInteger) {
        int size = contexteList.getContexteCount();
        for (int i = 0; i < size; i++) {
            Contexte contexte = contexteList.getContexte(i);
            ContexteNode contexteNode = new ContexteNode(contexte, workingLangInteger);
            parentNode.add(contexteNode.getTreeNode());
            addContexteNodes(contexteNode.getTreeNode(), contexte.getChildren(), workingLangInteger);
        }
    }

    /**
     * Callers must register each new node inserted in the tree here, otherwise updateGrille never
     * gives it a code.
     */
    public void checkNewContexteNode(ContexteNode contexteNode) {
        newNodeList.add(contexteNode);
    }

    /**
     * Only a removable leaf may be removed. A new node is simply forgotten, since it has no
     * contexte yet, while an existing one is queued so its contexte is deleted later.
     */
    public void removeContexteNode(ContexteNode contexteNode) {
        if (!contexteNode.isRemoveable()) {
            throw new IllegalArgumentException("termeNode.isRemoveable() = false");
        }
        removeNodeFromParent(contexteNode.getTreeNode());
        if (contexteNode.isNewNode()) {
            newNodeList.remove(contexteNode);
        } else {
            removeList.add(contexteNode);
        }
    }

    public void updateGrille(GrilleEditor grilleEditor) {
        AtlasEditor atlasEditor = grilleEditor.getAtlasEditor();
        Grille grille = grilleEditor.getGrille();
        int newNodeCount = newNodeList.size();
        // Each new node gets the code of a freshly created contexte, so that getContexte can
        // resolve it in the tree walk below; a creation exception is treated as impossible here.
        if (newNodeCount > 0) {
            for (int i = 0; i < newNodeCount; i++) {
                ContexteNode contexteNode = newNodeList.get(i);
                try {
                    Contexte contexte = grilleEditor.createContexte(null);
                    contexteNode.setCodeTerme(contexte.getCode());
                } catch (ExistingIdctxtException eiice) {
                    throw new IllegalStateException("on vient de demander une création !");
                } catch (InvalidIdctxtException iice) {
                    throw new IllegalStateException("on vient de demander une création !");
                }
            }
        }
        int removeCount = removeList.size();
        Contexte[] removeableContexteTab = new Contexte[removeCount];
        // Each removed node is resolved now and its contexte detached to the top level; the
        // contextes are kept in the array and deleted only after the tree walk.
        if (removeCount > 0) {
            for (int i = 0; i < removeCount; i++) {
                ContexteNode contexteNode = removeList.get(i);
                Contexte contexte = getContexte(grilleEditor, contexteNode);
                try {
                    grilleEditor.setParent(contexte, null);
                } catch (RecursiveException re) {
                    throw new IllegalStateException("unexpectedRecursiveException : Cette exception ne devrait pas arriver puisque le parent est null");
                }
                removeableContexteTab[i] = contexte;
            }
        }
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.getRoot();
        TermeNode rootTermeNode = (TermeNode) root.getUserObject();
        // The root node's pending libelle and attribute changes apply to the grille itself.
        AtlasUtils.updateLibelleHolder(atlasEditor, grille, rootTermeNode.toChangeLibelleHolder());
        AtlasUtils.updateAttributeHolder(atlasEditor, grille, rootTermeNode.toChangeAttributeHolder());
        int firstLevelContexteCount = root.getChildCount();
        // First-level nodes are walked with a null parent, so their contextes become or stay
        // top-level.
        for (int i = 0; i < firstLevelContexteCount; i++) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) root.getChildAt(i);
            ContexteNode contexteNode = (ContexteNode) treeNode.getUserObject();
            updateContexte(grilleEditor, contexteNode, null);
        }
        if (removeCount > 0) {
            for (int i = 0; i < removeCount; i++) {
                Contexte removeContexte = removeableContexteTab[i];
                try {
                    grilleEditor.removeContexte(removeContexte);
                } catch (UnremovableContexteException uce) {
                    throw new IllegalStateException("unexpectedUnremovableException : Cette exception ne devrait pas arriver, toutes les précautions ont été prises");
                }
            }
        }
        // Last pass: the grille's child order is made to match the tree's, level by level.
        ContexteList contexteList = grilleEditor.getGrille().getFirstLevelContexteList();
        compareLists(grilleEditor, root, contexteList);
    }

    /**
     * Syncs one contexte with its node, then recurses with that contexte as the parent of its
     * children. setParent is called only when the parent differs, for example a node moved from
     * under A to under B, or to the top level when parentContexte is null.
     */
    private void updateContexte(GrilleEditor grilleEditor, ContexteNode contexteNode, Contexte parentContexte) {
        AtlasEditor atlasEditor = grilleEditor.getAtlasEditor();
        Contexte currentContexte = getContexte(grilleEditor, contexteNode);
        Contexte oldParentContexte = currentContexte.getParent();
        if (parentContexte == null) {
            if (oldParentContexte != null) {
                try {
                    grilleEditor.setParent(currentContexte, null);
                } catch (RecursiveException pb) {
                    throw new ShouldNotOccurException("unexpectedRecursiveException");
                }
            }
        } else {
            if ((oldParentContexte == null) || (!oldParentContexte.equals(parentContexte))) {
                try {
                    grilleEditor.setParent(currentContexte, parentContexte);
                } catch (RecursiveException pb) {
                    throw new IllegalStateException("unexpectedRecursiveException : Si le code est bon, cela ne devrait pas arriver");
                }
            }
        }
        AtlasUtils.updateLibelleHolder(atlasEditor, currentContexte, contexteNode.toChangeLibelleHolder());
        AtlasUtils.updateAttributeHolder(atlasEditor, currentContexte, contexteNode.toChangeAttributeHolder());
        // setActive is called only when the node's active flag differs from the state it was built
        // with.
        if (contexteNode.isActiveChanged()) {
            grilleEditor.setActive(currentContexte, contexteNode.isActive());
        }
        DefaultMutableTreeNode treeNode = contexteNode.getTreeNode();
        int size = treeNode.getChildCount();
        for (int i = 0; i < size; i++) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) treeNode.getChildAt(i);
            ContexteNode childContexteNode = (ContexteNode) childNode.getUserObject();
            updateContexte(grilleEditor, childContexteNode, currentContexte);
        }
    }

    /**
     * Versions récursives
     */
    private void compareLists(GrilleEditor grilleEditor, DefaultMutableTreeNode treeNode, ContexteList contexteList) {
        int treeNodeCount = treeNode.getChildCount();
        int contexteCount = contexteList.getContexteCount();
        if (contexteCount != treeNodeCount) {
            throw new ShouldNotOccurException("fr.belradex.swing.trees  / unmatchingSizeList / La longueur des listes ne correspondent pas");
        }
        for (int i = 0; i < treeNodeCount; i++) {
            DefaultMutableTreeNode childTreeNode = (DefaultMutableTreeNode) treeNode.getChildAt(i);
            ContexteNode childNode = (ContexteNode) childTreeNode.getUserObject();
            Contexte childContexte = contexteList.getContexte(i);
            if (childNode.getCodeTerme() != childContexte.getCode()) {
                Contexte differentContexte = getContexte(grilleEditor, childNode);
                grilleEditor.setChildIndex(differentContexte, i);
                compareLists(grilleEditor, childTreeNode, differentContexte.getChildren());
            } else {
                compareLists(grilleEditor, childTreeNode, childContexte.getChildren());
            }
        }
    }

    /**
     * Resolves a node's code in the grille's term domain; a missing term, an illegal code or a
     * term that is not a Contexte all become IllegalStateException.
     */
    private Contexte getContexte(GrilleEditor grilleEditor, ContexteNode contexteNode) {
        try {
            Contexte contexte = (Contexte) grilleEditor.getGrille().getTermeDomain().getTermeByCode(contexteNode.getCodeTerme());
            if (contexte == null) {
                throw new IllegalStateException("nullPointer : ContexteNode a donné un code d'un terme null");
            }
            return contexte;
        } catch (IllegalCodeException ice) {
            throw new IllegalStateException("illegalCodeException : ContexteNode a donné un code qui ne correspond à aucun terme");
        } catch (ClassCastException cce) {
            throw new IllegalStateException("classCastException :ContexteNode a donné un code qui ne correspond pas à un contexte.");
        }
    }

}

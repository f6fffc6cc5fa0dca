package fr.belradex.desmodo.swing.trees;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.ChangeAttributeHolder;
import net.ixsavex.util.attr.ChangeAttributeHolderBuilder;
import net.ixsavex.util.awt.ColorSkin;
import net.ixsavex.util.text.ChangeLibelleHolder;
import net.ixsavex.util.text.ChangeLibelleHolderBuilder;
import net.ixsavex.util.text.Libelle;

public class TermeNode {

    /**
     * Code of the term in the atlas; a new node keeps the default 0 until setCodeTerme.
     */
    private int codeterme;
    private int workingLangInteger;
    private DefaultMutableTreeNode treeNode;
    /**
     * Shown by toString when no libelle exists in the working language.
     */
    private String workingLibelleString = "?";
    private ChangeLibelleHolderBuilder changeLibelleHolderBuilder;
    private ChangeAttributeHolderBuilder changeAttributeHolderBuilder;
    private Color oldcolor;
    /**
     * Current display colour; it is kept in step with colorSkin through setColor.
     */
    private Color color;
    private ColorSkin colorSkin;
    private boolean newNode = false;
    private boolean isRemoveable = false;
    private boolean isInactivable = false;
    /**
     * active is the edited state; oldactive is the state at construction, and isActiveChanged
     * compares the two.
     */
    private boolean active = true;
    private boolean oldactive = true;
    private short termeInAtlasType;

    /**
     * Copies every libelle and attribute of the term into the builders, so the change holders
     * start as the term's full content.
     */
    public TermeNode(TermeInAtlas termeInAtlas, int workingLangInteger) {
        this.workingLangInteger = workingLangInteger;
        this.changeLibelleHolderBuilder = new ChangeLibelleHolderBuilder();
        this.changeAttributeHolderBuilder = new ChangeAttributeHolderBuilder();
        termeInAtlasType = termeInAtlas.getTermeInAtlasType();
        treeNode = new DefaultMutableTreeNode();
        treeNode.setUserObject(this);
        {
            int count = termeInAtlas.getLibelleCount();
            for (int i = 0; i < count; i++) {
                Libelle libelle = termeInAtlas.getLibelleByIndex(i);
                // If several libelles match the working language, the last one read becomes the
                // label.
                if (libelle.getLangInteger() == workingLangInteger) {
                    workingLibelleString = libelle.getLibelleString();
                }
                changeLibelleHolderBuilder.putLibelle(libelle);
            }
        }
        {
            int count = termeInAtlas.getAttributeCount();
            for (int i = 0; i < count; i++) {
                Attribute attr = termeInAtlas.getAttributeByIndex(i);
                changeAttributeHolderBuilder.putAttribute(attr);
            }
        }
        codeterme = termeInAtlas.getCode();
        oldcolor = AtlasAttributes.getColor(termeInAtlas);
        if (termeInAtlas instanceof Contexte) {
            Contexte contexte = (Contexte) termeInAtlas;
            oldactive = contexte.isActive();
            // A contexte of type 4 is removable and inactivable only when no descripteur is listed
            // for it; one of type 3 only when it has no lien. Any other contexte stays neither
            // removable nor inactivable.
            if (termeInAtlasType == 4) {
                if (contexte.getAtlas().getDescripteurs().getInFamilleDescripteurList(contexte).getDescripteurCount() == 0) {
                    isRemoveable = true;
                    isInactivable = true;
                }
            } else if (termeInAtlasType == 3) {
                if (contexte.getAtlas().getLiens().getLienLists(contexte).getLienCount() == 0) {
                    isRemoveable = true;
                    isInactivable = true;
                }
            }
        } else if (termeInAtlas instanceof Grille) {
            // A grille starts and stays inactive here, and since it is never inactivable setActive
            // would throw.
            oldactive = false;
        }
        color = oldcolor;
        colorSkin = ColorSkin.createFondColorSkin(color);
        active = oldactive;
    }

    /**
     * Constructeur pour les nouvelles instances, idéalement Contexte
     */
    public TermeNode(int workingLangInteger, String libelleWorking, short termeInAtlasType) {
        // A new node (the delegate sets newNode) is shown in gray, and is removable and
        // inactivable.
        this(workingLangInteger, libelleWorking, Color.GRAY);
        isRemoveable = true;
        isInactivable = true;
        this.termeInAtlasType = termeInAtlasType;
    }

    /**
     * Shared by new nodes: a single libelle in the working language, shown as "?" if the builder
     * returns null for it.
     */
    private TermeNode(int workingLangInteger, String libelleWorking, Color newColor) {
        this.workingLangInteger = workingLangInteger;
        this.changeLibelleHolderBuilder = new ChangeLibelleHolderBuilder();
        this.changeAttributeHolderBuilder = new ChangeAttributeHolderBuilder();
        Libelle libelle = changeLibelleHolderBuilder.putLibelle(workingLangInteger, libelleWorking);
        if (libelle == null) {
            workingLibelleString = "?";
        } else {
            workingLibelleString = libelle.getLibelleString();
        }
        newNode = true;
        oldcolor = Color.BLACK;
        this.color = newColor;
        this.colorSkin = ColorSkin.createFondColorSkin(color);
        treeNode = new DefaultMutableTreeNode(this);
        active = true;
        oldactive = true;
    }

    public static TermeNode getNewGrilleInstance(int workingLangInteger, String libelleWorking) {
        // A new grille root is red, of type 2, and can be neither removed nor inactivated.
        TermeNode termeNode = new TermeNode(workingLangInteger, libelleWorking, Color.RED);
        termeNode.isInactivable = false;
        termeNode.isRemoveable = false;
        termeNode.termeInAtlasType = 2;
        return termeNode;
    }

    public DefaultMutableTreeNode getTreeNode() {
        return treeNode;
    }

    public String toString() {
        return workingLibelleString;
    }

    public short getTermeInAtlasType() {
        return termeInAtlasType;
    }

    public int getCodeTerme() {
        return codeterme;
    }

    public Color getColor() {
        return color;
    }

    private void setColor(Color newColor) {
        this.color = newColor;
        this.colorSkin = ColorSkin.createFondColorSkin(color);
    }

    public ColorSkin getColorSkin() {
        return colorSkin;
    }

    /**
     * A null libelle records the removal of that language; the displayed label changes only for
     * the working language.
     */
    public void setLibelle(int langInteger, Libelle libelle) {
        if (libelle == null) {
            changeLibelleHolderBuilder.putRemovedLangInteger(langInteger);
            if (langInteger == workingLangInteger) {
                workingLibelleString = "?";
            }
        } else {
            changeLibelleHolderBuilder.putLibelle(libelle);
            if (langInteger == workingLangInteger) {
                workingLibelleString = libelle.getLibelleString();
            }
        }
    }

    public void setAttribute(AttributeKey attributeKey, Attribute attr) {
        if (attr == null) {
            changeAttributeHolderBuilder.putRemovedAttributeKey(attributeKey);
        } else {
            changeAttributeHolderBuilder.putAttribute(attr);
        }
        // The colour attribute also drives the display colour. A removal sets gray, and a value is
        // parsed by Color.decode, so "#FF0000" gives red. An unparsable value leaves the colour
        // unchanged, though the attribute itself is still recorded.
        if (attributeKey.equals(AtlasAttributes.COLOR_KEY)) {
            if (attr == null) {
                setColor(Color.GRAY);
            } else {
                try {
                    Color c = Color.decode(attr.getValue(0));
                    setColor(c);
                } catch (NumberFormatException nfe) {
                }
            }
        }
    }

    public boolean isActiveChanged() {
        return (oldactive != active);
    }

    public ChangeLibelleHolder toChangeLibelleHolder() {
        return changeLibelleHolderBuilder.toChangeLibelleHolder();
    }

    public ChangeAttributeHolder toChangeAttributeHolder() {
        return changeAttributeHolderBuilder.toChangeAttributeHolder();
    }

    public void setCodeTerme(int codeterme) {
        // A code can be set only on a new node, once its contexte exists.
        if (newNode == false) {
            throw new IllegalStateException("isNewNode() = false");
        }
        this.codeterme = codeterme;
    }

    public boolean isRemoveable() {
        if (isRemoveable == false) {
            return false;
        }
        // Besides the flag, the node must have no children in the tree.
        return (treeNode.getChildCount() == 0);
    }

    public boolean isInactivable() {
        return isInactivable;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean state) {
        // Nodes that are not inactivable, such as grille roots, reject any change of state.
        if (!isInactivable) {
            throw new IllegalStateException("termeNode is inactivable");
        }
        active = state;
    }

    public boolean isNewNode() {
        return newNode;
    }

}

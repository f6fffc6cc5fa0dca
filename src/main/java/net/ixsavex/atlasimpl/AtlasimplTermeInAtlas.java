/*
 * Keeps a term's attributes in two parallel collections: a map keyed by AttributeKey for lookup,
 * and a list that gives each attribute an index. Both stay null until the first putAttribute, and
 * the getters treat null as empty. Libelle changes go straight to the AbstractTerme inner methods.
 */
package net.ixsavex.atlasimpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.terme.AbstractTerme;

/**
 * Implémentation abstraite de {@link TermeInAtlas}.
 *
 *
 */
public abstract class AtlasimplTermeInAtlas extends AbstractTerme implements TermeInAtlas {

    /**
     * The map and the list are either both null or both set, and they hold the same attributes.
     */
    private Map<AttributeKey,Attribute> attributeMap;
    private List<Attribute> attributeList;


    public AtlasimplTermeInAtlas(int code) {
        super(code);
    }

    public Attribute getAttributeByKey(AttributeKey attributeKey) {
        if (attributeMap == null) {
            return null;
        }
        return attributeMap.get(attributeKey);
    }

    public int getAttributeCount() {
        if (attributeList == null) {
            return 0;
        }
        return attributeList.size();
    }

    public Attribute getAttributeByIndex(int n) {
        if (attributeList == null) {
            throw new IndexOutOfBoundsException();
        }
        return attributeList.get(n);
    }

    /**
     * Removes the attribute from the map, then removes that same object from the list to keep the
     * two in step. It returns true only when the key was present.
     */
    protected boolean removeAttribute(AttributeKey attributeKey) {
        if (attributeMap == null) {
            return false;
        }
        Attribute oldAttribute = attributeMap.remove(attributeKey);
        if (oldAttribute != null) {
            attributeList.remove(oldAttribute);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false only when an equal attribute, as judged by AttributeUtils.isEqual, is already
     * stored. For example, storing A under key k and then an unequal B under k puts B at A's list
     * index, so the order is kept. A new key is appended to the end of the list.
     */
    protected boolean putAttribute(Attribute attribute) {
        AttributeKey attributeKey = attribute.getAttributeKey();
        if (attributeMap == null) {
            attributeMap = new HashMap<AttributeKey,Attribute>();
            attributeMap.put(attributeKey, attribute);
            attributeList = new ArrayList<Attribute>();
            attributeList.add(attribute);
            return true;
        } else {
            Attribute oldAttr = attributeMap.get(attributeKey);
            if (oldAttr != null) {
                if (AttributeUtils.isEqual(oldAttr, attribute)) {
                    return false;
                }
                int firstindex = attributeList.indexOf(oldAttr);
                attributeList.set(firstindex, attribute);
            } else {
                attributeList.add(attribute);
            }
            attributeMap.put(attributeKey, attribute);
            return true;
        }
    }

    protected boolean putLibelle(Libelle newLibelle) {
        return innerPutLibelle(newLibelle);
    }

    protected boolean removeLibelle(int idlang) {
        return innerRemoveLibelle(idlang);
    }

}

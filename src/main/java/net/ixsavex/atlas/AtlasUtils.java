package net.ixsavex.atlas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteurList;
import net.ixsavex.atlas.descripteurs.Descripteurs;
import net.ixsavex.atlas.descripteurs.DescripteursFilter;
import net.ixsavex.atlas.descripteurs.DescripteursUtils;
import net.ixsavex.atlas.l10n.AtlasL10n;
import net.ixsavex.atlas.structure.ContexteList;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleList;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureFilter;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.util.attr.AttributeHolder;
import net.ixsavex.util.attr.ChangeAttributeHolder;
import net.ixsavex.util.primitives.IntegerList;
import net.ixsavex.util.text.ChangeLibelleHolder;
import net.ixsavex.util.text.LangFilter;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.LibelleUtils;
import net.ixsavex.util.text.terme.IllegalCodeException;
import net.ixsavex.util.text.terme.Terme;

/**
 * Functions over a whole atlas: the two filters used to write it, lookups by code, the languages
 * its libelles use and the application of change holders through an AtlasEditor.
 */
public final class AtlasUtils {

    /**
     * Writes everything: structure, descripteurs and liens, libelles of every language.
     */
    public final static AtlasFilter ACCEPTALL_ATLASFILTER = new InternalAtlasFilter(false);
    /**
     * Writes the metadata and the structure only (a template), libelles of every language.
     */
    public final static AtlasFilter ONLYSTRUCTURE_ATLASFILTER = new InternalAtlasFilter(true);

    private AtlasUtils() {
    }

    /**
     * Returns the terme of the atlas with this code, or null when the code was never issued, its
     * terme was removed or it is not a TermeInAtlas.
     */
    public static TermeInAtlas getTermeInAtlas(Atlas atlas, int code) {
        Terme terme;
        try {
            terme = atlas.getTermeDomain().getTermeByCode(code);
        } catch (IllegalCodeException ice) {
            return null;
        }
        if (terme instanceof TermeInAtlas) {
            return (TermeInAtlas) terme;
        }
        return null;
    }

    /**
     * Returns the languages of the libelles of the atlas: titre, named grilles and their
     * contextes, grille des familles and familles, descripteurs. The most used language comes
     * first, then the others by decreasing use (equal counts in the order they were met). The
     * default names the atlas gives the grille des familles (AtlasL10n) do not count, so an
     * atlas without libelles gives an empty set.
     */
    public static Set<Integer> getUsedWorkingLangIntegerSet(Atlas atlas) {
        Map<Integer, int[]> countMap = new LinkedHashMap<Integer, int[]>();
        countLangs(atlas.getAtlasMetadata().getTitre(), countMap);
        Structure structure = atlas.getStructure();
        GrilleList grilleList = structure.getGrilleList();
        int grilleCount = grilleList.getGrilleCount();
        for (int i = 0; i < grilleCount; i++) {
            countGrilleLangs(grilleList.getGrille(i), countMap);
        }
        Grille grilleDesFamilles = structure.getGrilleDesFamilles();
        LibelleHolder defaultHolder = AtlasL10n.getSpecialTypeLibelleHolder((short) 7);
        int libelleCount = grilleDesFamilles.getLibelleCount();
        for (int i = 0; i < libelleCount; i++) {
            Libelle libelle = grilleDesFamilles.getLibelleByIndex(i);
            Libelle defaultLibelle = (defaultHolder != null) ? defaultHolder.getLibelleByLang(libelle.getLangInteger()) : null;
            if ((defaultLibelle == null) || (!LibelleUtils.isEqual(libelle, defaultLibelle))) {
                count(libelle.getLangInteger(), countMap);
            }
        }
        countContexteLangs(grilleDesFamilles, countMap);
        countDescripteursLangs(atlas.getDescripteurs(), countMap);
        List<Map.Entry<Integer, int[]>> entryList = new ArrayList<Map.Entry<Integer, int[]>>(countMap.entrySet());
        // The sort is stable: equal counts keep the order they were met in.
        entryList.sort((e1, e2) -> Integer.compare(e2.getValue()[0], e1.getValue()[0]));
        Set<Integer> result = new LinkedHashSet<Integer>();
        for (Map.Entry<Integer, int[]> entry : entryList) {
            result.add(entry.getKey());
        }
        return result;
    }

    /**
     * Languages of the columns of a grille table: the working languages of the atlas in their
     * order, then the other languages of its contextes (the rows of the table) in ascending
     * order.
     */
    public static int[] getUserWorkingLangIntegerArray(Grille grille) {
        Map<Integer, int[]> countMap = new HashMap<Integer, int[]>();
        countContexteLangs(grille, countMap);
        return toLangArray(grille.getAtlas(), countMap.keySet());
    }

    /**
     * Languages of the columns of the descripteur table: the working languages of the atlas in
     * their order, then the other languages of the descripteurs in ascending order.
     */
    public static int[] getUserWorkingLangIntegerArray(Descripteurs descripteurs) {
        Map<Integer, int[]> countMap = new HashMap<Integer, int[]>();
        countDescripteursLangs(descripteurs, countMap);
        return toLangArray(descripteurs.getAtlas(), countMap.keySet());
    }

    /**
     * True when the descripteur is still the one its atlas holds under its iddesc, that is it has
     * not been removed. False for null.
     */
    public static boolean stillExists(Descripteur descripteur) {
        if (descripteur == null) {
            return false;
        }
        return descripteur.getDescripteurs().getDescripteurByIddesc(descripteur.getIddesc()) == descripteur;
    }

    /**
     * Puts every attribute of the change holder on the holder, then removes its removed keys,
     * through the editor so listeners are told. Returns true when anything changed.
     */
    public static boolean updateAttributeHolder(AtlasEditor atlasEditor, AttributeHolder attributeHolder, ChangeAttributeHolder changeAttributeHolder) {
        boolean done = false;
        int attributeCount = changeAttributeHolder.getAttributeCount();
        for (int i = 0; i < attributeCount; i++) {
            if (atlasEditor.putAttribute(attributeHolder, changeAttributeHolder.getAttributeByIndex(i))) {
                done = true;
            }
        }
        int removedCount = changeAttributeHolder.getRemovedAttributeKeyCount();
        for (int i = 0; i < removedCount; i++) {
            if (atlasEditor.removeAttribute(attributeHolder, changeAttributeHolder.getRemovedAttributeKey(i))) {
                done = true;
            }
        }
        return done;
    }

    /**
     * Puts every libelle of the change holder on the holder, then removes the libelles of its
     * removed languages, through the editor so listeners are told. Returns true when anything
     * changed.
     */
    public static boolean updateLibelleHolder(AtlasEditor atlasEditor, LibelleHolder libelleHolder, ChangeLibelleHolder changeLibelleHolder) {
        boolean done = false;
        int libelleCount = changeLibelleHolder.getLibelleCount();
        for (int i = 0; i < libelleCount; i++) {
            if (atlasEditor.putLibelle(libelleHolder, changeLibelleHolder.getLibelleByIndex(i))) {
                done = true;
            }
        }
        int removedCount = changeLibelleHolder.getRemovedLangCount();
        for (int i = 0; i < removedCount; i++) {
            if (atlasEditor.removeLibelle(libelleHolder, changeLibelleHolder.getRemovedLangInteger(i))) {
                done = true;
            }
        }
        return done;
    }

    private static int[] toLangArray(Atlas atlas, Set<Integer> usedLangSet) {
        Set<Integer> langSet = new LinkedHashSet<Integer>();
        IntegerList workingLangIntegerList = atlas.getAtlasMetadata().getWorkingLangIntegerList();
        int workingCount = workingLangIntegerList.getIntegerCount();
        for (int i = 0; i < workingCount; i++) {
            langSet.add(workingLangIntegerList.getInteger(i));
        }
        langSet.addAll(new TreeSet<Integer>(usedLangSet));
        int[] result = new int[langSet.size()];
        int p = 0;
        for (Integer langInteger : langSet) {
            result[p] = langInteger;
            p++;
        }
        return result;
    }

    private static void countGrilleLangs(Grille grille, Map<Integer, int[]> countMap) {
        countLangs(grille, countMap);
        countContexteLangs(grille, countMap);
    }

    private static void countContexteLangs(Grille grille, Map<Integer, int[]> countMap) {
        ContexteList contexteList = StructureUtils.getContexteList(grille, false);
        int contexteCount = contexteList.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            countLangs(contexteList.getContexte(i), countMap);
        }
    }

    private static void countDescripteursLangs(Descripteurs descripteurs, Map<Integer, int[]> countMap) {
        for (DescripteurList descripteurList : DescripteursUtils.getListOfDescripteurList(descripteurs)) {
            int descripteurCount = descripteurList.getDescripteurCount();
            for (int i = 0; i < descripteurCount; i++) {
                countLangs(descripteurList.getDescripteur(i), countMap);
            }
        }
    }

    private static void countLangs(LibelleHolder libelleHolder, Map<Integer, int[]> countMap) {
        int libelleCount = libelleHolder.getLibelleCount();
        for (int i = 0; i < libelleCount; i++) {
            count(libelleHolder.getLibelleByIndex(i).getLangInteger(), countMap);
        }
    }

    private static void count(int langInteger, Map<Integer, int[]> countMap) {
        int[] counter = countMap.get(langInteger);
        if (counter == null) {
            countMap.put(langInteger, new int[]{1});
        } else {
            counter[0]++;
        }
    }


    /**
     * Accepts every language; its own StructureFilter and LangFilter.
     */
    private static class InternalAtlasFilter implements AtlasFilter, StructureFilter, LangFilter {

        private final boolean onlyStructure;

        private InternalAtlasFilter(boolean onlyStructure) {
            this.onlyStructure = onlyStructure;
        }

        public boolean onlyStructure() {
            return onlyStructure;
        }

        public StructureFilter getStructureFilter() {
            return this;
        }

        public DescripteursFilter getDescripteursFilter() {
            return DescripteursUtils.ACCEPTALL_DESCRIPTEURSFILTER;
        }

        public LangFilter getLangFilter() {
            return this;
        }

        public boolean accept(int langInteger) {
            return true;
        }

    }

}

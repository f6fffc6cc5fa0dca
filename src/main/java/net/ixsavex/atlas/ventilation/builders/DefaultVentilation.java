/*
 * Builds a tree of sectors over an atlas structure and then distributes links into them as
 * liaisons. One of four static factories seeds the first level: every grille plus an optional
 * horsgrille contexte; the contextes under one grille or contexte; the families of the famille
 * grille; or the descripteurs and child contextes of one famille contexte. Each sector registers
 * itself in secteurByCodeMap under its term's code and draws a sequential ventilation code, and
 * the createLiaison methods later find sectors through that map. endInit runs last: it can prune
 * empty sectors and then numbers each sector among its siblings.
 */
package net.ixsavex.atlas.ventilation.builders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteurList;
import net.ixsavex.atlas.descripteurs.Descripteurs;
import net.ixsavex.atlas.liens.Lien;
import net.ixsavex.atlas.liens.LienHierarchique;
import net.ixsavex.atlas.liens.LienHierarchiqueGroup;
import net.ixsavex.atlas.liens.LienStructurel;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.ContexteList;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleList;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.atlas.ventilation.ColorStyle;
import net.ixsavex.atlas.ventilation.Liaison;
import net.ixsavex.atlas.ventilation.LiaisonFilter;
import net.ixsavex.atlas.ventilation.LiaisonList;
import net.ixsavex.atlas.ventilation.Secteur;
import net.ixsavex.atlas.ventilation.SecteurList;
import net.ixsavex.atlas.ventilation.Ventilation;
import net.ixsavex.atlas.ventilation.VentilationName;
import net.ixsavex.atlas.ventilation.VentilationParameters;
import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.util.collections.IntHashMap;

/**
 * Instances come only from the static create methods, because the private constructor leaves
 * firstLevel empty until exactly one init method fills it.
 */
public class DefaultVentilation implements Ventilation {

	private VentilationParameters ventilationParameters;
	private TermeInAtlas root;
	private Atlas atlas;
	private List<DefaultSecteur> firstLevel;
	private InternalSecteurList firstLevelList;
	/**
	 * Keyed by the term's own code, not the ventilation code, so the createLiaison methods can
	 * resolve a source term; a term with no sector here receives no liaisons.
	 */
	private IntHashMap secteurByCodeMap = new IntHashMap();
	/**
	 * Holds both sectors and liaisons under the codes handed out by createCode, since both draw
	 * from the single counter pas.
	 */
	private IntHashMap objectByVentilationCodeMap = new IntHashMap();
	/**
	 * Caches styles by ColorStyle style name, so sectors whose terms share a style name share one
	 * ColorStyle object.
	 */
	private Map<String, ColorStyle> colorStyleMap = new HashMap<String, ColorStyle>();
	/**
	 * Next ventilation code; starts at 0 and rises by one for each sector or liaison built, so
	 * codes are unique within this ventilation.
	 */
	private int pas = 0;
	private ColorStyle globalColorStyle;
	/**
	 * Counts only liaisons that passed the filter and were stored.
	 */
	private int liaisonCount;
	/**
	 * Null means every liaison is kept.
	 */
	private LiaisonFilter liaisonFilter = null;
	private boolean ignoreEmpty;

	private DefaultVentilation(VentilationParameters ventilationParameters) {
		this.ventilationParameters = ventilationParameters;
		this.root = ventilationParameters.getVentilationRoot();
		this.atlas = ventilationParameters.getAtlas();
		this.liaisonFilter = ventilationParameters.getLiaisonFilter();
		this.firstLevel = new ArrayList<DefaultSecteur>();
		this.firstLevelList = new InternalSecteurList(this.firstLevel);
		// Decides whether endInit prunes sectors that end up without liaisons.
		this.ignoreEmpty = ventilationParameters.getSessionConf().getBoolean("ignore.empty.secteur");
	}

	/**
	 * Adds one sector per grille, and each grille sector recursively builds its contexte
	 * sub-sectors; sansHorsgrille set to true leaves out the horsgrille sector.
	 */
	private void initVentilationComplete(boolean sansHorsgrille) {
		Structure structure = atlas.getStructure();
		this.globalColorStyle = ColorStyle.COMPLETE_COLORSTYLE;
		GrilleList grilleList = structure.getGrilleList();
		int size = grilleList.getGrilleCount();
		for (int i = 0; i < size; i++) {
			Grille grille = grilleList.getGrille(i);
			firstLevel.add(new DefaultSecteur(grille));
		}
		if (!sansHorsgrille) {
			// Added after all grilles, so before any pruning its index equals the grille count.
			firstLevel.add(new DefaultSecteur(StructureUtils.getHorsgrilleContexte(structure), null));
		}
	}

	/**
	 * The parameter shadows the atlas field, so here atlas is the term passed in; it must be a
	 * Grille or a Contexte, because anything else fails the cast.
	 */
	private void initFormGrilleOrContexte(TermeInAtlas atlas) {
		if (atlas instanceof Grille) {
			Grille grille = (Grille) atlas;
			globalColorStyle = ColorStyle.fromGrille(grille);
			ContexteList contexteList = grille.getFirstLevelContexteList();
			int size = contexteList.getContexteCount();
			for (int i = 0; (i < size); i++) {
				Contexte contexte = contexteList.getContexte(i);
				firstLevel.add(new DefaultSecteur(contexte, null));
			}
		} else {
			Contexte contexte = (Contexte) atlas;
			// An active contexte becomes a single sector. An inactive one is replaced by one
			// sector per child, so the inactive contexte itself never appears at first level.
			if (contexte.isActive()) {
				globalColorStyle = ColorStyle.fromActiveContexte(contexte);
				firstLevel.add(new DefaultSecteur(contexte, null));
			} else {
				globalColorStyle = ColorStyle.fromContexte(contexte);
				ContexteList children = contexte.getChildren();
				int size = children.getContexteCount();
				for (int i = 0; i < size; i++) {
					Contexte child = children.getContexte(i);
					firstLevel.add(new DefaultSecteur(child, null));
				}
			}
		}
	}

	private void initByDescripteurInFamille(Contexte contexte, boolean withChildren) {
		Descripteur descripteur = null;
		// Only a Descripteur root is left out of the sectors; any other root keeps descripteur
		// null, and then every in-famille descripteur gets a sector.
		if ((root != null) && (root instanceof Descripteur)) {
			descripteur = (Descripteur) root;

		}
		DefaultSecteur secteur = new DefaultSecteur(contexte, null, atlas.getDescripteurs(), descripteur, withChildren);
		// Clearing parent makes the lifted sectors behave as first-level ones: getParent returns
		// null and the lazily computed depth becomes 0.
		for (DefaultSecteur s : secteur.sousSecteurs) {
			s.parent = null;
			firstLevel.add(s);
		}
		this.globalColorStyle = secteur.colorStyle;
		// The wrapper sector for the famille contexte is dropped from the lookup, so liaisons
		// whose source is that contexte find no sector and are refused.
		this.secteurByCodeMap.remove(secteur.terme.getCode());
	}

	/**
	 * Adds one sector per first-level famille contexte, with the sansfamille contexte last when it
	 * is given.
	 */
	private void initByFamille(Grille grille, Contexte sansfamille) {
		globalColorStyle = ColorStyle.BYFAMILLE_COLORSTYLE;
		ContexteList contexteList = grille.getFirstLevelContexteList();
		int size = contexteList.getContexteCount();
		for (int i = 0; (i < size); i++) {
			Contexte contexte = contexteList.getContexte(i);
			firstLevel.add(new DefaultSecteur(contexte, null));
		}
		if (sansfamille != null) {
			firstLevel.add(new DefaultSecteur(sansfamille, null));
		}
	}

	/**
	 * Must run after all liaisons are created, because pruning keeps only sectors with liaisons or
	 * surviving children. Indices are assigned after pruning so they stay contiguous: if B is
	 * removed from A, B, C, then A gets 0 and C gets 1.
	 */
	public void endInit() {
		if (ignoreEmpty) {
			Iterator<DefaultSecteur> it = this.firstLevel.iterator();
			while (it.hasNext()) {
				if (!it.next().testActivity()) {
					it.remove();
				}
			}
		}
		int size = firstLevel.size();
		for (int i = 0; i < size; i++) {
			firstLevel.get(i).initIndex(i);
		}
	}

	@Override
	public SecteurList getFirstLevelSecteurList() {
		return firstLevelList;
	}

	@Override
	public Atlas getSource() {
		return atlas;
	}

	public boolean createLiaison(Lien lien, TermeInAtlas concerneObject, TermeInAtlas sourceObject) {
		// An index of -1 marks a liaison that has no position inside its lien.
		return createLiaison(lien, concerneObject, sourceObject, -1);
	}

	/**
	 * Returns false when the source term has no sector or the filter rejects the liaison. The
	 * position comes from VentilationUtils.
	 */
	public boolean createLiaison(Lien lien, TermeInAtlas concerneObject, TermeInAtlas sourceObject, int index) {
		DefaultSecteur secteur = (DefaultSecteur) secteurByCodeMap.get(sourceObject.getCode());
		if (secteur == null) {
			return false;
		}
		return secteur.addLiaison(lien, concerneObject, VentilationUtils.getLiaisonPosition(lien, concerneObject), index);
	}

	/**
	 * Each hierarchical link in the group becomes a liaison to its fils descripteur, with position
	 * 1 and its index in the group. The filter's verdict is not reported back.
	 */
	public void createLiaisonsFromLienHierarchiqueGroup(LienHierarchiqueGroup lienHierarchiqueGroup, TermeInAtlas sourceObject) {
		DefaultSecteur secteur = (DefaultSecteur) secteurByCodeMap.get(sourceObject.getCode());
		if (secteur == null) {
			return;
		}
		int size = lienHierarchiqueGroup.getLienHierarchiqueCount();
		for (int i = 0; i < size; i++) {
			LienHierarchique lienHierarchique = lienHierarchiqueGroup.getLienHierarchique(i);
			secteur.addLiaison(lienHierarchique, lienHierarchique.getDescripteurFils(), (short) 1, i);
		}
	}

	/**
	 * Each descripteur listed in the structural link becomes a liaison with position 1 and its
	 * list index, all in the source term's sector.
	 */
	public void createLiaisonsFromLienStructurel(LienStructurel lienStructurel, TermeInAtlas sourceObject) {
		DefaultSecteur secteur = (DefaultSecteur) secteurByCodeMap.get(sourceObject.getCode());
		if (secteur == null) {
			return;
		}
		DescripteurList liste = lienStructurel.getDescripteurList();
		int size = liste.getDescripteurCount();
		for (int i = 0; i < size; i++) {
			Descripteur descripteur = liste.getDescripteur(i);
			secteur.addLiaison(lienStructurel, descripteur, (short) 1, i);
		}
	}

	@Override
	public TermeInAtlas getRoot() {
		return root;
	}

	/**
	 * Returns the current counter value and then increments it: the first sector gets 0, the next
	 * object gets 1, and so on.
	 */
	int createCode(Object ventilationObject) {
		int code = pas;
		pas++;
		objectByVentilationCodeMap.put(code, ventilationObject);
		return code;
	}

	@Override
	public ColorStyle getColorStyle() {
		return globalColorStyle;
	}

	@Override
	public VentilationName getVentilationName() {
		return ventilationParameters.getVentilationName();
	}

	/**
	 * Returns the cached style for the grille's style name and builds one only on the first
	 * request.
	 */
	private ColorStyle getOrCreateColorStyle(Grille grille) {
		String name = ColorStyle.getStyleName(grille);
		ColorStyle colorStyle = colorStyleMap.get(name);
		if (colorStyle == null) {
			colorStyle = ColorStyle.fromGrille(grille);
			colorStyleMap.put(name, colorStyle);
		}
		return colorStyle;
	}

	private ColorStyle getOrCreateColorStyle(Contexte contexte) {
		String name = ColorStyle.getStyleName(contexte);
		ColorStyle colorStyle = colorStyleMap.get(name);
		if (colorStyle == null) {
			colorStyle = ColorStyle.fromContexte(contexte);
			colorStyleMap.put(name, colorStyle);
		}
		return colorStyle;
	}

	public static DefaultVentilation createVentilationComplete(VentilationParameters ventilationParameters, boolean sansHorsgrille) {
		DefaultVentilation ventilation = new DefaultVentilation(ventilationParameters);
		ventilation.initVentilationComplete(sansHorsgrille);
		return ventilation;
	}

	public static DefaultVentilation createVentilationByGrilleOrContexte(VentilationParameters ventilationParameters, TermeInAtlas termeInAtlas) {
		DefaultVentilation ventilation = new DefaultVentilation(ventilationParameters);
		ventilation.initFormGrilleOrContexte(termeInAtlas);
		return ventilation;
	}

	public static DefaultVentilation createVentilationByDescripteurInFamille(VentilationParameters ventilationParameters, Contexte familleContexte, boolean withChildren) {
		DefaultVentilation ventilation = new DefaultVentilation(ventilationParameters);
		ventilation.initByDescripteurInFamille(familleContexte, withChildren);
		return ventilation;
	}

	/**
	 * When sansSansfamille is false, the sansfamille contexte is added as the last first-level
	 * sector.
	 */
	public static DefaultVentilation createVentilationByFamille(VentilationParameters ventilationParameters, boolean sansSansfamille) {
		Structure structure = ventilationParameters.getAtlas().getStructure();
		Grille familleGrille = structure.getGrilleDesFamilles();
		Contexte sansfamille = null;
		if (!sansSansfamille) {
			sansfamille = StructureUtils.getSansfamilleContexte(structure);
		}
		DefaultVentilation ventilation = new DefaultVentilation(ventilationParameters);
		ventilation.initByFamille(familleGrille, sansfamille);
		return ventilation;
	}

	/**
	 * A live view over the list it wraps, so removals made by endInit or testActivity show through
	 * without rebuilding it.
	 */
	private static class InternalSecteurList implements SecteurList {

		private List<DefaultSecteur> secteurArray;

		InternalSecteurList(List<DefaultSecteur> secteurArray) {
			this.secteurArray = secteurArray;
		}

		@Override
		public Secteur getSecteur(int i) {
			return (Secteur) secteurArray.get(i);
		}

		@Override
		public int getSecteurCount() {
			return secteurArray.size();
		}

	}

	/**
	 * An inner class, so each constructor registers the sector with the enclosing ventilation and
	 * draws its code from the shared counter.
	 */
	private class DefaultSecteur implements Secteur {

		private TermeInAtlas terme;
		private DefaultSecteur parent;
		private List<DefaultSecteur> sousSecteurs;
		private SecteurList sousSecteursList;
		private List<Liaison> liaisons;
		private LiaisonList liaisonsWrapper;
		private boolean active;
		private int code;
		/**
		 * A value of -1 means the depth has not yet been computed by getProfondeur.
		 */
		private int profondeur = -1;
		private int index;
		private ColorStyle colorStyle;

		/**
		 * Every other constructor chains here first, so a sector is registered and coded before
		 * its children are built; a parent's code is therefore lower than its children's codes.
		 */
		private DefaultSecteur(TermeInAtlas terme, DefaultSecteur parent, boolean active) {
			this.terme = terme;
			this.active = active;
			this.parent = parent;
			DefaultVentilation.this.secteurByCodeMap.put(terme.getCode(), this);
			this.code = DefaultVentilation.this.createCode(this);
		}

		private DefaultSecteur(Grille grille) {
			this(grille, null, false);
			this.colorStyle = getOrCreateColorStyle(grille);
			initGrilleSousSecteur(grille.getFirstLevelContexteList(), this);
		}

		private DefaultSecteur(Contexte contexte, DefaultSecteur parent) {
			this(contexte, parent, contexte.isActive());
			short termeInAtlasType = contexte.getTermeInAtlasType();
			// these two contexte types take their own colour style
			if ((termeInAtlasType == 4) || (termeInAtlasType == 6)) {
				this.colorStyle = getOrCreateColorStyle(contexte);
			} else {
				// For other types, the style comes from the parent contexte. A top-level contexte
				// uses its grille's style, or its own style when it has no grille.
				Contexte contextecp = contexte.getParent();
				if (contextecp == null) {
					Grille grille = contexte.getGrille();
					if (grille != null) {
						this.colorStyle = getOrCreateColorStyle(grille);
					} else {
						this.colorStyle = getOrCreateColorStyle(contexte);
					}
				} else {
					this.colorStyle = getOrCreateColorStyle(contextecp);
				}
			}
			// Recurses through the whole contexte subtree, one sector per contexte.
			initGrilleSousSecteur(contexte.getChildren(), this);
		}

		/**
		 * An empty list leaves sousSecteurs null, and initIndex and testActivity treat that sector
		 * as a leaf.
		 */
		private void initGrilleSousSecteur(ContexteList contexteList, DefaultSecteur parent) {
			int size = contexteList.getContexteCount();
			if (size == 0) {
				sousSecteursList = VentilationUtils.EMPTY_SECTEUR_LIST;
				return;
			}
			sousSecteurs = new ArrayList<DefaultSecteur>();
			for (int i = 0; (i < size); i++) {
				Contexte subContexte = contexteList.getContexte(i);
				sousSecteurs.add(new DefaultSecteur(subContexte, parent));
			}
			this.sousSecteursList = new InternalSecteurList(sousSecteurs);
		}

		/**
		 * A descripteur sector is a leaf that always starts active and takes the colour style of
		 * its famille.
		 */
		private DefaultSecteur(Descripteur descripteur, DefaultSecteur parent, ColorStyle colorStyle) {
			this(descripteur, parent, true);
			this.sousSecteursList = VentilationUtils.EMPTY_SECTEUR_LIST;
			this.colorStyle = colorStyle;
		}

		/**
		 * Builds the famille sector: first one leaf per in-famille descripteur (skipping the root
		 * descripteur), then one sub-sector per child contexte, which recurses with the same
		 * arguments.
		 */
		private DefaultSecteur(Contexte contexte, DefaultSecteur parent, Descripteurs descripteurs, Descripteur rootDescripteur, boolean withChildren) {
			this(contexte, parent, false);
			ContexteList childContextes;
			DescripteurList inFamilleList = descripteurs.getInFamilleDescripteurList(contexte);
			int inFamilleSize = inFamilleList.getDescripteurCount();
			int limit = inFamilleSize;
			if ((rootDescripteur != null) && (rootDescripteur.getFamille().equals(contexte))) {
				limit = limit - 1;
			}
			boolean includeChildren = withChildren;
			// An inactive contexte always descends into its children, whatever withChildren says.
			if (!contexte.isActive()) {
				includeChildren = true;
			}
			if (includeChildren) {
				childContextes = contexte.getChildren();
				limit = limit + childContextes.getContexteCount();
			} else {
				childContextes = null;
			}
			sousSecteurs = new ArrayList<DefaultSecteur>();
			colorStyle = getOrCreateColorStyle(contexte);
			for (int i = 0; i < inFamilleSize; i++) {
				Descripteur descripteur = inFamilleList.getDescripteur(i);
				// The root descripteur gets no sector of its own.
				if ((rootDescripteur != null) && (rootDescripteur.equals(descripteur))) {
					continue;
				}
				sousSecteurs.add(new DefaultSecteur(descripteur, this, colorStyle));
			}
			if (childContextes != null) {
				int size = childContextes.getContexteCount();
				for (int i = 0; i < size; i++) {
					sousSecteurs.add(new DefaultSecteur(childContextes.getContexte(i), this, descripteurs, rootDescripteur, withChildren));
				}
			}
			this.sousSecteursList = new InternalSecteurList(sousSecteurs);
		}

		/**
		 * Numbers this sector and, recursively, its children by their current positions in their
		 * sibling lists.
		 */
		private void initIndex(int index) {
			this.index = index;
			if (this.sousSecteurs != null) {
				int size = sousSecteurs.size();
				for (int i = 0; i < size; i++) {
					sousSecteurs.get(i).initIndex(i);
				}
			}
		}

		@Override
		public LiaisonList getLiaisonList() {
			// The list exists only after the first accepted liaison; before that the shared empty
			// list is returned.
			if (liaisons == null) {
				return VentilationUtils.EMPTY_LIAISON_LIST;
			} else {
				return liaisonsWrapper;
			}
		}

		@Override
		public SecteurList getChildren() {
			return sousSecteursList;
		}

		@Override
		public TermeInAtlas getSecteurTermeInAtlas() {
			return terme;
		}

		/**
		 * A sector with liaisons is kept unchanged. Otherwise it is marked inactive and kept only
		 * if a child survives, and failing children are removed recursively. Example: with two
		 * children where only one has a liaison, the other child is removed and this sector
		 * returns true but stays inactive.
		 */
		private boolean testActivity() {
			if (liaisons != null) {
				return true;
			}
			active = false;
			if (this.sousSecteurs == null) {
				return false;
			}
			Iterator<DefaultSecteur> subit = this.sousSecteurs.iterator();
			while (subit.hasNext()) {
				if (!subit.next().testActivity()) {
					subit.remove();
				}
			}
			if (this.sousSecteurs.size() == 0) {
				return false;
			}
			return true;

		}

		private boolean addLiaison(Lien lien, TermeInAtlas concerneObject, short position, int index) {
			// The liaison is built before the filter test, so a rejected liaison still consumes a
			// ventilation code and an entry in objectByVentilationCodeMap.
			DefaultLiaison liaison = new DefaultLiaison(lien, concerneObject, position, index);
			if ((DefaultVentilation.this.liaisonFilter != null) && (!DefaultVentilation.this.liaisonFilter.accept(liaison))) {
				return false;
			}
			// Created lazily, so testActivity and getLiaisonList can treat null as having no
			// liaisons.
			if (liaisons == null) {
				this.liaisons = new ArrayList<Liaison>();
				this.liaisonsWrapper = VentilationUtils.wrapLiaisonList(liaisons);
			}
			liaisons.add(liaison);
			DefaultVentilation.this.liaisonCount++;
			return true;
		}

		@Override
		public boolean isActive() {
			return active;
		}

		@Override
		public Ventilation getVentilation() {
			return DefaultVentilation.this;
		}

		@Override
		public int getVentilationCode() {
			return code;
		}

		@Override
		public Secteur getParent() {
			return parent;
		}

		@Override
		public int getIndex() {
			return index;
		}

		/**
		 * Counts ancestors by walking parent links: a first-level sector gives 0 and its child
		 * gives 1. The result is cached after the first call.
		 */
		@Override
		public int getProfondeur() {
			if (profondeur == -1) {
				int i = 0;
				DefaultSecteur p = parent;
				while (p != null) {
					i++;
					p = p.parent;
				}
				profondeur = i;
			}
			return profondeur;
		}

		@Override
		public ColorStyle getColorStyle() {
			return colorStyle;
		}

		/**
		 * Nested in DefaultSecteur, so getSecteur returns the sector that created the liaison.
		 */
		private class DefaultLiaison implements Liaison {

			private Lien lien;
			private TermeInAtlas terme;
			private int code;
			private short position;
			/**
			 * The liaison's index within its lien, or -1 when it came from the three-argument
			 * createLiaison.
			 */
			private int indexInLien;

			private DefaultLiaison(Lien lien, TermeInAtlas terme, short position, int indexInLien) {
				this.lien = lien;
				this.terme = terme;
				this.code = DefaultVentilation.this.createCode(this);
				this.position = position;
				this.indexInLien = indexInLien;
			}

			@Override
			public int getIndexInLien() {
				return indexInLien;
			}

			@Override
			public Lien getLien() {
				return lien;
			}

			@Override
			public TermeInAtlas getTermeInAtlas() {
				return terme;
			}

			@Override
			public Secteur getSecteur() {
				return DefaultSecteur.this;
			}

			@Override
			public Ventilation getVentilation() {
				return DefaultVentilation.this;
			}

			@Override
			public int getVentilationCode() {
				return code;
			}

			@Override
			public short getPosition() {
				return position;
			}

		}

	}

}

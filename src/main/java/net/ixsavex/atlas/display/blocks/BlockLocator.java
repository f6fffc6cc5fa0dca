package net.ixsavex.atlas.display.blocks;

import java.awt.Point;
import java.util.List;

import net.ixsavex.atlas.ventilation.Secteur;

/**
 * Objet permettant de retrouver le LibelleBlock qui se trouve au coordonné désiré
 * ou à défaut de savoir en quel endroit placer un LibelleBlock pour un secteur donné.
 */
public interface BlockLocator {

    /**
     * The getXxxAt lookups work by point. The other getters return the full lists untyped.
     * getBordureLibelleBlock looks up by secteur.
     */
    public LibelleBlock getActiveLibelleBlockAt(Point p);

    public LiaisonBlock getLiaisonBlockAt(Point p);

    public LibelleBlock getBordureLibelleBlockAt(Point p);

    public LibelleBlock getBordureLibelleBlock(Secteur secteur);
    
    public List getActiveLibelleBlockList();
    
    public List getLiaisonBlockList();
    
    public List getBordureLibelleBlockList();
    
    public LinkBlock getLinkBlockAt(Point p);

}

package net.ixsavex.atlas.ventilation;

import net.ixsavex.atlas.Atlas;

public interface VentilationFactory {


    /*
     * retourne une instance de l'interface Ventilation.
     * 
     * @param ventilationParameters les paramètres de la ventilation
     * 
     * @throw UnsupportedVentilationNameException retourne cette exception si la
     * VentilationFactory ne supporte pas le nom de ventilation
     * passé en paramètre
     * 
     * @throw UnsupportedVentilationRootException retourne cette exception si la
     * VentilationFactory ne supporte pas la racine de la ventilation
     */
    public Ventilation getVentilation(VentilationParameters ventilationParameters)
            throws UnsupportedVentilationNameException, UnsupportedVentilationRootException;


    /**
     * Convertit un nom de ventilation donné en String en VentilationName. L'utilité pour
     * chaque ventilationName est a charge de chaque factory. Retourne null
     * si la ventilation name n'est pas supportée par la factory ou ne correspond pas au
     * format attendu
     *
     */
    public VentilationName parseString(String ventilationNameString, Atlas atlasCible);
}

package net.ixsavex.atlas.wrapper;

import java.awt.Color;

import net.ixsavex.atlas.ventilation.VentilationName;
import net.ixsavex.util.awt.ColorSkin;

/**
 * Holds a VentilationName together with display values that package code fills in through setters:
 * depth, colour skin, display text and active flag. Nothing is computed here, so every value stays
 * at its Java default until its setter runs.
 */
class ImplVentilationNameItem implements VentilationNameItem {
    
    
    private Color color;
    private int profondeur;
    private ColorSkin colorSkin;
    private String text;
    private VentilationName ventilationName;
    private boolean isActive;
    
     
    ImplVentilationNameItem(VentilationName ventilationName) {
        this.ventilationName=ventilationName;
    }
    
    public int getProfondeur() {
        return profondeur;
    }
    

    @Override
    public String toString() {
        return text;
    }

    public ColorSkin getColorSkin() {
        return colorSkin;
    }
    
    public VentilationName getVentilationName() {
        return ventilationName;
    }

    public boolean isActive() {
        return isActive;
    }
  
    void setColorSkin(ColorSkin colorSkin) {
        this.colorSkin=colorSkin;
    }
    
    void setProfondeur(int profondeur) {
        this.profondeur=profondeur;
    }
    
    void setString(String value) {
        this.text= value;
    }
    
    void setVentilationName(VentilationName ventilationName) {
        this.ventilationName=ventilationName; 
    }
    
    void setActive(boolean status) {
        this.isActive= status;
    }

}

/*
 * Checked exception for a ventilation name that a VentilationFactory implementation does not
 * accept; it keeps both the rejected name and the factory class name for callers.
 */
package net.ixsavex.atlas.ventilation;

public class UnsupportedVentilationNameException extends Exception {

    private String ventilationName;
    private String ventilationFactoryClassName;

    public UnsupportedVentilationNameException(String ventilationFactoryClassName, String ventilationName) {
        // The message puts the rejected name first and the factory class name after it.
        super(ventilationName + " is not a valid name for the " + ventilationFactoryClassName + " VentilationFactory implementation class");
        this.ventilationFactoryClassName = ventilationFactoryClassName;
        this.ventilationName = ventilationName;
    }


    public String getVentilationFactoryClassName() {
        return ventilationFactoryClassName;
    }
    

    public String getVentilationName() {
        return ventilationName;
    }




}

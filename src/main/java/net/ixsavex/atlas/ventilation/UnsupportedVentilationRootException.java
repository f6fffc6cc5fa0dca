/*
 * Checked exception for a ventilation root that a factory does not accept; the caller supplies the
 * message, and the factory class name is kept.
 */
package net.ixsavex.atlas.ventilation;

public class UnsupportedVentilationRootException extends Exception {
    
    private String ventilationFactoryClassName;

    /**
     * The message comes first and the factory class name second, the reverse of the name
     * exception's argument order.
     */
    public UnsupportedVentilationRootException(String message, String ventilationFactoryClassName) {
        super(message);
        this.ventilationFactoryClassName = ventilationFactoryClassName;
    }
    


    public String getVentilationFactoryClassName() {
        return ventilationFactoryClassName;
    }
    



}

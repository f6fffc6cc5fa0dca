package net.ixsavex.atlas.structure;

public class InvalidIdctxtException extends Exception {

    /**
     * errorCode is the negative value returned by StructureUtils.checkValidity.
     */
    public InvalidIdctxtException(int errorCode) {
        super("invalid idctxt (error code " + errorCode + ")");
    }

}

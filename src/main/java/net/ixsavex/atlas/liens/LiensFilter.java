package net.ixsavex.atlas.liens;

/**
 * Tells which kinds of links are accepted.
 */
public interface LiensFilter {

    public boolean acceptLienSymetrique();

    public boolean acceptLienHierarchiqueAval();

    public boolean acceptLienHierarchiqueAmont();

    public boolean acceptLienStructurel();

}

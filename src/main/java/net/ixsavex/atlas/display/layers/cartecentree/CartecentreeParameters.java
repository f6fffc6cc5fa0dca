/*
 * Holds the switches read by CartecentreeLayerDisplay's SXD export: shape grouping, the sector
 * background, rays from the central block, and the connector type passed to transversal lines and
 * rays. All three flags start false, so a fresh instance writes no groups, no background and no
 * rays.
 */
package net.ixsavex.atlas.display.layers.cartecentree;

public class CartecentreeParameters {

    private boolean withGroup;
    private boolean withFond;
    private boolean withRayon;
    /**
     * Starts as "default". The setter accepts any string, including null, and the value is passed
     * on unchanged.
     */
    private String connectorType = "default";

    public CartecentreeParameters() {
    }

    public boolean isWithGroup() {
        return withGroup;
    }

    public void setWithGroup(boolean withGroup) {
        this.withGroup = withGroup;
    }

    public boolean isWithFond() {
        return withFond;
    }

    public void setWithFond(boolean withFond) {
        this.withFond = withFond;
    }

    public boolean isWithRayon() {
        return withRayon;
    }

    public void setWithRayon(boolean withRayon) {
        this.withRayon = withRayon;
    }

    public String getConnectorType() {
        return connectorType;
    }

    public void setConnectorType(String connectorType) {
        this.connectorType = connectorType;
    }

}

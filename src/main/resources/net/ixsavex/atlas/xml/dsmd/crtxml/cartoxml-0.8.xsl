<?xml version="1.0" encoding="UTF-8"?>
<!-- cartoxml 0.8 documents: copied as they are, for the carto reader that DsmdIO runs after this
     stylesheet. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>
</xsl:stylesheet>

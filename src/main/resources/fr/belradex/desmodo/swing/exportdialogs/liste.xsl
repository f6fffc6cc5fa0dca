<?xml version="1.0" encoding="UTF-8"?>
<!-- Built-in "liste" stylesheet of XmlExportDialog: turns the <ventilation> document written by
     VentilationXMLPart into an HTML page showing the root, then each secteur (nested as in the
     ventilation) with the list of its liaisons. A term shows its libellé in the language given by
     ATLAS_LANG, else its first libellé, else its type. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" encoding="UTF-8" indent="yes"/>
    <xsl:param name="ATLAS_LANG" select="''"/>

    <xsl:template match="/ventilation">
        <html>
            <head>
                <title><xsl:apply-templates select="root/termeinatlas"/></title>
            </head>
            <body>
                <h1><xsl:apply-templates select="root/termeinatlas"/></h1>
                <p><xsl:value-of select="ventilationname"/></p>
                <xsl:if test="secteur">
                    <ul>
                        <xsl:apply-templates select="secteur"/>
                    </ul>
                </xsl:if>
            </body>
        </html>
    </xsl:template>

    <xsl:template match="secteur">
        <li>
            <xsl:if test="@active = 'false'">
                <xsl:attribute name="class">inactive</xsl:attribute>
            </xsl:if>
            <strong><xsl:apply-templates select="termeinatlas"/></strong>
            <xsl:if test="liaison | secteur">
                <ul>
                    <xsl:for-each select="liaison">
                        <li><xsl:apply-templates select="termeinatlas"/></li>
                    </xsl:for-each>
                    <xsl:apply-templates select="secteur"/>
                </ul>
            </xsl:if>
        </li>
    </xsl:template>

    <xsl:template match="termeinatlas">
        <xsl:choose>
            <xsl:when test="lib[@xml:lang = $ATLAS_LANG]">
                <xsl:value-of select="lib[@xml:lang = $ATLAS_LANG]"/>
            </xsl:when>
            <xsl:when test="lib">
                <xsl:value-of select="lib[1]"/>
            </xsl:when>
            <xsl:otherwise>
                <xsl:value-of select="@type"/>
                <xsl:if test="@iddesc | @idctxt">
                    <xsl:value-of select="concat(' ', @iddesc, @idctxt)"/>
                </xsl:if>
            </xsl:otherwise>
        </xsl:choose>
    </xsl:template>
</xsl:stylesheet>

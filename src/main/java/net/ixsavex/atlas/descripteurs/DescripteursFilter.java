/*
 * Exposes the language filter to apply when descriptors are selected.
 */
package net.ixsavex.atlas.descripteurs;

import net.ixsavex.util.text.LangFilter;

public interface DescripteursFilter {

    public LangFilter getLangFilter();

}

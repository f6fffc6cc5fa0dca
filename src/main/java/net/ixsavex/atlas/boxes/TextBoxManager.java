/*
 * Declares the box type codes and the lookup of a term's text box within a session.
 */
package net.ixsavex.atlas.boxes;

import net.ixsavex.atlas.session.Session;

public interface TextBoxManager {

     /**
      * Only CHAPEAU_TYPE is negative; the others run from 0 to 4.
      */
     final static short CHAPEAU_TYPE = (short) -1;
     final static short BORDURE_TYPE = 0;
     final static short LIAISON_AMONT_TYPE = 1;
     final static short LIAISON_AVAL_TYPE = 2;
     final static short LIAISON_EGAL_TYPE = 3;
     final static short ACTIVE_TYPE = 4;
     

     public TextBox getTextBox(short type, int termeInAtlasCode);

     public Session getSession();

}

/*
 * Describes a measured block of text: its overall size, skin, full text and positioned lines.
 */
package net.ixsavex.atlas.boxes;

import java.awt.Dimension;
import java.awt.Point;

public interface TextBox {

     public Dimension getDimension();
     
     public String getText();
     
     public BoxSkin getBoxSkin();
     
     public int getLineCount();
     
     public Line getLine(int index);
     
     
     
     
     /**
      * One drawn line: its baseline start point, text, pixel width and vertical metrics.
      */
     public interface Line {
          
          public Point getStartPoint();
          
          public String getLineString();
          
          public int getLineLength();
          
          public int getLineAscent();
          
          public int getLineDescent();
     }
}

/*
 * Builds and caches laid-out text boxes for atlas terms, taking labels, fonts and limits from the
 * session configuration. getTextBox finds or creates one BoxesBuffer per term code. That buffer
 * wraps the term's label once and lazily builds one box per type. Each box is measured with a skin
 * that getBoxSkin picks by type and by term kind, and skins are stored in boxSkinMap. Boxes and
 * skins stay cached until clearBuffer: the full clear also rereads the configuration, while the
 * per-term clear drops only that term's boxes.
 */
package net.ixsavex.atlas.boxes;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionConf;
import net.ixsavex.atlas.session.SessionConfKeys;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.text.StringUtils;

public class DefaultTextBoxManager implements TextBoxManager, SessionConfKeys {


     /**
      * Maps a term code to its BoxesBuffer; entries are built on first request and live until a
      * clearBuffer call removes them.
      */
     private IntHashMap boxesBufferMap = new IntHashMap();
     /**
      * Skins shared across terms, keyed by BoxSkinKey so terms with an equal key reuse one skin;
      * the bordure and chapeau skins also live here under their fixed keys.
      */
     private Map<BoxSkinKey,BoxSkin> boxSkinMap = new HashMap<BoxSkinKey,BoxSkin>();
     private Session session;
     /**
      * Never displayed; it serves only as a source of FontMetrics when lines are measured.
      */
     private Container referenceContainer = new Container();
     /**
      * Set to -1 when skin.linelimitation is off and passed as the line cap to StringUtils.wrap;
      * the initial values here and below are overwritten by initConfBuffer in the constructor.
      */
     private int lineMax=-1;
     private int lineLength=21;
     private int chapeauLength=33;
     private Font bordureFont;
     private Font liaisonFont;
     /**
      * Language and fallback flag used to pick each term's label at the moment its buffer is
      * built.
      */
     private int workingLangInteger;
     private boolean defaultLib;


     public DefaultTextBoxManager(Session session) {
          this.session = session;
          initConfBuffer();
     }


     /**
      * The same box object is returned on later calls for the same type and code. Types other than
      * CHAPEAU_TYPE index a five-slot array, so they must lie between BORDURE_TYPE and
      * ACTIVE_TYPE.
      */
     public TextBox getTextBox(short type, int code) {
          BoxesBuffer buffer = (BoxesBuffer)boxesBufferMap.get(code);
          if (buffer==null) {
               buffer = new BoxesBuffer(code);
               boxesBufferMap.put(code, buffer);
          }
          return buffer.getTextBox(type);
     }


     public Session getSession() {
          return session;
     }


     /**
      * Also rereads the configuration, so new fonts, line lengths or language apply to every box
      * built afterward; emptying the skin map makes the skins pick up the new fonts too.
      */
     public void clearBuffer() {
          boxesBufferMap.clear();
          boxSkinMap.clear();
          initConfBuffer();
     }


     /**
      * Only this term's boxes are rebuilt on the next request, with its current label; the shared
      * skins and the configuration are kept.
      */
     public void clearBuffer(TermeInAtlas atlas) {
          boxesBufferMap.remove(atlas.getCode());
     }


     /**
      * Boxes already built keep the values that were read when they were made; only boxes created
      * after a clear see new settings.
      */
     private void initConfBuffer() {
          SessionConf sessionConf = session.getSessionConf();
          if (sessionConf.getBoolean("skin.linelimitation")) {
               lineMax=sessionConf.getPositiveInteger("skin.linemax");
          }
          else {
               lineMax=-1;
          }
          lineLength=sessionConf.getPositiveInteger("skin.linelength");
          chapeauLength=sessionConf.getPositiveInteger("skin.chapeaulength");
          bordureFont = sessionConf.getFont("skin.font.bordure");
          liaisonFont = sessionConf.getFont("skin.font.liaison");
          workingLangInteger = sessionConf.getLangInteger("lang.current");
          defaultLib = sessionConf.getBoolean("lang.defaultlib");
     }




     /**
      * Bordure and chapeau types get fixed skins. Other types depend on whether the term is a
      * Descripteur or a Contexte, and any other kind of term falls back to the bordure skin.
      */
     private BoxSkin getBoxSkin(short type, int code) {
          if (type==BORDURE_TYPE) {
               return getBordureBoxSkin();
          } else
          if (type==CHAPEAU_TYPE) {
               return getChapeauBoxSkin();
          } else {
               TermeInAtlas termeInAtlas = SessionUtils.getTermeInAtlas(session, code);
               if (termeInAtlas instanceof Descripteur) {
                    return getBoxSkin((Descripteur)termeInAtlas, type);
               }
               else if (termeInAtlas instanceof Contexte) {
                    return getBoxSkin((Contexte)termeInAtlas, type);
               }
               else {
                    return getBordureBoxSkin();
               }
          }
     }


     /**
      * The background is the family's color, or white when the family is the sansfamille context.
      * Example: a descripteur in a colored family asked for as LIAISON_AVAL_TYPE gets that color
      * with a gray border.
      */
     private BoxSkin getBoxSkin(Descripteur descripteur, short type) {
          BoxSkinKey boxSkinKey = BoxSkinKey.getBoxSkinKey(descripteur, type);
          BoxSkin skin = boxSkinMap.get(boxSkinKey);
          if (skin==null) {
               Color color = Color.WHITE;
               Contexte famille = descripteur.getFamille();
               if (!StructureUtils.isSansfamilleContexte(famille)) {
                    color = AtlasAttributes.getColor(famille);
               }
               skin = createDescripteurBoxSkin(boxSkinKey, color, type);
               boxSkinMap.put(boxSkinKey, skin);
          }
          return skin;
     }

     /**
      * A key equal to BORDURE_KEY is served by the bordure skin rather than a new one. Otherwise
      * the border takes the parent's color, or the grille's color when the context has no parent.
      */
     private BoxSkin getBoxSkin(Contexte contexte, short type) {
          BoxSkinKey boxSkinKey = BoxSkinKey.getBoxSkinKey(contexte, type);
          if (boxSkinKey.equals(BoxSkinKey.BORDURE_KEY)) {
               return getBordureBoxSkin();
          }
          BoxSkin skin = boxSkinMap.get(boxSkinKey);
          if (skin==null) {
               Contexte parent = contexte.getParent();
               Grille grille= contexte.getGrille();
               skin = createContexteBoxSkin(boxSkinKey, AtlasAttributes.getColor((parent!=null)?parent:grille));
               boxSkinMap.put(boxSkinKey, skin);
          }
          return skin;
     }


     /**
      * Transparent, with no border color set, black text and 3 pixels of right padding; it is
      * built once and cached under BORDURE_KEY.
      */
     private BoxSkin getBordureBoxSkin() {
          BoxSkinKey key = BoxSkinKey.BORDURE_KEY;
          DefaultBoxSkin skin = (DefaultBoxSkin)boxSkinMap.get(key);   
          if (skin==null) {
               skin = new DefaultBoxSkin(key, session);
               skin.setOpaque(false);
               skin.setPaddingInsets(new Insets(0,0,0,3));
               skin.setBackgroundColor(Color.WHITE);
               skin.setTextColor(Color.BLACK);
               skin.setFont(bordureFont);
               boxSkinMap.put(key, skin);
          }
          return skin;
     }


     /**
      * Same as the bordure skin but with red text; it also uses the bordure font.
      */
     private BoxSkin getChapeauBoxSkin() {
          BoxSkinKey key = BoxSkinKey.CHAPEAU_KEY;
          DefaultBoxSkin skin = (DefaultBoxSkin)boxSkinMap.get(key);   
          if (skin==null) {
               skin = new DefaultBoxSkin(key, session);
               skin.setOpaque(false);
               skin.setPaddingInsets(new Insets(0,0,0,3));
               skin.setBackgroundColor(Color.WHITE);
               skin.setTextColor(Color.RED);
               skin.setFont(bordureFont);
               boxSkinMap.put(key, skin);
          }    
          return skin;
     }


     /**
      * Only LIAISON_AVAL_TYPE gets a gray border and every other type gets black; the skin is
      * opaque and filled with the given color.
      */
     private BoxSkin createDescripteurBoxSkin(BoxSkinKey key, Color color, short type) {
          Object o = null;
          Color borderColor;
          switch (type) {
               case LIAISON_AVAL_TYPE :
               borderColor = Color.GRAY;
               break;
               default :
               borderColor = Color.BLACK;
          }
          DefaultBoxSkin skin = new DefaultBoxSkin(key, session);
          skin.setOpaque(true);
          skin.setPaddingInsets(new Insets(0,3,2,3));
          skin.setBackgroundColor(color);
          skin.setBorderColor(borderColor);
          skin.setTextColor(Color.BLACK);
          skin.setFont(liaisonFont);
          return skin;
     }


     /**
      * Unlike the descripteur skin, the color goes to the border and the background stays white.
      */
     private BoxSkin createContexteBoxSkin(BoxSkinKey key, Color color) {
          DefaultBoxSkin skin = new DefaultBoxSkin(key, session);
          skin.setOpaque(true);
          skin.setPaddingInsets(new Insets(0,3,2,3));
          skin.setBackgroundColor(Color.WHITE);
          skin.setBorderColor(color);
          skin.setTextColor(Color.BLACK);
          skin.setFont(liaisonFont);
          return skin;
     }


     /**
      * Holds one term's label, its wrapped lines and the boxes built from them; the inner box
      * classes read libelle and libelleLines directly.
      */
     private class BoxesBuffer {

          private BufferedTextBox chapeauTextBox;
          /**
           * One slot per non-chapeau type, indexed by the type value.
           */
          private BufferedTextBox[] blocTextBoxArray = new BufferedTextBox[5];

          private String[] libelleLines;
          private String libelle;
          private short category;
          private int termeInAtlasCode;

          BoxesBuffer(int code) {
               TermeInAtlas termeInAtlas = SessionUtils.getTermeInAtlas(session, code);
               termeInAtlasCode = termeInAtlas.getCode();
               // A missing label is replaced by a placeholder, so wrapping and measuring never see
               // null.
               libelle = termeInAtlas.getLibelleString(workingLangInteger, defaultLib);
               if (libelle==null) {
                    libelle = "- ? -";
               }
               // Wrapped once here; every bloc box of this term reuses these lines.
               libelleLines = StringUtils.wrap(libelle, lineLength, lineMax);
          }

          public TextBox getTextBox(short type) {
               if (type==CHAPEAU_TYPE) {
                    return getChapeauTextBox();
               }
               else {
                    return getBlocTextBox(type);
               }
          }

          private BufferedTextBox getChapeauTextBox() {
               if (chapeauTextBox==null) {
                    BoxSkin skin = getBoxSkin(CHAPEAU_TYPE, termeInAtlasCode);
                    // The chapeau box ignores the wrapped lines and measures the unwrapped label
                    // cut to chapeauLength.
                    chapeauTextBox = new BufferedTextBox(skin, chapeauLength);
               }
               return chapeauTextBox;
          }

          private BufferedTextBox getBlocTextBox(short type) {
               if ((type<0) || (type>5)) {
                    throw new IllegalArgumentException("type argument has bad value");
               }
               BufferedTextBox textBox = blocTextBoxArray[type];
               if (textBox==null) {
                    BoxSkin skin = getBoxSkin(type, termeInAtlasCode);
                    textBox = new BufferedTextBox(skin);
                    blocTextBoxArray[type] = textBox;
               }
               return textBox;
          }





          /**
           * Size and line positions are computed once at construction, so the getters below only
           * read stored values.
           */
          private class BufferedTextBox implements TextBox {

               private BoxSkin boxSkin;
               private InternalLine[] internalLines;
               private Dimension dimension;
               private int lineAscent;
               private int lineDescent;


               private FontMetrics commonInit(BoxSkin boxSkin) {
                    this.boxSkin = boxSkin;
                    FontMetrics fontMetrics = referenceContainer.getFontMetrics(boxSkin.getFont());
                    // One pixel is added to the ascent, and this value is also the spacing between
                    // successive baselines.
                    this.lineAscent = fontMetrics.getAscent() + 1;
                    this.lineDescent = fontMetrics.getDescent();
                    return fontMetrics;
               }



               private BufferedTextBox(BoxSkin boxSkin) {
                    FontMetrics fontMetrics = commonInit(boxSkin);
                    Insets paddingInsets = boxSkin.getPaddingInsets();
                    int lineslen = libelleLines.length;
                    this.internalLines = new InternalLine[lineslen];
                    int maxWidth = 0;
                    int[] lineArray = new int[lineslen];
                    // The first pass finds the widest line, which the second pass needs for
                    // centering.
                    for (int i=0; i<lineslen; i++) {
                         int width = fontMetrics.stringWidth(libelleLines[i]);
                         maxWidth = Math.max(maxWidth, width);
                         lineArray[i] = width;
                    }
                    int yoffset = paddingInsets.top;
                    for (int i=0; i<lineslen; i++) {
                         int startY = yoffset + lineAscent;
                         yoffset = startY;
                         // The integer division rounds down, so an odd gap leaves the extra pixel
                         // on the right.
                         int startX = paddingInsets.left + ((maxWidth - lineArray[i]) / 2);
                         Point start = new Point(startX, startY);
                         this.internalLines[i] = new InternalLine(i, start, lineArray[i]);
                    }
                    this.dimension = new Dimension(paddingInsets.left + maxWidth + paddingInsets.right, paddingInsets.top + yoffset + lineDescent + paddingInsets.bottom);
                    
               }


               /**
                * Builds a single left-aligned line. A label longer than chapeauLength keeps its
                * first chapeauLength characters plus "...", so a 40-character label with
                * chapeauLength 33 becomes 36 characters.
                */
               private BufferedTextBox(BoxSkin boxSkin, int chapeauLength) {
                    FontMetrics fontMetrics = commonInit(boxSkin);
                    Insets paddingInsets = boxSkin.getPaddingInsets();
                    this.internalLines = new InternalLine[1];

                    {
                    String str = libelle;
                    if (str.length() > chapeauLength) {
                         str = str.substring(0, chapeauLength) + "...";
                    }
                    int width = fontMetrics.stringWidth(str);
                    int startY = paddingInsets.top + lineAscent;
                    Point start = new Point(paddingInsets.left, startY);
                    this.internalLines[0] = new InternalLine(str, start, width);
                    this.dimension = new Dimension(paddingInsets.left + width + paddingInsets.right, paddingInsets.top + startY + lineDescent + paddingInsets.bottom);
                    }

               }

               public BoxSkin getBoxSkin() {
                    return boxSkin;
               }

               public Dimension getDimension() {
                    return dimension;
               }

               /**
                * Returns the full label, even for a chapeau box whose shown line is truncated.
                */
               public String getText() {
                    return libelle;
               }

               /**
                * index must be below getLineCount().
                */
               public Line getLine(int index) {
                    return internalLines[index];
               }

               public int getLineCount() {
                    return internalLines.length;
               }

               /**
                * Ascent and descent are read from the enclosing box, so every line of a box
                * reports the same values.
                */
               private class InternalLine implements Line {

                    private Point startPoint;
                    private int lineLength;
                    private String lineString;


                    private InternalLine(String line, Point startPoint, int lineLength) {
                         this.startPoint = startPoint;
                         this.lineLength = lineLength;
                         this.lineString = line; 
                    }


                    /**
                     * Takes its text from the term's wrapped line at the same index.
                     */
                    private InternalLine(int index, Point startPoint, int lineLength) {
                         this.startPoint = startPoint;
                         this.lineLength = lineLength;
                         this.lineString = libelleLines[index];
                    }

                    public int getLineAscent() {
                         return lineAscent;
                    }

                    public int getLineDescent() {
                         return lineDescent;
                    }

                    public int getLineLength() {
                         return lineLength;
                    }

                    public String getLineString() {
                         return lineString;
                    }

                    public Point getStartPoint() {
                         return startPoint;
                    }

               }
          }
     }
}

/*
 * Editor view of a screen: a mouse press picks the last hit element and tells the toolbar applet
 * which one it is. Drags then move or resize that element by rewriting its first four cells
 * through setParm. The changeAble methods let the toolbar read and set numbered cells, and getTag
 * turns the current elements back into applet parameter tags. kHash holds a value per key;
 * getValTab zeroes it once and addElement turns "?" markers into "0".
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;

public class hmiD extends hmiViewer implements changeAble, MouseListener, MouseMotionListener {
   boolean first = true;

   public int getObjectCount() {
       return widgets.size();
   }

   public hmiElement getElement(int i) {
       return (hmiElement)widgets.elementAt(i);
   }

   /**
    * Returns the cell's numeric field, so a key cell shows its last looked-up number or 0.0, not
    * its text.
    */
   public String getParm(int i, int j){
       return String.valueOf(((hmiElement)widgets.elementAt(i)).Cells[j].value);
   }

   public void addElement(hmiElement added) {
       widgets.addElement(added);
       Enumeration e = kHash.keys();
       while (e.hasMoreElements()) {
            String myKey = (String)e.nextElement();
            String value = (String)kHash.get(myKey);
            // Any key still marked "?" is set to "0"; other values stay as they are.
            if (value.equals("?")) kHash.put(myKey, "0");
       }

   }

   // builds the applet parameter tags describing the current configuration
   public String getTag() {
       String tag = "<param name=\"host\" value=\"127.0.0.1\">\n";
       tag = tag + "<param name=\"sheet\" value=\"2\"\n>";
       tag = tag + "<param name=\"port\" value=\"1182\"\n>";
       tag = tag + "<param name=\"machine\" value=\"" + machine + "\">\n";
       tag = tag + "<param name=\"bkgnd\" value=\"" + bkgnd + "\">\n";
       tag = tag + "<param name=\"rights\" value=\"1\">\n";
       // One tag per element: the name is its index, and the value is its class name followed by
       // each cell's coordinate, comma-separated, so an hmiButSwitch lists 18 coordinates.
       for (int i = 0; i < widgets.size(); i++) {
           hmiElement h = (hmiElement)widgets.elementAt(i);
           tag = tag + "<param name=\"" + i + "\"value=\"" + h.getClass().getName();
           for (int j = 0; j < h.needCells(); j++) {
               tag = tag + "," + h.Cells[j].coord;
           }
           tag = tag + "\">\n";
       }
       return tag;
   }

    public void setParm(hmiElement h,  int i,  String val){
       // Numeric cells change in place and repaint, and text that doesn't parse is ignored; key
       // cells instead store the text as that key's value and leave the cell itself unchanged.
       if (h.Cells[i].isNum) {
          try {
            h.Cells[i].value = Double.parseDouble(val);
            h.Cells[i].coord = val;
            repaint();
          } catch (NumberFormatException e) {
          }
       } else {
           kHash.put(h.Cells[i].coord, val);
       }
    }

   public void setParm(int e, int i, String val) {
        setParm((hmiElement)widgets.elementAt(e), i, val);
   }

   public void putVal(String name, double val) {
    kHash.put(name, String.valueOf(val));
   }

   public void tPutVal(String name) {
    kHash.put(name, "1");
   }

   /**
    * Index of the element last pressed; delElem removes this one.
    */
   int activeElementNr;
   hmiElement dragObject;
   /**
    * Press position and the element's size at the press, used as the base for resizing.
    */
   int lastx, lasty, drsx, drsy;
   boolean doDragSize;

    public void open() {
        hostError = 0;
        addMouseMotionListener(this);
    }

    public void getValTab() {
        if (first) {
            Enumeration e = kHash.keys();
            while (e.hasMoreElements()) {
                String myKey = (String)e.nextElement();
                kHash.put(myKey, "0");
            }
            first = false;
        }
    }

    public void delElem() {
        // Removes the active element; the next one moves into its place and stays active, or the
        // one before it when the last was removed.
        widgets.removeElementAt(activeElementNr);
        // Removing the only element leaves -1.
        if (activeElementNr >= widgets.size()) activeElementNr = widgets.size() - 1;
    }

    public void callTrend() {
    }

    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
    }
    public String get(String var, String sheet) {
            return ("cont.of " + sheet);
    }

    public void mousePressed(MouseEvent e)
                     {
                         int xm, ym;
                         int active = -1;
                         xm = e.getX();
                         ym = e.getY();
                         lastx = xm;
                         lasty = ym;
                         // The last element in the list that contains the press becomes active.
                         for (int j = 0; j < widgets.size(); j++) {
                             hmiElement element = (hmiElement) widgets.elementAt(j);
                             if (element.isEventInArea(e)) {
                                 active = j;
                             }
                         }
                         if (active>=0) {
                             activeElementNr = active;
                             ((tbint)context.getApplet("toolbar")).focusOn(active);
                             dragObject = ((hmiElement) widgets.elementAt(active));
                             drsx = dragObject.sx;
                             drsy = dragObject.sy;
                             // pressing in the lower right quarter resizes instead of moving
                             if (xm>dragObject.x+(dragObject.sx/2) && ym>dragObject.y+(dragObject.sy/2)) {
                                 doDragSize = true;
                             } else {
                                 doDragSize = false;
                             }
                         } else {
                             // A press on empty space ends dragging but keeps the previous active
                             // index.
                             dragObject = null;
                         }

                    }

    public void mouseReleased(MouseEvent e)
                    {
                        // Releasing stops dragging; mouseDragged ignores moves until the next
                        // press hits an element.
                        dragObject = null;
                    }
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    public void mouseMoved(MouseEvent e) {}
    public void mouseDragged(MouseEvent e)
                     {
                         if (dragObject!=null) {
                             int xm = e.getX();
                             int ym = e.getY();
                             if (!doDragSize) {
                                 // Moving writes the pointer position itself to cells 0 and 1, not
                                 // an offset from where the element was grabbed.
                                 setParm(dragObject, 0, String.valueOf(xm));
                                 setParm(dragObject, 1, String.valueOf(ym));
                             } else {
                                 // Resizing adds the pointer's travel since the press to the size
                                 // at the press: pressing at (100,80) on a 50x40 element and
                                 // dragging to (130,90) gives 80 and 50.
                                 setParm(dragObject, 2, String.valueOf(xm-lastx+drsx));
                                 setParm(dragObject, 3, String.valueOf(ym-lasty+drsy));
                             }
                             repaint();
                         }
                    }

}

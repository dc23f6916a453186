/*
 * Acts as a palette: clicking one of its widgets builds a new element of the same class, hands it
 * to the applet named "viewer" and adds it there. The first sixteen cell coordinates are copied as
 * cellRefs, and the rest pass through the new element's own setMore, so each subclass decides how
 * its extra cells are read. getValTab zeroes every value key on its first call only.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

public class hmiAdder extends hmiViewer implements MouseListener {
   boolean first = true;

   public void open() {
        hostError = 0;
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

    public void callTrend() {
    }

    public void mouseClicked(MouseEvent e) {
        int xm, ym;
        xm = e.getX();
        ym = e.getY();

        hmiElement clicked=null;
        for (int j = 0; j < widgets.size(); j++) {
            hmiElement element = (hmiElement) widgets.elementAt(j);
            // Strict bounds, so a click on the edge misses; when widgets overlap, the later one in
            // the list wins.
            if (xm > element.x
                && xm < element.x + element.sx
                && ym > element.y
                && ym < element.y + element.sy) {
                    clicked = element;
            }
        }
        if (clicked!=null) {

            String ename = clicked.getClass().getName();

            hmiD viewer = (hmiD) getAppletContext().getApplet("viewer");

            try {
                // create a copy of the clicked element in the viewer
                hmiElement added = (hmiElement) Class.forName(ename).newInstance();
              added.owner = viewer;
              added.colorCodes = new int[9];
              int len = clicked.needCells();
              added.Cells = new cellRef[len];
              // Both elements need at least sixteen cells; any index or reflection failure lands
              // in the catch below, and nothing is added.
              for(int j=0;j<16;j++) {
                  added.Cells[j] = new cellRef(clicked.Cells[j].coord, added, false);
              }
                // Starts at index 15 with number 16, matching j+1; for an 18-cell switch, numbers
                // 17 and 18 then fill Cells[16] and Cells[17].
                added.setMore(clicked.Cells[15].coord, 16);
              for(int j=16;j<len;j++) {
                  added.setMore(clicked.Cells[j].coord,j+1);
              }

                viewer.addElement(added);

            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }

    public void mousePressed(MouseEvent e) {

    }

    public void mouseReleased(MouseEvent e) {

    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public String get(String var, String sheet) {
            return (var + " from " + sheet);
    }
}

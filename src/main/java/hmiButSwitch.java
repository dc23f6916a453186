/*
 * Push button with two text labels, cells 17 and 18, shown for off and on. A click by a user
 * holding right 1 writes 1 if the meta flag is set, otherwise 0, to the key in Cells[13].
 */
import java.awt.Graphics;
import java.awt.event.MouseEvent;

class hmiButSwitch extends hmiPushButton {

   public int needCells() {
       return 18;
   }

    public void setMore(String value, int nr) {
        super.setMore(value, nr);
        if (nr==17) Cells[16] = new cellRef(value, this, true);
        if (nr==18) Cells[17] = new cellRef(value, this, true);
    }

    public void paintmore(Graphics g) {
        super.paintmore(g);
        if (mainVal==0.0) {
            fitText(g, Cells[16].coord, x+(sx/8), y+(sy/8), (sx*6)/8, (sy*6)/8);
        } else {
            fitText(g, Cells[17].coord, x+(sx/8), y+(sy/8), (sx*6)/8, (sy*6)/8);
        }
    }

    public void action(MouseEvent e) {
        if (owner.getRights(1)) {
            if (e.isMetaDown()) {
                mainVal = 1.0;
            } else {
                mainVal = 0.0;
            }
            owner.putVal(Cells[13].coord, mainVal);
        }
    }

}

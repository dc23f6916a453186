/*
 * Draws a quarter-circle gauge for a limited value. It places a pivot near the lower right of the
 * box, eleven tick marks, range labels, and a needle with an arrow head whose angle follows
 * relVal.
 */
import java.awt.Graphics;

class hmiAnalog extends hmiLimited {

   public void paintmore(Graphics g) {
        // pivot point of the needle
        int dox = x + (int)(sx*0.95);
        int doy = y + (int)(sy*0.95);
        int asx = (int) (sx * 0.95);
        int asy = (int) (sy * 0.95);
        int dox1 = (int)(sx* 0.05);
        int doy1 = (int)(sy* 0.05);
        int zx = (int)(asx*0.95);
        int zy = (int)(asy*0.95);
        // setting size of "DO"
        int dosx = (asx + 15)/30;
        int dosy = (asy + 15)/30;

        // draws "D/O"
        setColor(2,g);
        g.drawOval(dox, doy , dosx, dosy);
        // End
        fitText(g, String.valueOf(rangeEnd), x+(5*sx/7), y+(asy/7), (sx/4), (sy/7));
        // Anfang
        fitText(g, String.valueOf(rangeBeg), x+(asx/7), y+sy-(asy/7), (sx/7), (sy/7));
        
        /**********************/
        /* Paint the meter    */
        /**********************/
        // paint arc = Bogen
        int bx = (int) (x * 1.02);
        int by = (int) (y * 1.02);
        // Starts at 90 degrees and sweeps 90 more, the upper left quarter of an ellipse twice the
        // box size.
        g.drawArc(bx, by, sx*2, sy*2, 90, 90);
        
        // paint the ticks = Anzeigestriche, 0,05pi = 9deg apart
        for (int i = 0; i <= 10; i++) {
            // Ticks sit at 90% of the half-axes from the pivot and extend 5% further out.
            double phi = i * Math.PI / 20;
            double cos = Math.cos(phi);
            double sin = Math.sin(phi);
            int xa = (int) (dox-0.9*(sx*cos));
            int ya = (int) (doy-0.9*(sy*sin));
            g.drawLine(xa, ya, xa + (int)(0.05*(xa-dox)), ya + (int)(0.05*(ya-doy)));
        }

        // paint needle
        setColor(1, g);
        // relVal 0 points the needle left, and 1 points it straight up.
        double phi = relVal*Math.PI/2;
        double cos = Math.cos(phi);
        double sin = Math.sin(phi);

        int xa = (int) (dox-0.90*(sx*cos));
        int ya = (int) (doy-0.90*(sy*sin));
        g.drawLine(dox, doy, xa, ya);

        // paint the arrow head = Zeigerpfeil
        int dxa = (int)(0.90*(sy*sin));
        int dya = (int)(-0.90*(sx*cos));
        g.drawLine(xa, ya,
            xa - (int) (0.10*dya) + (int)(0.05*dxa),
            ya + (int) (0.10*dxa) + (int)(0.05*dya)
        );
        g.drawLine(xa, ya,
            xa - (int) (0.10*dya) - (int)(0.05*dxa),
            ya + (int) (0.10*dxa) - (int)(0.05*dya)
        );
    }

}

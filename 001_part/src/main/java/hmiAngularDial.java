import java.awt.Graphics;

class hmiAngularDial extends hmiLimited {
    int dox, doy;
    double dl;
    int dbd;
    double sa, ea;

    /**
     * Cells 18 to 23 hold pivot offset, length factor, hub radius and start/end angle in degrees.
     */
    public int needCells() {
        return 24;
    }

    public void getval() {
        super.getval();
        dox = x + Cells[18].getInt();
        doy = y + Cells[19].getInt();
        dl = Cells[20].getNum();
        dbd = Cells[21].getInt();
        sa = Cells[22].getNum();
        ea = Cells[23].getNum();
    }

    public void setMore(String value, int is1) {
        super.setMore(value, is1);
        if (is1 > 16 && is1 <= needCells()) {
            Cells[is1-1] = new cellRef(value, this, false);
        }
    }

    public void paintmore(Graphics g) {

        double dDw = ea - sa;

        setColor(1, g);
        g.fillOval(dox - dbd, doy - dbd, 2 * dbd, 2 * dbd);
        // relVal maps linearly from sa to ea; sa=180, ea=360, relVal 0.5 gives 270 degrees.
        double arg = (relVal * dDw + sa) / 180.0 * Math.PI;
        double co = Math.cos(arg);
        double si = Math.sin(arg);
        double hl = sx * co * dl;
        double lx = sy * si * dl;
        int xa = (int) (dox + hl), ya = (int) (doy + lx);
        // Fans lines from across the hub to the tip so the needle is as wide as the hub diameter.
        for (int i = -dbd; i <= dbd; i++) {
            g.drawLine(dox + (int) (i * si), doy - (int) (i * co), xa, ya);
        }
    }
}

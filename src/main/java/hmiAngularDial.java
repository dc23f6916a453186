/*
 * Draws a dial whose pivot offset, needle length factor, hub radius and start and end angles come
 * from cells 19 to 24. getval reads these cells, and setMore stores cells 17 to 24 as numeric
 * cells.
 */
import java.awt.Graphics;

class hmiAngularDial extends hmiLimited {
    int dox, doy;
    double lengthFactor;
    int hubRadius;
    double startAngle, endAngle;

    public int needCells() {
        return 24;
    }

    public void getval() {
        super.getval();
        dox = x + Cells[18].getInt();
        doy = y + Cells[19].getInt();
        lengthFactor = Cells[20].getNum();
        hubRadius = Cells[21].getInt();
        startAngle = Cells[22].getNum();
        endAngle = Cells[23].getNum();
    }

    public void setMore(String value, int nr) {
        super.setMore(value, nr);
        if (nr > 16 && nr <= needCells()) {
            Cells[nr-1] = new cellRef(value, this, false);
        }
    }

    public void paintmore(Graphics g) {

        double sweep = endAngle - startAngle;

        setColor(1, g);
        g.fillOval(dox - hubRadius, doy - hubRadius, 2 * hubRadius, 2 * hubRadius);
        // relVal maps linearly from startAngle to endAngle; startAngle=180, endAngle=360, relVal 0.5
        // gives 270 degrees.
        double arg = (relVal * sweep + startAngle) / 180.0 * Math.PI;
        double co = Math.cos(arg);
        double si = Math.sin(arg);
        // y grows downward, so angles advance clockwise and 270 points straight up.
        double dx = sx * co * lengthFactor;
        double dy = sy * si * lengthFactor;
        int xa = (int) (dox + dx), ya = (int) (doy + dy);
        // Lines run from points across the hub, perpendicular to the needle, to the tip, giving a
        // needle that tapers from the hub's width to a point.
        for (int i = -hubRadius; i <= hubRadius; i++) {
            g.drawLine(dox + (int) (i * si), doy - (int) (i * co), xa, ya);
        }
    }
}

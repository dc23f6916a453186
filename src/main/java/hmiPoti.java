/*
 * Rotary knob that moves the value by a hundredth of its range per click. A plain click lowers it
 * and a meta click raises it, clamped to minimum..maximum. The result is written under the key in
 * Cells[13], only if rights level 1 is granted.
 */
import java.awt.Graphics;
import java.awt.event.MouseEvent;

class hmiPoti extends hmiElement {

static final int debug = 0;

/**
 * hmiTurnSwitch overrides this with a fixed step of 1.
 */
double step() {
	return (maximum-minimum)/100.0;
	}


public void action(MouseEvent ev) {
	if (owner.getRights(1)) {
		if (ev.isMetaDown()) mainVal+=step();
		else mainVal-=step();
		if (mainVal>maximum) mainVal=maximum;
		if (mainVal<minimum) mainVal=minimum;
		owner.putVal(Cells[13].coord,mainVal);
		}
	}

public void paintmore(Graphics g) {
	int vx,vy,ex,ey;
	double x1,y1,ang;
	knob(g,1,2);
	for (int i=0;i<=10;i++)	{
		// Eleven ticks are spaced 0.15π apart from 0.75π to 2.25π. Below, the pointer maps minimum
		// to 0.75π and maximum to 2.25π, so mid-range gives 1.5π, straight up because screen y
		// grows downward.
		ang=(i*0.15+0.75)*Math.PI;
		x1=sx*Math.cos(ang);
		y1=sy*Math.sin(ang);
		ex=(int)(x+x1*0.45);
		ey=(int)(y+y1*0.45);
		vx=(int)(x+x1*0.40);
		vy=(int)(y+y1*0.40);
		g.drawLine(ex+sx/2,ey+sy/2,vx+sx/2,vy+sy/2);
		}

	ang=((mainVal-minimum)/(maximum-minimum)*1.5+0.75)*Math.PI;
	ex=(int)(x+0.40*sx*Math.cos(ang));
	ey=(int)(y+0.40*sy*Math.sin(ang));
	g.drawLine(x+sx/2,y+sy/2,ex+sx/2,ey+sy/2);
	}
} // class hmiPoti

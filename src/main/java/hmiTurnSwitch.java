import java.awt.Graphics;

class hmiTurnSwitch extends hmiPoti {

// Step is fixed to 1

double step() {
	// One step per click, so the switch moves between whole positions.
	return 1.0; 
	}


public void paintmore(Graphics g) {
	int vx,vy,ex,ey;
	double x1,y1,ang;
	knob(g,1,2);
	for (int i=0;i<=10;i++)	{
		ang=(i*0.15+0.75)*Math.PI;
		x1=sx*Math.cos(ang);
		y1=sy*Math.sin(ang);
		ex=(int)(x+x1*0.45f);
		ey=(int)(y+y1*0.45f);
		vx=(int)(x+x1*0.40f);
		vy=(int)(y+y1*0.40f);
		g.drawLine(ex+sx/2,ey+sy/2,vx+sx/2,vy+sy/2);
		}

	// The pointer maps minimum..maximum onto the tick arc, from 0.75π to 2.25π.
	ang=((mainVal-minimum)/(maximum-minimum)*1.5+0.75)*Math.PI;
	ex=(int)(x+0.4f*sx*Math.cos(ang));
	ey=(int)(y+0.4f*sy*Math.sin(ang));
	g.drawLine(x+sx/2,y+sy/2,ex+sx/2,ey+sy/2);
	}
} // class hmiTurnSwitch

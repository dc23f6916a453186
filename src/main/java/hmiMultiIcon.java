/*
 * Draws one of several images, picked either by cycling over repaints or by the current value.
 * Entry 16 gives the image count and sizes the arrays. Entries 17 onward name images that are
 * loaded through the owner.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;

class hmiMultiIcon extends hmiElement {
int refreshes,index,imageCount;
Image images[];
static final int debug = 0;

public int needCells() {return 16+imageCount;}

public boolean canHandleEvent(MouseEvent ev) {
	return false; // no action
	}

public void setMore(String str,int nr) {
	super.setMore(str,nr);
	if (nr==16) {
		imageCount=Cells[15].getInt();
		// Cells grows only when it has no room past index 15. Entry 16 must come before the image
		// entries, because they index into images.
		if (Cells.length<=16) {
			cellRef newC[]=new cellRef[imageCount+16];
			for (int i=0;i<16;i++) newC[i]=Cells[i];
			Cells=newC;
			}
		images=new Image[imageCount];
		}
	if (nr>16) {Cells[nr-1]=new cellRef(str,this,true);
		images[nr-17]=owner.getImage(str);
		}
	}

public void paintmore(Graphics g) {
	// When Cells[13] is numeric, mainVal is the number of repaints per image: 2 moves to the next
	// image every second paint and wraps back to the first after the last.
	if (Cells[13].isNum==true) {
		refreshes++;
		index=(int)(refreshes/mainVal);
		if (index>(imageCount-1)) {refreshes=0;index=0;}
		}
	else {
		// Otherwise the value minus minimum selects the image, capped at the last one.
		index=(int)(mainVal-minimum);
		if (index>(imageCount-1)) {index=imageCount-1;}
		}
	if (index>=0) g.drawImage(images[index],x,y,null);
	}
} // class hmiMultiIcon

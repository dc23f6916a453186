/*
 * Plain data holder for a component, its position, size, image, colour, bit and text; no
 * behaviour.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;

class interface_element extends Object{
	int type;

	Component item;

	int action;

	String memory;
	String label;
	String url;

	int x;
	int y;

	int bit;

	Image image;
	int width;
	int height;

	Color color;	


}

/**
 * Tree node linked both ways to its siblings, up to its parent and down to its first child; each
 * new node owns an empty first attribute entry that points back to it.
 */
class node extends Object{
	list start;

	node previous;
	node next;
	node parent;
	
	node child;

	node() { 
		start = new list();
		start.parent=this;
	
		previous = null;
		next = null;
		parent = null;

		child = null;
	}

	node position(int i) {
		node n;

		for(n=this;(i > 0) && (n != null) ;n=n.next, i--);
		return n;
	}

	int length() {
		node n1;
		int i;

		i=0;
		// Counts this node and its later siblings only.
		for(n1=this; n1!=null;i++,n1=n1.next);
		return i;
	}
}

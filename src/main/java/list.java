/**
 * Doubly linked name/value entry: a node's attributes form a chain beginning at its start entry,
 * and the counting and indexing below walk forward from this entry.
 */
class list extends Object {
	String name;
	String value;

	list next = null;
	list previous = null;
	node parent = null;

    	void set_name(String s) {
		name = new String(s);
	}

    	String get_name() {
		return(name);
	}

    	void set_value(String s) {
	 	value = new String(s);
	}

    	String get_value() {
		return(value);
	}

	int length() {
		list l;
		int i;

		i=0;
		for(l=this; l!=null; l=l.next, i++);
	    	return(i);	
	}	

	/**
	 * Returns null if the chain ends before i steps; zero or negative i returns this entry.
	 */
	list position(int i) {
		list l;

		for(l=this;(i > 0) && (l != null) ;l=l.next, i--);
		return l;
	}
	
    }

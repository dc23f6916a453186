class tree extends Object {

	node root;

	tree() { 
		root = new node();
		root.start.set_name("root");

	}

	/**
	 * Adds an entry at the end of the list containing l. l must not be null.
	 */
	list append_list(list l) {
		list l1,l3;

		for(l1=l;l1.next != null;l1=l1.next);
		l3 = new list();
		l3.parent = l.parent;

		l1.next = l3;
		l3.previous = l1;

		return l3;
	}

	/**
	 * Inserts before l1. When l1 is first, the owning node's start is updated.
	 */
	list insert_list(list l1) {
		list l2;

		l2 = new list();
		l2.parent = l1.parent;
		l2.previous = l1.previous;
		l2.next = l1;

		// careful with first in list
		if(l2.previous != null) {
			l2.previous.next = l2;
		}
		else {
			// go back to the parent and replace this as the first list element
			l2.parent.start = l2;
		}

		l1.previous = l2;
		return(l2);
	}

	/**
	 * When l is the first entry, the owner's start becomes l.next, which can leave a node with a
	 * null start.
	 */
	void delete_list(list l) {
		// nip the list out of the data structure

		if(l.previous != null) {
			l.previous.next = l.next;
		}
		else {
			// go to the parent and cheat it
			l.parent.start = l.next;
		}

		if(l.next != null) {
			l.next.previous = l.previous;
		}
	}


	/**
	 * Adds n3 as the last child of n, walking the sibling chain to reach the end.
	 */
	node append_child(node n) {

		node n1,n3;

		n3 = new node();

		if(n.child != null) {
			for(n1 = n.child; n1.next != null; n1 = n1.next);
			n1.next = n3;
			n3.previous = n1;
		}
		else {
			n.child = n3;
		}

		n3.parent = n;
		return n3;
	}

	/**
	 * n must already have a child, or the first line throws a NullPointerException.
	 */
	node insert_child(node n) {

		node n1 = new node();

		n.child.previous = n1;
		n1.next = n.child;

		n.child = n1;

		n1.parent = n;
		return n1;
	}

	node append_next(node n) {
		
		node n1,n3;

		n3 = new node();
		n3.parent = n.parent;

		n1 = n.next;

		n.next = n3;
		n3.next = n1;
		n3.previous = n;

		if(n1 != null) {
			n1.previous = n3;

		}
		return n3;
	}

	node insert_next(node n) {
		
		node n1,n3;

		n1 = new node();
		n3 = n.previous;

		n.previous = n1;
		n1.next = n;
		n1.previous = n3;
		n1.parent = n.parent;

		// deal with the case of 1st on tree
		if(n3 == null) {
			// insert as first child
			n.parent.child = n1;
		}
		else {
			n3.next = n1;
		}
	
		return n1;
	}

	/**
	 * Unlinks n from its parent and siblings. Its own child subtree is left attached to n.
	 */
	void delete_node(node n) {
		// nip the node out of the data structure 
		// taking accout of the links to the parents

		// if there is a next node then tell it about the 
		// one before

		if(n.next != null) {
			n.next.previous = n.previous;
		}

		// if there is no previous node 
		// you are the first of a load of children
		// - tell your parent you have a new first

		if(n.previous == null) {
			n.parent.child = n.next;
		}
		else {
			// make sure the previous node doesn't
		      	// miss you
			n.previous.next = n.next;
		}

	}

	
	/**
	 * Depth-first search from n and its following siblings. With a null value, only the tag name
	 * is matched. Otherwise any attribute pair is matched. Returns the first hit or null.
	 */
	node find_node(node n,String name, String value) {
		// search through the tree for node with name/value
		// if value is null then any value
		boolean found;
	
		int pnt;
	
		node [] stack = new node[20];
		pnt =0;
		found = false;

		stack[pnt] = n;
	
		while( (pnt >= 0) && (!found)) {

			if(stack[pnt] == null) {
				pnt--;
			}
			else {
				if((value == null) && (stack[pnt].start.name.equals(name))) {
					found = true;
				}			
				else 
				{
					if((value != null) && (find_list(stack[pnt].start,name,value) != null)) {
						found = true;
					} 
					else {
						if(pnt+1 == stack.length) stack = java.util.Arrays.copyOf(stack, 2*stack.length);
						stack[pnt+1] = stack[pnt].child;		
						// The slot is advanced before descending, so siblings are tried after the
						// whole subtree.
						stack[pnt] = stack[pnt].next;
						if(stack[pnt+1] != null) pnt++;
					}
				}
			}
		}


		if(found ==true) {
			return(stack[pnt]);	
		}
		else {
			return(null);
		}
	
	}


	/**
	 * Finds the first entry in l's chain matching both filters. Null filters match anything, and
	 * null is returned when nothing matches.
	 */
	list find_list(list l, String name, String value) {
		// search through the given list for anything with name/value
		// if value is null then find anything with name
		// if name is null then find anything with value

		boolean name_found;
		boolean value_found;

		list ln;
		list l1;

		l1 = null;

		for(ln = l;ln != null && (l1 == null);ln = ln.next) {
			if(name != null) {
				name_found = name.equals(ln.name);
			}
			else {
				name_found = true;
			}

			if(value != null) {
				value_found = value.equals(ln.value);	
			}
			else {
				value_found = true;
			}

			if(name_found && value_found) {
				l1 = ln;
			}
		}

		return(l1);

	}



	void dump_init() {
	}

	node dump_stack[] = new node[20];
	int dump_stack_pnt = -1 ;
	int dump_match_flag = 0;
	
	void dump_init(node n) {
		
		dump_stack_pnt=0;
		dump_stack[dump_stack_pnt] = n;
		dump_match_flag = 0;
		
	}

	/**
	 * Gives one indented line per node in depth-first order, or null when finished. The match flag
	 * is never set, so it never stops the loop.
	 */
	String dump_line() {


		list l;
		String s = "";

		while ( (dump_stack_pnt >= 0) && (dump_match_flag == 0)) {
			if(dump_stack[dump_stack_pnt] == null) {
				dump_stack_pnt--;
			}
			else {
				// dump details - this case we dump everything

				s = "";
				for( int h =0;h<dump_stack_pnt;h++) {
					s = s + "\t";
				}

				l = dump_stack[dump_stack_pnt].start;
				for(;l != null;l=l.next) {
					s = s + " " + l.name;

					if(l.value != null) {
						s = s + "=\"" + l.value + "\"";
					}
				}
				if(dump_stack_pnt+1 == dump_stack.length) dump_stack = java.util.Arrays.copyOf(dump_stack, 2*dump_stack.length);
				dump_stack[dump_stack_pnt + 1] = dump_stack[dump_stack_pnt].child;					
				dump_stack[dump_stack_pnt] = dump_stack[dump_stack_pnt].next;			
				dump_stack_pnt++;
				return(s);

			}
		}

		return(null);
	
	}

	void dump(node n) {
		String s;

		dump_init(n);
		while( (s=dump_line()) != null) {
			System.out.println(s);
		}

	}


}

/**
 * Holds a tree of nodes built by a character-at-a-time XML parser, and can write it back out as
 * indented XML. The parse, output and search stacks start at 20 entries and grow with deeper
 * nesting.
 */
public class XmlStore extends Object{

	tree data ;
	boolean attr_start;
	boolean attr_end;
	boolean arg_start;
	boolean arg_end;
	boolean tag_start;
	boolean tag_end;
	boolean label_start;
	boolean label_end;
						
	String buffer_attr;
	String buffer_arg;
	boolean string_flag;
	boolean comment_flag;
						  

	XmlStore() { 
		data = new tree();
		stack = new node[20];
		stack_pnt = -1;
		buffer_attr = "";
		buffer_arg = "";
		temp_node = new node();
		temp_list = new list();
	}

	/**
	 * Copies the memory and program sections of d into this store, creating plc, memory and
	 * program nodes as needed. Lists and child chains are shared with d, not copied.
	 */
	void merge(XmlStore d) {
		node n,n2,n3;
	
		list l,l1,l2;


		node[] stack = new node[20];
		int pnt = 0;

		n2 = d.data.find_node(d.data.root,"memory",null);
		if(n2 != null) {
			n3 = data.find_node(data.root,"memory",null);
			if(n3 == null) {
				// drop down in old file until we find <plc> label			
				n = data.find_node(data.root,"plc",null);
				if( n == null) {
					n = data.append_child(data.root);
					n.start.set_name("plc");
				}
				// insert a child underneath <plc>
				n3 = data.append_child(n);
				n3.start.set_name("memory");
			}

			// Depth-first walk over every node under d's memory. Each slot holds the next sibling
			// still to visit at that depth.
			stack[pnt] = n2.child;
			pnt++;
			while(pnt > 0) {
				if(stack[pnt-1] != null) {
					l1 = stack[pnt-1].start;
					l = d.data.find_list(l1,"name",null);
					if (l != null) {
						// A node under this memory with the same name value gets its attribute
						// list replaced. Otherwise a new child is added, so repeated names
						// overwrite rather than duplicate.
						n = data.find_node(n3,"name",l.value);
						if(n == null) {
							n = data.append_child(n3);
						}

						n.start =l1;
					}

					if(stack[pnt-1].child != null) {
						if(pnt == stack.length) stack = java.util.Arrays.copyOf(stack, 2*stack.length);
						stack[pnt] = stack[pnt-1].child;
						// The slot moves on to the next sibling before the descent, so the walk
						// resumes there once the children are done.
						stack[pnt-1] = stack[pnt-1].next;
						pnt++;	
					}
					else if (stack[pnt-1].next != null) {
						stack[pnt-1] = stack[pnt-1].next;
					}
					else {
						pnt--;
					}
				}
				else {
					pnt--;
				}
			}
		}

	
	// Deal with the program data from the XmlStore passed in and override things
	// Need to override the old program data where we find locations already defined

		n2 = d.data.find_node(d.data.root,"program",null);
		if(n2 != null) {
			// find the node where the program data was stored in the xmlstore
			n3 = data.find_node(data.root,"program",null);
			if(n3 == null) {
				// did'nt find <program> tag in old file so insert one
				// but first find the <plc> tag
				n = data.find_node(data.root,"plc",null);
				if(n == null) {
					// insert plc tag
					n = data.append_child(data.root);
					n.start.set_name("plc");
				
				}
				// insert a child underneath <plc>
				n3 = data.append_child(n);
				n3.start.set_name("program");
			} 

			// now extract each of the children from the <program>																			segment
		for(n2 = n2.child;n2 != null ; n2 = n2.next) {
			// find the location, if it exists then change the child
			// if it dosn't exist then add it 

			l = data.find_list(n2.start,"location",null);
			if(l != null) {
				n = data.find_node(n3,"location",l.value);
				if(n == null) {	
					n = data.append_child(n3);		
					n.start.set_name("ladder");
					l2 = data.append_list(n.start);
					l2.set_name("location");
					l2.set_value(l.value);
				}

				// The whole child chain is taken over from d. Earlier children of this ladder are
				// dropped, not merged.
				n.child = n2.child;	
			}
		}
		}

	}

	node stack [] ;
	int stack_pnt ;
	node temp_node ;
	list temp_list ;

	/**
	 * Must be called before parsing. It puts root at the bottom of the stack so the first tag
	 * becomes its child.
	 */
	void parse_init() {
		stack_pnt=0;
		stack[stack_pnt] = data.root;
		attr_start= false;
		attr_end=false;
		arg_start=false;
		arg_end=false;
		tag_start=false;
		tag_end=false;
		string_flag=false;
		label_start= false;
		label_end=false;
		buffer_attr="";
		buffer_arg="";

	}

	/**
	 * Feeds one character into the parser state. A token is stored when arg_end is set by a
	 * closing quote, space, tab, '/', '=' pairing or '>'. Exceptions are printed and swallowed, so
	 * a bad input only logs.
	 */
	void parse_char(char c)
	{
		try {

		if((c == '"')) {
			if(!string_flag) {
				string_flag=true;
			}
			else {
				string_flag = false;
				arg_end = true;
			}
			
		}
		else if (string_flag){
			// Inside quotes every character, including '<', '>' and spaces, goes into the name or
			// value buffer.
			if(!arg_start) buffer_attr = buffer_attr + c;
			if(arg_start) buffer_arg = buffer_arg + c;
		}
		else if (c == '\n' || c == '\r') {}
		else if (c == '<') {
			if(!tag_start) {
				tag_start=true;
				attr_start= true;
				attr_end=false;
				arg_start=false;
				arg_end = false;
				label_start=true;
				label_end = false;
			}
			else {
				// report an error? 
				System.out.println("ERROR: misplaced '<' in file");	
			}
		}
		else if (c == '>') {
			if(tag_start) {
				attr_end = true;
				tag_end= true;
				arg_end = true;
						}	
			else if(!comment_flag) {
				// error
				System.out.println("ERROR: misplaced '>' in file");	
			}
		}
		else if (c == '=') {
			attr_end=true;
			arg_start=true;
		}
		else if (c == '/') {
			arg_end = true;
			// special case, for leaves delimited by this
			// the '/' ends the labels and not the '>'
			label_end = true;
		}
		else if (c == '?' || c == '!' ) {
			// '?' and '!' mark a declaration or comment. Only the first one is kept in the name,
			// so "<?xml" is stored as "?xml". The tag is popped again at its '>'.
			if(!comment_flag) 
				buffer_attr = buffer_attr + c;
			comment_flag=true;
		}
		else if((c == ' ') || (c == '\t')){
			arg_end = true;
		}
		else {
			if(!arg_start) buffer_attr = buffer_attr + c;
			if(arg_start) buffer_arg = buffer_arg + c;
		}	
	

		if(arg_end) {
			// With label_end set, a token after the '/' is dropped unless this is a comment. This
			// is why "</plc>" creates no node, while the name in "<x/>" is kept.
			if((!label_end || comment_flag || c == '/') && (buffer_attr.length()>0)) {


				// complete the previous list
				if(label_start) {
					if(stack_pnt+1 == stack.length) stack = java.util.Arrays.copyOf(stack, 2*stack.length);
					stack[stack_pnt +1] = data.append_child(stack[stack_pnt]);
					temp_list = stack[stack_pnt +1].start;
					stack_pnt++;
					temp_node = stack[stack_pnt];
					label_start=false;
				}
				else if(buffer_attr.length()>0) {
						// buffer_attr is the name
						temp_list = data.append_list(stack[stack_pnt].start);
				}
			
				temp_list.set_name(buffer_attr);
				
				// A bare word such as "plc" gets a name but leaves value null.
				if(buffer_arg.length()>0) 
					temp_list.set_value(buffer_arg);
							
			}

			buffer_attr = "";
			buffer_arg = "";
			arg_start= false;
			arg_end = false;
			attr_start= false;
			attr_end=false;

			if(tag_end) {
				// '/' anywhere in a tag pops the stack at '>'. This covers both "</x>" and "<x
				// .../>", while a plain "<x>" stays open.
				if(label_end || comment_flag) {
					stack_pnt--;
					label_end =false;
				}
				tag_end=false;
				tag_start=false;
				comment_flag= false;
			}
		}

		} catch(Exception e) {
			System.out.println("Had a parsing problem - stack_pnt:" + stack_pnt);
			e.printStackTrace();
			}

	}

	/**
	 * Can be called repeatedly with fragments. Parser state carries across calls.
	 */
	void parse_string(String s)
	{
		int i;

		int len= s.length();
		for(i=0;i<len;i++) {
			parse_char(s.charAt(i));
		}
	 } 

			
	//
	// output details in xml
	//

	node output_stack[] = new node[20];
	node output_label[] = new node[20];
	boolean output_end_label[] = new boolean[20];
	int output_stack_pnt = -1 ;
	int output_match_flag = 0 ;

	void output_xml_init(node n) {
		
		output_stack_pnt=0;
		output_stack[output_stack_pnt] = n;
		output_end_label[output_stack_pnt] = false;
		
	}


	/**
	 * Prints n, its following siblings and all their descendants, one tag per line.
	 */
	void output_xml(node n) {
		String s;

		output_xml_init(n);
		while((s=output_xml_line()) != null) {
			System.out.println(s);
		}
	}


	/**
	 * Returns the next output line, or null when done. Repeated calls walk the tree depth-first
	 * using output_stack, and close tags are emitted as each child chain runs out.
	 */
	String output_xml_line() {

		list l;
		String s = "";

		while ((output_stack_pnt >= 0) && (output_stack[output_stack_pnt] == null)) {
			// reached the end of this branch - handle end of label
			if((output_stack_pnt > 0) && (output_end_label[output_stack_pnt -1])) {
				// put out an end of branch terminator
				s = "";
				for( int h = 0;h<(output_stack_pnt -1);h++) {
					s = s + '\t';
				}
				s = s + "</" + output_label[output_stack_pnt -1].start.name + ">";
				
				output_stack_pnt--;
				return(s);	
			}

			output_stack_pnt--;
		}


			if(output_stack_pnt >= 0) {
				// put out details
				s = "";
				for( int h = 0;h<output_stack_pnt;h++) {
					s = s + '\t';
				}

				s = s + "<";

				l = output_stack[output_stack_pnt].start;
				 // The first list entry is the tag name. Every attribute is followed by a space,
				 // for example "<integer name=\"A\" />".
				 for(;l != null;l=l.next) {
					s = s + l.name;
					if((l.value) != null) {
						s = s + "=\"" + l.value + "\"";
					}
					s = s + " " ;				
				 }

				// put out the correct delimiter ("/>","<label>")
				// if there are no children just finish off
				
				if(output_stack[output_stack_pnt].child == null) {
					output_stack[output_stack_pnt] = output_stack[output_stack_pnt].next;
					s = s + "/>";
				}
				// got children
				else {

					s = s + ">";
					if(output_stack_pnt+1 == output_stack.length) {
						output_stack = java.util.Arrays.copyOf(output_stack, 2*output_stack.length);
						output_label = java.util.Arrays.copyOf(output_label, 2*output_label.length);
						output_end_label = java.util.Arrays.copyOf(output_end_label, 2*output_end_label.length);
					}
					output_stack[output_stack_pnt+1] = output_stack[output_stack_pnt].child;					
					

					output_label[output_stack_pnt] = output_stack[output_stack_pnt];
					output_stack[output_stack_pnt] = output_stack[output_stack_pnt].next;			
					output_end_label[output_stack_pnt] = true ;

					output_stack_pnt++;
				
					output_end_label[output_stack_pnt] = false ;	
				}
				return(s);
			}

		return(null);
	}


	/**
	 * Parses a small sample and dumps the resulting tree.
	 */
	void test()
	{
		// example of parsing some xml
		parse_init();
		parse_string("<plc>");
		parse_string("  <memory>");
		parse_string("    <integer name=\"A\" value=\"5\" symbol=\"a test\" >");
		parse_string("    </integer>");
		parse_string("    <integer name=\"B\" value=\"8\" symbol=\"another test\"/>");
		parse_string("  </memory>");
		parse_string("</plc>");
		data.dump(data.root);
	
	
	}


	/**
	 * Builds a tree by hand, prints it as XML, then deletes the node whose name is B.
	 */
	void test2()
	{
		// example of using data generation, manipulation and output functions
		node n, n2,n3;
		list l2,l3; 

		n = data.append_child(data.root);
		n.start.set_name("plc");
		n2 = data.append_child(n);
		n2.start.set_name("memory");
		n3 = data.append_child(n2);
		n3.start.set_name("integer");
		l2 = n3.start;
		l3 = data.append_list(l2);
		l3.set_name("name");
		l3.set_value("A");
		l3 = data.append_list(l2);
		l3.set_name("value");
		l3.set_value("1");
		n3 = data.append_child(n2);
		n3.start.set_name("integer");
		l2 = n3.start;
		l3 = data.append_list(l2);
		l3.set_name("name");
		l3.set_value("B");
		l3 = data.append_list(l2);
		l3.set_name("value");
		l3.set_value("2");

		System.out.println("After Definition");
		data.dump(data.root);

		System.out.println("Dumping XML");
		output_xml(data.root.child);


		// finding a node
		n = data.find_node(data.root,"name","B");
		if(n != null) {
			System.out.println("About to delete");
			data.dump(n);
			data.delete_node(n);
		}
		else System.out.println("not found");

		System.out.println("After Deletion");
		data.dump(data.root);

	}
	


}

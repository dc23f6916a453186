/*
 * Checks XmlStore parsing, printing, merging and tree edits. parse() initialises a store and feeds
 * it one string, and print() captures what output_xml writes to System.out, starting from the
 * first top-level node, with line ends normalised to \n. The expected texts show the printed form:
 * one tab per depth, a space before each '>', and childless tags closed as "<name />".
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class XmlStoreTest {
    static XmlStore parse(String xml) {
        XmlStore store = new XmlStore();
        store.parse_init();
        store.parse_string(xml);
        return store;
    }

    static String print(XmlStore store) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // Starts below the root, so the root node itself is not printed.
            store.output_xml(store.data.root.child);
        } finally {
            System.setOut(out);
        }
        return printed.toString().replace(System.lineSeparator(), "\n");
    }

    @Test
    public void aParsedFilePrintsBackItsTagsAndAttributes() {
        XmlStore store = parse("<?xml version=\"1.0\"?>\n<plc>\n  <memory>\n"
                + "    <integer name=\"A\" value=\"5\" symbol=\"a test\"/>\n  </memory>\n"
                + "  <program><ladder location=\"1\"><rung /></ladder></program>\n</plc>\n");
        // The declaration is printed like any childless tag, and every attribute is written back
        // quoted in its parsed order.
        assertEquals("<?xml version=\"1.0\" />\n"
                + "<plc >\n"
                + "\t<memory >\n"
                + "\t\t<integer name=\"A\" value=\"5\" symbol=\"a test\" />\n"
                + "\t</memory>\n"
                + "\t<program >\n"
                + "\t\t<ladder location=\"1\" >\n"
                + "\t\t\t<rung />\n"
                + "\t\t</ladder>\n"
                + "\t</program>\n"
                + "</plc>\n", print(store));
        assertEquals("a tag closed right after its name", "<plc >\n\t<flag />\n\t<integer name=\"B\" />\n</plc>\n",
                print(parse("<plc><flag/><integer name=\"B\"/></plc>")));
    }

    @Test
    public void deepNestingIsParsedSearchedPrintedDumpedAndMerged() {
        String xml = "<plc><memory>" + "<d>".repeat(25) + "<integer name=\"X\" value=\"1\"/>" + "</d>".repeat(25) + "</memory></plc>";
        XmlStore store = parse(xml);
        tree t = store.data;
        assertEquals("1", t.find_list(t.find_node(t.root, "name", "X").start, "value", null).value);
        String printed = print(store);
        assertEquals(printed, "\t".repeat(27) + "<integer name=\"X\" value=\"1\" />", printed.split("\n")[27]);
        assertEquals(printed, "</plc>", printed.split("\n")[54]);
        PrintStream out = System.out;
        // dump prints too; its output is discarded, and only its finishing without error matters.
        System.setOut(new PrintStream(new ByteArrayOutputStream()));
        try {
            t.dump(t.root);
        } finally {
            System.setOut(out);
        }
        XmlStore merged = new XmlStore();
        merged.merge(store);
        // start holds the tag-name entry and its next entry the first attribute, here name="X".
        assertEquals("X", merged.data.find_node(merged.data.root, "name", "X").start.next.value);
    }

    @Test
    public void mergeReplacesAndAddsWholeMemoryEntries() {
        XmlStore old = parse("<plc><memory><integer name=\"A\" value=\"1\"/><integer name=\"B\" value=\"2\"/></memory>"
                + "<program><ladder location=\"L1\"><rung value=\"old\"/></ladder></program></plc>");
        // Memory entries match on name: B's value is replaced, C is appended after the existing
        // entries and A is kept; the ladder at location L1 is replaced whole, so only the new rung
        // remains.
        old.merge(parse("<plc><memory><integer name=\"B\" value=\"9\"/><integer name=\"C\" value=\"3\"/></memory>"
                + "<program><ladder location=\"L1\"><rung value=\"new\"/></ladder></program></plc>"));
        assertEquals("<plc >\n"
                + "\t<memory >\n"
                + "\t\t<integer name=\"A\" value=\"1\" />\n"
                + "\t\t<integer name=\"B\" value=\"9\" />\n"
                + "\t\t<integer name=\"C\" value=\"3\" />\n"
                + "\t</memory>\n"
                + "\t<program >\n"
                + "\t\t<ladder location=\"L1\" >\n"
                + "\t\t\t<rung value=\"new\" />\n"
                + "\t\t</ladder>\n"
                + "\t</program>\n"
                + "</plc>\n", print(old));
    }

    @Test
    public void mergeIntoAnEmptyStoreCreatesItsSections() {
        // A store that was never parsed gets its plc, memory and program sections created by the
        // merge.
        XmlStore empty = new XmlStore();
        empty.merge(parse("<plc><memory><integer name=\"C\" value=\"3\"/></memory>"
                + "<program><ladder location=\"L2\"><rung /></ladder></program></plc>"));
        assertEquals("<plc >\n"
                + "\t<memory >\n"
                + "\t\t<integer name=\"C\" value=\"3\" />\n"
                + "\t</memory>\n"
                + "\t<program >\n"
                + "\t\t<ladder location=\"L2\" >\n"
                + "\t\t\t<rung />\n"
                + "\t\t</ladder>\n"
                + "\t</program>\n"
                + "</plc>\n", print(empty));
    }

    @Test
    public void treeEditsFindInsertAndDelete() {
        XmlStore store = parse("<plc><memory><integer name=\"A\" value=\"1\"/><integer name=\"B\" value=\"2\"/></memory></plc>");
        tree t = store.data;
        // A null value matches the tag name alone; "name" with "B" matches the attribute instead.
        node memory = t.find_node(t.root, "memory", null);
        node b = t.find_node(t.root, "name", "B");
        assertSame(memory.child.next, b);
        assertNull(t.find_node(t.root, "name", "Z"));

        node a = memory.child;
        // Inserted before the head, so the new list becomes start and the old tag-name entry moves
        // to next.
        list first = t.insert_list(a.start);
        first.set_name("real");
        assertSame(first, a.start);
        assertEquals("integer", a.start.next.name);

        // Deleting the first child relinks memory.child to its successor.
        t.delete_node(a);
        assertSame(b, memory.child);
        assertEquals("<plc >\n\t<memory >\n\t\t<integer name=\"B\" value=\"2\" />\n\t</memory>\n</plc>\n", print(store));
    }
}

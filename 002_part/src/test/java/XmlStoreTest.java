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
    }

    @Test
    public void mergeReplacesAndAddsWholeMemoryEntries() {
        XmlStore old = parse("<plc><memory><integer name=\"A\" value=\"1\"/><integer name=\"B\" value=\"2\"/></memory>"
                + "<program><ladder location=\"L1\"><rung value=\"old\"/></ladder></program></plc>");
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
        node memory = t.find_node(t.root, "memory", null);
        node b = t.find_node(t.root, "name", "B");
        assertSame(memory.child.next, b);
        assertNull(t.find_node(t.root, "name", "Z"));

        node a = memory.child;
        list first = t.insert_list(a.start);
        first.set_name("real");
        assertSame(first, a.start);
        assertEquals("integer", a.start.next.name);

        t.delete_node(a);
        assertSame(b, memory.child);
        assertEquals("<plc >\n\t<memory >\n\t\t<integer name=\"B\" value=\"2\" />\n\t</memory>\n</plc>\n", print(store));
    }
}

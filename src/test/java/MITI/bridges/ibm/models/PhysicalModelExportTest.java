/*
 * Exports the sales model as a physical .dbm file and checks the XML: vendor and version from the
 * target database, column types, nullability, the foreign key's links by xmi:id, scaled diagram
 * bounds, the namespaces for each version, and the log lines for each fallback. The last test
 * points Directory at a folder that does not exist and expects a MIRException.
 */
package MITI.bridges.ibm.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import MITI.MIRException;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRModel;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class PhysicalModelExportTest extends BridgeTestCase
{
    /**
     * A column's type is a containedType child; the first one under the named column is taken.
     */
    private static Element containedType(Element table, String column)
    {
        return (Element) named(table, "columns", column).getElementsByTagName("containedType").item(0);
    }

    @Test
    void exportsTablesForeignKeyAndDiagramToAnExplicitTarget() throws Exception
    {
        // The explicit target replaces the model's Oracle type and a warning says so; Physical
        // only means no .ldm is written.
        export(salesModel(2, "ORACLE Version 9"), new String[] { "Design level", "Physical only", "Target database", "Microsoft SQL Server 2000", "Scale (in %) for X coordinates", "50" });

        assertFalse(new File(dir, "Sales.ldm").exists());
        Element root = root("Sales.dbm");
        assertEquals("SQL Server", root.getAttribute("vendor"));
        assertEquals("2000", root.getAttribute("version"));
        assertTrue(log.toString().contains("[MBC_RDA_WRN_EXPLICIT_TARGET_DBTYPE] Setting the Database type to Microsoft SQL Server 2000"));
        Element customer = named(root, "tables", "CUSTOMER");
        Element orders = named(root, "tables", "ORDERS");
        // INTEGER is written as INT for SQL Server, and DECIMAL keeps precision 10 and scale 2 as
        // a fixed precision type.
        assertEquals("INT", containedType(orders, "ID").getAttribute("name"));
        Element total = containedType(orders, "TOTAL");
        assertEquals("SQLDataTypes:FixedPrecisionDataType DECIMAL 10 2", total.getAttribute("xsi:type") + " " + total.getAttribute("name") + " " + total.getAttribute("precision") + " " + total.getAttribute("scale"));
        // nullable follows the optional flag, so it is true for TOTAL.
        assertEquals("true", named(orders, "columns", "TOTAL").getAttribute("nullable"));

        Element foreignKey = named(orders, "constraints", "FK_ORDERS_CUSTOMER");
        // The foreign key names its column, the parent table and the parent's PK_CUSTOMER
        // constraint by xmi:id.
        assertEquals(named(orders, "columns", "CUSTOMER_ID").getAttribute("xmi:id"), foreignKey.getAttribute("members"));
        assertEquals(customer.getAttribute("xmi:id"), foreignKey.getAttribute("referencedTable"));
        assertEquals(named(customer, "constraints", "PK_CUSTOMER").getAttribute("xmi:id"), foreignKey.getAttribute("uniqueConstraint"));

        // item(1) is the second node in document order, ORDERS, because the diagram lists CUSTOMER
        // first.
        Element node = (Element) named(root, "contents", "Main").getElementsByTagName("children").item(1);
        assertEquals(orders.getAttribute("xmi:id"), node.getAttribute("element"));
        Element bounds = (Element) node.getElementsByTagName("layoutConstraint").item(0);
        // ORDERS was 300 60 140 100: at X 50% x and width halve to 150 and 70, while y and height
        // stay.
        assertEquals("150 60 70 100", bounds.getAttribute("x") + " " + bounds.getAttribute("y") + " " + bounds.getAttribute("width") + " " + bounds.getAttribute("height"));
    }

    @Test
    void autoDetectOfAnUnknownDatabaseTypeAndDatatypeUseTheDefaults() throws Exception
    {
        MIRModel model = salesModel(2, "Access 2000");
        MIRClass customer = (MIRClass) ((MIRDesignPackage) model.getPackages().get(0)).getClasses().get(0);
        ((MIRAttribute) customer.getAttributes().get(1)).setDataType("MONEY");
        export(model, new String[0]);

        Element root = root("Sales.dbm");
        // Access 2000 is not detected, so the default DB2 UDB V8.2 is used with a warning, and
        // MONEY falls back to CHAR with an error line.
        assertEquals("DB2 UDB V8.2", root.getAttribute("vendor") + " " + root.getAttribute("version"));
        assertTrue(log.toString().contains("[MBC_RDA_WRN_COULD_NOT_DETECT_DBTYPE] Could not auto detect Database type Access 2000. Using IBM DB2 UDB V8.2"));
        assertEquals("CHAR", containedType(named(root, "tables", "CUSTOMER"), "NAME").getAttribute("name"));
        assertTrue(log.toString().contains("[MBC_RDA_ERR_UNKNOWN_DATATYPE2] Unknown data type MONEY. Using CHAR"));
    }

    @Test
    void version61WritesItsNamespacesAndAMissingVersionKeeps70() throws Exception
    {
        // Version 6.1 writes the rdb schema and tables namespaces and the 1.0.0 notation
        // namespace.
        export(salesModel(2, null), new String[] { "Version", "6.1" });

        Element root = root("Sales.dbm");
        assertEquals("http:///org/eclipse/wst/rdb/models/sql/schema.ecore", root.getAttribute("xmlns:SQLSchema"));
        assertEquals("http:///org/eclipse/wst/rdb/models/sql/tables.ecore", root.getAttribute("xmlns:SQLTables"));
        assertEquals("http://www.eclipse.org/gmf/runtime/1.0.0/notation", root.getAttribute("xmlns:notation"));

        // A null value is found first, as if the option list had no Version entry.
        export(salesModel(2, null), new String[] { "Version", null });
        // The second export overwrites Sales.dbm in the same dir, so root reads the new file,
        // which carries the 1.0.1 notation of the default version.
        assertEquals("http://www.eclipse.org/gmf/runtime/1.0.1/notation", root("Sales.dbm").getAttribute("xmlns:notation"));
    }

    @Test
    void aDirectoryThatCannotBeWrittenFails() throws Exception
    {
        try
        {
            // This Directory entry comes before the default one, so the bridge tries the missing
            // folder; fail runs only if export returns normally.
            export(salesModel(2, null), new String[] { "Directory", new File(dir, "missing").getPath() });
            fail("exported into a missing directory");
        }
        catch (MIRException e)
        {
            assertTrue(e.getMessage().contains("[MBC_RDA_ERR_COULD_NOT_CREATE_FILE]"));
        }
    }
}

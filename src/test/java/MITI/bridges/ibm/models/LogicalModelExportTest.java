/*
 * Runs the export bridge on the sales model and checks the logical .ldm file: attribute types, the
 * primary and foreign keys linked by xmi:id, scaled diagram bounds, and which files each design
 * level produces.
 */
package MITI.bridges.ibm.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class LogicalModelExportTest extends BridgeTestCase
{
    @Test
    void logicalOnlyWritesEntitiesKeysAndScaledDiagram() throws Exception
    {
        // With Logical only and base name Shop, only Shop.ldm should be written; the Y scale of
        // 200 changes only y and height.
        export(salesModel(2, null), new String[] { "Design level", "Logical only", "Base file name", "Shop", "Scale (in %) for Y coordinates", "200" });

        assertFalse(new File(dir, "Shop.dbm").exists());
        Element root = root("Shop.ldm");
        assertEquals("LogicalDataModel:Package Sales", root.getTagName() + " " + root.getAttribute("name"));
        Element customer = named(root, "contents", "CUSTOMER");
        Element orders = named(root, "contents", "ORDERS");
        assertEquals("LogicalDataModel:Entity", orders.getAttribute("xsi:type"));
        // Length 10 and scale 2 give DECIMAL(10,2), while NAME with scale 0 gives VARCHAR(40);
        // required is the opposite of the optional flag.
        assertEquals("DECIMAL(10,2) false", named(orders, "attributes", "TOTAL").getAttribute("dataType") + " " + named(orders, "attributes", "TOTAL").getAttribute("required"));
        assertEquals("VARCHAR(40)", named(customer, "attributes", "NAME").getAttribute("dataType"));

        Element primaryKey = named(customer, "keys", "PK_CUSTOMER");
        // Keys point at attributes by xmi:id, and referencedKey holds the id of PK_CUSTOMER, a
        // name built from the class name.
        assertEquals(named(customer, "attributes", "ID").getAttribute("xmi:id"), primaryKey.getAttribute("attributes"));
        Element foreignKey = named(orders, "keys", "FK_ORDERS_CUSTOMER");
        assertEquals("LogicalDataModel:ForeignKey", foreignKey.getAttribute("xsi:type"));
        assertEquals(named(orders, "attributes", "CUSTOMER_ID").getAttribute("xmi:id"), foreignKey.getAttribute("attributes"));
        assertEquals(primaryKey.getAttribute("xmi:id"), foreignKey.getAttribute("referencedKey"));

        Element bounds = (Element) named(root, "contents", "Main").getElementsByTagName("layoutConstraint").item(0);
        // CUSTOMER was 100 50 120 80: y and height double to 100 and 160, while x and width stay.
        assertEquals("100 100 120 160", bounds.getAttribute("x") + " " + bounds.getAttribute("y") + " " + bounds.getAttribute("width") + " " + bounds.getAttribute("height"));
    }

    @Test
    void autoDetectOfAGenericModelWritesBothFilesUnderTheModelName() throws Exception
    {
        // Design level 0 with default options writes both files under the model name, and the
        // Oracle type string gives vendor Oracle.
        export(salesModel(0, "ORACLE Version 9"), new String[0]);

        assertTrue(new File(dir, "Sales.ldm").exists());
        assertEquals("Oracle", root("Sales.dbm").getAttribute("vendor"));
    }
}

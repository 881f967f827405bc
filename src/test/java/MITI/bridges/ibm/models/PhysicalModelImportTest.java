/*
 * Imports the Sales.dbm resource as version 7.0 and checks the model built from it. It then edits
 * copies of that file to show how the importer handles a foreign key to an unknown table, an
 * unknown database version or vendor, and a file read with the wrong version. Warnings and errors
 * are checked in log, and a file that cannot be opened gives a null model.
 */
package MITI.bridges.ibm.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDiagram;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRPresentationElement;

import org.junit.jupiter.api.Test;

class PhysicalModelImportTest extends BridgeTestCase
{
    @Test
    void importsTheOracleModel()
    {
        MIRModel model = importFile(resource("Sales.dbm"), "7.0");

        // A physical file imports as design level 2, with the database type rebuilt from the
        // file's vendor and version.
        assertEquals("Sales 2 ORACLE Version 9", model.getName() + " " + model.getDesignLevel() + " " + model.getDatabaseType());
        MIRDesignPackage pkg = (MIRDesignPackage) model.getPackages().get(0);
        assertEquals("SALES", pkg.getName());
        MIRClass customer = (MIRClass) pkg.getClasses().get(0);
        MIRClass orders = (MIRClass) pkg.getClasses().get(1);
        MIRAttribute id = (MIRAttribute) orders.getAttributes().get(0);
        // Length and scale come back as separate values, 10 and 2 for ORDERS.ID.
        assertEquals("ID DECIMAL 10 2 false", id.getName() + " " + id.getDataType() + " " + id.getLength() + " " + id.getScale() + " " + id.isOptional());
        MIRAttribute name = (MIRAttribute) customer.getAttributes().get(1);
        assertEquals("NAME VARCHAR 40 true", name.getName() + " " + name.getDataType() + " " + name.getLength() + " " + name.isOptional());
        assertEquals("TIMESTAMP", ((MIRAttribute) orders.getAttributes().get(2)).getDataType());
        // The primary key, and below it the foreign key, resolve to the class's own attribute
        // entries, and the foreign key's parent to the CUSTOMER class.
        assertEquals(id, orders.getPrimaryKey().get(0));

        MIRForeignKey foreignKey = (MIRForeignKey) orders.getForeignKeys().get(0);
        assertEquals(customer, foreignKey.getParent());
        assertEquals(orders.getAttributes().get(1), foreignKey.getAttributes().get(0));

        MIRDiagram diagram = (MIRDiagram) pkg.getDiagrams().get(0);
        MIRPresentationElement shown = (MIRPresentationElement) diagram.getElements().get(1);
        // Bounds come back as written in the file, since no scale option is passed on import.
        assertEquals("Main ORDERS 300 50 120 100", diagram.getName() + " " + shown.getMIRClass().getName() + " " + shown.getX() + " " + shown.getY() + " " + shown.getWidth() + " " + shown.getHeight());
    }

    @Test
    void aForeignKeyToAnUnknownTableIsSkipped() throws Exception
    {
        // Changing referencedTable to t9 leaves no table for the key to link to.
        MIRModel model = importFile(changedResource("Sales.dbm", "referencedTable=\"t1\"", "referencedTable=\"t9\""), "7.0");

        MIRClass orders = (MIRClass) ((MIRDesignPackage) model.getPackages().get(0)).getClasses().get(1);
        // The foreign key is dropped with an error, but its column stays, so ORDERS still has 3
        // attributes.
        assertTrue(orders.getForeignKeys().isEmpty());
        assertEquals(3, orders.getAttributes().size());
        assertTrue(log.toString().contains("[MBC_RDA_ERR_COULD_NOT_FIND_FK_TABLE] Could not find Table t9 for Foreign Key FK_ORDERS_CUSTOMER"));
    }

    @Test
    void anUnknownDatabaseVersionVendorOrTypeFallsBack() throws Exception
    {
        MIRModel model = importFile(changedResource("Sales.dbm", "version=\"9\"", "version=\"11\""), "7.0");
        assertEquals("ORACLE Version 10", model.getDatabaseType());
        // An unknown Oracle version falls back to version 10 with a warning.
        assertTrue(log.toString().contains("[MBC_RDA_WRN_UNKNOWN_DATABASE_VERSION] Unknown version 11 for database Oracle. Using default ORACLE Version 10"));

        // changedResource starts again from the resource and overwrites the first copy, so this
        // file has version 9 and only the vendor changed; log still holds the first import's
        // lines.
        model = importFile(changedResource("Sales.dbm", "vendor=\"Oracle\"", "vendor=\"Teradata\""), "7.0");
        assertEquals("IBM DB2 UDB V8.2", model.getDatabaseType());
        MIRClass customer = (MIRClass) ((MIRDesignPackage) model.getPackages().get(0)).getClasses().get(0);
        // Teradata falls back to IBM DB2 UDB V8.2, where no mapping is found for VARCHAR2, so NAME
        // becomes CHAR.
        assertEquals("CHAR", ((MIRAttribute) customer.getAttributes().get(1)).getDataType());
        assertTrue(log.toString().contains("[MBC_RDA_ERR_NO_MAP_TYPE] Could not find datatype mapping for VARCHAR2 type name. Using CHAR"));
    }

    @Test
    void aVersion70FileReadAsVersion61IsNotOpened()
    {
        // Reading the 7.0 file as version 6.1 fails to open it, so the import returns null.
        assertNull(importFile(resource("Sales.dbm"), "6.1"));
        assertTrue(log.toString().contains("[MBC_RDA_ERR_EXCEPTION_OPENING_DBM_FILE]"));
    }
}

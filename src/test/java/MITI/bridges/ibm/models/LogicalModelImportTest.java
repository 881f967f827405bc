/*
 * Imports the Sales.ldm resource, and also a round trip of the sales model, comparing each result
 * through outline. outline dumps every package, class, attribute, foreign key, diagram and shown
 * element on its own line, in list order. A third test blanks an entity name and expects a null
 * model with a validation error in log.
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

import java.io.File;

import org.junit.jupiter.api.Test;

class LogicalModelImportTest extends BridgeTestCase
{
    // Names, types, keys and diagram bounds of a model, a line each.
    private static String outline(MIRModel model)
    {
        // The dump follows list order, so two models match only if their items come in the same
        // order as well as with the same values.
        StringBuffer text = new StringBuffer();
        for (int p = 0; p < model.getPackages().size(); p++)
        {
            MIRDesignPackage pkg = (MIRDesignPackage) model.getPackages().get(p);
            text.append(pkg.getName()).append('\n');
            for (int c = 0; c < pkg.getClasses().size(); c++)
            {
                MIRClass mirClass = (MIRClass) pkg.getClasses().get(c);
                text.append(mirClass.getName()).append('\n');
                for (int a = 0; a < mirClass.getAttributes().size(); a++)
                {
                    MIRAttribute attribute = (MIRAttribute) mirClass.getAttributes().get(a);
                    text.append(' ').append(attribute.getName()).append(' ').append(attribute.getDataType()).append(' ').append(attribute.getLength()).append(' ').append(attribute.getScale()).append(' ').append(attribute.isOptional());
                    // An attribute line is name, type, length, scale and optional, with PK added
                    // when the class's primary key holds that attribute.
                    text.append(mirClass.getPrimaryKey().contains(attribute) ? " PK" : "").append('\n');
                }
                for (int f = 0; f < mirClass.getForeignKeys().size(); f++)
                {
                    MIRForeignKey foreignKey = (MIRForeignKey) mirClass.getForeignKeys().get(f);
                    // Only the first attribute of each foreign key is written, followed by the
                    // parent class name.
                    text.append(' ').append(foreignKey.getName()).append(' ').append(((MIRAttribute) foreignKey.getAttributes().get(0)).getName()).append(" -> ").append(foreignKey.getParent().getName()).append('\n');
                }
            }
            for (int d = 0; d < pkg.getDiagrams().size(); d++)
            {
                MIRDiagram diagram = (MIRDiagram) pkg.getDiagrams().get(d);
                text.append(diagram.getName()).append('\n');
                for (int e = 0; e < diagram.getElements().size(); e++)
                {
                    MIRPresentationElement shown = (MIRPresentationElement) diagram.getElements().get(e);
                    text.append(' ').append(shown.getMIRClass().getName()).append(' ').append(shown.getX()).append(' ').append(shown.getY()).append(' ').append(shown.getWidth()).append(' ').append(shown.getHeight()).append('\n');
                }
            }
        }
        return text.toString();
    }

    @Test
    void importsTheLogicalModel()
    {
        MIRModel model = importFile(resource("Sales.ldm"), "Latest");

        // A logical file imports as design level 1 with no database type.
        assertEquals("Sales 1 null", model.getName() + " " + model.getDesignLevel() + " " + model.getDatabaseType());
        assertEquals("SALES\n"
            + "Customer\n Id INTEGER 0 0 false PK\n Name VARCHAR 40 0 true\n"
            + "Order\n Id INTEGER 0 0 false PK\n Customer INTEGER 0 0 false\n Total DECIMAL 10 2 true\n Places Customer -> Customer\n"
            + "Orders\n Customer 40 40 150 90\n Order 260 40 150 110\n", outline(model));
    }

    @Test
    void aGenericModelExportsAndImportsBackFromBothFiles() throws Exception
    {
        // Level 0 with default options writes both Sales.ldm and Sales.dbm, so each can be read
        // back and compared with the source model; the 100% default scales leave the bounds
        // unchanged.
        MIRModel model = salesModel(0, "IBM DB2 UDB V8.1");
        export(model, new String[0]);

        MIRModel logical = importFile(new File(dir, "Sales.ldm").getPath(), "Latest");
        MIRModel physical = importFile(new File(dir, "Sales.dbm").getPath(), "Latest");
        assertEquals(outline(model), outline(logical));
        assertEquals(outline(model), outline(physical));
        // The DB2 type survives the round trip through the .dbm file.
        assertEquals("IBM DB2 UDB V8.1", physical.getDatabaseType());
    }

    @Test
    void anEntityWithoutANameFailsValidation() throws Exception
    {
        // The replace blanks the name of the entity with id e1; import then returns null instead
        // of a model and logs the validation error.
        assertNull(importFile(changedResource("Sales.ldm", "xmi:id=\"e1\" name=\"Customer\"", "xmi:id=\"e1\" name=\"\""), "Latest"));
        assertTrue(log.toString().contains("ERROR [MIR_VALIDATION]"));
    }
}

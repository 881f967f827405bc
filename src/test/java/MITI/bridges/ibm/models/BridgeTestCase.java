/*
 * Shared fixture for the bridge tests. salesModel and attribute build an in-memory model, export
 * and importFile run the bridges with option lists, and root and named read the written XML back.
 * Each test gets its own dir: export writes there, changedResource copies edited inputs there, and
 * root reads from there. Standard error is redirected into log around each test, so assertions can
 * search the bridges' messages.
 */
package MITI.bridges.ibm.models;

import MITI.bridges.OptionInfo;
import MITI.bridges.ibm.models.Export.MIRIbmRationalDataArchitectExport;
import MITI.bridges.ibm.models.Import.MIRIbmRationalDataArchitectImport;
import MITI.messages.MIRIbmRationalDataArchitect.MBC_RDA;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDiagram;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRPresentationElement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What the bridge tests share: a small model, the options a host passes, the files and the log.
 */
public abstract class BridgeTestCase
{
    /**
     * JUnit fills this before each test, so files written by one test do not reach another.
     */
    @TempDir
    protected File dir;

    // What the bridges logged, through the host's logger on standard error.
    protected ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream err;

    @BeforeEach
    void captureLog()
    {
        // The stream is saved before it is replaced, so restoreLog can put it back for the next
        // test. Because JUnit makes a new instance per test by default, log also starts empty for
        // each test.
        err = System.err;
        // Autoflush is on so that each line the bridges print reaches log before an assertion
        // reads it.
        System.setErr(new PrintStream(log, true));
    }

    @AfterEach
    void restoreLog()
    {
        System.setErr(err);
    }

    /**
     * Adds the new attribute to the class and returns it, so a caller can also put it into a
     * primary or foreign key. The order of calls fixes attribute positions, and tests read
     * attributes by index: ORDERS holds ID, CUSTOMER_ID, TOTAL.
     */
    protected static MIRAttribute attribute(MIRClass mirClass, String name, String dataType, int length, int scale, boolean optional)
    {
        MIRAttribute attribute = new MIRAttribute();
        attribute.setName(name);
        attribute.setDataType(dataType);
        attribute.setLength(length);
        attribute.setScale(scale);
        attribute.setOptional(optional);
        mirClass.getAttributes().add(attribute);
        return attribute;
    }

    // Package SALES: CUSTOMER and ORDERS, joined by FK_ORDERS_CUSTOMER, both on diagram Main.
    protected static MIRModel salesModel(int designLevel, String databaseType)
    {
        // designLevel and databaseType are stored as given; the export's auto-detect options read
        // them.
        MIRModel model = new MIRModel();
        model.setName("Sales");
        model.setDesignLevel(designLevel);
        model.setDatabaseType(databaseType);
        MIRDesignPackage pkg = new MIRDesignPackage();
        pkg.setName("SALES");
        model.getPackages().add(pkg);
        MIRClass customer = new MIRClass();
        customer.setName("CUSTOMER");
        customer.getPrimaryKey().add(attribute(customer, "ID", "INTEGER", 0, 0, false));
        attribute(customer, "NAME", "VARCHAR", 40, 0, true);
        MIRClass orders = new MIRClass();
        orders.setName("ORDERS");
        orders.getPrimaryKey().add(attribute(orders, "ID", "INTEGER", 0, 0, false));
        MIRForeignKey foreignKey = new MIRForeignKey();
        foreignKey.setName("FK_ORDERS_CUSTOMER");
        foreignKey.setParent(customer);
        foreignKey.getAttributes().add(attribute(orders, "CUSTOMER_ID", "INTEGER", 0, 0, false));
        orders.getForeignKeys().add(foreignKey);
        attribute(orders, "TOTAL", "DECIMAL", 10, 2, true);
        pkg.getClasses().add(customer);
        pkg.getClasses().add(orders);
        MIRDiagram diagram = new MIRDiagram();
        diagram.setName("Main");
        // Bounds are x, y, width, height; at Y 200% CUSTOMER becomes 100 100 120 160, and at X 50%
        // ORDERS becomes 150 60 70 100.
        diagram.getElements().add(new MIRPresentationElement(customer, 100, 50, 120, 80));
        diagram.getElements().add(new MIRPresentationElement(orders, 300, 60, 140, 100));
        pkg.getDiagrams().add(diagram);
        return model;
    }

    // Runs the export bridge into dir with the options at their defaults, but for the
    // "name", "value" pairs given.
    protected void export(MIRModel model, String[] settings) throws Exception
    {
        // Settings go in before the defaults, so an entry named in settings is found first and
        // wins over the default with the same name; the Version and Directory tests rely on this.
        // Names must match the option texts exactly, and settings needs an even length or
        // settings[i + 1] throws.
        ArrayList options = new ArrayList();
        for (int i = 0; i < settings.length; i += 2)
        {
            options.add(new OptionInfo(settings[i], settings[i + 1]));
        }
        options.add(new OptionInfo("Directory", dir.getPath()));
        options.add(new OptionInfo(MBC_RDA.BP_BASE_FILE_NAME.getText(), ""));
        options.add(new OptionInfo(MBC_RDA.BP_DESIGN_LEVEL.getText(), MBC_RDA.BP_DESIGN_LEVEL_ENUM_AUTO_DETECT.getText()));
        options.add(new OptionInfo(MBC_RDA.BP_TARGET_DATABASE.getText(), MBC_RDA.BP_TARGET_DATABASE_ENUM_AUTO_DETECT.getText()));
        // 100 keeps coordinates as they are; a setting such as 200 doubles y and height.
        options.add(new OptionInfo(MBC_RDA.BP_SCALE__IN____FOR_X_COORDINATES.getText(), "100"));
        options.add(new OptionInfo(MBC_RDA.BP_SCALE__IN____FOR_Y_COORDINATES.getText(), "100"));
        options.add(new OptionInfo(MBC_RDA.BP_VERSION.getText(), MBC_RDA.BP_VERSION_ENUM_LATEST.getText()));
        new MIRIbmRationalDataArchitectExport().run(model, options);
    }

    protected static MIRModel importFile(String fileName, String version)
    {
        ArrayList options = new ArrayList();
        // A null result means the import failed, and the reason is written to log.
        options.add(new OptionInfo("File", fileName));
        options.add(new OptionInfo(MBC_RDA.BP_VERSION.getText(), version));
        return new MIRIbmRationalDataArchitectImport().run(options);
    }

    protected static String resource(String name)
    {
        // The path is relative to the working directory, so tests must run from the project root.
        return new File("src/test/resources", name).getPath();
    }

    // A copy of a test resource in dir, with one piece of its text replaced.
    protected String changedResource(String name, String text, String replacement) throws Exception
    {
        String content = new String(Files.readAllBytes(new File(resource(name)).toPath()), "UTF-8");
        File file = new File(dir, name);
        // String.replace changes every occurrence and leaves the copy unchanged if text is absent;
        // a second call with the same name overwrites the first copy.
        Files.write(file.toPath(), content.replace(text, replacement).getBytes("UTF-8"));
        return file.getPath();
    }

    protected Element root(String fileName) throws Exception
    {
        // The factory is not namespace-aware, so tags and attributes are matched by prefixed names
        // such as LogicalDataModel:Package and xsi:type.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, fileName)).getDocumentElement();
    }

    // The element named tag whose name attribute is name.
    protected static Element named(Element root, String tag, String name)
    {
        // getElementsByTagName searches all descendants in document order, so the first match
        // anywhere under root wins. If nothing matches, null comes back and the caller fails on
        // its next call.
        NodeList elements = root.getElementsByTagName(tag);
        for (int i = 0; i < elements.getLength(); i++)
        {
            if (((Element) elements.item(i)).getAttribute("name").equals(name))
            {
                return (Element) elements.item(i);
            }
        }
        return null;
    }
}

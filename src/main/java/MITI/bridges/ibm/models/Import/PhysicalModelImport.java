/*
 * Reads a Rational Data Architect physical data model file into a new MIR model. The root's vendor
 * and version pick a DATABASES row, whose choice text becomes the model's database type and whose
 * vendor selects the native datatype column. Schemas become packages, tables classes and columns
 * attributes, each registered by xmi:id in one RdaXmi. Native types are mapped back to generic
 * types through that column of DATATYPES. Foreign keys are resolved in a second pass over all
 * tables, following referencedTable to the parent, and diagrams are read last, matched to packages
 * by position.
 */
package MITI.bridges.ibm.models.Import;

import MITI.bridges.ibm.models.Export.PhysicalModelExport;
import MITI.bridges.ibm.models.RdaXmi;
import MITI.messages.MIRIbmRationalDataArchitect.MBC_RDA;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRModel;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Reads a Rational Data Architect physical data model (.dbm) into a MIR model of design level 2,
 * mapping native datatypes back to generic ones through PhysicalModelExport's tables.
 */
public class PhysicalModelImport
{
    private MIRLogger logger;

    public PhysicalModelImport(MIRLogger logger)
    {
        this.logger = logger;
    }

    /////////////////////////////////////////////////////////////////////
    // importPhysicalModel(): the model, or null when the file does not open.
    //
    public MIRModel importPhysicalModel(String fileName, int targetVersion)
    {
        RdaXmi xmi = new RdaXmi(targetVersion, logger);
        // The expected namespace of a Database root depends on the target version, so a file from
        // another version is refused here with the opening error.
        Element root = xmi.parse(fileName, xmi.sql("schema"), "Database", MBC_RDA.ERR_EXCEPTION_OPENING_DBM_FILE);
        if (root == null)
        {
            return null;
        }
        MIRModel model = new MIRModel();
        model.setName(root.getAttribute("name"));
        model.setDesignLevel(2);
        MBC_RDA.STS_IMPORTING_DATABASE.log(logger, model.getName());
        // Never null: an unknown vendor falls back to the default row.
        String[] database = findDatabase(root.getAttribute("vendor"), root.getAttribute("version"));
        // Stores the choice text, so an export of this model with "Auto detect" finds the same
        // DATABASES row again.
        model.setDatabaseType(database[0]);
        int column = PhysicalModelExport.nativeColumn(database[1]);

        ArrayList schemas = RdaXmi.children(root, "schemas", null, null);
        ArrayList tables = new ArrayList();
        for (int s = 0; s < schemas.size(); s++)
        {
            Element schema = (Element) schemas.get(s);
            MIRDesignPackage pkg = new MIRDesignPackage();
            pkg.setName(schema.getAttribute("name"));
            MBC_RDA.STS_IMPORTING_SCHEMA.log(logger, pkg.getName());
            model.getPackages().add(pkg);
            MBC_RDA.STS_IMPORTING_TABLES_VIEWS.log(logger, pkg.getName());
            // Only tables whose xsi:type is PersistentTable in the version's tables namespace are
            // read.
            ArrayList schemaTables = RdaXmi.children(schema, "tables", xmi.sql("tables"), "PersistentTable");
            tables.addAll(schemaTables);
            for (int t = 0; t < schemaTables.size(); t++)
            {
                Element table = (Element) schemaTables.get(t);
                MIRClass mirClass = new MIRClass();
                mirClass.setName(table.getAttribute("name"));
                xmi.register(table, mirClass);
                pkg.getClasses().add(mirClass);
                ArrayList columns = RdaXmi.children(table, "columns", null, null);
                for (int c = 0; c < columns.size(); c++)
                {
                    Element columnElement = (Element) columns.get(c);
                    MIRAttribute attribute = new MIRAttribute();
                    attribute.setName(columnElement.getAttribute("name"));
                    // Only nullable="true" makes an attribute optional; a missing nullable gives a
                    // required attribute, unlike the logical import.
                    attribute.setOptional(columnElement.getAttribute("nullable").equals("true"));
                    // Registered before the primary key is read, since readKey resolves members
                    // through these ids.
                    xmi.register(columnElement, attribute);
                    mirClass.getAttributes().add(attribute);
                    readDataType(columnElement, attribute, column);
                }
                ArrayList primaryKeys = RdaXmi.children(table, "constraints", xmi.sql("constraints"), "PrimaryKey");
                for (int k = 0; k < primaryKeys.size(); k++)
                {
                    // Primary key ids are not registered here, because physical foreign keys point
                    // at the parent table through referencedTable.
                    xmi.readKey((Element) primaryKeys.get(k), "members", mirClass.getPrimaryKey());
                }
            }
        }

        // Foreign keys once all tables are read, so that any table can be a parent.
        MBC_RDA.STS_IMPORTING_FKS.log(logger);
        for (int t = 0; t < tables.size(); t++)
        {
            Element table = (Element) tables.get(t);
            ArrayList foreignKeys = RdaXmi.children(table, "constraints", xmi.sql("constraints"), "ForeignKey");
            for (int k = 0; k < foreignKeys.size(); k++)
            {
                // find gives back the class for this table; members are column ids registered in
                // the first pass.
                xmi.readForeignKey((MIRClass) xmi.find(table), (Element) foreignKeys.get(k), "referencedTable", "members");
            }
        }

        for (int s = 0; s < schemas.size(); s++)
        {
            // Schema s produced package s of the model, since both lists grew in the same order.
            xmi.readDiagrams((Element) schemas.get(s), (MIRDesignPackage) model.getPackages().get(s));
        }
        return model;
    } // End:importPhysicalModel()

    /////////////////////////////////////////////////////////////////////
    // findDatabase(): the database table's row of vendor and version; an unknown version gives
    // the vendor's last row, an unknown vendor the default.
    //
    private String[] findDatabase(String vendor, String version)
    {
        // Holds the last row seen for the vendor, so with several rows the latest listed version
        // wins.
        String[] vendorRow = null;
        for (int i = 0; i < PhysicalModelExport.DATABASES.length; i++)
        {
            String[] row = PhysicalModelExport.DATABASES[i];
            if (row[1].equals(vendor))
            {
                // For example vendor "Oracle" with version "9" returns the Oracle 9 row at once.
                if (row[2].equals(version))
                {
                    return row;
                }
                // For example vendor "Oracle" with version "11" walks past all Oracle rows and
                // ends on the Oracle 10 row.
                vendorRow = row;
            }
        }
        if (vendorRow == null)
        {
            MBC_RDA.WRN_UNSUPPORTED_DATABASE.log(logger, vendor, PhysicalModelExport.DEFAULT_DATABASE);
            // An unknown vendor, or a missing one (getAttribute gives an empty string), gets the
            // DB2 UDB V8.2 default row.
            return PhysicalModelExport.findDatabase(PhysicalModelExport.DEFAULT_DATABASE);
        }
        MBC_RDA.WRN_UNKNOWN_DATABASE_VERSION.log(logger, version, vendor, vendorRow[0]);
        return vendorRow;
    } // End:findDatabase()

    /////////////////////////////////////////////////////////////////////
    // readDataType(): the generic type of the column's native type, its length and scale.
    //
    private void readDataType(Element columnElement, MIRAttribute attribute, int column)
    {
        // Set first so every early exit leaves CHAR as the type.
        attribute.setDataType("CHAR");
        ArrayList containedTypes = RdaXmi.children(columnElement, "containedType", null, null);
        if (containedTypes.isEmpty())
        {
            MBC_RDA.WRN_COLUMN_NO_DATATYPE.log(logger, attribute.getName());
            // Length and scale stay as they were set before this call.
            return;
        }
        // Only the first containedType is used.
        Element type = (Element) containedTypes.get(0);
        String nativeName = type.getAttribute("name");
        String[] row = null;
        // The search stops at the first match, so for Oracle (column 3) "NUMBER" reads back as
        // DECIMAL and "DATE" as TIMESTAMP, the first rows holding those names.
        for (int i = 0; row == null && i < PhysicalModelExport.DATATYPES.length; i++)
        {
            if (PhysicalModelExport.DATATYPES[i][column].equals(nativeName))
            {
                row = PhysicalModelExport.DATATYPES[i];
            }
        }
        if (row == null)
        {
            // An unmapped native name keeps the CHAR set above, but its length and scale are still
            // read below.
            MBC_RDA.ERR_NO_MAP_TYPE.log(logger, nativeName, "CHAR");
        }
        else
        {
            attribute.setDataType(row[0]);
        }
        // Character and binary types carry length; fixed-precision types carry precision, which
        // becomes the length. Integer and date types have neither, and number() gives 0.
        attribute.setLength(type.hasAttribute("length") ? RdaXmi.number(type, "length") : RdaXmi.number(type, "precision"));
        attribute.setScale(RdaXmi.number(type, "scale"));
    } // End:readDataType()
} // End:class

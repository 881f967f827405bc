/*
 * Builds a Rational Data Architect physical data model for one target database and saves it as an
 * XMI file. The target comes either from an explicit choice or, for "Auto detect", from the
 * model's own database type. Unknown targets fall back to a default row. The vendor of the chosen
 * row selects a column of the datatype table, so each generic type is written under that vendor's
 * native name. Tables, columns and primary keys are written per schema first, then foreign keys,
 * then diagrams. PhysicalModelImport reads the DATABASES and DATATYPES tables back through the
 * public findDatabase and nativeColumn.
 */
package MITI.bridges.ibm.models.Export;

import MITI.MIRException;
import MITI.bridges.ibm.models.RdaXmi;
import MITI.messages.MIRIbmRationalDataArchitect.MBC_RDA;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRModel;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * Writes a MIR model as a Rational Data Architect physical data model (.dbm) for one target
 * database. Holds the database and datatype tables that PhysicalModelImport reads back with.
 */
public class PhysicalModelExport
{
    // Database table: the Target database choice, then the vendor and version of the Database.
    public static final String[][] DATABASES = {
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_IBM_CLOUDSCAPE_10_0.getText(), "Cloudscape", "10.0" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_IBM_DB2_UDB_V8_1.getText(), "DB2 UDB", "V8.1" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_IBM_DB2_UDB_V8_2.getText(), "DB2 UDB", "V8.2" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_IBM_DB2_UDB_ISERIES_V5R1.getText(), "DB2 UDB iSeries", "V5R1" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_IBM_DB2_UDB_ISERIES_V5R2.getText(), "DB2 UDB iSeries", "V5R2" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_IBM_DB2_UDB_ISERIES_V5R3.getText(), "DB2 UDB iSeries", "V5R3" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_IBM_DB2_UDB_ISERIES_V5R4.getText(), "DB2 UDB iSeries", "V5R4" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_IBM_DB2_UDB_ZSERIES_V7.getText(), "DB2 UDB zSeries", "V7" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_IBM_DB2_UDB_ZSERIES_V8__NEW_FUNCTION_MODE_.getText(), "DB2 UDB zSeries", "V8 (New-Function Mode)" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_IBM_DB2_UDB_ZSERIES_V8__COMPATIBILITY_MODE_.getText(), "DB2 UDB zSeries", "V8 (Compatibility Mode)" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_INFORMIX_SQL_9_2.getText(), "Informix", "9.2" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_INFORMIX_SQL_9_3.getText(), "Informix", "9.3" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_INFORMIX_SQL_9_4.getText(), "Informix", "9.4" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_MICROSOFT_SQL_SERVER_2000.getText(), "SQL Server", "2000" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_ORACLE_VERSION_7_3.getText(), "Oracle", "7.3" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_ORACLE_VERSION_8.getText(), "Oracle", "8" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_ORACLE_VERSION_9.getText(), "Oracle", "9" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_ORACLE_VERSION_10.getText(), "Oracle", "10" },
        { MBC_RDA.BP_TARGET_DATABASE_ENUM_SYBASE_AS_12_X.getText(), "Sybase", "12.x" },
    };
    /**
     * DATABASES rows are matched on their first entry, the display text of a Target database
     * choice. Vendor and version in the second and third entries are written to the root and later
     * matched on import. This default is itself a row, so findDatabase(DEFAULT_DATABASE) returns a
     * row rather than null. In DATATYPES, row order matters on import: the first row whose native
     * name matches wins.
     */
    public static final String DEFAULT_DATABASE = MBC_RDA.BP_TARGET_DATABASE_ENUM_IBM_DB2_UDB_V8_2.getText();

    // Datatype table: the generic type, its XMI type, then its native name in DB2 and Cloudscape,
    // Oracle, SQL Server, Sybase and Informix (the columns of nativeColumn()).
    public static final String[][] DATATYPES = {
        { "CHAR", "CharacterStringDataType", "CHAR", "CHAR", "CHAR", "CHAR", "CHAR" },
        { "VARCHAR", "CharacterStringDataType", "VARCHAR", "VARCHAR2", "VARCHAR", "VARCHAR", "VARCHAR" },
        { "CLOB", "CharacterStringDataType", "CLOB", "CLOB", "TEXT", "TEXT", "TEXT" },
        { "BLOB", "BinaryStringDataType", "BLOB", "BLOB", "IMAGE", "IMAGE", "BYTE" },
        { "DECIMAL", "FixedPrecisionDataType", "DECIMAL", "NUMBER", "DECIMAL", "DECIMAL", "DECIMAL" },
        { "NUMERIC", "FixedPrecisionDataType", "NUMERIC", "NUMBER", "NUMERIC", "NUMERIC", "NUMERIC" },
        { "SMALLINT", "IntegerDataType", "SMALLINT", "NUMBER", "SMALLINT", "SMALLINT", "SMALLINT" },
        { "INTEGER", "IntegerDataType", "INTEGER", "NUMBER", "INT", "INT", "INTEGER" },
        { "BIGINT", "IntegerDataType", "BIGINT", "NUMBER", "BIGINT", "NUMERIC", "INT8" },
        { "FLOAT", "ApproximateNumericDataType", "FLOAT", "FLOAT", "FLOAT", "FLOAT", "FLOAT" },
        { "REAL", "ApproximateNumericDataType", "REAL", "FLOAT", "REAL", "REAL", "SMALLFLOAT" },
        { "DOUBLE", "ApproximateNumericDataType", "DOUBLE", "FLOAT", "FLOAT", "FLOAT", "FLOAT" },
        { "TIMESTAMP", "TimeDataType", "TIMESTAMP", "DATE", "DATETIME", "DATETIME", "DATETIME" },
        { "DATE", "DateDataType", "DATE", "DATE", "DATETIME", "DATETIME", "DATE" },
        { "TIME", "TimeDataType", "TIME", "DATE", "DATETIME", "TIME", "DATETIME" },
    };

    private MIRLogger logger;

    public PhysicalModelExport(MIRLogger logger)
    {
        this.logger = logger;
    }

    /////////////////////////////////////////////////////////////////////
    // findDatabase(): the row of the database table for a Target database choice, or null.
    //
    public static String[] findDatabase(String targetDB)
    {
        // A linear search; with duplicate choice texts the first row would win.
        for (int i = 0; i < DATABASES.length; i++)
        {
            // A null targetDB matches no row, since equals(null) is false, so the caller gets null
            // and falls back to the default.
            if (DATABASES[i][0].equals(targetDB))
            {
                return DATABASES[i];
            }
        }
        return null;
    } // End:findDatabase()

    /////////////////////////////////////////////////////////////////////
    // nativeColumn(): the column of the datatype table that holds the vendor's native names.
    //
    public static int nativeColumn(String vendor)
    {
        // Vendor names must match the second entry of a DATABASES row exactly. For example
        // "Oracle" gives 3, so DATATYPES maps VARCHAR to VARCHAR2.
        if (vendor.equals("Oracle"))
        {
            return 3;
        }
        else if (vendor.equals("SQL Server"))
        {
            return 4;
        }
        else if (vendor.equals("Sybase"))
        {
            return 5;
        }
        else if (vendor.equals("Informix"))
        {
            return 6;
        }
        // Any other vendor, here the three DB2 UDB variants and Cloudscape, uses column 2. For
        // example "DB2 UDB zSeries" gives 2.
        return 2; // DB2 UDB and Cloudscape.
    } // End:nativeColumn()

    /////////////////////////////////////////////////////////////////////
    // exportModel()
    //
    public void exportModel(MIRModel model, String path, String targetDB, int scaleX, int scaleY, int targetVersion) throws MIRException, ParserConfigurationException
    {
        MBC_RDA.STS_CREATING_PHYSICAL_MODEL.log(logger, path);
        // The explicit choice, or for "Auto detect" the model's own database type.
        String databaseType = targetDB;
        // Only the exact "Auto detect" text switches to the model's type; any other text is taken
        // as a choice and logged with a warning.
        if (targetDB.equals(MBC_RDA.BP_TARGET_DATABASE_ENUM_AUTO_DETECT.getText()))
        {
            databaseType = model.getDatabaseType();
        }
        else
        {
            MBC_RDA.WRN_EXPLICIT_TARGET_DBTYPE.log(logger, targetDB);
        }
        // For example a detected type that is not the text of any row, or a null type, gives null
        // here.
        String[] database = findDatabase(databaseType);
        if (database == null)
        {
            MBC_RDA.WRN_COULD_NOT_DETECT_DBTYPE.log(logger, databaseType, DEFAULT_DATABASE);
            // Cannot return null, because DEFAULT_DATABASE is the first entry of a DATABASES row.
            database = findDatabase(DEFAULT_DATABASE);
        }
        // database[1] is the vendor, database[2] the version; the column is fixed for the whole
        // model.
        int column = nativeColumn(database[1]);

        MBC_RDA.STS_CREATING_DATABASE.log(logger, model.getName(), database[1], database[2]);
        RdaXmi xmi = new RdaXmi(targetVersion, logger);
        // The root's namespace depends on the target version through sql(), and its prefix
        // SQLSchema is taken from the qualified name.
        Element root = xmi.createRoot("SQLSchema:Database", xmi.sql("schema"), model.getName());
        // These prefixes must be declared on the root so the xsi:type values written later, such
        // as SQLTables:PersistentTable, resolve when read back.
        xmi.declare(root, "SQLTables", xmi.sql("tables"));
        xmi.declare(root, "SQLConstraints", xmi.sql("constraints"));
        xmi.declare(root, "SQLDataTypes", xmi.sql("datatypes"));
        // vendor and version are what PhysicalModelImport matches against DATABASES to pick its
        // native column.
        root.setAttribute("vendor", database[1]);
        root.setAttribute("version", database[2]);

        HashMap tables = new HashMap();      // MIRClass to its table element.
        HashMap columns = new HashMap();     // MIRAttribute to its column element.
        HashMap primaryKeys = new HashMap(); // MIRClass to its primary key element.
        // Kept in package order so that index p matches the package index in the diagram loop.
        ArrayList schemas = new ArrayList();
        for (int p = 0; p < model.getPackages().size(); p++)
        {
            MIRDesignPackage pkg = (MIRDesignPackage) model.getPackages().get(p);
            MBC_RDA.STS_CREATING_SCHEMA.log(logger, pkg.getName());
            // Schemas get no xsi:type; they are found again by their tag alone.
            Element schema = xmi.add(root, "schemas", null, pkg.getName());
            schemas.add(schema);
            MBC_RDA.STS_CREATING_TABLES_VIEWS.log(logger, pkg.getName());
            for (int c = 0; c < pkg.getClasses().size(); c++)
            {
                MIRClass mirClass = (MIRClass) pkg.getClasses().get(c);
                Element table = xmi.add(schema, "tables", "SQLTables:PersistentTable", mirClass.getName());
                tables.put(mirClass, table);
                for (int a = 0; a < mirClass.getAttributes().size(); a++)
                {
                    MIRAttribute attribute = (MIRAttribute) mirClass.getAttributes().get(a);
                    Element columnElement = xmi.add(table, "columns", null, attribute.getName());
                    // The reverse of the logical export: an optional attribute gives
                    // nullable="true".
                    columnElement.setAttribute("nullable", String.valueOf(attribute.isOptional()));
                    columns.put(attribute, columnElement);
                    // Written after the column's own attributes, as a containedType child.
                    writeDataType(columnElement, attribute, column);
                }
                if (!mirClass.getPrimaryKey().isEmpty())
                {
                    // Physical keys list their columns under "members"; the column elements must
                    // already be in columns, which holds because they were written just above for
                    // this class.
                    primaryKeys.put(mirClass, xmi.addKey(table, "constraints", "SQLConstraints:PrimaryKey", "PK_" + mirClass.getName(), "members", mirClass.getPrimaryKey(), columns));
                }
            }
        }

        // Foreign keys after all tables, so that every parent has its id.
        MBC_RDA.STS_CREATING_FOREIGN_KEYS.log(logger);
        // Unlike the logical export, each foreign key gets both uniqueConstraint (the parent's
        // primary key id, when the parent has one) and referencedTable (the parent table's id).
        // The import follows referencedTable.
        xmi.addForeignKeys(model, tables, columns, primaryKeys, "constraints", "SQLConstraints:ForeignKey", "members", "uniqueConstraint", "referencedTable");

        for (int p = 0; p < model.getPackages().size(); p++)
        {
            // Runs last, because diagram nodes reference table ids.
            xmi.writeDiagrams((Element) schemas.get(p), (MIRDesignPackage) model.getPackages().get(p), tables, scaleX, scaleY);
        }

        MBC_RDA.STS_SAVING_PHYSICAL_MODEL.log(logger, path);
        xmi.save(path);
    } // End:exportModel()

    /////////////////////////////////////////////////////////////////////
    // writeDataType(): the column's containedType, the attribute's generic type in the target's
    // native name; a type that is not a generic name becomes CHAR.
    //
    private void writeDataType(Element columnElement, MIRAttribute attribute, int column)
    {
        // The loop does not stop on a match, so with duplicate generic names the last matching row
        // would win.
        String[] type = null;
        for (int i = 0; i < DATATYPES.length; i++)
        {
            // Matching is exact and case-sensitive: "varchar" matches no row and falls back to
            // CHAR.
            if (DATATYPES[i][0].equals(attribute.getDataType()))
            {
                type = DATATYPES[i];
            }
        }
        if (type == null)
        {
            MBC_RDA.ERR_UNKNOWN_DATATYPE2.log(logger, attribute.getDataType());
            // Row 0 is CHAR, so an unknown type is written as a character string with the
            // attribute's length.
            type = DATATYPES[0];
        }
        Element containedType = columnElement.getOwnerDocument().createElement("containedType");
        // The xsi:type comes from the second table entry. For example DECIMAL gives
        // SQLDataTypes:FixedPrecisionDataType, whose prefix createRoot's caller declared on the
        // root.
        containedType.setAttributeNS(RdaXmi.XSI, "xsi:type", "SQLDataTypes:" + type[1]);
        // For example INTEGER with column 4 (SQL Server) gives the name "INT", and TIMESTAMP with
        // column 3 (Oracle) gives "DATE".
        containedType.setAttribute("name", type[column]);
        // Only string and fixed-precision types carry sizes; integer, approximate numeric, date
        // and time types get no length, precision or scale.
        if (type[1].equals("CharacterStringDataType") || type[1].equals("BinaryStringDataType"))
        {
            containedType.setAttribute("length", String.valueOf(attribute.getLength()));
        }
        else if (type[1].equals("FixedPrecisionDataType"))
        {
            // The MIR length doubles as precision, so DECIMAL with length 10 and scale 2 is
            // written as precision="10" scale="2".
            containedType.setAttribute("precision", String.valueOf(attribute.getLength()));
            containedType.setAttribute("scale", String.valueOf(attribute.getScale()));
        }
        columnElement.appendChild(containedType);
    } // End:writeDataType()
} // End:class

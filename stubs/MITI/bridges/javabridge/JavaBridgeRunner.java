// Stand-in for the bridge host's runner: imports a .dbm or .ldm file with the import bridge,
// prints the model's outline and, given a directory, exports the model with the export bridge.
package MITI.bridges.javabridge;

import MITI.MIRException;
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
import MITI.util.text.BridgeOptionLiteral;

import java.util.ArrayList;
import java.util.HashMap;

public class JavaBridgeRunner
{
    // The export options, each at its default unless a "name=value" argument sets it.
    private static final BridgeOptionLiteral[] EXPORT_OPTIONS = {
        MBC_RDA.BP_BASE_FILE_NAME,
        MBC_RDA.BP_DESIGN_LEVEL,
        MBC_RDA.BP_TARGET_DATABASE,
        MBC_RDA.BP_SCALE__IN____FOR_X_COORDINATES,
        MBC_RDA.BP_SCALE__IN____FOR_Y_COORDINATES,
        MBC_RDA.BP_VERSION,
    };

    /////////////////////////////////////////////////////////////////////
    // main(): FILE [DIRECTORY] ["Option name=value" ...]
    //
    public static void main(String[] args)
    {
        if (args.length == 0)
        {
            System.err.println("usage: JavaBridgeRunner FILE [DIRECTORY] [\"Option name=value\" ...]");
            System.exit(1);
        }
        String directory = null;
        HashMap settings = new HashMap();
        for (int i = 1; i < args.length; i++)
        {
            int equals = args[i].indexOf('=');
            if (equals < 0)
            {
                directory = args[i];
            }
            else
            {
                settings.put(args[i].substring(0, equals), args[i].substring(equals + 1));
            }
        }
        ArrayList exportOptions = new ArrayList();
        exportOptions.add(new OptionInfo(MBC_RDA.BP_DIRECTORY.getText(), directory));
        for (int i = 0; i < EXPORT_OPTIONS.length; i++)
        {
            String name = EXPORT_OPTIONS[i].getText();
            exportOptions.add(new OptionInfo(name, settings.containsKey(name) ? (String) settings.get(name) : EXPORT_OPTIONS[i].getDefaultValue().getText()));
        }

        ArrayList importOptions = new ArrayList();
        importOptions.add(new OptionInfo(MBC_RDA.BP_FILE.getText(), args[0]));
        importOptions.add(new OptionInfo(MBC_RDA.BP_VERSION.getText(), (String) OptionInfo.getOptionValue(exportOptions, MBC_RDA.BP_VERSION.getText())));
        MIRModel model = new MIRIbmRationalDataArchitectImport().run(importOptions);
        if (model == null)
        {
            System.err.println("Nothing was imported from " + args[0]);
            System.exit(1);
        }
        printOutline(model);

        if (directory != null)
        {
            try
            {
                new MIRIbmRationalDataArchitectExport().run(model, exportOptions);
            }
            catch (MIRException e)
            {
                System.err.println(e.getMessage());
                System.exit(1);
            }
        }
    } // End:main()

    /////////////////////////////////////////////////////////////////////
    // printOutline(): a line for each package, class, foreign key and diagram.
    //
    private static void printOutline(MIRModel model)
    {
        for (int p = 0; p < model.getPackages().size(); p++)
        {
            MIRDesignPackage pkg = (MIRDesignPackage) model.getPackages().get(p);
            System.out.println("package " + pkg.getName());
            for (int c = 0; c < pkg.getClasses().size(); c++)
            {
                MIRClass mirClass = (MIRClass) pkg.getClasses().get(c);
                StringBuffer line = new StringBuffer("  class " + mirClass.getName() + ":");
                for (int a = 0; a < mirClass.getAttributes().size(); a++)
                {
                    MIRAttribute attribute = (MIRAttribute) mirClass.getAttributes().get(a);
                    line.append(a == 0 ? " " : ", ").append(attribute.getName()).append(' ').append(attribute.getDataType());
                    if (attribute.getLength() > 0)
                    {
                        line.append('(').append(attribute.getLength()).append(attribute.getScale() > 0 ? "," + attribute.getScale() : "").append(')');
                    }
                }
                System.out.println(line);
                for (int f = 0; f < mirClass.getForeignKeys().size(); f++)
                {
                    MIRForeignKey foreignKey = (MIRForeignKey) mirClass.getForeignKeys().get(f);
                    System.out.println("    foreign key " + foreignKey.getName() + " -> " + foreignKey.getParent().getName());
                }
            }
            for (int d = 0; d < pkg.getDiagrams().size(); d++)
            {
                MIRDiagram diagram = (MIRDiagram) pkg.getDiagrams().get(d);
                System.out.println("  diagram " + diagram.getName() + ": " + diagram.getElements().size() + " elements");
            }
        }
    } // End:printOutline()
} // End:class

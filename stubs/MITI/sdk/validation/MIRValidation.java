// Stand-in for the bridge host's SDK: the host's checks of a model, each failure logged at ERROR.
package MITI.sdk.validation;

import MITI.sdk.MIRClass;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDiagram;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPresentationElement;
import MITI.util.log.LogEvent;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral;

import java.util.ArrayList;
import java.util.HashSet;

public class MIRValidation
{
    // Reports every failure.
    public static final int VALID_DEBUG = 0;

    /////////////////////////////////////////////////////////////////////
    // validate(): true when the model passes every check.
    //
    public static boolean validate(MIRModel model, int level, MIRLogger logger)
    {
        ArrayList failures = new ArrayList();
        ArrayList classes = new ArrayList();
        named(model, "Model", failures);
        for (int p = 0; p < model.getPackages().size(); p++)
        {
            MIRDesignPackage pkg = (MIRDesignPackage) model.getPackages().get(p);
            named(pkg, "Package", failures);
            unique(pkg.getClasses(), "Class", pkg, failures);
            classes.addAll(pkg.getClasses());
        }
        for (int c = 0; c < classes.size(); c++)
        {
            MIRClass mirClass = (MIRClass) classes.get(c);
            unique(mirClass.getAttributes(), "Attribute", mirClass, failures);
            owned(mirClass.getPrimaryKey(), mirClass, "primary key of " + mirClass.getName(), failures);
            for (int f = 0; f < mirClass.getForeignKeys().size(); f++)
            {
                MIRForeignKey fk = (MIRForeignKey) mirClass.getForeignKeys().get(f);
                named(fk, "Foreign key of " + mirClass.getName(), failures);
                owned(fk.getAttributes(), mirClass, "foreign key " + fk.getName(), failures);
                if (!classes.contains(fk.getParent()))
                {
                    failures.add("Foreign key " + fk.getName() + " has no parent class in the model");
                }
                else if (fk.getParent().getPrimaryKey().size() != fk.getAttributes().size())
                {
                    failures.add("Foreign key " + fk.getName() + " does not match the primary key of " + fk.getParent().getName());
                }
            }
        }
        for (int p = 0; p < model.getPackages().size(); p++)
        {
            ArrayList diagrams = ((MIRDesignPackage) model.getPackages().get(p)).getDiagrams();
            for (int d = 0; d < diagrams.size(); d++)
            {
                MIRDiagram diagram = (MIRDiagram) diagrams.get(d);
                named(diagram, "Diagram", failures);
                for (int e = 0; e < diagram.getElements().size(); e++)
                {
                    if (!classes.contains(((MIRPresentationElement) diagram.getElements().get(e)).getMIRClass()))
                    {
                        failures.add("Diagram " + diagram.getName() + " shows a class that is not in the model");
                    }
                }
            }
        }
        for (int i = 0; i < failures.size(); i++)
        {
            logger.log(new LogEvent((String) failures.get(i), MessageLiteral.ERROR, "MIR_VALIDATION", null));
        }
        return failures.isEmpty();
    } // End:validate()

    private static void named(MIRObject object, String kind, ArrayList failures)
    {
        if (object.getName() == null || object.getName().length() == 0)
        {
            failures.add(kind + " has no name");
        }
    }

    // Every object named, and no name twice in the owner.
    private static void unique(ArrayList objects, String kind, MIRObject owner, ArrayList failures)
    {
        HashSet names = new HashSet();
        for (int i = 0; i < objects.size(); i++)
        {
            MIRObject object = (MIRObject) objects.get(i);
            named(object, kind + " of " + owner.getName(), failures);
            if (object.getName() != null && !names.add(object.getName()))
            {
                failures.add(kind + " " + object.getName() + " is not unique in " + owner.getName());
            }
        }
    }

    private static void owned(ArrayList attributes, MIRClass mirClass, String what, ArrayList failures)
    {
        for (int i = 0; i < attributes.size(); i++)
        {
            if (!mirClass.getAttributes().contains(attributes.get(i)))
            {
                failures.add("An attribute of the " + what + " is not an attribute of " + mirClass.getName());
            }
        }
    }
} // End:class

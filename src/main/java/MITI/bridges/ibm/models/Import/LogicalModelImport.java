/*
 * Reads a Rational Data Architect logical data model file into a new MIR model. It first builds
 * packages, classes and attributes, registering each element's xmi:id in the shared RdaXmi. It
 * then reads primary keys, and registers each primary key's id to its class, since logical foreign
 * keys point at the parent's key rather than the parent entity. Foreign keys are read in a second
 * pass over every entity from every package, so a parent in a later package can still be resolved.
 * Diagrams come last and are matched to packages by position.
 */
package MITI.bridges.ibm.models.Import;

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
 * Reads a Rational Data Architect logical data model (.ldm) into a MIR model of design level 1.
 */
public class LogicalModelImport
{
    private MIRLogger logger;

    public LogicalModelImport(MIRLogger logger)
    {
        this.logger = logger;
    }

    /////////////////////////////////////////////////////////////////////
    // importLogicalModel(): the model, or null when the file does not open.
    //
    public MIRModel importLogicalModel(String fileName, int targetVersion)
    {
        // The same RdaXmi instance must be used throughout, since its id map links the passes.
        RdaXmi xmi = new RdaXmi(targetVersion, logger);
        // Only a root of local name Package in the logical namespace is accepted; otherwise the
        // opening error is logged and null comes back.
        Element root = xmi.parse(fileName, RdaXmi.LOGICAL, "Package", MBC_RDA.ERR_EXCEPTION_OPENING_LDM_FILE);
        if (root == null)
        {
            return null;
        }
        MIRModel model = new MIRModel();
        model.setName(root.getAttribute("name"));
        // Design level 1 marks a logical model; the physical import sets 2.
        model.setDesignLevel(1);

        ArrayList packages = RdaXmi.children(root, "children", RdaXmi.LOGICAL, "Package");
        ArrayList entities = new ArrayList();
        for (int p = 0; p < packages.size(); p++)
        {
            Element packageElement = (Element) packages.get(p);
            MIRDesignPackage pkg = new MIRDesignPackage();
            pkg.setName(packageElement.getAttribute("name"));
            MBC_RDA.STS_IMPORTING_PACKAGE.log(logger, pkg.getName());
            model.getPackages().add(pkg);
            ArrayList packageEntities = RdaXmi.children(packageElement, "contents", RdaXmi.LOGICAL, "Entity");
            // Collected across all packages for the foreign key pass below.
            entities.addAll(packageEntities);
            for (int e = 0; e < packageEntities.size(); e++)
            {
                Element entity = (Element) packageEntities.get(e);
                MIRClass mirClass = new MIRClass();
                mirClass.setName(entity.getAttribute("name"));
                // Registration lets foreign keys and diagram nodes find this class by the entity's
                // xmi:id.
                xmi.register(entity, mirClass);
                pkg.getClasses().add(mirClass);
                ArrayList attributes = RdaXmi.children(entity, "attributes", null, null);
                for (int a = 0; a < attributes.size(); a++)
                {
                    Element attributeElement = (Element) attributes.get(a);
                    MIRAttribute attribute = new MIRAttribute();
                    attribute.setName(attributeElement.getAttribute("name"));
                    // Only the exact value "true" makes an attribute required, so a missing
                    // required attribute gives an optional attribute.
                    attribute.setOptional(!attributeElement.getAttribute("required").equals("true"));
                    // TYPE, TYPE(length) or TYPE(length,scale).
                    String dataType = attributeElement.getAttribute("dataType");
                    int open = dataType.indexOf('(');
                    // For example "DECIMAL(10,2)" gives open 7, sizes "10" and "2", length 10,
                    // scale 2 and type DECIMAL. "CHAR(5)" gives length 5 and scale 0. The text
                    // between the parentheses must be integers, or parseInt throws. The closing
                    // parenthesis is assumed to be the last character.
                    if (open > 0)
                    {
                        String[] sizes = dataType.substring(open + 1, dataType.length() - 1).split(",");
                        attribute.setLength(Integer.parseInt(sizes[0].trim()));
                        attribute.setScale(sizes.length > 1 ? Integer.parseInt(sizes[1].trim()) : 0);
                        // Without parentheses, length and scale are not set here.
                        dataType = dataType.substring(0, open);
                    }
                    attribute.setDataType(dataType);
                    xmi.register(attributeElement, attribute);
                    mirClass.getAttributes().add(attribute);
                }
                // The primary key's id stands for its entity, the parent of the foreign keys that reference it.
                ArrayList primaryKeys = RdaXmi.children(entity, "keys", RdaXmi.LOGICAL, "PrimaryKey");
                for (int k = 0; k < primaryKeys.size(); k++)
                {
                    // Must come before readForeignKey runs, because referencedKey holds this key's
                    // id and readForeignKey expects it to resolve to a MIRClass.
                    xmi.register((Element) primaryKeys.get(k), mirClass);
                    // Members are resolved through ids registered above, so attributes must be
                    // read before the key; if several primary key elements exist, their attributes
                    // all go into the same list.
                    xmi.readKey((Element) primaryKeys.get(k), "attributes", mirClass.getPrimaryKey());
                }
            }
        }

        // Foreign keys once all entities are read, so that any entity can be a parent.
        MBC_RDA.STS_PROCESSING_RELATIONSHIPS.log(logger);
        for (int e = 0; e < entities.size(); e++)
        {
            Element entity = (Element) entities.get(e);
            ArrayList foreignKeys = RdaXmi.children(entity, "keys", RdaXmi.LOGICAL, "ForeignKey");
            for (int k = 0; k < foreignKeys.size(); k++)
            {
                // find gives back the class registered for this entity, which becomes the child of
                // the key.
                xmi.readForeignKey((MIRClass) xmi.find(entity), (Element) foreignKeys.get(k), "referencedKey", "attributes");
            }
        }

        for (int p = 0; p < packages.size(); p++)
        {
            // Package p of the model is the one built from packages.get(p), since packages were
            // added in that order to a new model.
            xmi.readDiagrams((Element) packages.get(p), (MIRDesignPackage) model.getPackages().get(p));
        }
        return model;
    } // End:importLogicalModel()
} // End:class

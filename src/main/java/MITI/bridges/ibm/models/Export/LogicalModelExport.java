/*
 * Builds a Rational Data Architect logical data model as an XMI document from a MIR model and
 * saves it to a file. Each design package becomes a package element, each class an entity, each
 * attribute an attribute element with a datatype string. It writes in a fixed order: packages with
 * their entities, attributes and primary keys first, then the foreign keys, then the diagrams.
 * Foreign keys and diagram nodes point at other elements by xmi:id, so those elements must already
 * exist. The three HashMaps carry each MIR object to its element across these passes.
 * LogicalModelImport reads the same layout back.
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
 * Writes a MIR model as a Rational Data Architect logical data model (.ldm): a package per
 * package, an entity per class, with generic datatypes.
 */
public class LogicalModelExport
{
    private MIRLogger logger;

    public LogicalModelExport(MIRLogger logger)
    {
        this.logger = logger;
    }

    /////////////////////////////////////////////////////////////////////
    // exportModel()
    //
    public void exportModel(MIRModel model, String path, int scaleX, int scaleY, int targetVersion) throws MIRException, ParserConfigurationException
    {
        MBC_RDA.STS_CREATING_LOGICAL_MODEL.log(logger, path);
        // Each export gets its own RdaXmi, so its id counter and document hold only this model's
        // elements.
        RdaXmi xmi = new RdaXmi(targetVersion, logger);
        // The root package is named after the model; the root must be created before any call to
        // add, which writes into the document that createRoot sets up.
        Element root = xmi.createRoot("LogicalDataModel:Package", RdaXmi.LOGICAL, model.getName());

        // The maps are filled in the first pass and read by addKey, addForeignKeys and
        // writeDiagrams to turn MIR objects into xmi:id references.
        HashMap entities = new HashMap();    // MIRClass to its entity element.
        HashMap attributes = new HashMap();  // MIRAttribute to its attribute element.
        HashMap primaryKeys = new HashMap(); // MIRClass to its primary key element.
        ArrayList packages = new ArrayList();
        for (int p = 0; p < model.getPackages().size(); p++)
        {
            MIRDesignPackage pkg = (MIRDesignPackage) model.getPackages().get(p);
            MBC_RDA.STS_CREATING_PACKAGE.log(logger, pkg.getName());
            Element packageElement = xmi.add(root, "children", "LogicalDataModel:Package", pkg.getName());
            // Kept in package order, so index p here lines up with model.getPackages().get(p) in
            // the diagram loop below.
            packages.add(packageElement);
            MBC_RDA.STS_CREATING_ENTITIES.log(logger);
            for (int c = 0; c < pkg.getClasses().size(); c++)
            {
                MIRClass mirClass = (MIRClass) pkg.getClasses().get(c);
                Element entity = xmi.add(packageElement, "contents", "LogicalDataModel:Entity", mirClass.getName());
                entities.put(mirClass, entity);
                for (int a = 0; a < mirClass.getAttributes().size(); a++)
                {
                    MIRAttribute attribute = (MIRAttribute) mirClass.getAttributes().get(a);
                    // Attribute elements get no xsi:type, only the next xmi:id and the attribute's
                    // name.
                    Element attributeElement = xmi.add(entity, "attributes", null, attribute.getName());
                    // TYPE, TYPE(length) or TYPE(length,scale).
                    String dataType = attribute.getDataType();
                    // Length 10 and scale 2 give "DECIMAL(10,2)"; length 10 and scale 0 give
                    // "DECIMAL(10)"; with length 0 the scale is dropped and the string is just
                    // "DECIMAL".
                    if (attribute.getLength() > 0)
                    {
                        dataType += "(" + attribute.getLength() + (attribute.getScale() > 0 ? "," + attribute.getScale() : "") + ")";
                    }
                    attributeElement.setAttribute("dataType", dataType);
                    // Written as the negation of optional, so an optional attribute gives
                    // required="false".
                    attributeElement.setAttribute("required", String.valueOf(!attribute.isOptional()));
                    attributes.put(attribute, attributeElement);
                }
                // A class with an empty primary key gets no key element and no entry in
                // primaryKeys, so foreign keys to it get no referencedKey.
                if (!mirClass.getPrimaryKey().isEmpty())
                {
                    // addKey looks each key attribute up in attributes, so those attribute
                    // elements must already be written; the key is named PK_ plus the class name,
                    // for example PK_Customer.
                    primaryKeys.put(mirClass, xmi.addKey(entity, "keys", "LogicalDataModel:PrimaryKey", "PK_" + mirClass.getName(), "attributes", mirClass.getPrimaryKey(), attributes));
                }
            }
        }

        // Foreign keys after all entities, so that every parent key has its id.
        MBC_RDA.STS_CREATING_RELATIONSHIPS.log(logger);
        // A null tableReference means logical foreign keys carry only referencedKey, the id of the
        // parent's primary key element, and no reference to the parent entity itself.
        xmi.addForeignKeys(model, entities, attributes, primaryKeys, "keys", "LogicalDataModel:ForeignKey", "attributes", "referencedKey", null);

        for (int p = 0; p < model.getPackages().size(); p++)
        {
            // Diagram nodes refer to entity ids, so this runs only after every entity exists.
            xmi.writeDiagrams((Element) packages.get(p), (MIRDesignPackage) model.getPackages().get(p), entities, scaleX, scaleY);
        }

        MBC_RDA.STS_SAVING_LOGICAL_MODEL.log(logger, path);
        // A write failure is logged and raised as a MIRException by save.
        xmi.save(path);
    } // End:exportModel()
} // End:class

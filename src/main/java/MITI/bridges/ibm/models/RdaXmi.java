/*
 * Holds the XMI plumbing shared by the four import and export classes. Namespace choice depends on
 * the target version: 700 selects one family of SQL and notation namespaces, any other value the
 * other. For writing, createRoot must come first; it creates the document, and add then gives each
 * element the next id from a per-instance counter. Keys, foreign keys and diagrams refer to
 * elements by those ids. For reading, parse checks the root, register and find map xmi:ids to the
 * MIR objects built from them, and readKey, readForeignKey and readDiagrams resolve id references
 * through that map. So elements must be registered before anything that references them is read.
 */
package MITI.bridges.ibm.models;

import MITI.MIRException;
import MITI.messages.MIRIbmRationalDataArchitect.MBC_RDA;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDiagram;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRPresentationElement;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * What the four model classes share: the namespaces of each Rational Data Architect version,
 * the xmi:ids, saving and parsing a model file, its keys, and the diagrams annotation of a
 * schema (.dbm) or a package (.ldm).
 */
public class RdaXmi
{
    public static final String XMI = "http://www.omg.org/XMI";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    /**
     * The logical namespace does not depend on the target version, unlike sql() and notation().
     */
    public static final String LOGICAL = "http:///com/ibm/db/models/logical/logical.ecore";

    /**
     * Compared only against 700 in sql() and notation().
     */
    private int targetVersion;
    private MIRLogger logger;
    /**
     * Set by createRoot. The writing methods that use it need createRoot to have run on this
     * instance.
     */
    private Document document;
    /**
     * Incremented before use, so the first id written is "_1". createRoot does not reset it, so
     * ids keep counting if the instance writes a second document.
     */
    private int lastId = 0;
    // Reading: xmi:id to the model object read from that element.
    private HashMap objects = new HashMap();

    public RdaXmi(int targetVersion, MIRLogger logger)
    {
        this.targetVersion = targetVersion;
        this.logger = logger;
    }

    /////////////////////////////////////////////////////////////////////
    // sql(): the namespace of one part of the SQL model: schema, tables, constraints or datatypes.
    //
    public String sql(String part)
    {
        // For example sql("tables") at version 700 ends in "tables.ecore" under the datatools
        // modelbase path; any other version uses the wst rdb path with the same suffix.
        if (targetVersion == 700)
        {
            return "http:///org/eclipse/datatools/modelbase/sql/" + part + ".ecore";
        }
        return "http:///org/eclipse/wst/rdb/models/sql/" + part + ".ecore";
    } // End:sql()

    public String notation()
    {
        // The two notation namespaces differ only in their version segment.
        if (targetVersion == 700)
        {
            return "http://www.eclipse.org/gmf/runtime/1.0.1/notation";
        }
        return "http://www.eclipse.org/gmf/runtime/1.0.0/notation";
    } // End:notation()

    //******************************************************************************/
    // Writing
    //******************************************************************************/

    /////////////////////////////////////////////////////////////////////
    // createRoot(): a new document whose root is qualifiedName, declaring its own prefix and the
    // notation's.
    //
    public Element createRoot(String qualifiedName, String namespace, String name) throws ParserConfigurationException
    {
        // Replaces any earlier document of this instance.
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElementNS(namespace, qualifiedName);
        document.appendChild(root);
        // xmi:version and xmi:id are namespaced attributes, so id() can read them back with
        // getAttributeNS.
        root.setAttributeNS(XMI, "xmi:version", "2.0");
        declare(root, "xmi", XMI);
        declare(root, "xsi", XSI);
        // The prefix is the part before the colon: "SQLSchema:Database" declares SQLSchema,
        // "LogicalDataModel:Package" declares LogicalDataModel. A name without a colon makes
        // substring throw.
        declare(root, qualifiedName.substring(0, qualifiedName.indexOf(':')), namespace);
        // Declaring notation on the root lets writeDiagrams use notation:Diagram and notation:Node
        // anywhere below it.
        declare(root, "notation", notation());
        root.setAttributeNS(XMI, "xmi:id", "_" + (++lastId));
        root.setAttribute("name", name);
        return root;
    } // End:createRoot()

    public void declare(Element root, String prefix, String namespace)
    {
        // Declarations go in the XMLNS namespace so that a namespace-aware parser treats them as
        // prefix bindings.
        root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + prefix, namespace);
    }

    /////////////////////////////////////////////////////////////////////
    // add(): a child element with the next xmi:id; xsiType and name are left out when null.
    //
    public Element add(Element parent, String tag, String xsiType, String name)
    {
        // Children are created without a namespace. children() finds them again by plain tag name.
        Element element = document.createElement(tag);
        parent.appendChild(element);
        if (xsiType != null)
        {
            element.setAttributeNS(XSI, "xsi:type", xsiType);
        }
        // Every added element gets a fresh id, even nodes without a name.
        element.setAttributeNS(XMI, "xmi:id", "_" + (++lastId));
        if (name != null)
        {
            element.setAttribute("name", name);
        }
        return element;
    } // End:add()

    /////////////////////////////////////////////////////////////////////
    // addKey(): a key whose membersAttribute lists the ids of the attributes' elements.
    //
    public Element addKey(Element owner, String tag, String xsiType, String name, String membersAttribute, ArrayList attributes, HashMap elements)
    {
        // The key itself takes the next id, so it can be referenced through primaryKeys.
        Element key = add(owner, tag, xsiType, name);
        StringBuffer members = new StringBuffer();
        for (int i = 0; i < attributes.size(); i++)
        {
            if (i > 0)
            {
                members.append(' ');
            }
            // Each attribute must be in elements, or the lookup gives null and id() fails. For
            // attributes written as _5 and _7 the value becomes "_5 _7".
            members.append(id((Element) elements.get(attributes.get(i))));
        }
        key.setAttribute(membersAttribute, members.toString());
        return key;
    } // End:addKey()

    /////////////////////////////////////////////////////////////////////
    // addForeignKeys(): every class's foreign keys, in the element of their class. keyReference
    // names the parent's primary key and tableReference, when not null, the parent's own element.
    //
    public void addForeignKeys(MIRModel model, HashMap owners, HashMap attributes, HashMap primaryKeys, String tag, String xsiType, String membersAttribute, String keyReference, String tableReference)
    {
        // Walks packages and classes in model order. Each class's foreign keys go into the element
        // that owners maps it to.
        for (int p = 0; p < model.getPackages().size(); p++)
        {
            ArrayList classes = ((MIRDesignPackage) model.getPackages().get(p)).getClasses();
            for (int c = 0; c < classes.size(); c++)
            {
                MIRClass mirClass = (MIRClass) classes.get(c);
                for (int f = 0; f < mirClass.getForeignKeys().size(); f++)
                {
                    MIRForeignKey foreignKey = (MIRForeignKey) mirClass.getForeignKeys().get(f);
                    // Members are looked up in attributes, so the foreign key's attributes must
                    // have been written.
                    Element key = addKey((Element) owners.get(mirClass), tag, xsiType, foreignKey.getName(), membersAttribute, foreignKey.getAttributes(), attributes);
                    // A parent without a primary key element gets no keyReference attribute at
                    // all.
                    if (primaryKeys.containsKey(foreignKey.getParent()))
                    {
                        key.setAttribute(keyReference, id((Element) primaryKeys.get(foreignKey.getParent())));
                    }
                    // Also set when the parent has no primary key, so a physical foreign key can
                    // still point at its parent table.
                    if (tableReference != null && owners.containsKey(foreignKey.getParent()))
                    {
                        key.setAttribute(tableReference, id((Element) owners.get(foreignKey.getParent())));
                    }
                }
            }
        }
    } // End:addForeignKeys()

    private static String id(Element element)
    {
        // Reads the local name "id" in the XMI namespace, matching how add and createRoot write
        // xmi:id.
        return element.getAttributeNS(XMI, "id");
    }

    /////////////////////////////////////////////////////////////////////
    // writeDiagrams(): the package's diagrams, in the "diagrams" annotation of its schema or
    // package element. elements maps each class to its table or entity element.
    //
    public void writeDiagrams(Element owner, MIRDesignPackage pkg, HashMap elements, int scaleX, int scaleY)
    {
        // Packages without diagrams get no eAnnotations element.
        if (pkg.getDiagrams().isEmpty())
        {
            return;
        }
        Element annotation = document.createElement("eAnnotations");
        annotation.setAttribute("source", "diagrams");
        owner.appendChild(annotation);
        for (int d = 0; d < pkg.getDiagrams().size(); d++)
        {
            MIRDiagram diagram = (MIRDiagram) pkg.getDiagrams().get(d);
            // Physical models hang diagrams on "schemas" elements, so the tag picks which status
            // message is logged.
            if (owner.getTagName().equals("schemas"))
            {
                MBC_RDA.STS_CREATING_DIAGRAM_IN_SCHEMA.log(logger, diagram.getName(), pkg.getName());
            }
            else
            {
                MBC_RDA.STS_CREATING_DIAGRAM.log(logger, diagram.getName());
            }
            // Each diagram is a contents element of type notation:Diagram with its own id.
            Element contents = add(annotation, "contents", "notation:Diagram", diagram.getName());
            for (int e = 0; e < diagram.getElements().size(); e++)
            {
                MIRPresentationElement shown = (MIRPresentationElement) diagram.getElements().get(e);
                Element node = add(contents, "children", "notation:Node", null);
                // The node points at the id of the class's table or entity element, which must
                // already be in elements.
                node.setAttribute("element", id((Element) elements.get(shown.getMIRClass())));
                Element bounds = document.createElement("layoutConstraint");
                bounds.setAttributeNS(XSI, "xsi:type", "notation:Bounds");
                // Scales are percentages applied in integer arithmetic, multiplying first. For
                // example x 200 with scaleX 150 gives 300, and width 75 with scaleX 150 gives 112
                // after truncation.
                bounds.setAttribute("x", String.valueOf(shown.getX() * scaleX / 100));
                bounds.setAttribute("y", String.valueOf(shown.getY() * scaleY / 100));
                bounds.setAttribute("width", String.valueOf(shown.getWidth() * scaleX / 100));
                bounds.setAttribute("height", String.valueOf(shown.getHeight() * scaleY / 100));
                node.appendChild(bounds);
            }
        }
    } // End:writeDiagrams()

    /////////////////////////////////////////////////////////////////////
    // save(): writes the document; a file that cannot be written logs ERR_COULD_NOT_CREATE_FILE.
    //
    public void save(String path) throws MIRException
    {
        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Output is indented by two spaces per level.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            FileOutputStream out = new FileOutputStream(path);
            try
            {
                transformer.transform(new DOMSource(document), new StreamResult(out));
            }
            finally
            {
                // Closed in finally so the stream is released even when transform fails.
                out.close();
            }
        }
        catch (Exception e)
        {
            MBC_RDA.ERR_COULD_NOT_CREATE_FILE.log(logger, path);
            throw new MIRException(MBC_RDA.ERR_COULD_NOT_CREATE_FILE.getMessage(path), e);
        }
    } // End:save()

    //******************************************************************************/
    // Reading
    //******************************************************************************/

    /////////////////////////////////////////////////////////////////////
    // parse(): the root of the file when it is localName in namespace; else openingError and null.
    //
    public Element parse(String fileName, String namespace, String localName, MBC_RDA.MessageInstance_String openingError)
    {
        MBC_RDA.STS_LOADING_FILE.log(logger, fileName);
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for getNamespaceURI and getLocalName below and for
            // lookupNamespaceURI in isType.
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(new File(fileName)).getDocumentElement();
            // Both namespace URI and local name must match, so a root of the right name from
            // another version's namespace is refused.
            if (namespace.equals(root.getNamespaceURI()) && localName.equals(root.getLocalName()))
            {
                return root;
            }
        }
        catch (Exception e)
        {
            // Logged below, as for a root of another kind.
        }
        openingError.log(logger, fileName);
        return null;
    } // End:parse()

    /////////////////////////////////////////////////////////////////////
    // children(): the child elements named tag; with a namespace, only those whose xsi:type is
    // xsiType in that namespace.
    //
    public static ArrayList children(Element parent, String tag, String namespace, String xsiType)
    {
        ArrayList children = new ArrayList();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
        {
            // Only direct children are searched, and tag must equal the node name as written,
            // prefix included. With a null namespace xsiType is not checked.
            if (node instanceof Element && tag.equals(node.getNodeName()) && (namespace == null || isType((Element) node, namespace, xsiType)))
            {
                children.add(node);
            }
        }
        return children;
    } // End:children()

    // The xsi:type "prefix:Name" is Name in namespace.
    private static boolean isType(Element element, String namespace, String xsiType)
    {
        String type = element.getAttributeNS(XSI, "type");
        int colon = type.indexOf(':');
        // For example xsi:type "SQLTables:PersistentTable" matches PersistentTable only when
        // SQLTables is bound to the given namespace in scope of the element. A missing type (empty
        // string), a type without a prefix or a leading colon never matches.
        return colon > 0 && type.substring(colon + 1).equals(xsiType) && namespace.equals(element.lookupNamespaceURI(type.substring(0, colon)));
    }

    public static int number(Element element, String attribute)
    {
        String value = element.getAttribute(attribute);
        // A missing or empty attribute gives 0; any other text that is not an integer makes
        // parseInt throw.
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    public void register(Element element, Object object)
    {
        // A later element with the same id replaces the earlier mapping.
        objects.put(id(element), object);
    }

    public Object find(Element element)
    {
        // Gives null for an id that was never registered.
        return objects.get(id(element));
    }

    private static String[] ids(String value)
    {
        // Leading and trailing whitespace is trimmed, and runs of whitespace split ids, so "  _5
        // _7 " gives two ids; a blank value gives none.
        return value.trim().length() == 0 ? new String[0] : value.trim().split("\\s+");
    }

    /////////////////////////////////////////////////////////////////////
    // readKey(): adds the attributes that the key's membersAttribute names.
    //
    public void readKey(Element key, String membersAttribute, ArrayList attributes)
    {
        String[] members = ids(key.getAttribute(membersAttribute));
        for (int i = 0; i < members.length; i++)
        {
            // Ids that do not resolve to an attribute are skipped without a message, so the key
            // can come out shorter than its member list.
            if (objects.get(members[i]) instanceof MIRAttribute)
            {
                attributes.add(objects.get(members[i]));
            }
        }
    } // End:readKey()

    /////////////////////////////////////////////////////////////////////
    // readForeignKey(): adds the key to child once its parent (by the id in parentAttribute) and
    // its members are found and match the parent's primary key; else logs why and skips it.
    //
    public void readForeignKey(MIRClass child, Element key, String parentAttribute, String membersAttribute)
    {
        String name = key.getAttribute("name");
        // For physical keys the id is the parent table's; for logical keys it is the parent's
        // primary key, which LogicalModelImport registers to the parent class.
        Object parent = objects.get(key.getAttribute(parentAttribute));
        if (!(parent instanceof MIRClass))
        {
            MBC_RDA.ERR_COULD_NOT_FIND_FK_TABLE.log(logger, key.getAttribute(parentAttribute), name);
            return;
        }
        MIRForeignKey foreignKey = new MIRForeignKey();
        foreignKey.setName(name);
        foreignKey.setParent((MIRClass) parent);
        String[] members = ids(key.getAttribute(membersAttribute));
        for (int i = 0; i < members.length; i++)
        {
            // A single unresolved member drops the whole key after logging that member.
            if (!(objects.get(members[i]) instanceof MIRAttribute))
            {
                MBC_RDA.ERR_COULD_NOT_FIND_FK_COLUMN.log(logger, members[i], name);
                return;
            }
            foreignKey.getAttributes().add(objects.get(members[i]));
        }
        // Only the member count is compared. For example two members against a one-attribute
        // primary key is logged as inconsistent and the key is not added.
        if (members.length != ((MIRClass) parent).getPrimaryKey().size())
        {
            MBC_RDA.ERR_FK_CONSTRAINT_INCONSISTENT.log(logger, name);
            return;
        }
        // Added only after every check passes, so a child never holds a partly resolved key.
        child.getForeignKeys().add(foreignKey);
    } // End:readForeignKey()

    /////////////////////////////////////////////////////////////////////
    // readDiagrams(): the diagrams of the version's notation in the owner's "diagrams" annotation.
    //
    public void readDiagrams(Element owner, MIRDesignPackage pkg)
    {
        ArrayList annotations = children(owner, "eAnnotations", null, null);
        for (int a = 0; a < annotations.size(); a++)
        {
            // Annotations with any other source are ignored.
            if (!((Element) annotations.get(a)).getAttribute("source").equals("diagrams"))
            {
                continue;
            }
            // Only diagrams of this version's notation namespace are read, so diagrams written for
            // the other version are skipped.
            ArrayList contents = children((Element) annotations.get(a), "contents", notation(), "Diagram");
            for (int d = 0; d < contents.size(); d++)
            {
                Element contentsElement = (Element) contents.get(d);
                MIRDiagram diagram = new MIRDiagram();
                diagram.setName(contentsElement.getAttribute("name"));
                MBC_RDA.STS_IMPORTING_DIAGRAM.log(logger, diagram.getName());
                pkg.getDiagrams().add(diagram);
                ArrayList nodes = children(contentsElement, "children", notation(), "Node");
                for (int n = 0; n < nodes.size(); n++)
                {
                    Element node = (Element) nodes.get(n);
                    ArrayList bounds = children(node, "layoutConstraint", null, null);
                    // Nodes whose element id is not registered as a class are dropped, as are
                    // nodes without a layoutConstraint.
                    Object shown = objects.get(node.getAttribute("element"));
                    if (shown instanceof MIRClass && !bounds.isEmpty())
                    {
                        Element b = (Element) bounds.get(0);
                        // Only the first layoutConstraint is read. Its coordinates are taken as
                        // written, with no scaling; a missing coordinate gives 0.
                        diagram.getElements().add(new MIRPresentationElement((MIRClass) shown, number(b, "x"), number(b, "y"), number(b, "width"), number(b, "height")));
                    }
                }
            }
        }
    } // End:readDiagrams()
} // End:class

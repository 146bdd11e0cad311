/*
 * Parses an XML string into a DOM Document with default parser settings, and reads the character
 * data that opens an element.
 */
package dz.mdn.ppgn.helpers;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XmlHelper {

    public static Document loadXMLFromString(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * The text or CDATA that opens the element, or "" when it starts with something else.
     */
    public static String getCharacterDataFromElement(Element element) {
        Node child = element.getFirstChild();
        // Text and CDATA nodes both extend CharacterData, as do comment nodes; an element with no
        // children has no first child and yields the empty result.
        if (child instanceof CharacterData) {
            return ((CharacterData) child).getData();
        }
        return "";
    }
}

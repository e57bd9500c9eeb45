/*
 * Stand-in for the neuroml XML writer, which no registry here serves. It writes an object as an
 * element named by its class's simple name, holding one child element per public field: a String,
 * float or boolean as text, a neuroml List as its items written the same way (a Float as its
 * value). Null fields are left out. XMLIn reads the file back.
 */
package neuroml.util;

import java.io.File;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import neuroml.core.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLOut {

	public static void toFile(Object object, String filename) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(toElement(doc, object));
			Transformer out = TransformerFactory.newInstance().newTransformer();
			out.setOutputProperty(OutputKeys.INDENT, "yes");
			out.transform(new DOMSource(doc), new StreamResult(new File(filename)));
		}
		catch (Exception e) {
			throw new RuntimeException("Cannot write " + filename + ": " + e.getMessage(), e);
		}
	}

	static Element toElement(Document doc, Object object) throws IllegalAccessException {
		Element element = doc.createElement(object.getClass().getSimpleName());
		if (object instanceof Float) {
			element.setTextContent(object.toString());
			return element;
		}
		Field[] fields = object.getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			Object value = fields[i].get(object);
			if (value == null) continue;
			Element child = doc.createElement(fields[i].getName());
			if (value instanceof List) {
				Object[] items = ((List)value).toArray();
				for (int j = 0; j < items.length; j++) {
					child.appendChild(toElement(doc, items[j]));
				}
			}
			else {
				child.setTextContent(value.toString());
			}
			element.appendChild(child);
		}
		return element;
	}
}

/*
 * Stand-in for the neuroml XML reader, which no registry here serves. It reads what XMLOut
 * writes: each element names a class by its simple name, looked up among the known packages (and
 * java.lang, for Float), and its child elements fill that object's public fields. A file that is
 * not well-formed, or that names a class or field that is not there, throws.
 */
package neuroml.util;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import neuroml.core.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLIn {

	static Vector knownPackages = new Vector();

	public static void addKnownPackage(String name) {
		if (!knownPackages.contains(name)) {
			knownPackages.addElement(name);
		}
	}

	public static Object loadXML(String filename) {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filename)).getDocumentElement();
		}
		catch (Exception e) {
			throw new IllegalArgumentException("Cannot read " + filename + ": " + e.getMessage(), e);
		}
		return toObject(root);
	}

	static Object toObject(Element element) {
		Class type = findClass(element.getTagName());
		try {
			if (type == Float.class) return Float.valueOf(element.getTextContent().trim());
			Object object = type.newInstance();
			Element[] children = childElements(element);
			for (int i = 0; i < children.length; i++) {
				Field field = type.getField(children[i].getTagName());
				field.set(object, toValue(field.getType(), children[i]));
			}
			return object;
		}
		catch (Exception e) {
			throw new IllegalArgumentException("Cannot read element " + element.getTagName() + ": " + e, e);
		}
	}

	static Object toValue(Class type, Element element) {
		String text = element.getTextContent().trim();
		if (type == String.class) return text;
		if (type == float.class) return Float.valueOf(text);
		if (type == boolean.class) return Boolean.valueOf(text);
		if (type == List.class) {
			List list = new List();
			Element[] items = childElements(element);
			for (int i = 0; i < items.length; i++) {
				list.add(toObject(items[i]));
			}
			return list;
		}
		throw new IllegalArgumentException("Cannot read a field of type " + type.getName());
	}

	static Class findClass(String name) {
		for (int i = 0; i < knownPackages.size(); i++) {
			try {
				return Class.forName(knownPackages.elementAt(i) + "." + name);
			}
			catch (ClassNotFoundException e) {
			}
		}
		try {
			return Class.forName("java.lang." + name);
		}
		catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Unknown element " + name);
		}
	}

	static Element[] childElements(Element element) {
		Vector children = new Vector();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) children.addElement(n);
		}
		Element[] out = new Element[children.size()];
		children.copyInto(out);
		return out;
	}
}

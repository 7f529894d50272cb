/*
 * Reads appian-plugin.xml from the classpath. The class attribute of every smart-service element
 * must load and extend AppianSmartService, and together those classes must be exactly the two
 * smart services.
 */
package com.renvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appiancorp.suiteapi.process.framework.AppianSmartService;
import com.renvabex.db.ConvertDocumentToBase64Db;
import com.renvabex.db.ConvertSqlBase64ToDocument;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PluginManifestTest {

	@Test
	public void manifestRegistersBothSmartServices() throws Exception {
		NodeList services;
		try (InputStream manifest = getClass().getResourceAsStream("/appian-plugin.xml")) {
			services = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest)
					.getElementsByTagName("smart-service");
		}
		Set<String> classes = new HashSet<>();
		for (int i = 0; i < services.getLength(); i++) {
			String name = ((Element) services.item(i)).getAttribute("class");
			// Class.forName throws for a missing class, which fails the test, and the class name
			// serves as the failure message.
			assertTrue(name, AppianSmartService.class.isAssignableFrom(Class.forName(name)));
			classes.add(name);
		}
		// Compared as sets, so order does not matter and a repeated entry is not caught.
		assertEquals(Set.of(ConvertDocumentToBase64Db.class.getName(), ConvertSqlBase64ToDocument.class.getName()), classes);
	}
}

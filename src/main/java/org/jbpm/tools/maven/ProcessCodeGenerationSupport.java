/*
 * Scans a source folder for BPMN files and writes one Java class per process element, with a
 * public field for each process property. execute hands each file to generate, which parses it
 * namespace-aware and queries it through one shared XPath instance. Field types come from the item
 * definitions the properties reference, resolved against the given class loader.
 */
package org.jbpm.tools.maven;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.maven.plugin.MojoExecutionException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProcessCodeGenerationSupport {

    private final Path sourceFolder;
    private final Path outputFolder;
    private final ClassLoader classLoader;
    private final XPath xpath = XPathFactory.newInstance().newXPath();

    public ProcessCodeGenerationSupport(Path sourceFolder, Path outputFolder, ClassLoader classLoader) {
        this.sourceFolder = sourceFolder;
        this.outputFolder = outputFolder;
        this.classLoader = classLoader;
    }

    public void execute() throws MojoExecutionException {
        // A missing source folder is not an error; nothing is generated.
        if (!Files.exists(sourceFolder)) {
            return;
        }
        try (Stream<Path> files = Files.walk(sourceFolder)) {
            for (Path file : files.filter(f -> f.toString().matches(".*\\.bpmn2?")).toList()) {
                generate(file);
            }
        } catch (Exception e) {
            throw new MojoExecutionException("Cannot generate process models from " + sourceFolder, e);
        }
    }

    private void generate(Path file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Node document = factory.newDocumentBuilder().parse(file.toFile());
        for (Node process : nodes(document, "//*[local-name()='process']")) {
            String packageName = attribute(process, "packageName");
            // Drops everything up to the last dot and every non-identifier character, so
            // "my.pkg.order-process" becomes "orderprocess", then "OrderprocessModel"; the cleaned
            // id must be non-empty for substring.
            String name = attribute(process, "id").replaceAll(".*\\.|\\P{javaJavaIdentifierPart}", "");
            name = name.substring(0, 1).toUpperCase() + name.substring(1) + "Model";
            String source = (packageName.isEmpty() ? "" : "package " + packageName + ";\n\n") + "public class " + name + " {\n";
            for (Node property : nodes(process, "*[local-name()='property']")) {
                // Finds the element whose id equals the property's itemSubjectRef and reads its
                // structureRef; evaluate yields an empty string when there is none.
                String type = xpath.evaluate("//*[@id='" + attribute(property, "itemSubjectRef") + "']/@structureRef", document);
                source += "    public " + typeName(type.isEmpty() ? "java.lang.Object" : type) + " " + attribute(property, "id") + ";\n";
            }
            // With no packageName, resolving the empty string puts the file directly in
            // outputFolder.
            Path target = outputFolder.resolve(packageName.replace('.', '/')).resolve(name + ".java");
            Files.createDirectories(target.getParent());
            Files.writeString(target, source + "}\n");
        }
    }

    private Iterable<Node> nodes(Object context, String expression) throws Exception {
        NodeList list = (NodeList) xpath.evaluate(expression, context, XPathConstants.NODESET);
        // Each iterator call builds a new stream over the NodeList, so the result can be looped
        // over more than once.
        return () -> IntStream.range(0, list.getLength()).mapToObj(list::item).iterator();
    }

    private String attribute(Node node, String localName) throws Exception {
        return xpath.evaluate("@*[local-name()='" + localName + "']", node);
    }

    private String typeName(String name) {
        try {
            // Passing false skips static initializers; the canonical name turns a nested name like
            // "a.B$C" into "a.B.C".
            return Class.forName(name, false, classLoader).getCanonicalName();
        } catch (ClassNotFoundException | LinkageError e) {
            return name;
        }
    }
}

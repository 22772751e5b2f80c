/*
 * Runs both process generation goals against a sample project POM and checks that a malformed
 * process file makes generation throw MojoExecutionException.
 */
package org.jbpm.tools.maven;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.testing.junit5.InjectMojo;
import org.apache.maven.plugin.testing.junit5.MojoTest;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

@MojoTest
public class ProcessCodegenMojoTest {

    @Test
    @InjectMojo(goal = "jbpm-process-generation", pom = "src/test/resources/unit/project/pom.xml")
    void simpleMojo(ProcessCodegenMojo mojo) throws Exception {
        Assertions.assertDoesNotThrow(() -> mojo.execute());
        String source = Files.readString(Path.of("target/unit/generated-sources/jbpm/com/example/OrdersModel.java"));
        // The expected text fixes the field order, the fully qualified types and the four-space,
        // newline-ended layout; the source is passed as the message so a failure prints it.
        Assertions.assertTrue(source.contains("    public java.util.Map.Entry entry;\n    public com.example.Customer customer;\n    public java.lang.Object note;\n"), source);
    }
    @Test
    @InjectMojo(goal = "jbpm-process-test-generation", pom = "src/test/resources/unit/project/pom.xml")
    void simpleMojo(ProcessCodegenTestMojo mojo) {
        Assertions.assertDoesNotThrow(() -> mojo.execute());
    }

    @Test
    void malformedProcessFailsTheBuild(@TempDir Path folder) throws Exception {
        Files.writeString(folder.resolve("broken.bpmn"), "<definitions>");
        // The receiver of the method reference is built before assertThrows runs, so only execute,
        // not the constructor, may throw.
        Assertions.assertThrows(MojoExecutionException.class, new ProcessCodeGenerationSupport(folder, folder, null)::execute);
    }
}

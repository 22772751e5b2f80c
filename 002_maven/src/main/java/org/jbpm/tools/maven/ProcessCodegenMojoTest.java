package org.jbpm.tools.maven;

import org.apache.maven.plugin.testing.junit5.InjectMojo;
import org.apache.maven.plugin.testing.junit5.MojoTest;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * The Maven plugin testing harness builds each mojo from the given test pom and injects it as the
 * test method parameter.
 */
@MojoTest
public class ProcessCodegenMojoTest {

    @Test
    @InjectMojo(goal = "jbpm-process-generation", pom = "src/test/resources/unit/project/pom.xml")
    void simpleMojo(ProcessCodegenMojo mojo) {
        // Passes only if execute completes without throwing; the generated output is not checked.
        Assertions.assertDoesNotThrow(() -> mojo.execute());
    }
    /**
     * Same method name as above, overloaded by parameter type, so the harness injects a different
     * mojo for each goal.
     */
    @Test
    @InjectMojo(goal = "jbpm-process-test-generation", pom = "src/test/resources/unit/project/pom.xml")
    void simpleMojo(ProcessCodegenTestMojo mojo) {
        Assertions.assertDoesNotThrow(() -> mojo.execute());
    }
}

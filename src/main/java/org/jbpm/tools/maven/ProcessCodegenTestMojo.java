/*
 * Test-side counterpart of the main generation goal, run by default in the generate-test-sources
 * phase. It reads process resources from src/test/bpmn unless overridden, writes into
 * generated-test-sources/jbpm under the build directory, and registers that folder as a test
 * compile source root.
 */
package org.jbpm.tools.maven;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.plugins.annotations.ResolutionScope;
import org.apache.maven.project.MavenProject;

/**
 * Dependency resolution is COMPILE scope, so test-scoped artifacts are not resolved for the class
 * loader.
 */
@Mojo(name = ProcessCodegenTestMojo.GOAL, defaultPhase = LifecyclePhase.GENERATE_TEST_SOURCES, requiresDependencyResolution = ResolutionScope.COMPILE)
public class ProcessCodegenTestMojo extends AbstractMojo {

    public static final String GOAL = "jbpm-process-test-generation";

    @Parameter(defaultValue = "${project}", required = true, readonly = true)
    MavenProject project;

    @Parameter(property = GOAL + ".resources", defaultValue = "src/test/bpmn")
    String resources;

    public void execute() throws MojoExecutionException {

        Path sourceTestFolder = Paths.get(project.getBasedir().toString(), resources);
        // Kept apart from the main goal's generated-sources folder so test output never mixes with
        // main sources.
        Path outputTestFolder = Paths.get(project.getBuild().getDirectory(), "generated-test-sources", "jbpm");

        ProcessCodeGenerationSupport codeGenSupport = new ProcessCodeGenerationSupport(sourceTestFolder, outputTestFolder, ClassLoaderHelper.getClassLoader(project));
        codeGenSupport.execute();
        // Test root, not main, so generated classes compile only with the project's tests.
        project.addTestCompileSourceRoot(outputTestFolder.toString());
    }
}

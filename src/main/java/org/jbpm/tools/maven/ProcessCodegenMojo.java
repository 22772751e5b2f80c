/*
 * Maven goal, run by default in the generate-sources phase, that reads process resources from a
 * project folder and writes generated code under the build directory's generated-sources/jbpm. It
 * hands both folders, plus a class loader obtained for the project, to
 * ProcessCodeGenerationSupport, then adds the output folder as a main compile source root.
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

@Mojo(name = ProcessCodegenMojo.GOAL, defaultPhase = LifecyclePhase.GENERATE_SOURCES, requiresDependencyResolution = ResolutionScope.COMPILE)
public class ProcessCodegenMojo extends AbstractMojo {

    public static final String GOAL = "jbpm-process-generation";

    @Parameter(defaultValue = "${project}", required = true, readonly = true)
    MavenProject project;

    /**
     * Resolved against the project base directory; can be overridden with the
     * jbpm-process-generation.resources property.
     */
    @Parameter(property = GOAL + ".resources", defaultValue = "src/main/bpmn")
    String resources;

    public void execute() throws MojoExecutionException {

        Path sourceFolder = Paths.get(project.getBasedir().toString(), resources);
        Path outputFolder = Paths.get(project.getBuild().getDirectory(), "generated-sources", "jbpm");

        ProcessCodeGenerationSupport codeGenSupport = new ProcessCodeGenerationSupport(sourceFolder, outputFolder, ClassLoaderHelper.getClassLoader(project));
        codeGenSupport.execute();
        // Added only after generation returns, so a failure that throws skips the registration.
        project.addCompileSourceRoot(outputFolder.toString());
    }
}

/*
 * Builds a class loader over a Maven project's compile classpath, turning any failure into a
 * MojoExecutionException.
 */
package org.jbpm.tools.maven;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Paths;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.project.MavenProject;

public class ClassLoaderHelper {

    public static ClassLoader getClassLoader(MavenProject project) throws MojoExecutionException {
        try {
            List<String> elements = project.getCompileClasspathElements();
            URL[] urls = new URL[elements.size()];
            for (int i = 0; i < urls.length; i++) {
                // Each classpath entry, a directory or jar path, becomes a file URI URL.
                urls[i] = Paths.get(elements.get(i)).toUri().toURL();
            }
            // The plugin's loader is the parent, so it is asked for each class first.
            return new URLClassLoader(urls, ClassLoaderHelper.class.getClassLoader());
        } catch (Exception e) {
            throw new MojoExecutionException("Cannot build the project class loader", e);
        }
    }
}

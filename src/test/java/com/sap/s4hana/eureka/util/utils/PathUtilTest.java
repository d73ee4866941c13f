/*
 * Checks that PathUtil.getAllSrcFiles walks a tree and returns only regular files. It leaves out
 * .git content, .gitignore, jars, build.gradle and the build subdirectories reports, classes and
 * libs.
 */
package com.sap.s4hana.eureka.util.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PathUtilTest {

    @TempDir
    Path root;

    @Test
    void leavesOutExcludedNamesAndBuildOutputAndKeepsFilesOnly() throws Exception {
        // Directories are created first because writeString does not create missing parents.
        for (String name : new String[] {".git/config", ".gitignore", "app.jar", "build.gradle", "build/reports/tests/index.html",
                "build/classes/java/A.txt", "build/libs/x.txt", "build/other.txt", "src/conf/secrets.properties", "a.env"}) {
            Files.createDirectories(root.resolve(name).getParent());
            Files.writeString(root.resolve(name), "x");
        }

        // Paths are made relative to root so they can be compared with plain names, regardless of
        // where the temporary directory is.
        Set<String> found = PathUtil.getAllSrcFiles(root.toFile()).stream().map(File::toPath)
            .map(p -> root.relativize(p).toString()).collect(Collectors.toSet());

        // build/other.txt stays, so only the listed build subdirectories are excluded, not build
        // itself.
        assertEquals(Set.of("build/other.txt", "src/conf/secrets.properties", "a.env"), found);
    }
}

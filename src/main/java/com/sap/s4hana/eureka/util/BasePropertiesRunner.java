/*
 * Shared base for the Spring Boot command-line runners, giving each one the list of
 * secrets.properties files found anywhere under the repository root.
 */
package com.sap.s4hana.eureka.util;

import com.sap.s4hana.eureka.util.utils.PathUtil;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.boot.CommandLineRunner;

public abstract class BasePropertiesRunner implements CommandLineRunner {

    protected static final String SECRET_FILE_NAME = "secrets.properties";

    /**
     * Keeps only regular files whose name is exactly secrets.properties, so a file named e.g.
     * old.secrets.properties is not picked up.
     */
    protected List<File> getAllSecretFiles() {
        List<File> allSrcFiles = PathUtil.getAllSrcFiles();
        return allSrcFiles.stream()
            .filter(f -> f.isFile() && SECRET_FILE_NAME.equals(f.getName()))
            .collect(Collectors.toList());
    }
}

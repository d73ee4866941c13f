/*
 * File helpers for the runners: one checks which secret names a file refers to, the other writes
 * secret bytes to a path, creating parent folders and removing any old file first.
 */
package com.sap.s4hana.eureka.util.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil {

    private final static Logger log = LoggerFactory.getLogger(FileUtil.class);

    /**
     * Returns the names whose last path segment appears as a substring in any line of the target
     * file, e.g. "local/kafka.properties" matches a line containing "kafka.properties". A file
     * that cannot be read, including one that is not valid UTF-8 text for readAllLines, yields an
     * empty list instead of an error.
     */
    public static List<String> filterContainsFile(File targetFile, Collection<String> fileNames) {
        try {
            List<String> fileContent = Files.readAllLines(targetFile.toPath());
            return fileNames.stream().filter(f -> containsFileName(fileContent, getFileName(f)))
                .collect(Collectors.toList());
        } catch (IOException e) {
            log.error("Fail to read content from {}.", targetFile.getAbsolutePath(), e);
            return List.of();
        }
    }

    /**
     * createFile runs first so the parent folder exists and any old file is gone before the bytes
     * are written; a write error becomes an unchecked exception.
     */
    public static void writeSecret(String name, byte[] secret) {
        Path secretFile = createFile(name);
        try {
            Files.write(secretFile, secret);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static Path createFile(String name) {
        Path path = getAbsolutePath(name);
        File dir = path.getParent().toFile();
        File file = path.toFile();

        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (file.exists()) {
            file.delete();
        }

        return path;
    }

    /**
     * A name starting with "/" is taken as absolute; anything else, e.g. "local/postgres.env", is
     * placed under the current working directory.
     */
    private static Path getAbsolutePath(String name) {
        if (name.length() > 0 && name.charAt(0) == '/') {
            return Path.of(name);
        } else {
            return Path.of(Path.of(".").toAbsolutePath().toString(), name);
        }
    }

    private static boolean containsFileName(List<String> content, String fileName) {
        return content.stream().anyMatch(l -> l.contains(fileName));
    }

    /**
     * Keeps the text after the last "/", so "slowtest/postgres.env" gives "postgres.env" and a
     * name without "/" is returned unchanged.
     */
    private static String getFileName(String fileName) {
        String[] parts = fileName.split("/");
        return parts[parts.length - 1];
    }
}

/*
 * Finds the repository root by walking up from the working directory to the first folder that
 * holds .git, then lists every file under that root level by level, skipping entries that match
 * the exclusion list. The runners use this list both to locate secrets.properties files and to
 * search file contents for secret names.
 */
package com.sap.s4hana.eureka.util.utils;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PathUtil {

    private final static Logger log = LoggerFactory.getLogger(PathUtil.class);

    private final static String REG_BEGIN = "reg:";

    /**
     * Checks the working directory first and then each parent in turn; the search ends with an
     * exception once the parent reached is "/".
     */
    public static File getRepoRoot() {
        String dotPath = Path.of(".").toAbsolutePath().toString();
        // drop the trailing "." of the working directory path
        String startPath = dotPath.substring(0, dotPath.length() - 1);
        // Example: "/home/u/repo/." becomes "/home/u/repo/", and the trailing slash is dropped by
        // Path.of, so the walk starts at "/home/u/repo".
        File curDir = Path.of(startPath).toFile();


        do {
            if (curDir.isDirectory()) {
                File gitDir = Path.of(curDir.getPath(), ".git").toFile();
                if (gitDir.exists()) {
                    return curDir;
                }
            }

            curDir = Path.of(curDir.getParent()).toFile();
        } while (!"/".equals(curDir.getAbsolutePath()));

        log.error("Fail to find root dir from {}.", startPath);
        throw new RuntimeException("Fail to find root dir!");
    }

    public static List<File> getAllSrcFiles() {
        return getAllSrcFiles(getRepoRoot());
    }

    // plain entries are matched against file names, entries starting with REG_BEGIN are regexes on the absolute path
    private static final List<String> EXCLUDE_PATH = List.of(
        ".git", ".jar", ".zip", ".tar", ".class", ".DS_Store", ".bin", ".gradle",
        REG_BEGIN + "build[/\\\\]([^/\\\\]+[/\\\\])*jacoco",
        REG_BEGIN + "build[/\\\\]([^/\\\\]+[/\\\\])*libs",
        REG_BEGIN + "build[/\\\\]([^/\\\\]+[/\\\\])*class",
        REG_BEGIN + "build[/\\\\]([^/\\\\]+[/\\\\])*report");

    /**
     * A queue of folders drives the walk, and an excluded folder is never entered, so nothing
     * below it is listed. Plain exclusion entries match when the file name merely contains them,
     * so ".git" also skips ".gitignore"; regex entries match anywhere in the absolute path, e.g.
     * "/repo/app/build/tmp/jacoco".
     */
    public static List<File> getAllSrcFiles(File root) {
        ArrayList<File> allSrcFiles = new ArrayList<>();
        LinkedList<File> dirQueue = new LinkedList<>();
        dirQueue.offer(root);
        List<String> excludeExt = EXCLUDE_PATH.stream().filter(e -> !e.startsWith(REG_BEGIN)).collect(Collectors.toList());
        List<Predicate<String>> excludePat = EXCLUDE_PATH.stream().filter(e -> e.startsWith(REG_BEGIN))
                .map(e -> e.substring(REG_BEGIN.length())).map(Pattern::compile).map(Pattern::asPredicate).collect(Collectors.toList());

        while (!dirQueue.isEmpty()) {
            File curFile = dirQueue.remove();

            // listFiles returns null for a folder that cannot be read, and requireNonNull then
            // throws, ending the walk.
            for (File subFile : Objects.requireNonNull(curFile.listFiles())) {
                if (excludeExt.stream().noneMatch(ext -> subFile.getName().contains(ext))
                        && excludePat.stream().noneMatch(p -> p.test(subFile.getAbsolutePath()))) {
                    if (subFile.isDirectory()) {
                        dirQueue.offer(subFile);
                    } else {
                        allSrcFiles.add(subFile);
                    }
                }
            }
        }

        return allSrcFiles;
    }
}

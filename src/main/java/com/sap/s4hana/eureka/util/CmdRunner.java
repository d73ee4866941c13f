/*
 * Writes the built-in secrets from AllSecrets to disk, but only those whose file name is mentioned
 * somewhere in the repository, and only when no secrets.properties exists anywhere under the
 * repository root. When one does exist, the run just logs and leaves the work to the extract and
 * store runners.
 */
package com.sap.s4hana.eureka.util;

import com.sap.s4hana.eureka.util.utils.FileUtil;
import com.sap.s4hana.eureka.util.utils.PathUtil;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmdRunner extends BasePropertiesRunner {

    private final static Logger log = LoggerFactory.getLogger(CmdRunner.class);

    @Override
    public void run(String... args) {
        if (getAllSecretFiles().isEmpty()) {
            AllSecrets secrets = new AllSecrets();

            log.info("Begin write all secrets.");
            // Example: if any repository file contains "pgadmin.env", both "local/pgadmin.env" and
            // "slowtest/pgadmin.env" are written, since matching uses only the last path segment.
            Collection<String> needsSecrets = getNeedSecrets(secrets.getAllNames());
            for (String name : needsSecrets) {
                log.info("Write secret {}.", name);
                // Names are relative, so FileUtil resolves them against the working directory, not
                // the repository root.
                FileUtil.writeSecret(name, secrets.get(name));
            }
            log.info("End write all secrets.");
        } else {
            log.info("{} is existing. Will extract and store content base on {}.", SECRET_FILE_NAME, SECRET_FILE_NAME);
        }
    }

    public static void main(String[] args) {
        CmdRunner runner = new CmdRunner();
        runner.run(args);
    }

    /**
     * Collects the union over all repository files; the HashSet drops names that several files
     * reference, so each secret is written once.
     */
    private static Collection<String> getNeedSecrets(Collection<String> allSecrets) {
        List<File> allRepoFiles = PathUtil.getAllSrcFiles();
        HashSet<String> needSecrets = new HashSet<>();

        allRepoFiles.forEach(f -> needSecrets.addAll(FileUtil.filterContainsFile(f, allSecrets)));

        return needSecrets;
    }

}

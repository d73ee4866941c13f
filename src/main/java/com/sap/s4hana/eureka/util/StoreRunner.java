/*
 * Does the reverse of the extract step: for each secrets.properties in the repository it reads
 * every file named by a key from the same folder, encrypts its content and puts the result back as
 * that key's value. The properties file is rewritten only when at least one value differs from
 * what was loaded.
 */
package com.sap.s4hana.eureka.util;

import com.sap.s4hana.eureka.util.utils.EncryptUtil;
import com.sap.s4hana.eureka.util.utils.PropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoreRunner extends BasePropertiesRunner {

    private final static Logger log = LoggerFactory.getLogger(StoreRunner.class);

    @Override
    public void run(String... args) throws Exception {
        List<File> allSecretFiles = getAllSecretFiles();
        allSecretFiles.forEach(this::storeIntoSecret);
    }

    private void storeIntoSecret(File secretFile) {
        Properties secretProp = PropertiesUtil.loadFromFile(secretFile);
        // This hash, taken before the loop, is compared afterwards to tell whether any value was
        // replaced.
        int origSecretHash = secretProp.hashCode();
        String dirName = secretFile.getParent();
        for (Map.Entry<Object, Object> pair : secretProp.entrySet()) {
            String fileName = (String) pair.getKey();
            String rdFileName = Path.of(dirName, fileName).toFile().getPath();
            // A missing file reads as an empty string, so its key keeps its old encrypted value.
            String fileContent = readFile(rdFileName);
            if (StringUtils.isNotBlank(fileContent)) {
                // replace changes only the value of a key already present, adding or removing no
                // entries while they are being iterated.
                secretProp.replace(fileName, EncryptUtil.encrypt(fileContent, false));
            }
        }

        if (secretProp.hashCode() != origSecretHash) {
            // This is the same path as the file that was loaded, so the update overwrites it in
            // place; the key order may differ afterwards, since Properties does not keep it.
            File newSecretPropFileName = Path.of(dirName, SECRET_FILE_NAME).toFile();
            log.info("Store content into {}.", newSecretPropFileName);
            PropertiesUtil.saveToFile(secretProp, newSecretPropFileName);
        } else {
            log.info("Nothing changed. Will not re-write {}.", secretFile.getAbsolutePath());
        }
    }

    /**
     * Returns the whole file as a string, or "" when it does not exist, and turns a read error
     * into an unchecked exception that stops the run.
     */
    private static String readFile(String fileName) {
        try {
            Path filePath = Path.of(fileName);
            if (filePath.toFile().exists()) {
                return Files.readString(filePath);
            } else {
                log.warn("Not exists {}.", filePath.toFile().getAbsolutePath());
                return "";
            }
        } catch (IOException e) {
            log.error("Fail to read content from {}.", fileName, e);
            throw new RuntimeException(e);
        }
    }

}

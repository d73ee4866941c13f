/*
 * Turns each secrets.properties found in the repository back into plain files: every key is a file
 * name relative to that properties file's folder, and every value is that file's encrypted
 * content. Each value is decrypted and written next to the properties file, replacing any file of
 * that name.
 */
package com.sap.s4hana.eureka.util;

import com.sap.s4hana.eureka.util.utils.EncryptUtil;
import com.sap.s4hana.eureka.util.utils.FileUtil;
import com.sap.s4hana.eureka.util.utils.PropertiesUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtractRunner extends BasePropertiesRunner {

    private final static Logger log = LoggerFactory.getLogger(ExtractRunner.class);

    @Override
    public void run(String... args) throws Exception {
        List<File> allSecretFiles = getAllSecretFiles();
        allSecretFiles.forEach(this::extractFromSecret);
    }

    private void extractFromSecret(File secretFile) {
        Properties secretProp = PropertiesUtil.loadFromFile(secretFile);
        String dirName = secretFile.getParent();
        for (Map.Entry<Object, Object> pair : secretProp.entrySet()) {
            String fileName = (String) pair.getKey();
            // Entries with a blank value are skipped, so a key with no stored content leaves any
            // existing file on disk untouched.
            String fileContent = pair.getValue() == null ? "" : (String) pair.getValue();
            if (StringUtils.isNotBlank(fileContent)) {
                // The parent comes from an absolute repository path, so the joined name starts
                // with "/" and FileUtil uses it as is.
                String wrFileName = Path.of(dirName, fileName).toFile().getPath();
                log.info("Extract {} from {}.", wrFileName, secretFile.getAbsolutePath());
                FileUtil.writeSecret(wrFileName, EncryptUtil.decrypt(fileContent));
            }
        }
    }
}

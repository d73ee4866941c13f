/*
 * Loads and saves java.util.Properties files, opening a stream for each call and closing it in a
 * finally block. Both directions insist on a file that already exists and is not a folder, so
 * saving can only overwrite an existing properties file and never creates one. I/O failures are
 * logged and rethrown as unchecked exceptions.
 */
package com.sap.s4hana.eureka.util.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesUtil {

    private final static Logger log = LoggerFactory.getLogger(PropertiesUtil.class);

    /**
     * The IllegalArgumentException from getInputStream is not an IOException, so it passes
     * straight up; the finally block still runs with a null stream, which safeClose ignores.
     */
    public static Properties loadFromFile(File secretFile) {
        log.debug("Begin load file: {}", secretFile.getAbsolutePath());
        Properties prop = new Properties();
        InputStream inStream = null;
        try {
            inStream = getInputStream(secretFile);
            prop.load(inStream);
        } catch (IOException e) {
            log.error("Fail to load from {}.", secretFile.getAbsolutePath(), e);
            throw new RuntimeException(e);
        } finally {
            safeClose(inStream);
        }
        log.debug("End load file: {}", secretFile.getAbsolutePath());

        return prop;
    }

    private static InputStream getInputStream(File secretFile) {
        if (secretFile.isDirectory() || !secretFile.exists()) {
            log.error("File '{}' is not existing or is a directory. Must provide an existing file!", secretFile);
            throw new IllegalArgumentException("Must provide an existing file!");
        }

        try {
            return new FileInputStream(secretFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            log.error("Fail to read file '{}'.", secretFile.getAbsolutePath(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * store writes comment lines for the empty comment and a timestamp before the entries,
     * escaping keys and values as the Properties format requires.
     */
    public static void saveToFile(Properties prop, File secretFile) {
        log.debug("Begin save file: {}", secretFile.getAbsolutePath());
        OutputStream outStream = null;
        try {
            outStream = getOutputStream(secretFile);
            prop.store(outStream, "");
        } catch (IOException e) {
            log.error("Fail to save to {}.", secretFile.getAbsolutePath(), e);
            throw new RuntimeException(e);
        } finally {
            safeClose(outStream);
        }
    }

    /**
     * Opening the stream truncates the existing file before store writes the new content.
     */
    private static OutputStream getOutputStream(File secretFile) {
        if (secretFile.isDirectory() || !secretFile.exists()) {
            log.error("File '{}' is not existing or is a directory. Must provide an existing file!", secretFile);
            throw new IllegalArgumentException("Must provide an existing file!");
        }

        try {
            return new FileOutputStream(secretFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            log.error("Fail to write file '{}'.", secretFile.getAbsolutePath(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Close errors are only logged, so a failed close does not replace the result or the exception
     * of the load or save.
     */
    private static void safeClose(Closeable stream) {
        if (null != stream) {
            try {
                stream.close();
            } catch (IOException e) {
                log.error("Fail to close inputStream.", e);
            }
        }
    }

    /**
     * Loads one fixed absolute path and prints every key and then its value, each on its own line.
     */
    public static void main(String[] args) {
        File f = new File("/Users/example-user/dev/project/template-util/secrets/secrets.properties");
        Properties p = loadFromFile(f);
        for (Map.Entry<Object, Object> e : p.entrySet()) {
            System.out.println(e.getKey());
            System.out.println(e.getValue());
        }
    }
}

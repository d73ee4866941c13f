/*
 * Runs the whole program, CmdRunner alone and AllSecrets alone in separate JVMs against a fresh
 * temporary repository, and then checks the files and output they leave. EncryptUtil is used
 * in-process to build and check values, so this relies on encryption being deterministic.
 * PropertiesUtil reads back what the program wrote.
 */
package com.sap.s4hana.eureka.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.s4hana.eureka.util.utils.EncryptUtil;
import com.sap.s4hana.eureka.util.utils.PropertiesUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts each job as a user does: a child java process whose working directory is a repository of
 * the test's own, with the test's SECRET_KEY inherited from the Surefire configuration.
 */
class UtilApplicationTest {

    @TempDir
    Path repo;

    @BeforeEach
    void makeRepository() throws Exception {
        // Each test gets a new temporary directory, so the .git entry is created before every
        // test.
        Files.createDirectory(repo.resolve(".git"));
    }

    private String run(Class<?> mainClass) throws Exception {
        // The child reuses this JVM and classpath so the main class and its dependencies are
        // found, and it runs with the repository as its working directory.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), mainClass.getName())
            .directory(repo.toFile()).redirectErrorStream(true).start();
        // All output is read before waiting, so a child that writes a lot cannot block on a full
        // pipe. Standard error is merged into this output.
        String output = new String(process.getInputStream().readAllBytes(), UTF_8);
        // A nonzero exit fails the test with the child's output as the message.
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    @Test
    void programExtractsThenStoresAndSkipsAnUnchangedRewrite() throws Exception {
        Path conf = Files.createDirectory(repo.resolve("conf"));
        Path secrets = conf.resolve("secrets.properties");
        // Three cases: a.env holds an encrypted value, b.env is empty but its file exists, and
        // missing.env is empty with no file.
        Files.writeString(secrets, "a.env=" + EncryptUtil.encrypt("A=1\n") + "\nb.env=\nmissing.env=\n");
        Files.writeString(conf.resolve("a.env"), "A=0\n");
        Files.writeString(conf.resolve("b.env"), "B=2\n");

        run(UtilApplication.class);

        // Extraction replaced the local A=0 with the decrypted A=1.
        assertEquals("A=1\n", Files.readString(conf.resolve("a.env")));
        Properties stored = PropertiesUtil.loadFromFile(secrets.toFile());
        // The empty b.env entry now holds the file's contents, compared in one-line form.
        assertEquals(EncryptUtil.encrypt("B=2\n"), stored.getProperty("b.env"));
        assertEquals(EncryptUtil.encrypt("A=1\n"), stored.getProperty("a.env"));
        // An entry without a file stays empty, and no file is created for it.
        assertEquals("", stored.getProperty("missing.env"));
        assertFalse(Files.exists(conf.resolve("missing.env")));

        // A second run over unchanged files must report "Nothing changed" and leave
        // secrets.properties byte-identical.
        byte[] afterFirstRun = Files.readAllBytes(secrets);
        assertTrue(run(UtilApplication.class).contains("Nothing changed"));
        assertArrayEquals(afterFirstRun, Files.readAllBytes(secrets));
    }

    @Test
    void cmdRunnerWritesNoSecretWhereSecretsPropertiesExists() throws Exception {
        // compose.yml refers to postgres.env, but the existing secrets.properties means CmdRunner
        // must write none of AllSecrets' names.
        Files.writeString(repo.resolve("secrets.properties"), "");
        Files.writeString(repo.resolve("compose.yml"), "env_file: local/postgres.env\n");

        run(CmdRunner.class);

        for (String name : new AllSecrets().getAllNames()) {
            assertFalse(Files.exists(repo.resolve(name)), name);
        }
    }

    @Test
    void allSecretsMainPrintsEachNameWithAnEncryptedValue() throws Exception {
        String[] lines = run(AllSecrets.class).strip().split("\n");
        // Each line has the form "name", "value", with an optional trailing comma.
        Pattern layout = Pattern.compile("\"([^\"]+)\", \"([^\"]+)\"(,?)");
        Set<String> names = new HashSet<>();

        for (int i = 0; i < lines.length; i++) {
            Matcher m = layout.matcher(lines[i]);
            assertTrue(m.matches(), lines[i]);
            // Every line but the last ends with a comma.
            assertEquals(i < lines.length - 1 ? "," : "", m.group(3));
            // Each value must decrypt with SECRET_KEY to non-empty content.
            assertTrue(EncryptUtil.decrypt(m.group(2)).length > 0);
            names.add(m.group(1));
        }
        // The same count of lines and distinct names means no name is printed twice.
        assertEquals(lines.length, names.size());
        assertEquals(Set.copyOf(new AllSecrets().getAllNames()), names);
    }
}

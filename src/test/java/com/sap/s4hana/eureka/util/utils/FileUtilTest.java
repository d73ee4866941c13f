/*
 * Covers FileUtil.filterContainsFile: a candidate path counts as mentioned when its last segment
 * appears anywhere in the file's text. A file that is not valid UTF-8 yields no matches.
 */
package com.sap.s4hana.eureka.util.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

    private static final List<String> NAMES = List.of("local/postgres.env", "slowtest/kafka.properties", "local/pgadmin.env");

    @TempDir
    Path dir;

    @Test
    void findsNamesByTheirLastSegmentAnywhereInALine() throws Exception {
        // "./postgres.env" and "kafka.properties." still match by last segment, while pgadmin.env
        // is absent. The expected list keeps the order of NAMES.
        Path file = Files.writeString(dir.resolve("compose.yml"), "env_file: ./postgres.env\n# see kafka.properties.\n");

        assertEquals(List.of("local/postgres.env", "slowtest/kafka.properties"), FileUtil.filterContainsFile(file.toFile(), NAMES));
    }

    @Test
    void fileThatIsNotUtf8MatchesNothing() throws Exception {
        // The trailing 0xC3 starts an incomplete UTF-8 sequence, so nothing matches even though
        // postgres.env is spelled out.
        Path file = Files.write(dir.resolve("image.png"), new byte[] {'p', 'o', 's', 't', 'g', 'r', 'e', 's', '.', 'e', 'n', 'v', (byte) 0xC3});

        assertEquals(List.of(), FileUtil.filterContainsFile(file.toFile(), NAMES));
    }
}

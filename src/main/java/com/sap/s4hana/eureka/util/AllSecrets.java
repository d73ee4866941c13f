/*
 * Holds a fixed table of secret file names, each paired with an encrypted text, and hands out the
 * decrypted bytes on request through EncryptUtil. Callers list the names with getAllNames and then
 * fetch each one with get; the table itself is never changed at run time.
 */
package com.sap.s4hana.eureka.util;

import com.sap.s4hana.eureka.util.utils.EncryptUtil;

import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

public class AllSecrets {
    /**
     * Keys are paths relative to where the secret is written, such as "local/postgres.env", and
     * values are ciphertext that get turns into bytes. Map.of gives an immutable map with no set
     * iteration order, and it rejects duplicate keys when the instance is built.
     */
    private Map<String, String> secretMap = Map.of(
            "slowtest/pgadmin.env",
            "9m4N8fEolbaRIQCcDGDoMqLXJqLT7F1Si4oWo9wtRr2LQNGxb1eBUgpip3w+mz/+aYagcgelWucJRpbVUw3w9esnu653Fe/xiiK7W1GrHz0=",
            "local/postgres.env",
            "iAH+iqHnEAzLjGwViE1Z2UDuA+P5fqNflUtqkIgilS0=",
            "slowtest/postgres.properties",
            "x7mBtU29GButOAHo91fVg2bmiD1EO6l4pF+/OM8Lmw0sOylgZ1XmRU0qhF8q1WvBqQwR9UyEM0u/vFdNTowx7hXR3mTFVHogwBeudWFkr3GW/muMBtsm/vTNwhqfbuaTRhQT3WOJyDsbb/dfa654S6RuHhf94IFyw2h0q+W0Y3c=",
            "local/kafka.properties",
            "qgmgVN2GPUiwCqHA4NDxftlc+czXAu59i08nmEUdMrep5r0TMKV/kjbOGvH19D7BS/X1CHXynEnsmwvYF0aZpsPGa3mPWEdSjYP8jqHZH2sq/17iS4DrzO4slhcyIDYCQKY0HktTimVnBFUrUYmkIThJmpBzCowc9N5Ynfh/3WQ=",
            "local/pgadmin.env",
            "9m4N8fEolbaRIQCcDGDoMqLXJqLT7F1Si4oWo9wtRr2LQNGxb1eBUgpip3w+mz/+aYagcgelWucJRpbVUw3w9esnu653Fe/xiiK7W1GrHz0=",
            "local/postgres.properties",
            "z2v15i4H8BGcxSEp3Da5BikTD7EZnCSuZj/IEmNE/h3WHnK0Hu9lAuSTJSgjXeDjWXkc6uAyLkDFeWWluN1lHEujWcrG9LYWeSXw11LCXctXLDh0g7ghqNSfuS+d9l049fMGUVpGA83hXbUxFPMNrpCu3OeiGy0Lm2hYici+nNg=",
            "slowtest/postgres.env",
            "iAH+iqHnEAzLjGwViE1Z2UDuA+P5fqNflUtqkIgilS0=",
            "slowtest/kafka.properties",
            "JG28mZKJetaLcLO5u/DUQfiwOweVDJ3giFY47SxV9fsQSvfb/EtHwQE4c1NhxynEFXPzkBmbp85VrNsuEUqBUG+K2juHJ1Y0SEB5zWE0TwUUKbxZ15UdXh9YgJHAvtwLS39diuINtPWucbSEPiHyECrlmC9SwZErsTwoLtkfWVM=");

    /**
     * Returns the key set of the immutable map, so callers can read the names but cannot add or
     * remove any.
     */
    public Collection<String> getAllNames() {
        return secretMap.keySet();
    }

    /**
     * The name should be one of the keys; the stored text is decrypted again on every call and
     * nothing is cached.
     */
    public byte[] get(String name) {
        return EncryptUtil.decrypt(secretMap.get(name));
    }

    /**
     * Prints every entry as a quoted key and its value run through EncryptUtil.encrypt, entries
     * joined by a comma and a newline, in the same layout the map literal uses.
     */
    public static void main(String[] args) {
        AllSecrets allSecrets = new AllSecrets();
        String encryptedSecrets = allSecrets.secretMap.entrySet()
            .stream().map(e -> String.format("\"%s\", \"%s\"", e.getKey(), EncryptUtil.encrypt(e.getValue())))
            .collect(Collectors.joining(",\n"));

        System.out.println(encryptedSecrets);
    }
}

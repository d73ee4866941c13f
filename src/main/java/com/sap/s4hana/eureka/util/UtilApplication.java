/*
 * Starts a Spring Boot context whose only job is to run three beans in the @Order sequence 1, 2,
 * 3. The order matters: the whole-program test overwrites a local a.env with the value held in
 * secrets.properties before the storing step reads it, so storing re-encrypts that extracted
 * content.
 */
package com.sap.s4hana.eureka.util;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;

/**
 * One run writes AllSecrets where no secrets.properties exists, then extracts the files that
 * secrets.properties holds, then stores the listed files back into it.
 */
@SpringBootApplication
public class UtilApplication {

    public static void main(String[] args) {
        SpringApplication.run(UtilApplication.class, args);
    }

    @Bean
    @Order(1)
    public CmdRunner cmdRunner() {
        return new CmdRunner();
    }

    @Bean
    @Order(2)
    public ExtractRunner extractRunner() {
        return new ExtractRunner();
    }

    @Bean
    @Order(3)
    public StoreRunner storeRunner() {
        return new StoreRunner();
    }
}

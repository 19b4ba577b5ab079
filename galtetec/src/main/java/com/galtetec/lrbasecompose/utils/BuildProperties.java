/*
 * Loads /system/build.prop once into a Properties table and answers lookups from that copy.
 */
package com.galtetec.lrbasecompose.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The system's build.prop. newInstance throws when it cannot be read.
 */
public class BuildProperties {

    private final Properties properties = new Properties();

    private BuildProperties() throws IOException {
        // The file is read only in the constructor, so later changes to it are not seen.
        try (InputStream in = new FileInputStream(new File("/system/build.prop"))) {
            properties.load(in);
        }
    }

    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String name, String defaultValue) {
        // Returns defaultValue when the name is missing from the file.
        return properties.getProperty(name, defaultValue);
    }
}

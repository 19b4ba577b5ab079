/*
 * Runs ExampleRun through JUnitCore and prints the stack trace of each failure. It then exits with
 * status 0 when every test passed and 1 otherwise.
 */
package com.galtetec.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the example game once under Robolectric (see README).
 */
public class ExampleMain {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
